/*
 * Launch chooser with sign-in and sign-up panels that open LoginActivity and SignUpActivity.
 * Before wiring them, onCreate reads app_state from SessionManager: "1" forwards to sign-in and
 * "2" to sign-up, each finishing this screen, while null or any other value keeps it.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

public class MainLoginActivity extends AppCompatActivity {
    private LinearLayout ll_sign_up = null;
    private LinearLayout ll_sign_in = null;
    private Button btnTestFragment = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        ll_sign_in = (LinearLayout) findViewById(R.id.ll_main_sign_in);
        ll_sign_up = (LinearLayout) findViewById(R.id.ll_main_sign_up);
        sessionManager = SessionManager.getSessionManager(MainLoginActivity.this);
        // Runs before the listeners are set; finish() inside it does not stop onCreate, so the
        // rest of the setup still runs.
        checkCurrentActivity();
        //Fragment Test
        btnTestFragment = (Button) findViewById(R.id.fragment_test);
        ll_sign_up.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(MainLoginActivity.this,SignUpActivity.class);
                // No finish here, so back from sign-up returns to this chooser.
                startActivity(intent);

            }
        });
        ll_sign_in.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(MainLoginActivity.this,LoginActivity.class);
                startActivity(intent);

            }
        });

    }

    void checkCurrentActivity(){
        String strActivity = sessionManager.getPreference("app_state");
        System.out.println(">>>>> app_state: "+strActivity);
        // No stored state yet, as on a first launch, keeps the chooser.
        if(strActivity == null){
            return;
        }
        switch (strActivity){
            case "1":
                String strLoggedIn = sessionManager.getPreference("user_logged_in");
                System.out.println("strLoggedIn: "+strLoggedIn);
                // Sets user_logged_in to "0" only when it is missing or empty; an existing value
                // is kept.
                if(strLoggedIn == null || strLoggedIn.isEmpty()){
                    sessionManager.setPreference("user_logged_in","0");
                }
                Intent loginIntent = new Intent(MainLoginActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
            case "2":
                Intent intentRegister = new Intent(MainLoginActivity.this,SignUpActivity.class);
                startActivity(intentRegister);
                finish();
                break;
            default:
        }
    }

    /**
     * Passes the stored user_mobile as the "mobile" extra to MobileVerificationActivity and
     * finishes this screen.
     */
    private void launchVerification(){
        Bundle bundles = new Bundle();
        bundles.putString("mobile", sessionManager.getPreference("user_mobile"));
        Intent intent = new Intent(this, MobileVerificationActivity.class);
        intent.putExtras(bundles);
        startActivity(intent);
        finish();
    }
}
