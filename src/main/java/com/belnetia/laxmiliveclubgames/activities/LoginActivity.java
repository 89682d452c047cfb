/*
 * Signs a user in with mobile number and password. The mobile field always keeps a "+91 " prefix,
 * which is stripped before checking. Input that passes validate is posted with the stored push
 * token to new_login.php in an AsyncTask, and the "~"-separated reply is written into
 * SessionManager keys. On success the sent mobile and password go into the "login"
 * SharedPreferences with validated=true, and the next onCreate submits them automatically.
 * app_state is set to "1" when this screen opens and "0" when the user leaves by the up arrow;
 * MainLoginActivity reads it at launch to decide where to go.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    private EditText etEmail = null;
    private EditText etPassword = null;
    private TextView btnLogin = null;
    private TextView tvSignUp = null;
    private TextView tvForgotPassword = null;
    /**
     * Preference store shared with LoginTask and, through the app_state and user_* keys, with
     * other screens.
     */
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sign In");
        sessionManager = SessionManager.getSessionManager(LoginActivity.this);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        // Prefills the country prefix and moves the cursor after it so typed digits follow it.
        etEmail.setText("+91 ");
        Selection.setSelection(etEmail.getText(), etEmail.getText().length());
        btnLogin = (TextView) findViewById(R.id.tv_btn_login);
        tvSignUp = (TextView) findViewById(R.id.tv_login_sign_Up);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        // Marks the sign-in screen as current; MainLoginActivity.checkCurrentActivity reopens this
        // screen when it reads "1".
        sessionManager.setPreference("app_state","1");

        SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
        boolean validated = settings.getBoolean("validated", false);
        // Auto-login uses the values LoginTask saved, which are the bare mobile digits rather than
        // the field text, so no prefix stripping is needed here.
        if(validated){
            // With null defaults, validate rejects the value and shows the error on the field
            // instead of sending a request.
            String email = settings.getString("email", null);
            String password = settings.getString("password", null);
            attemptLogin(email, password);
        }
        btnLogin.setOnClickListener( new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Drops the three characters "+91" and then the space: "+91 9876543210" gives
                // "9876543210". The text watcher keeps the field starting with "+91 ", so the text
                // is at least four characters long here.
                String mobile = email.substring(3).trim();
                    attemptLogin(mobile, password);
                }
            });
        tvSignUp.setOnClickListener( new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent signUpIntent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(signUpIntent);
                // Sign-up replaces this screen, while forgot-password below keeps it on the back
                // stack.
                finish();
            }
        });
        tvForgotPassword.setOnClickListener( new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intentFP = new Intent(LoginActivity.this,ForgotPassword.class);
                startActivity(intentFP);
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Any edit that breaks the prefix resets the whole field, so deleting the space
                // also wipes the digits. The reset text passes this check when the watcher runs
                // again, so it does not loop.
                if (!s.toString().startsWith("+91 ")) {
                    etEmail.setText("+91 ");
                    Selection.setSelection(etEmail.getText(), etEmail.getText().length());

                }
            }

        });

    }

    /**
     * Does nothing more when validate fails, since it already set the field error; when offline it
     * shows a toast and sends nothing.
     */
    private void attemptLogin(String mobile, String password){
        if(validate(mobile, password)) {
            if (NetworkHelper.isNetworkOn(LoginActivity.this)) {
                // Whatever is stored under user_firebase_token is sent to the server as
                // user_token.
                String token = sessionManager.getPreference("user_firebase_token");
                System.out.println("Token:"+token);
                LoginTask loginTask = new LoginTask(LoginActivity.this, mobile, password,token);
                loginTask.execute();
            }else{
                Toast.makeText(LoginActivity.this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks stop at the first failure, so only one field shows an error. The literal text "null"
     * counts as missing. A 5-digit number such as "98765" gets "check number", and a 5-character
     * password gets "check your password!".
     */
    private Boolean validate(String email, String password){
        Boolean validated = false;
        if(email == null || email.equals("null") || email.isEmpty()){
            etEmail.setError("please provide user id.");
        } else if(email.length() < 10){
            etEmail.setError("check number");
        } else if(password == null || password.equals("null") || password.isEmpty()){
            etPassword.setError("please enter password!");
        }else if(password.length() < 6){
            etPassword.setError("check your password!");
        }else{
            validated = true;
        }
        return validated;
    }

    /**
     * Posts mobile, password and token to new_login.php off the UI thread, then picks a branch in
     * order: reply contains "TIMEOUT", contains "FAIL", equals "0", else is parsed as a user
     * record.
     */
    public class LoginTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String token = null;
        private String userMobile = null;
        private String userPassword = null;
        private String userType = null;
        private String userDob = null;
        private String userBlood = null;

        /**
         * The context must be an Activity: it hosts the dialogs and is cast to Activity when back
         * is pressed in the timeout dialog.
         */
        LoginTask(Context context, String mobile, String password, String token){
            this.context = context;
            this.userMobile = mobile;
            this.userPassword = password;
            this.token = token;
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
            // The host string resource and the endpoint name are concatenated with nothing between
            // them.
            String myUrl = context.getResources().getString(R.string.host_address)+"new_login.php";
            Map<String, String> map = new HashMap<>();
            map.put("user_mobile", userMobile);
            map.put("user_password", userPassword);
            map.put("user_token",token);
            System.out.println("user_mobile: "+userMobile);
            String result = NetworkHelper.doConnection(myUrl, map);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Checked first, so a reply containing "TIMEOUT" anywhere shows the retry dialog.
            if(result.contains("TIMEOUT")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back in this dialog closes the sign-in screen; returning false leaves
                        // the normal dialog back handling in place.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            System.out.println("back");
                            ((Activity) context).finish();
                        }
                        return false;
                    }
                })
                        .show()
                        .setCanceledOnTouchOutside(false);
            }
            else if(result.contains("FAIL")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't find you")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals("0")){
                // A reply of exactly "0" is shown as wrong credentials.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't find you")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else{
                try{
                    // Needs twelve fields in this order. Fewer fields, including trailing empty
                    // ones that split drops, raise an index exception, and the catch below shows
                    // the server error dialog.
                    String[] resultArray = result.split("~");
                    String name = resultArray[0];
                    String mobile = resultArray[1];
                    String amount = resultArray[2];
                    String referralCode = resultArray[3];
                    String id = resultArray[4];
                    String reg_date = resultArray[5];
                    String type_user = resultArray[6];
                    String pwd = resultArray[7];
                    String distributorCode = resultArray[8];
                    String appVersionName = resultArray[9];
                    String userKmAmount = resultArray[10];
                    String user_commission = resultArray[11];

                    System.out.println("userName :"+name);
                    System.out.println("userMobile :"+mobile);
                    System.out.println("userAmount :"+amount);
                    System.out.println("userReferralCode :"+referralCode);
                    System.out.println("userId :"+id);
                    System.out.println("currentTime :"+reg_date);
                    System.out.println("userType :"+type_user);
                    System.out.println("userKMAmount :"+userKmAmount);
                    System.out.println("distributorCode :"+distributorCode);

                    // Clears profile keys before the new values are written. Keys not written
                    // again below, such as blood group, date of birth and address fields, are left
                    // empty after every login.
                    sessionManager.setPreference("user_name","");
                    sessionManager.setPreference("user_mobile","");
                    sessionManager.setPreference("user_blood_group","");
                    sessionManager.setPreference("user_id","");
                    sessionManager.setPreference("user_pwd","");
                    sessionManager.setPreference("user_dob","");
                    sessionManager.setPreference("user_mobile_2","");
                    sessionManager.setPreference("user_mobile_2_verified","");
                    sessionManager.setPreference("user_country","");
                    sessionManager.setPreference("user_state","");
                    sessionManager.setPreference("user_district","");
                    sessionManager.setPreference("user_city","");
                    sessionManager.setPreference("user_village","");
                    sessionManager.setPreference("user_house_no","");
                    sessionManager.setPreference("user_postal_code","");
                    sessionManager.setPreference("user_longitude","");
                    sessionManager.setPreference("user_latitude","");
                    sessionManager.setPreference("commission","");

                    // An empty type defaults to "3", and the mobile "9000000001" is always given
                    // type "1" whatever the server sent.
                    String userType = type_user;
                    if(type_user == null || type_user.equals("") ||type_user.isEmpty()){
                        userType = "3";
                    }
                    if(mobile.equals("9000000001")){
                        userType = "1";
                    }

                    // An empty name shows the credentials dialog and does not save the login, but
                    // the session writes after this if/else still run for that reply.
                    if(name == null || name.isEmpty()){
                        new AlertDialog.Builder(context)
                                .setTitle("Couldn't find you")
                                .setMessage("Please check your credentials and try again.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    else {
                        // Saves the mobile and password that were sent, which onCreate reads back
                        // for auto-login.
                        SharedPreferences.Editor editor = context.getSharedPreferences("login", MODE_PRIVATE).edit();
                        editor.putString("email", userMobile);
                        editor.putString("password", userPassword);
                        editor.putBoolean("validated", true);
                        editor.commit();
                        sessionManager.setPreference("user_logged_in","1");
                        Intent intent = new Intent(LoginActivity.this, MainMenuActivity.class);
                        // Clears the task so back from the main menu does not return to sign-in.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    // Runs in this same callback; startActivity above only queues the launch, so
                    // these writes are made before the callback returns.
                    sessionManager.setPreference("user_name",name);
                    sessionManager.setPreference("user_mobile",mobile);
                    sessionManager.setPreference("user_amount",amount);
                    sessionManager.setPreference("user_referral_code",referralCode);
                    sessionManager.setPreference("user_id",id);
                    sessionManager.setPreference("user_type",userType);
                    sessionManager.setPreference("user_pwd",pwd);
                    sessionManager.setPreference("app_version_name",appVersionName);
                    sessionManager.setPreference("user_km_amount",userKmAmount);
                    sessionManager.setPreference("commission",user_commission);
                    // "0" stands for no distributor code and is stored as an empty string.
                    if(distributorCode.equals("0")){
                        sessionManager.setPreference("distributor_code","");
                    }else{
                        sessionManager.setPreference("distributor_code",distributorCode);
                    }
                }
                catch (Exception ex){
                    // Reached for a short reply or any other exception while parsing or saving.
                    ex.printStackTrace();
                    new AlertDialog.Builder(context)
                            .setTitle("Server error!")
                            .setMessage("Please try again!")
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities
        if (item.getItemId() == android.R.id.home) {
            // Sets app_state to "0" so the next launch of MainLoginActivity stays on the chooser
            // instead of forwarding here.
            sessionManager.setPreference("app_state","0");
            Intent intent = new Intent(LoginActivity.this, MainLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
