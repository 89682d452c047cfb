/*
 * Fills the profile layout's text views once in onCreate from values kept in the session
 * preferences. Nothing is fetched from the network here, so the screen shows whatever the
 * preferences hold when it opens.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

/**
 * Shows the signed-in user's stored name, mobile, type, codes and both balances.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle("Profile");
        SessionManager sessionManager = SessionManager.getSessionManager(ProfileActivity.this);
        // The stored user_type is a numeric index into this array, so "1" shows the second name. A
        // value that is not an integer makes parseInt throw NumberFormatException. An index past
        // the array's end throws ArrayIndexOutOfBoundsException. Either exception is raised inside
        // onCreate.
        String[] typeNames = getResources().getStringArray(R.array.user_type_names);
        ((TextView) findViewById(R.id.tv_profile_name)).setText(sessionManager.getPreference("user_name"));
        ((TextView) findViewById(R.id.tv_profile_mobile)).setText(sessionManager.getPreference("user_mobile"));
        ((TextView) findViewById(R.id.tv_profile_type)).setText(typeNames[Integer.parseInt(sessionManager.getPreference("user_type"))]);
        ((TextView) findViewById(R.id.tv_profile_referral_code)).setText(sessionManager.getPreference("user_referral_code"));
        ((TextView) findViewById(R.id.tv_profile_distributor_code)).setText(sessionManager.getPreference("distributor_code"));
        ((TextView) findViewById(R.id.tv_profile_amount)).setText(sessionManager.getPreference("user_amount"));
        ((TextView) findViewById(R.id.tv_profile_km_amount)).setText(sessionManager.getPreference("user_km_amount"));
    }
}
