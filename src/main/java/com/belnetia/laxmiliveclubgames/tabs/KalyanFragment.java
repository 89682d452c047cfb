/*
 * Shows one list of strings passed in through the fragment arguments, either as betting rows or as
 * history rows. onCreateView inflates the layout and reads the list under "kalyan_array" and the
 * mode under "call_by". It then shows one header and builds the matching adapter over that list.
 * The fragment only picks how the list is shown; the adapter gets the list as passed in.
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

public class KalyanFragment extends Fragment {

    private RecyclerView recyclerView;
    private AdapterMyBettings adapterMyBettings;
    private AdapterDayHistory adapterDayHistory;
    /**
     * Starts as an empty list so that it still holds a list when no arguments were set; when
     * arguments exist, the value read from them replaces it.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private String callFrom = null;
    private LinearLayout llKalyanBetting = null;
    private LinearLayout llKalyanHistory = null;

    public KalyanFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_kalyan2, container, false);
        recyclerView = rootView.findViewById(R.id.rv_kalyan_my_bettings);
        llKalyanBetting = rootView.findViewById(R.id.header_frag_kalyan_my_betting);
        llKalyanHistory = rootView.findViewById(R.id.header_frag_kalyan_history);

        // The mode and the list are read only here, so both must be in the arguments before the
        // view is created; later changes to the arguments are not picked up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            arrayList = bundle.getStringArrayList("kalyan_array");
            callFrom = bundle.getString("call_by");
            System.out.println(">>>>>>>>>>>> " + callFrom);
        }

        // The null check comes first so equals is never called on a missing mode. A mode other
        // than "my_betting" or "history" sets no adapter, so the list shows no rows and both
        // headers keep the visibility the layout gives them.
        if (callFrom != null && callFrom.equals("my_betting")) {
            // One header is visible at a time: "my_betting" shows the betting header and hides the
            // history one, and "history" does the reverse.
            llKalyanBetting.setVisibility(View.VISIBLE);
            llKalyanHistory.setVisibility(View.GONE);
            adapterMyBettings = new AdapterMyBettings(getContext(), arrayList);
            adapterMyBettings.hasStableIds();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapterMyBettings);
        } else if (callFrom != null && callFrom.equals("history")) {
            llKalyanHistory.setVisibility(View.VISIBLE);
            llKalyanBetting.setVisibility(View.GONE);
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
