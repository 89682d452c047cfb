/*
 * Builds a list of open patti bets, each at least three characters of patti plus a point amount,
 * checks every bet against a locally held balance, and sends the whole list to the server.
 * mainPoints starts from the "user_amount" preference. Adding a bet subtracts its points, a bet
 * that would take the balance below zero is refused, and removing a bet returns its points. The
 * action bar badge is filled from mainPoints whenever the menu is built. SingleOpenPattiDayTask
 * sends the "~"-joined list with the remaining balance, and a "1" reply stores that balance and
 * relaunches the activity.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.adapters.AdapterDaySingleOpenPatti;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameDaySingleOpenPatti extends AppCompatActivity {

    private EditText etSingleOpenPatti = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    private AdapterDaySingleOpenPatti adapterDaySingleOpenPatti;
    /**
     * Holds one "patti-points" string per accepted bet, for example "589-25". The adapter is
     * always built over this same list, and removeDataAndRefresh reads the points back out of it.
     */
    private ArrayList<String> singleOpenPattiWithPointsList = new ArrayList<String>();
    private String strPoints = null;
    private String strUserNumber = null;
    private String strReffralNumber = null;
    /**
     * Balance left after the listed bets: the preference value minus the sum of all points in the
     * list. It feeds the badge and is the remaining_points value on submit.
     */
    private Integer mainPoints = null;
    private SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_day_single_open_patti);
        sessionManager = SessionManager.getSessionManager(GameDaySingleOpenPatti.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Day Single Open Patti");
        final View parentLayout = findViewById(android.R.id.content);
        etSingleOpenPatti = (EditText) findViewById(R.id.et_day_single_open_patti);
        etPoints = (EditText) findViewById(R.id.et_day_single_open_patti_points);
        btnAdd = (TextView) findViewById(R.id.btn_day_single_open_patti_add);
        btnSubmit = (TextView) findViewById(R.id.btn_day_single_open_patti_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_day_single_open_patti_list);
        //Points from shared preference
        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        System.out.println("strPoints:"+strPoints);
        // A null, empty or "null" preference is read as a zero balance. Any other value must be an
        // int, or parseInt throws.
        if(strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")){
            strPoints = "0";
        }
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:"+mainPoints);

        //referral number from preference
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // Stored as "" rather than null because it goes straight into the request map on submit.
        if(strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")){
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means validate has marked the field in error. In that case the
                // inputs are not cleared and no balance changes.
                if(validate()) {
                    String singleOpenPattiDigit = etSingleOpenPatti.getText().toString().trim();
                    String pointsText = etPoints.getText().toString().trim();

                    // Leading zeros are allowed, since validate only rejects all-zero text: "025"
                    // becomes 25. Non-numeric or out-of-range text makes parseInt throw.
                    Integer pointsValue = Integer.parseInt(pointsText);
                    // The bet is taken off first and undone below if the balance goes negative.
                    // With 250 left, a bet of 300 gives -50 and is undone, while a bet of 250
                    // gives exactly 0 and is accepted.
                    mainPoints = mainPoints - pointsValue;

                    if(mainPoints < 0){
                        mainPoints = mainPoints + pointsValue;
                        // The badge is refreshed from mainPoints, which is unchanged after the
                        // undo above.
                        VersionHelper.refreshActionBarMenu(GameDaySingleOpenPatti.this);
                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                        .setAction("Add Balance", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }else {
                        // The raw points text is stored, not the parsed int, so "025" is kept as
                        // "589-025". Parsing it again on removal still yields 25.
                        String singleOpenPattiWithPoints = singleOpenPattiDigit + "-" + pointsText;
                        System.out.println(">>" + singleOpenPattiWithPoints);
                        singleOpenPattiWithPointsList.add(singleOpenPattiWithPoints);
                        // Here the menu refresh is gated on HONEYCOMB (API 11) or later, while the
                        // refusal branch above refreshes on any version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameDaySingleOpenPatti.this);
                        }
                        // The adapter and layout manager are recreated for each add rather than
                        // notifying the existing adapter, so the whole list is rebound.
                        adapterDaySingleOpenPatti = new AdapterDaySingleOpenPatti(GameDaySingleOpenPatti.this, singleOpenPattiWithPointsList);
                        adapterDaySingleOpenPatti.hasStableIds();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(GameDaySingleOpenPatti.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(layoutManager);
                        rvAddedData.setAdapter(adapterDaySingleOpenPatti);
                        Toast.makeText(GameDaySingleOpenPatti.this, "Added", Toast.LENGTH_SHORT).show();
                    }
                    // Inputs are cleared for both accepted and refused bets.
                    etSingleOpenPatti.setText("");
                    etPoints.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Check if no view has focus:
                    View view = getCurrentFocus();
                    // An unattached View stands in when nothing has focus, so
                    // hideSoftInputFromWindow always gets a view to read a window token from.
                    if (view == null) {
                        view = new View(GameDaySingleOpenPatti.this);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }
                }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // An empty list triggers only the toast, and no request is made.
                if(!singleOpenPattiWithPointsList.isEmpty() && singleOpenPattiWithPointsList.size() > 0) {
                    String allAllValues = "";
                    // Builds "a~b~c~" and the trailing "~" is removed next. Two bets, "589-25" and
                    // "120-10", give "589-25~120-10".
                    for (int i = 0; i<singleOpenPattiWithPointsList.size();i++){
                        allAllValues = allAllValues + singleOpenPattiWithPointsList.get(i) + "~";
                    }
                    if (allAllValues != null && allAllValues.length() > 0 && allAllValues.charAt(allAllValues.length() - 1) == '~') {
                        allAllValues = allAllValues.substring(0, allAllValues.length() - 1);
                    }

                    System.out.println(">>> "+allAllValues);
                    if (NetworkHelper.isNetworkOn(GameDaySingleOpenPatti.this)) {
                        // The remaining balance is sent as it stands after all adds and removals.
                        // If the server answers "1", the task writes this value to preferences.
                        new SingleOpenPattiDayTask(GameDaySingleOpenPatti.this, strUserNumber, allAllValues, String.valueOf(mainPoints),strReffralNumber).execute();
                    } else {
                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(GameDaySingleOpenPatti.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only if, in this order, the patti is non-empty, points are non-empty, the patti
     * has at least three characters, and points are not all zeros. The first failing check sets
     * its error and ends the method. For example, patti "45" fails the length check, and points
     * "00" fail the zero check.
     */
    public boolean validate() {
        String strPatti = etSingleOpenPatti.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();
        if (strPatti.isEmpty()) {
            etSingleOpenPatti.setError("Please enter digit!");
            return false;
        } else if (strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (strPatti.length() < 3) {
            etSingleOpenPatti.setError("Please enter patti");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            System.out.println("mainPoints2:"+mainPoints);
            getMenuInflater().inflate(R.menu.wallet_menu, menu);
            final MenuItem menuItem = menu.findItem(R.id.badge);

            // Set up your ActionView
            MenuItemCompat.setActionView(menuItem, R.layout.badge_menu);
            LinearLayout layout = (LinearLayout) MenuItemCompat.getActionView(menuItem);
            tvWalletBalance = (TextView) layout.findViewById(R.id.actionbar_points_textview);
            tvWalletBalance.setText(String.valueOf(mainPoints));
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.onBackPressed();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    public void removeDataAndRefresh(int position){
        // Takes the text after the "-" as points: "589-25" gives 25, which is added back before
        // the entry is removed. The position must exist in the list, or get throws.
        Integer integer = Integer.parseInt(singleOpenPattiWithPointsList.get(position).split("-")[1]);
        mainPoints = mainPoints + integer;
        VersionHelper.refreshActionBarMenu(GameDaySingleOpenPatti.this);
        // Removal comes after reading the entry because it shifts later entries down, so the index
        // would then point at a different bet.
        singleOpenPattiWithPointsList.remove(position);
        // The rebuilt adapter over the shortened list makes the RecyclerView show the removed row
        // gone.
        adapterDaySingleOpenPatti = new AdapterDaySingleOpenPatti(GameDaySingleOpenPatti.this, singleOpenPattiWithPointsList);
        adapterDaySingleOpenPatti.hasStableIds();
        LinearLayoutManager layoutManager = new LinearLayoutManager(GameDaySingleOpenPatti.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(layoutManager);
        rvAddedData.setAdapter(adapterDaySingleOpenPatti);
        Toast.makeText(GameDaySingleOpenPatti.this, "Removed", Toast.LENGTH_SHORT).show();
    }


    //Submitting open patti to server...
    public class SingleOpenPattiDayTask extends AsyncTask<Void,Void,String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, except when the activity is
         * finishing or changing configuration.
         */
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strSingleOpenPatti = null;
        /**
         * Balance after the listed bets, as text. On a "1" reply it is written to the
         * "user_amount" preference.
         */
        private String remainingPoints = null;
        private String strReffralNumber = null;


        SingleOpenPattiDayTask(Context context,String userNumber,String strSingleOpenPatti,String remainingPoints,String strReffralNumber){
            this.context = context;
            this.userNumber = userNumber;
            this.strSingleOpenPatti = strSingleOpenPatti;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The context is this activity, so the dialog belongs to its window.
            pd= new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The request goes to the host_address resource plus the script name, the same script
            // the close patti screen calls.
            String url = context.getResources().getString(R.string.host_address)+"add_day_single_digit.php";
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("user_number", userNumber);
            dataToSend.put("user_open_string", strSingleOpenPatti);
            // game_name is the only field that distinguishes this request from the close patti
            // one. The bets themselves go under user_open_string.
            dataToSend.put("game_name", "Open Patti");
            dataToSend.put("remaining_points", remainingPoints);
            dataToSend.put("referral_code", strReffralNumber);

            // doConnection returns the reply body as a string. onPostExecute checks it for
            // "TIMEOUT" or "FAIL" and otherwise compares it against exact values.
            String result = NetworkHelper.doConnection(url, dataToSend);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // No dialog is opened on an activity that is finishing or being recreated, and the
            // progress dialog is not dismissed on this path.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // The substring checks for "TIMEOUT" and "FAIL" come before the exact-match replies,
            // so any reply containing either word is shown as a connection error.
            if (result.contains("TIMEOUT")) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage(
                                "Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                 KeyEvent event) {
                                // Back key closes the activity
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                // Returning false leaves the key to the dialog's normal handling
                                // after the activity has been asked to finish.
                                return false;
                            }
                        })
                        .show();
                // A touch outside this dialog does not dismiss it, so it closes only through OK or
                // the back key.
                alertDialog.setCanceledOnTouchOutside(false);
            } else if (result.contains("FAIL")) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage(
                                "Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("error")) {
                // "error", "", "0" and any unknown reply all produce the same credentials message.
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage(
                                "Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("")) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage(
                                "Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("0")) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage(
                                "Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }else if (result.equals("deadline_passed")) {
                // "deadline_passed" changes neither the list nor mainPoints, so the user can still
                // remove entries.
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Play Time Ended.")
                        .setMessage(
                                "You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }        else if (result.equals("1")) {
                // "1" is the only reply treated as success, and the dialog cannot be cancelled, so
                // the balance is saved only through its OK button.
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage(
                                "Your day open patti successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The balance is saved before the activity restarts, so the new
                                // instance's onCreate reads the updated amount.
                                sessionManager.setPreference("user_amount", remainingPoints);
                                // Finishing and starting the same intent gives a fresh activity,
                                // with an empty list and mainPoints reloaded from the saved
                                // balance.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);


                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage(
                                "Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }
}
