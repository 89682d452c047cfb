/*
 * Shows the list stored under "mumbai_array" in the fragment arguments, as betting rows or as
 * history rows depending on the "call_by" mode. onCreateView inflates the layout and reads both
 * values from the arguments. It then turns on the matching header and builds an adapter over the
 * list as passed in.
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

public class MumbaiFragment extends Fragment {

    public MumbaiFragment() {
        // Required empty public constructor
    }

    private RecyclerView recyclerView;
    private AdapterMyBettings adapterMyBettings;
    private AdapterDayHistory adapterDayHistory;
    /**
     * Holds an empty list so the adapters still get a list when the fragment has no arguments; a
     * bundle replaces it with the value stored under "mumbai_array".
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private String callFrom = null;
    private LinearLayout llMumbaiBetting = null;
    private LinearLayout llMumbaiHistory = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mumbai, container, false);
        recyclerView = rootView.findViewById(R.id.rv_mumbai_my_bettings);
        llMumbaiBetting = rootView.findViewById(R.id.header_frag_mumbai_my_betting);
        llMumbaiHistory = rootView.findViewById(R.id.header_frag_mumbai_history);

        // Both values are read only during view creation, so they must be in the arguments before
        // the fragment is shown.
        Bundle bundle = getArguments();
        if(bundle != null){
            arrayList = bundle.getStringArrayList("mumbai_array");
            callFrom = bundle.getString("call_by");
        }

        // equals is called only after the null check. With no arguments, callFrom stays null,
        // neither branch runs and the RecyclerView gets no adapter.
        if(callFrom != null && callFrom.equals("my_betting")){
            // Only the chosen header is made visible; the other keeps the visibility set in the
            // layout.
            llMumbaiBetting.setVisibility(View.VISIBLE);
            adapterMyBettings = new AdapterMyBettings(getContext(), arrayList);
            adapterMyBettings.hasStableIds();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // Without a layout manager the RecyclerView lays out no rows, so it is set next to the
            // adapter.
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapterMyBettings);
        } else if(callFrom != null && callFrom.equals("history")){
            llMumbaiHistory.setVisibility(View.VISIBLE);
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
