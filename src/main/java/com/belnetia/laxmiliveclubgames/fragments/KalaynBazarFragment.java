/*
 * Shows the Kalyan result and its open and close sangam results, all read from stored session
 * preferences when the view is created, and offers a play area that opens GamesActivity.
 * onCreateView looks up the views, fills them from preferences, animates the main result and marks
 * betting closed when the stored day is Sunday. The play listener checks the stored user type on
 * each tap and either refuses with a toast or starts the games screen with start_from set to
 * kalyan.
 */
package com.belnetia.laxmiliveclubgames.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GamesActivity;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

public class KalaynBazarFragment extends Fragment {

    private SessionManager sessionManager = null;

    private TextView tvKalyanResult = null,
            tvKalyanOpenSangamResult = null,
            tvKalyanCloseSangamResult = null,
            tvKalyanBettingStatus = null;

    private LinearLayout llKalyanPlay = null;

    private Animation bounceText = null;

    public KalaynBazarFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kalayn_bazar, container, false);
        sessionManager = SessionManager.getSessionManager(container.getContext());

        tvKalyanResult              = view.findViewById(R.id.tv_result_kalyan);
        tvKalyanOpenSangamResult    = view.findViewById(R.id.tv_result_kalyan_open_sangam);
        tvKalyanCloseSangamResult   = view.findViewById(R.id.tv_result_kalyan_close_sangam);
        tvKalyanBettingStatus       = view.findViewById(R.id.tv_kalyan_betting_status);
        llKalyanPlay                = view.findViewById(R.id.ll_kalyan_play);

        String kalyanData = sessionManager.getPreference("kalyan_data"),
                kalyanOpenSangam = sessionManager.getPreference("kalyan_open_sangam"),
                kalyanCloseSangam = sessionManager.getPreference("kalyan_close_sangam"),
                today = sessionManager.getPreference("today");


        tvKalyanResult.setText(kalyanData);
        tvKalyanOpenSangamResult.setText(kalyanOpenSangam);
        tvKalyanCloseSangamResult.setText(kalyanCloseSangam);

        // The animation is attached only to the main result text; the two sangam results stay
        // static.
        bounceText = AnimationUtils.loadAnimation(container.getContext(), R.anim.anim_moving_text);

        tvKalyanResult.setAnimation(bounceText);


        // Only the exact string "Sunday" closes betting; on any other day the status text keeps
        // whatever the layout supplies.
        if(today.equals("Sunday")){
            tvKalyanBettingStatus.setText("Betting is close for today");
            tvKalyanBettingStatus.setTextColor(getResources().getColor(R.color.red));
        }


        llKalyanPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on every tap rather than once at creation, so a user type stored after the
                // view was built still applies.
                String userType = sessionManager.getPreference("user_type");

                // User types "4", "2" and "5" are refused; any other value, for example "1",
                // launches the games screen.
                if (userType.equals("4") || userType.equals("2") || userType.equals("5")){
                    Toast.makeText(getContext(),"You Cannot Play!",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getContext(), GamesActivity.class);
                    intent.putExtra("start_from", "kalyan");
                    startActivity(intent);
                }
            }
        });

        return view;
    }
}
