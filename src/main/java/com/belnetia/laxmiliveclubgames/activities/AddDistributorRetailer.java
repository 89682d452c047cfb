/*
 * Collects a name, a mobile number, a password and an e-mail, checks them in order, and stores
 * them as new_user_* session preferences. The signed-in user's mobile is stored as the referral
 * code, and the form then hands off to MobileVerificationActivity. The call_from extra sets the
 * title, decides whether the e-mail field is shown and required, and is passed on unchanged. The
 * mobile field always keeps a "+91 " prefix, which the click handler strips before checking for
 * ten digits.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

/**
 * Adds a distributor (call_from "distributor"), a retailer ("retailer") or a member ("user") under
 * the signed-in user; the new user is created by MobileVerificationActivity.
 */
public class AddDistributorRetailer extends AppCompatActivity {
    private EditText etName = null;
    private EditText etMobile = null;
    private EditText etPassword = null;
    private EditText etEmail = null;
    private String callFrom = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_distributor_retailer);
        sessionManager = SessionManager.getSessionManager(AddDistributorRetailer.this);
        callFrom = getIntent().getStringExtra("call_from");
        etName = (EditText) findViewById(R.id.et_add_name);
        etMobile = (EditText) findViewById(R.id.et_add_mobile);
        etPassword = (EditText) findViewById(R.id.et_add_password);
        etEmail = (EditText) findViewById(R.id.et_add_email);
        // Any call_from other than "distributor" or "retailer" gets the member title and a hidden
        // e-mail field.
        if(callFrom.equals("distributor")){
            getSupportActionBar().setTitle("Add Distributor");
        }else if(callFrom.equals("retailer")){
            getSupportActionBar().setTitle("Add Retailer");
        }else{
            getSupportActionBar().setTitle("Add Member");
            etEmail.setVisibility(View.GONE);
        }
        // The prefix is written first and the cursor is moved to its end, so typing starts after
        // it.
        etMobile.setText("+91 ");
        Selection.setSelection(etMobile.getText(), etMobile.getText().length());
        TextView btnAdd = (TextView) findViewById(R.id.tv_btn_add);
        btnAdd.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                String name = etName.getText().toString().trim();
                // "+91 " plus ten digits is 14 characters. substring(3) leaves a space and the ten
                // digits, and trim drops the space, so a full number gives length 10.
                String mobile = etMobile.getText().toString().substring(3).trim();
                String password = etPassword.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                // Only call_from "user" skips the e-mail check; the other values need an address
                // that matches the platform's e-mail pattern.
                boolean needsEmail = !callFrom.equals("user");
                // The checks run in order and only the first failure gets an error mark, so a form
                // with several bad fields shows one error at a time.
                if(name.isEmpty()){
                    etName.setError("please enter the name.");
                } else if(mobile.length() != 10){
                    etMobile.setError("check number");
                } else if(password.length() < 6){
                    etPassword.setError("password needs 6 or more characters!");
                } else if(needsEmail && !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    etEmail.setError("check e-mail");
                } else {
                    sessionManager.setPreference("new_user_name",name);
                    sessionManager.setPreference("new_user_mobile",mobile);
                    sessionManager.setPreference("new_user_pwd",password);
                    sessionManager.setPreference("new_user_email",email);
                    // The referral code is the signed-in user's own mobile, which places the new
                    // account under that user.
                    sessionManager.setPreference("new_user_referral_code",sessionManager.getPreference("user_mobile"));
                    Intent intent = new Intent(AddDistributorRetailer.this, MobileVerificationActivity.class);
                    intent.putExtra("mobile","+91 "+mobile);
                    intent.putExtra("call_from",callFrom);
                    intent.putExtra("password",password);
                    startActivity(intent);
                    // Finishing removes the form from the back stack, so going back from
                    // verification does not return to it.
                    finish();
                }
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Deleting into the prefix replaces the whole text with "+91 " and drops any typed
                // digits. The setText call fires this watcher again, but the new text passes the
                // check, so it stops there.
                if (!s.toString().startsWith("+91 ")) {
                    etMobile.setText("+91 ");
                    Selection.setSelection(etMobile.getText(), etMobile.getText().length());
                }
            }
        });
    }
}
