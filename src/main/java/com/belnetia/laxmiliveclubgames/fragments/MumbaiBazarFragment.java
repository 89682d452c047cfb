/*
 * Shows the Mumbai result and its open and close sangam results, read from session preferences
 * when the view is created, and offers a play area that opens GamesActivity. The main result gets
 * the bouncing text animation, and the betting status turns red when the stored day is Saturday or
 * Sunday. Each tap on the play area rereads the stored user type, refuses types 4, 2 and 5 with a
 * toast, and otherwise starts the games screen with start_from set to mumbai.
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

public class MumbaiBazarFragment extends Fragment {

    private SessionManager sessionManager = null;

    private TextView tvMumbaiResult = null,
            tvMumbaiOpenSangamResult = null,
            tvMumbaiCloseSangamResult = null,
            tvMumbaiBettingStatus = null;

    private LinearLayout llMumbaiPlay = null;

    private Animation bounceText = null;

    public MumbaiBazarFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mumbai_bazar, container, false);
        sessionManager = SessionManager.getSessionManager(container.getContext());


        tvMumbaiResult              = view.findViewById(R.id.tv_result_mumbai);
        tvMumbaiOpenSangamResult    = view.findViewById(R.id.tv_result_mumbai_open_sangam);
        tvMumbaiCloseSangamResult   = view.findViewById(R.id.tv_result_mumbai_close_sangam);
        tvMumbaiBettingStatus       = view.findViewById(R.id.tv_mumbai_betting_status);
        llMumbaiPlay                = view.findViewById(R.id.ll_mumbai_play);

        // Values are read once here, so the results on screen change only when the view is created
        // again.
        String mumbaiData = sessionManager.getPreference("mumbai_data"),
                mumbaiOpenSangam = sessionManager.getPreference("mumbai_open_sangam"),
                mumbaiCloseSangam = sessionManager.getPreference("mumbai_close_sangam"),
                today = sessionManager.getPreference("today");

        tvMumbaiResult.setText(mumbaiData);
        tvMumbaiOpenSangamResult.setText(mumbaiOpenSangam);
        tvMumbaiCloseSangamResult.setText(mumbaiCloseSangam);

        bounceText = AnimationUtils.loadAnimation(container.getContext(), R.anim.anim_moving_text);

        tvMumbaiResult.setAnimation(bounceText);

        // Mumbai closes on both weekend days, whereas Kalyan closes only on Sunday. Any other
        // stored value, including a lowercase "saturday", leaves the status as the layout sets it.
        if(today.equals("Saturday") || today.equals("Sunday")){
            tvMumbaiBettingStatus.setText("Betting is close for today");
            tvMumbaiBettingStatus.setTextColor(getResources().getColor(R.color.red));
        }




        llMumbaiPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reading at tap time means a user type stored after the view was built still
                // takes effect.
                String userType = sessionManager.getPreference("user_type");

                // Example: a stored "5" shows the toast, while "3" launches the games screen.
                if (userType.equals("4") || userType.equals("2") || userType.equals("5")){
                    Toast.makeText(getContext(),"You Cannot Play!",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getContext(), GamesActivity.class);
                    intent.putExtra("start_from", "mumbai");
                    startActivity(intent);
                }
            }
        });






        return view;
    }

}
