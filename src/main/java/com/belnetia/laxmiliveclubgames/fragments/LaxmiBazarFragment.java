/*
 * Shows the Laxmi day and night results plus the day and night open and close sangam results, all
 * read from session preferences when the view is created. Both main results share one bouncing
 * animation, and the stored day decides which betting status lines turn red: Saturday closes night
 * betting only, Sunday closes both. The fragment is its own click listener for the day and night
 * play areas. onClick reads the stored user type on each tap and either shows a refusal toast or
 * opens GamesActivity with start_from set to day_games or night_games.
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

public class LaxmiBazarFragment extends Fragment implements View.OnClickListener {

    private SessionManager sessionManager = null;
    private TextView tvLaxmiDayResult = null,
            tvLaxmiNightResult = null,
            tvLaxmiDayBettingStatus = null,
            tvLaxmiNightBettingStatus = null,
            tvDayOpenSangamResult = null,
            tvDayCloseSangamResult = null,
            tvNightOpenSangamResult = null,
            tvNightCloseSangamResult = null;

    private LinearLayout llLaxmiDay = null,
            llLaxmiNight = null,
            llLaxmiDayOpenSangam = null,
            llLaxmiDayCloseSangam = null,
            llLaxmiNightOpenSangam = null,
            llLaxmiNightCloseSangam = null;

    private Animation bounceText = null;


    public LaxmiBazarFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_laxmi_bazar, container, false);
        sessionManager = SessionManager.getSessionManager(container.getContext());

        tvLaxmiDayResult = view.findViewById(R.id.tv_result_laxmi_day);
        tvLaxmiNightResult = view.findViewById(R.id.tv_result_laxmi_night);

        tvLaxmiDayBettingStatus = view.findViewById(R.id.tv_laxmi_day_betting_status);
        tvLaxmiNightBettingStatus = view.findViewById(R.id.tv_laxmi_night_betting_status);

        tvDayOpenSangamResult = view.findViewById(R.id.tv_result_day_open_sangam);
        tvDayCloseSangamResult = view.findViewById(R.id.tv_result_day_close_sangam);
        tvNightOpenSangamResult = view.findViewById(R.id.tv_result_night_open_sangam);
        tvNightCloseSangamResult = view.findViewById(R.id.tv_result_night_close_sangam);

        llLaxmiDay = view.findViewById(R.id.ll_laxmi_day);
        llLaxmiNight = view.findViewById(R.id.ll_laxmi_night);

        llLaxmiDayOpenSangam = view.findViewById(R.id.ll_laxmi_day_open_sangam);
        llLaxmiDayCloseSangam = view.findViewById(R.id.ll_laxmi_day_close_sangam);
        llLaxmiNightOpenSangam = view.findViewById(R.id.ll_laxmi_night_open_sangam);
        llLaxmiNightCloseSangam = view.findViewById(R.id.ll_laxmi_night_close_sangam);

        // Only these two rows are wired to onClick, which tells them apart by view id.
        llLaxmiDay.setOnClickListener(this);
        llLaxmiNight.setOnClickListener(this);

        bounceText = AnimationUtils.loadAnimation(container.getContext(), R.anim.anim_moving_text);

        // Both text views are given the same Animation object, so they share its timing.
        tvLaxmiDayResult.setAnimation(bounceText);
        tvLaxmiNightResult.setAnimation(bounceText);

        // All seven values come from session preferences saved elsewhere; this fragment only reads
        // them and does not refresh them after creation.
        String today = sessionManager.getPreference("today"),
                dayData = sessionManager.getPreference("day_data"),
                nightData = sessionManager.getPreference("night_data"),
                dayOpenSangam = sessionManager.getPreference("day_open_sangam"),
                dayCloseSangam = sessionManager.getPreference("day_close_sangam"),
                nightOpenSangam = sessionManager.getPreference("night_open_sangam"),
                nightCloseSangam = sessionManager.getPreference("night_close_sangam");

        tvLaxmiDayResult.setText(dayData);
        tvLaxmiNightResult.setText(nightData);

        tvDayOpenSangamResult.setText(dayOpenSangam);
        tvDayCloseSangamResult.setText(dayCloseSangam);
        tvNightOpenSangamResult.setText(nightOpenSangam);
        tvNightCloseSangamResult.setText(nightCloseSangam);

        // The two checks are independent. With today "Saturday" only the night line changes; with
        // "Sunday" both change; any other value leaves both lines as the layout defines them.
        if (today.equals("Saturday")) {
            tvLaxmiNightBettingStatus.setText("Betting is close for today");
            tvLaxmiNightBettingStatus.setTextColor(getResources().getColor(R.color.red));
        }

        if (today.equals("Sunday")) {
            tvLaxmiDayBettingStatus.setText("Betting is close for today");
            tvLaxmiDayBettingStatus.setTextColor(getResources().getColor(R.color.red));

            tvLaxmiNightBettingStatus.setText("Betting is close for today");
            tvLaxmiNightBettingStatus.setTextColor(getResources().getColor(R.color.red));
        }


        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_laxmi_day:


                // Unlike the Kalyan and Mumbai fragments, only user type "4" is refused here; "2"
                // and "5" may play day games.
                String userType = sessionManager.getPreference("user_type");

                if (userType.equals("4")){
                    Toast.makeText(getContext(),"You Cannot Play!",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getContext(), GamesActivity.class);
                    // The extra value "day_games" is all that separates this launch from the night
                    // one.
                    intent.putExtra("start_from", "day_games");
                    startActivity(intent);
                }

                break;
            case R.id.ll_laxmi_night:


                // Same check as the day case, read again at tap time. The separate name is needed
                // because a variable declared in one case of a switch is in scope for the whole
                // switch block.
                String userTypeN = sessionManager.getPreference("user_type");

                if (userTypeN.equals("4")){
                    Toast.makeText(getContext(),"You Cannot Play!",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getContext(), GamesActivity.class);
                    intent.putExtra("start_from", "night_games");
                    startActivity(intent);
                }

                break;
        }
    }
}
