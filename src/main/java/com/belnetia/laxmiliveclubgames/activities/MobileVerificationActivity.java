/*
 * Runs the OTP check for a phone number and then carries out the step that asked for it: self
 * sign-up, password reset, or adding a distributor, retailer or member. onCreate reads the number
 * and the call_from mode from the intent, builds the verification in createVerification, and
 * starts a countdown service whose broadcasts update the timer label. Pressing Verify joins the
 * four digit boxes and passes them to the verification object. The result comes back to onVerified
 * or onVerificationFailed, which show a popup. On success, the popup's button reads the pending
 * account data from SessionManager and either opens the reset-password screen or runs SignUpTask,
 * which posts the data and handles the server's reply.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.ServiceHelper;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.interfaces.DialogConfirmation;
import com.belnetia.laxmiliveclubgames.services.CountDownService;
import com.lanvemex.sendotp.library.SendOtpVerification;
import com.lanvemex.sendotp.library.Verification;
import com.lanvemex.sendotp.library.VerificationListener;

import java.util.HashMap;
import java.util.Map;

public class MobileVerificationActivity extends AppCompatActivity implements VerificationListener ,DialogConfirmation {
    /**
     * One box per OTP digit; the Verify handler reads et_otp_verify1 to et_otp_verify4 in that
     * order to build entered_otp, and the watchers below move focus along the same order.
     */
    private EditText et_otp_verify1=null, et_otp_verify2=null, et_otp_verify3=null, et_otp_verify4=null, et_otp_verify5=null, et_otp_verify6=null;
    private TextView btn_verify=null;
    private TextView tv_timer=null;
    private TextView tv_mobile_number=null, tv_change_number=null, tv_resend_otp=null, tv_otp_call=null;
    /**
     * contact and country_code come from splitting the "mobile" extra at its space; callFrom
     * selects the action that runs after a successful check; password is the "password" extra,
     * later saved to the "login" preferences after a self sign-up; entered_otp holds the last code
     * sent for checking.
     */
    private String contact=null, country_code=null, response_code=null, wrong_attempts=null, entered_otp=null, mobileNumber=null,callFrom=null,password=null;
    /**
     * Built and initiated in createVerification; this activity is its listener, so its result
     * callbacks arrive in onVerified and onVerificationFailed.
     */
    private Verification mVerification;
    private Integer otpVerified=0;
    private SessionManager sessionManager;
    /**
     * Progress dialog shown while an OTP is being checked; onVerified and onVerificationFailed
     * dismiss it. SignUpTask has its own pd field, which shadows this one inside the task.
     */
    private ProgressDialog pd=null;
    /**
     * Auto-advance watcher for the first box: once it holds one character, focus jumps to the
     * second box, so the user can type the code without tapping each field.
     */
    TextWatcher tw_et_1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The box's full text is tested rather than the change arguments, so focus moves
            // whenever the box ends up with exactly one character, including after a delete and
            // retype.
            if (et_otp_verify1.getText().toString().length() == 1) {
                et_otp_verify2.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Same auto-advance rule as tw_et_1, moving focus from the second box to the third.
     */
    TextWatcher tw_et_2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (et_otp_verify2.getText().toString().length() == 1) {
                et_otp_verify3.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Same auto-advance rule, moving focus from the third box to the fourth.
     */
    TextWatcher tw_et_3 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (et_otp_verify3.getText().toString().length() == 1) {
                et_otp_verify4.requestFocus();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Watcher for the last box: it does not move focus anywhere, and only closes the soft keyboard
     * so the Verify button is visible.
     */
    TextWatcher tw_et_4 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (et_otp_verify4.getText().toString().length() == 1) {
                // last digit entered: hide the keyboard
                try {
                    // getSystemService can return null, and the catch below keeps that case from
                    // crashing the text callback.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_otp_verify4.getWindowToken(), 0);
                } catch (NullPointerException ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher tw_et_5 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher tw_et_6 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        // The activity needs extras: "mobile" as "<country code> <number>", "call_from" as one of
        // the mode strings tested below, and "password" for the self sign-up path.
        Bundle extras = getIntent().getExtras();
        mobileNumber = extras.getString("mobile");
        callFrom = extras.getString("call_from");
        password = extras.getString("password");
        sessionManager = SessionManager.getSessionManager(this);

        // callFrom is dereferenced with equals here and again in the success popup, so the
        // starting intent must always supply call_from; this chain only logs the mode.
        System.out.println("call from: "+callFrom);
        if(callFrom.equals("sign_up")){
        }else if(callFrom.equals("forgot_password")){
            System.out.println("call from: forgot");
        }else if(callFrom.equals("distributor")){
            System.out.println("call from: distributor");
        }else if(callFrom.equals("retailer")){
            System.out.println("call from: retailer");
        }else if(callFrom.equals("user")){
            System.out.println("call from: user");
        }


        // The number is split at spaces; for example "91 9000000000" gives country_code "91" and
        // contact "9000000000", and createVerification later joins them back without a space as
        // "919000000000". The string must hold at least one space for numbers[1] to exist.
        if(mobileNumber!= null) {
            String[] numbers = mobileNumber.split(" ");
            country_code = numbers[0];
            contact = numbers[1];
        }

        // otpVerified starts at 0, so this first branch is the one taken during onCreate and the
        // mode's action is left to the success popup in onVerified.
        if(otpVerified == 0){
            /*the call_from action runs from the success popup, once the OTP is verified*/
        }else if(callFrom.equals("sign_up")){
            /*code from sign up page*/
            String userName=sessionManager.getPreference("user_name");
            String userMobile=sessionManager.getPreference("user_mobile");
            String userPassword=sessionManager.getPreference("user_pwd");
            String userReferralCode=sessionManager.getPreference("user_referral_code");
            System.out.println("userName: "+userName);
            System.out.println("userMobile: "+userMobile);
            System.out.println("userReferralCode: "+userReferralCode);
            if(NetworkHelper.isNetworkOn(this)){
                new SignUpTask(this, userName, userMobile, userPassword, userReferralCode, "member","self", "","").execute();
            }else{
                Toast.makeText(this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
            }

        }else if(callFrom.equals("forgot_password")){
            /*code from forgot password page*/
            String[] numbers = mobileNumber.split(" ");
            Intent setPassword = new Intent(this, SetForgotPasswordActivity.class);
            setPassword.putExtra("mobile_number", numbers[1]);
            startActivity(setPassword);
            finish();

        }else if(callFrom.equals("distributor")){
            /*code from distributor creation*/
            String userName=sessionManager.getPreference("new_user_name");
            String userMobile=sessionManager.getPreference("new_user_mobile");
            String userPassword=sessionManager.getPreference("new_user_pwd");
            String userReferralCode=sessionManager.getPreference("new_user_referral_code");
            String distributorCode=sessionManager.getPreference("distributor_code");
            String email = sessionManager.getPreference("new_user_email");
            if(NetworkHelper.isNetworkOn(this)){
                new SignUpTask(this, userName, userMobile, userPassword, "", "distributor","added", "", email).execute();
            }else{
                Toast.makeText(this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
            }

        }else if(callFrom.equals("retailer")){
            /*code from retailer creation*/
            String userName=sessionManager.getPreference("new_user_name");
            String userMobile=sessionManager.getPreference("new_user_mobile");
            String userPassword=sessionManager.getPreference("new_user_pwd");
            String userReferralCode=sessionManager.getPreference("new_user_referral_code");
            String distributorCode=sessionManager.getPreference("user_mobile");
            String email = sessionManager.getPreference("new_user_email");
            if(NetworkHelper.isNetworkOn(this)){
                new SignUpTask(this, userName, userMobile, userPassword, "", "retailer","added", distributorCode,email).execute();
            }else{
                Toast.makeText(this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
            }

        }else if(callFrom.equals("user")){
            /*code from user creation*/
            String userName=sessionManager.getPreference("new_user_name");
            String userMobile=sessionManager.getPreference("new_user_mobile");
            String userPassword=sessionManager.getPreference("new_user_pwd");
            String userReferralCode =sessionManager.getPreference("new_user_referral_code");
            String distributorCode = sessionManager.getPreference("distributor_code");
            String email = sessionManager.getPreference("new_user_email");
            if(NetworkHelper.isNetworkOn(this)){
                new SignUpTask(this, userName, userMobile, userPassword, userReferralCode, "member","added", distributorCode,"").execute();
            }else{
                Toast.makeText(this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
            }
        }


        // Views are bound after the mode handling; the four digit boxes get their focus-chaining
        // watchers and the first box takes focus with the keyboard requested.
        et_otp_verify1 = findViewById(R.id.et_otp_1);
        et_otp_verify2 = findViewById(R.id.et_otp_2);
        et_otp_verify3 = findViewById(R.id.et_otp_3);
        et_otp_verify4 = findViewById(R.id.et_otp_4);
        btn_verify = findViewById(R.id.tv_btn_verify);
        tv_timer = findViewById(R.id.tv_timer);
        tv_change_number = findViewById(R.id.tv_number_change);
        tv_mobile_number = findViewById(R.id.tv_number_otp);
        tv_resend_otp = findViewById(R.id.tv_resend_otp);
        tv_otp_call = findViewById(R.id.tv_call_me);

       tv_mobile_number.setText("OTP sent on  " + mobileNumber);
        et_otp_verify1.addTextChangedListener(tw_et_1);
        et_otp_verify2.addTextChangedListener(tw_et_2);
        et_otp_verify3.addTextChangedListener(tw_et_3);
        et_otp_verify4.addTextChangedListener(tw_et_4);
        et_otp_verify1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_otp_verify1, InputMethodManager.SHOW_IMPLICIT);
        // Verify handler: builds entered_otp from the four boxes and hands it to verifyOtp only
        // when all four produced a character.
        btn_verify.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each box is trimmed before joining, so boxes "1", "2", "3", "4" give "1234",
                // while an empty box shortens the result, for example "12" + "" + "3" + "4" gives
                // "123", which the length test below rejects.
                entered_otp = et_otp_verify1.getText().toString().trim()+et_otp_verify2.getText().toString().trim()+
                        et_otp_verify3.getText().toString().trim()+et_otp_verify4.getText().toString().trim();
                if (entered_otp != null && !entered_otp.equals("null") && !entered_otp.isEmpty()) {

                    if(entered_otp.length()<4){
                        Toast.makeText(MobileVerificationActivity.this, "Enter valid OTP!", Toast.LENGTH_SHORT).show();
                    }else{
                        // mVerification is assigned in createVerification at the end of onCreate;
                        // the null branch reports that no OTP was sent instead of calling verify.
                        if(mVerification != null){
                            verifyOtp();
                            // The progress dialog is stored in the pd field because the result
                            // callbacks, not this handler, are the ones that dismiss it.
                            pd= new ProgressDialog(MobileVerificationActivity.this);
                            pd.setMessage("Checking OTP...");
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();

                        }else{
                            Toast.makeText(MobileVerificationActivity.this, "OTP not sent!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(MobileVerificationActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Registered before createVerification starts the countdown service, so the service's tick
        // broadcasts reach tv_timer from the first one; onDestroy unregisters it.
        registerReceiver(brCountDown, new IntentFilter("bloodBuddies.countdown_br"));

        createVerification();

    }

    /**
     * Builds an SMS verification for the joined country code and number with this activity as
     * listener, sends the code with initiate, and restarts the on-screen countdown.
     * autoVerification(false) means the code is not read automatically and must be typed into the
     * boxes.
     */
    void createVerification(){

       mVerification = SendOtpVerification.createSmsVerification
                (SendOtpVerification
                        .config(country_code+contact)
                        .context(this)
                        .autoVerification(false)
                        .build(), this);
        mVerification.initiate();
        startTimer();
    }

    @Override
    public void onInitiated(String response) {

    }

    @Override
    public void onInitiationFailed(Exception exception) {
        // Only logs the failure; mVerification stays set, so pressing Verify still calls verify,
        // and the outcome then arrives in onVerificationFailed.
        Log.e("Verification", "Verification initialization failed: " + exception.getMessage());
    }

    /**
     * Called with a successful check: dismisses the checking dialog and shows the shared result
     * popup in its success form, whose button runs the action for callFrom. The popup cannot be
     * closed by touching outside it, so the user must press the button to continue.
     */
    @Override
    public void onVerified(String response) {
        pd.dismiss();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_verification_result, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(view);
        final AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(false);
        TextView btn_positive=view.findViewById(R.id.tv_btn_success_verification);
        TextView btn_negative=view.findViewById(R.id.tv_btn_failed_verification);
        ImageView iv_status = view.findViewById(R.id.iv_verified_result);
        TextView tvResult = view.findViewById(R.id.tvResult);
        CardView card_positive = view.findViewById(R.id.card_btn_success_verification);
        CardView card_negative = view.findViewById(R.id.card_btn_failed_verification);
        iv_status.setImageResource(R.drawable.ic_success);
        tvResult.setText("Success");
        // The popup layout holds both a success and a failure button card; only the success card
        // is shown here, and onVerificationFailed shows the other.
        card_positive.setVisibility(View.VISIBLE);
        card_negative.setVisibility(View.GONE);
        btn_positive.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                alert.dismiss();
                // Self sign-up: the form data was saved under the user_* keys, and processBy
                // "self" makes SignUpTask log the user in on success instead of showing an "Added"
                // dialog.
                if(callFrom.equals("sign_up")){
                    /*code from sign up page*/
                    String userName=sessionManager.getPreference("user_name");
                    String userMobile=sessionManager.getPreference("user_mobile");
                    String userPassword=sessionManager.getPreference("user_pwd");
                    String userReferralCode=sessionManager.getPreference("user_referral_code");
                    System.out.println("userName: "+userName);
                    System.out.println("userMobile: "+userMobile);
                    System.out.println("userReferralCode: "+userReferralCode);
                    if(NetworkHelper.isNetworkOn(MobileVerificationActivity.this)){
                        new SignUpTask(MobileVerificationActivity.this, userName, userMobile, userPassword, userReferralCode, "member","self", "","").execute();
                    }else{
                        Toast.makeText(MobileVerificationActivity.this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
                    }

                }else if(callFrom.equals("forgot_password")){
                    /*code from forgot password page*/
                   // verified successfully ... open reset password page
                    String[] numbers = mobileNumber.split(" ");
                    Intent setPassword = new Intent(MobileVerificationActivity.this, SetForgotPasswordActivity.class);
                    setPassword.putExtra("mobile_number", numbers[1]);
                    startActivity(setPassword);
                    finish();
                }else if(callFrom.equals("distributor")){
                    /*code from distributor creation*/
                    String userName=sessionManager.getPreference("new_user_name");
                    String userMobile=sessionManager.getPreference("new_user_mobile");
                    String userPassword=sessionManager.getPreference("new_user_pwd");
                    String userReferralCode=sessionManager.getPreference("new_user_referral_code");
                    String distributorCode=sessionManager.getPreference("distributor_code");
                    String email=sessionManager.getPreference("new_user_email");
                    if(NetworkHelper.isNetworkOn(MobileVerificationActivity.this)){
                        new SignUpTask(MobileVerificationActivity.this, userName, userMobile, userPassword, "", "distributor","added", "",email).execute();
                    }else{
                        Toast.makeText(MobileVerificationActivity.this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
                    }

                }else if(callFrom.equals("retailer")){
                    /*code from retailer creation*/
                    String userName=sessionManager.getPreference("new_user_name");
                    String userMobile=sessionManager.getPreference("new_user_mobile");
                    String userPassword=sessionManager.getPreference("new_user_pwd");
                    String userReferralCode=sessionManager.getPreference("new_user_referral_code");
                    String distributorCode=sessionManager.getPreference("user_mobile");
                    String email = sessionManager.getPreference("new_user_email");
                    if(NetworkHelper.isNetworkOn(MobileVerificationActivity.this)){
                        new SignUpTask(MobileVerificationActivity.this, userName, userMobile, userPassword, "", "retailer","added", distributorCode,email).execute();
                    }else{
                        Toast.makeText(MobileVerificationActivity.this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
                    }

                }else if(callFrom.equals("user")){
                    /*code from user creation*/
                    String userName = sessionManager.getPreference("new_user_name");
                    String userMobile = sessionManager.getPreference("new_user_mobile");
                    String userPassword = sessionManager.getPreference("new_user_pwd");
                    String userReferralCode = sessionManager.getPreference("new_user_referral_code");
                    String distributorCode = sessionManager.getPreference("distributor_code");
                    String email = sessionManager.getPreference("new_user_email");
                    if(NetworkHelper.isNetworkOn(MobileVerificationActivity.this)) {
                        new SignUpTask(MobileVerificationActivity.this, userName, userMobile, userPassword, userReferralCode, "member","added", distributorCode, "").execute();
                    }else{
                        Toast.makeText(MobileVerificationActivity.this, "Check Network connection!!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        alertDialog.setCancelable(false);
        alert.show();
    }

    /**
     * Called when the typed code is rejected: dismisses the checking dialog and shows the popup in
     * its failure form. Its button only closes the popup, so the user can correct the boxes and
     * press Verify again on the same mVerification.
     */
    @Override
    public void onVerificationFailed(Exception exception) {
        pd.dismiss();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_verification_result, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(view);
        final AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(false);
        TextView btn_positive=view.findViewById(R.id.tv_btn_success_verification);
        TextView btn_negative=view.findViewById(R.id.tv_btn_failed_verification);
        ImageView iv_status = view.findViewById(R.id.iv_verified_result);
        TextView tvResult = view.findViewById(R.id.tvResult);
        CardView card_positive = view.findViewById(R.id.card_btn_success_verification);
        CardView card_negative = view.findViewById(R.id.card_btn_failed_verification);
        iv_status.setImageResource(R.drawable.ic_failed);
        tvResult.setText("Failed");
        card_positive.setVisibility(View.GONE);
        card_negative.setVisibility(View.VISIBLE);
        btn_negative.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                alert.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alert.show();

    }




    /**
     * Receives countdown ticks from CountDownService on the "bloodBuddies.countdown_br" action and
     * writes the remaining time into tv_timer.
     */
    private BroadcastReceiver brCountDown = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents without extras are ignored; a missing or zero secondsLeft shows "--:--"
            // instead of a time, which is also what the label shows when the countdown runs out.
            if (intent.getExtras() != null) {


                int timeLeft = intent.getIntExtra("secondsLeft",0);
                    if(timeLeft != 0) {
                        setTimeLeft(timeLeft);
                    }else{
                        tv_timer.setText(" Time left: --:--");
                    }
            }
        }
    };

    /**
     * Stopping a running CountDownService before starting it again makes each call, including each
     * new createVerification, restart the countdown from its beginning rather than keep the old
     * one.
     */
    private void startTimer() {
        // restart the countdown service if it is already running
        if(ServiceHelper.isMyServiceRunning(CountDownService.class, this)) {
            System.out.println("MyService is Running  ");
            stopService(new Intent(this, CountDownService.class));

        }else {
            System.out.println("MyService is not Running  ");
        }
        startService(new Intent(this, CountDownService.class));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; unregistering stops broadcasts from
        // reaching a destroyed activity.
        unregisterReceiver(brCountDown);
        super.onDestroy();
    }

    /**
     * Formats a count of seconds as mm:ss for tv_timer. For example, 125 gives minutesLeft 2 and
     * secondsLeft 5, so " Time left: 02:05"; 60 gives " Time left: 01:00"; 45 gives " Time left:
     * 00:45"; 7 gives " Time left: 00:07".
     */
    void setTimeLeft(int time){
        int minutesLeft = time / 60;
        int secondsLeft = time - minutesLeft * 60;
        // When the seconds part is below 10, the second setText overwrites the first with a
        // zero-padded value, so 130 is shown as 02:10 and 123 as 02:03.
        if(time > 60){
            tv_timer.setText(" Time left: 0"+minutesLeft + ":" +secondsLeft);
            if(secondsLeft<10) {
                tv_timer.setText(" Time left: 0"+minutesLeft + ":0" +secondsLeft);
            }
        }else if(time == 60){
            // At exactly 60, secondsLeft is 0, so this gives 01:00.
            tv_timer.setText(" Time left: 01:0" +secondsLeft);
        }else{
            // Below 60, minutesLeft is 0 and secondsLeft equals time, so time can be printed
            // directly, with a zero added for single digits.
            tv_timer.setText(" Time left: 00:"+time);
            if(secondsLeft<10) {
                tv_timer.setText(" Time left: 00:0" +secondsLeft);
            }
        }
    }



    @Override
    public void onCancel(){

    }

    /**
     * Sends the code that the Verify handler last stored in entered_otp; the library reports the
     * outcome through onVerified or onVerificationFailed.
     */
    private void verifyOtp(){
        if(mVerification != null){
            mVerification.verify(entered_otp);
        }else{
            System.out.println ("OTP sending failed!!");
        }
    }
    @Override
    public void onSuccess() {
    }

    @Override
    public void onSingleSuccess() {

    }

    /**
     * Inner, non-static task that posts one account-creation request and acts on the reply. Being
     * an inner class lets it call the activity's finish, sessionManager and getSharedPreferences,
     * and read the contact and password fields. Each instance should be executed once.
     */
    public class SignUpTask extends AsyncTask<Void,Void,String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userName = null, userReferralCode=null, userMobile=null, userPassword=null, userType=null, processBy=null,distributorCode=null,email=null;

        /**
         * Argument order: context, name, mobile, password, referral code, user type, processBy
         * ("self" or "added"), distributor code, email. Callers pass "" rather than null for
         * fields that do not apply.
         */
        SignUpTask(Context context, String user_name, String user_mobile, String user_pwd, String user_referral_code, String user_type, String process_by,String distributor_code, String email){
            this.context = context;
            userName = user_name;
            userMobile = user_mobile;
            userPassword = user_pwd;
            userReferralCode = user_referral_code;
            userType = user_type;
            processBy = process_by;
            distributorCode = distributor_code;
            this.email=email;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the "Please wait..." dialog is up while
            // doInBackground works; onPostExecute dismisses it.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The endpoint is the host_address string resource with "new_sign_up.php" appended,
            // and all eight fields are sent under fixed keys, including empty ones.
            String url = context.getResources().getString(R.string.host_address)+"new_sign_up.php";
            Map<String, String> data = new HashMap<>();
            data.put("user_name", userName);
            data.put("user_referral", userReferralCode);
            data.put("user_mobile", userMobile);
            data.put("user_password", userPassword);
            data.put("user_type", userType);
            data.put("process_by", processBy);
            data.put("distributor_code",distributorCode);
            data.put("email",email);
            // Runs off the UI thread; the reply string from NetworkHelper.doConnection goes to
            // onPostExecute unchanged.
            return NetworkHelper.doConnection (url, data);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The reply is classified in this order: any reply containing "TIMEOUT", then any
            // containing "FAIL", are network errors; exactly "null" or "" is a server error;
            // "count_exceeded" asks the user to contact the admin; "0" means the user was not
            // created; anything else is taken as the new user's id. Because the first two are
            // substring tests, they win over every later case.
            if(result.contains("TIMEOUT")){
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context)
                        .setTitle("Network Error!")
                        .setMessage("Please check your Network Connection and try again.")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            // Closing the error dialog also finishes the activity, so the user
                            // goes back to the screen that started the verification.
                            public void onClick (DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // context is the activity that created the task, so the cast
                                // holds; Back finishes the activity as well as closing the dialog.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    // Finish the activity
                                    System.out.println ("back");
                                    ((Activity) context).finish();
                                }
                                return false; // Continue with normal processing
                            }
                        });
                // Show the alert dialog.
                alertDialogBuilder.show().setCanceledOnTouchOutside (false);

            }else if(result.contains("FAIL")){

                new android.app.AlertDialog.Builder (context)
                        .setTitle ("Network Error!")
                        .setMessage ("Please check your Network Connection and try again.")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton ("OK", new DialogInterface.OnClickListener ()
                        {
                            public void onClick (DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon (android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if (result.equals("null")){
                new android.app.AlertDialog.Builder(context)
                        .setTitle ("Server error!")
                        .setMessage ("Please try again!")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton ("OK", new DialogInterface.OnClickListener ()
                        {
                            public void onClick (DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon (android.R.drawable.ic_dialog_alert)
                        .show();

            }else if (result.equals("")){
                new android.app.AlertDialog.Builder(context)
                        .setTitle ("Server error!")
                        .setMessage ("Please try again!")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton ("OK", new DialogInterface.OnClickListener ()
                        {
                            public void onClick (DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon (android.R.drawable.ic_dialog_alert)
                        .show();

            }
            else if(result.equals ("count_exceeded")){
                new android.app.AlertDialog.Builder(context)
                        .setTitle ("Alert")
                        .setMessage ("Contact to admin.")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton ("OK", new DialogInterface.OnClickListener ()
                        {
                            public void onClick (DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon (android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals ("0")){
                new android.app.AlertDialog.Builder(context)
                        .setTitle ("Couldn't create user!")
                        .setMessage ("Please try again!")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton ("OK", new DialogInterface.OnClickListener ()
                        {
                            public void onClick (DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon (android.R.drawable.ic_dialog_alert)
                        .show();
            }else {


                // Self sign-up: the reply is stored as user_id, the profile fields are reset to
                // empty, the balances start at "0", and the session is marked logged in.
                if(processBy.equals("self")){
                    sessionManager.setPreference("user_id",result);
                    sessionManager.setPreference("user_blood_group","");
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
                    sessionManager.setPreference("user_logged_in","1");
                    sessionManager.setPreference("user_amount","0");
                    sessionManager.setPreference("user_km_amount","0");
                    // The "login" preferences get the local number without the country code as
                    // "email", the password from the intent extras and validated true. commit
                    // writes synchronously, so they are stored before MainMenuActivity starts.
                    SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("email", contact);
                    editor.putString("password", password);
                    editor.putBoolean("validated", true);
                    editor.commit();

                    sessionManager.setPreference("user_logged_in", "1");
                    Intent signUpSuccess = new Intent(MobileVerificationActivity.this, MainMenuActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the sign-up and verification screens from
                    // the back stack, so Back from the main menu does not return to them.
                    signUpSuccess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(signUpSuccess);
                    finish();
                }else {
                    // Accounts added by another user: the current session is left unchanged, and
                    // after "Added Successfully!" this activity finishes, going back to the screen
                    // that did the adding.
                    new android.app.AlertDialog.Builder(context)
                            .setTitle("Done")
                            .setMessage("Added Successfully!")
                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            }

        }
    }

}
