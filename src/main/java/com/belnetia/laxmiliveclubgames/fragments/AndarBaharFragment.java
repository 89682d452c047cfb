/*
 * Fragment that only inflates the fragment_andar_bahar layout; it reads no stored data and
 * attaches no listeners, so everything it shows comes from that layout.
 */
package com.belnetia.laxmiliveclubgames.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnetia.laxmiliveclubgames.R;

public class AndarBaharFragment extends Fragment {


    public AndarBaharFragment() {
        // Required empty public constructor
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_andar_bahar, container, false);
    }
}
