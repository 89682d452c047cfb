/*
 * Asks for a ten-digit mobile number behind a fixed "+91 " prefix and passes it, with call_from
 * "forgot_password", to MobileVerificationActivity. The screen itself sends nothing to a server.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;

public class ForgotPassword extends AppCompatActivity {
    private EditText etMobile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setTitle("Forgot Password");
        etMobile = (EditText) findViewById(R.id.et_forgot_mobile);
        etMobile.setText("+91 ");
        Selection.setSelection(etMobile.getText(), etMobile.getText().length());
        TextView btnSendOtp = (TextView) findViewById(R.id.tv_btn_send_otp);
        btnSendOtp.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // "+91 " plus ten digits is 14 characters. substring(3) leaves a space and the
                // digits, and trim removes the space, so a full number gives length 10.
                String mobile = etMobile.getText().toString().substring(3).trim();
                if(mobile.length() != 10){
                    etMobile.setError("check number");
                } else {
                    Intent intent = new Intent(ForgotPassword.this, MobileVerificationActivity.class);
                    intent.putExtra("mobile","+91 "+mobile);
                    intent.putExtra("call_from","forgot_password");
                    startActivity(intent);
                    // Finishing keeps this screen out of the back stack behind verification.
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
                // Deleting into the prefix resets the field to "+91 " and drops the typed digits.
                // The setText call triggers this watcher again, but the new text starts with the
                // prefix, so it does not repeat.
                if (!s.toString().startsWith("+91 ")) {
                    etMobile.setText("+91 ");
                    Selection.setSelection(etMobile.getText(), etMobile.getText().length());
                }
            }
        });
    }
}
