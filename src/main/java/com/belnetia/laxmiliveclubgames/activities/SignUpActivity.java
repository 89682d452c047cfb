/*
 * Collects name, mobile number, password and an optional referral code for a new account and
 * checks them. It stores them in the session preferences with user type "3" and hands over to
 * MobileVerificationActivity with the number and password. The mobile field keeps a "+91 " prefix
 * that the user can't delete, and only the digits after it are stored. While this screen is open
 * the "app_state" preference is "2"; going Up resets it to "0" and returns to MainLoginActivity.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

public class SignUpActivity extends AppCompatActivity {
    private EditText etName = null;
    private EditText etMobile = null;
    private EditText etPassword = null;
    private EditText etReferral = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sign Up");
        sessionManager = SessionManager.getSessionManager(SignUpActivity.this);
        // Marks this screen in "app_state"; the Up handler below sets it back to "0".
        sessionManager.setPreference("app_state","2");
        etName = (EditText) findViewById(R.id.et_sign_up_name);
        etMobile = (EditText) findViewById(R.id.et_sign_up_mobile);
        etPassword = (EditText) findViewById(R.id.et_sign_up_password);
        etReferral = (EditText) findViewById(R.id.et_sign_up_referral);
        // Prefills the country prefix and moves the cursor after it, so typing starts behind the
        // prefix.
        etMobile.setText("+91 ");
        Selection.setSelection(etMobile.getText(), etMobile.getText().length());
        TextView btnSignUp = (TextView) findViewById(R.id.tv_btn_sign_up);
        // OnOneOffClickListener drops a second tap that comes within a second, so one press starts
        // verification once.
        btnSignUp.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                String name = etName.getText().toString().trim();
                // Dropping the first three characters removes "+91", and trim removes the space
                // after it: "+91 0123456789" gives "0123456789", which must then be exactly 10
                // characters long.
                String mobile = etMobile.getText().toString().substring(3).trim();
                String password = etPassword.getText().toString().trim();
                String referralCode = etReferral.getText().toString().trim();
                // Checks run in this order and stop at the first failure, so only one field shows
                // an error at a time; the referral code is never checked and may be empty.
                if(name.isEmpty()){
                    etName.setError("please enter your name.");
                } else if(mobile.length() != 10){
                    etMobile.setError("check number");
                } else if(password.length() < 6){
                    etPassword.setError("password needs 6 or more characters!");
                } else {
                    // The entered data goes into preferences before verification, and the extras
                    // repeat the prefixed number and the password for the next screen.
                    sessionManager.setPreference("user_name",name);
                    sessionManager.setPreference("user_mobile",mobile);
                    sessionManager.setPreference("user_pwd",password);
                    sessionManager.setPreference("user_referral_code",referralCode);
                    sessionManager.setPreference("user_type","3");
                    Intent intent = new Intent(SignUpActivity.this, MobileVerificationActivity.class);
                    intent.putExtra("mobile","+91 "+mobile);
                    intent.putExtra("call_from","sign_up");
                    intent.putExtra("password",password);
                    startActivity(intent);
                }
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Puts the prefix back when an edit removes or changes it; setText fires this
                // watcher again, but the new text starts with the prefix, so it stops there.
                if (!s.toString().startsWith("+91 ")) {
                    etMobile.setText("+91 ");
                    Selection.setSelection(etMobile.getText(), etMobile.getText().length());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            sessionManager.setPreference("app_state","0");
            Intent intent = new Intent(SignUpActivity.this, MainLoginActivity.class);
            // These flags clear the back stack, so the login screen starts a fresh task and Back
            // can't return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
