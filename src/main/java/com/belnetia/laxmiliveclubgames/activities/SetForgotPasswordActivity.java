/*
 * Last step of a password reset. It takes the mobile number passed in by the previous screen,
 * checks the new password locally, then posts the number and password to set_forgot_password.php
 * in a background task. The task's reply picks the outcome: a connection-error dialog, a "not
 * registered" dialog, or, on "1", a toast and a new login screen that replaces the whole back
 * stack. The click handler validates first and starts the task only when a network is available.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;

import java.util.HashMap;
import java.util.Map;

public class SetForgotPasswordActivity extends AppCompatActivity {
    private EditText etPassword = null;
    private EditText etConfirmPassword = null;
    /**
     * Read once in onCreate from the "mobile_number" extra, and null when the starting intent
     * lacks that extra; the task sends it as user_mobile.
     */
    private String mobileNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_forgot_password);
        getSupportActionBar().setTitle("Set New Password");
        mobileNumber = getIntent().getStringExtra("mobile_number");
        etPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        TextView btnSetPassword = (TextView) findViewById(R.id.tv_btn_set_password);
        btnSetPassword.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Both fields are trimmed before any check, so leading or trailing spaces never
                // count toward the length or the match.
                String password = etPassword.getText().toString().trim();
                String confirmPassword = etConfirmPassword.getText().toString().trim();
                // Checks run in order and stop at the first failure. "abc12" (5 characters) flags
                // the first field even if the confirm field differs. "abcdef" with "abcdeg" flags
                // the confirm field. Only a match of 6 or more characters reaches the network
                // check.
                if(password.length() < 6){
                    etPassword.setError("password needs 6 or more characters!");
                } else if(!password.equals(confirmPassword)){
                    etConfirmPassword.setError("passwords do not match!");
                } else if (NetworkHelper.isNetworkOn(SetForgotPasswordActivity.this)) {
                    new SetPasswordTask(SetForgotPasswordActivity.this, password).execute();
                } else {
                    Toast.makeText(SetForgotPasswordActivity.this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inner rather than static, so it reads the outer mobileNumber and calls the activity's
     * startActivity and finish. The progress dialog ignores outside taps until onPostExecute
     * dismisses it.
     */
    public class SetPasswordTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userPassword = null;

        SetPasswordTask(Context context, String password){
            this.context = context;
            this.userPassword = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg) {
            // Runs off the main thread; the URL is the host_address resource with the script name
            // appended directly.
            String myUrl = context.getResources().getString(R.string.host_address)+"set_forgot_password.php";
            Map<String, String> map = new HashMap<>();
            map.put("user_mobile", mobileNumber);
            map.put("user_password", userPassword);
            return NetworkHelper.doConnection(myUrl, map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Any reply containing TIMEOUT or FAIL is treated as a connection problem. It is
            // tested before "1", so such replies never count as success.
            if(result.contains("TIMEOUT") || result.contains("FAIL")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals("1")){
                // Only an exact "1" means the password was set; any other reply falls to the
                // not-registered dialog below.
                Toast.makeText(context, "Password changed, please sign in.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SetForgotPasswordActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // from the login screen cannot return to this reset flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            else{
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't find you")
                        .setMessage("This mobile number is not registered.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }
}
