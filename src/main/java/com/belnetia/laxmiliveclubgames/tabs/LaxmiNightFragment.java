/*
 * Shows the list stored under "night_array" in the fragment arguments, either as betting rows or
 * as history rows depending on "call_by". onCreateView inflates the layout, reads the arguments
 * and prints the list size, then shows one header and attaches the matching adapter. The adapter
 * gets the list as passed in.
 */
package com.belnetia.laxmiliveclubgames.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.adapters.AdapterDayHistory;
import com.belnetia.laxmiliveclubgames.adapters.AdapterMyBettings;

import java.util.ArrayList;

public class LaxmiNightFragment extends Fragment {

    public LaxmiNightFragment() {
        // Required empty public constructor
    }

    private RecyclerView recyclerView;
    private AdapterMyBettings adapterMyBettings;
    private AdapterDayHistory adapterDayHistory;
    /**
     * Empty until arguments are read; when a bundle is present, the list stored under
     * "night_array" replaces it.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private String callFrom = null;
    private LinearLayout llNightBetting = null;
    private LinearLayout llNightHistory = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_laxmi_night, container, false);
        recyclerView = rootView.findViewById(R.id.rv_night_my_bettings);
        llNightBetting = rootView.findViewById(R.id.header_frag_night_my_betting);
        llNightHistory = rootView.findViewById(R.id.header_frag_night_history);

        Bundle bundle = getArguments();
        if(bundle != null){
            arrayList = bundle.getStringArrayList("night_array");
            callFrom = bundle.getString("call_by");
            // size() is called straight away, so a bundle given to this fragment must hold
            // "night_array".
            System.out.println(">>>>>>>>>>>> " + arrayList.size());
        }

        // The null check stops equals from being called on a missing mode. A mode that matches
        // neither branch sets no adapter, and the list stays blank.
        if(callFrom != null && callFrom.equals("my_betting")){
            // Only the header for the chosen mode is switched on; the other keeps the visibility
            // set in the layout.
            llNightBetting.setVisibility(View.VISIBLE);
            adapterMyBettings = new AdapterMyBettings(getContext(), arrayList);
            adapterMyBettings.hasStableIds();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // The layout manager is set first, so rows can be laid out as soon as the adapter is
            // set.
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapterMyBettings);
        } else if(callFrom != null && callFrom.equals("history")){
            llNightHistory.setVisibility(View.VISIBLE);
            adapterDayHistory = new AdapterDayHistory(getContext(), arrayList);
            adapterDayHistory.hasStableIds();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapterDayHistory);
        }


        return rootView;
    }
}
