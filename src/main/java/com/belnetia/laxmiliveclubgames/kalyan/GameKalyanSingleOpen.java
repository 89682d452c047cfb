/*
 * Android screen where the user builds a list of digit and points entries against a point balance
 * kept in memory, then sends the whole list in one request. onCreate loads the balance from
 * SessionManager preferences into mainPoints and wires two buttons. Add validates the fields,
 * deducts the points and appends a "digit-points" entry. removeDataAndRefresh refunds and drops an
 * entry. Submit joins the entries with "~" and runs SingleOpenKalyanTask, which posts them with
 * the remaining balance and, on a "1" reply, stores that balance and restarts the screen. Each
 * balance change calls VersionHelper.refreshActionBarMenu; onCreateOptionsMenu writes mainPoints
 * into the badge.
 */
package com.belnetia.laxmiliveclubgames.kalyan;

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
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The balance in mainPoints already has every pending entry deducted. It is written back to the
 * "user_km_amount" preference only after a successful submission, so leaving the screen earlier
 * discards both the entries and the deductions.
 */
public class GameKalyanSingleOpen extends AppCompatActivity {

    private EditText etSingleOpen = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;

    private TextView tvWalletBalance = null;

    private RecyclerView rvAddedData = null;

    /**
     * Each entry is "digit-points", for example "5-100". removeDataAndRefresh splits on "-" and
     * reads index 1 as the points. The list order is the order entries are joined for submission.
     */
    private ArrayList<String> singleOpenWithPointsList = new ArrayList<String>();
    private ArrayList<String> reverseList = null;

    private AdapterKalyanSingleOpen adapterKalyanSingleOpen = null;

    private String strPoints = null;
    private String strUserNumber = null;
    private String strReffralNumber = null;
    private String strDistributorCode = null;

    private SessionManager sessionManager = null;

    /**
     * Starts as the stored balance and moves with every add or remove. For example, 500 stored,
     * add 100 and it becomes 400; remove that entry and it is 500 again.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_kalyan_single_open);

        sessionManager = SessionManager.getSessionManager(GameKalyanSingleOpen.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kalyan Single Open");

        final View parentLayout = findViewById(android.R.id.content);

        etSingleOpen = (EditText) findViewById(R.id.et_Kalyan_single_open);
        etPoints = (EditText) findViewById(R.id.et_Kalyan_single_open_points);

        btnAdd = (TextView) findViewById(R.id.btn_Kalyan_single_open_add);
        btnSubmit = (TextView) findViewById(R.id.btn_Kalyan_single_open_submit);

        rvAddedData = (RecyclerView) findViewById(R.id.rv_Kalyan_single_open_list);

        // The balance is kept as a string preference and parsed below, so the stored value must be
        // an integer string or null, empty or "null".
        strPoints = sessionManager.getPreference("user_km_amount");

        strUserNumber = sessionManager.getPreference("user_mobile");

        strDistributorCode = sessionManager.getPreference("distributor_code");

        System.out.println("strPoints:" + strPoints);

        // A missing, empty or literal "null" preference is treated as a zero balance before
        // parsing.
        if (!(strPoints != null && !strPoints.isEmpty() && !strPoints.equals("") && !strPoints.equals("null"))) {
            strPoints = "0";
        }

        mainPoints = Integer.parseInt(strPoints);

        System.out.println("mainPoints1:" + mainPoints);


        strReffralNumber = sessionManager.getPreference("user_referral_code");

        // Defaults the referral code to an empty string so the request map carries "" rather than
        // null.
        if (!(strReffralNumber != null && !strReffralNumber.isEmpty() && !strReffralNumber.equals("") && !strReffralNumber.equals("null"))) {
            strReffralNumber = "";
        }


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is deducted or added unless both fields are filled and the points are
                // not all zeros.
                if (validate()) {

                    String strSingleOpen = etSingleOpen.getText().toString().trim();
                    String strPoints = etPoints.getText().toString().trim();

                    Integer minusPoints = Integer.parseInt(strPoints);

                    // Deducts first, then restores if the result is negative. With a balance of
                    // 50, an entry of 80 gives -30, so 80 is added back and the snackbar shows. An
                    // entry of 30 leaves 20.
                    mainPoints = mainPoints - minusPoints;

                    if (mainPoints < 0) {

                        mainPoints = mainPoints + minusPoints;

                        // Refreshes the menu on the rejected path too, though mainPoints is back
                        // to its earlier value.
                        VersionHelper.refreshActionBarMenu(GameKalyanSingleOpen.this);

                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();


                    } else {

                        // Builds the entry in the "digit-points" form that removeDataAndRefresh
                        // later splits, e.g. digit "5" and points "100" give "5-100".
                        String strSingleOpenWithPoints = strSingleOpen + "-" + strPoints;
                        System.out.println(">>" + strSingleOpenWithPoints);
                        singleOpenWithPointsList.add(strSingleOpenWithPoints);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                            VersionHelper.refreshActionBarMenu(GameKalyanSingleOpen.this);
                        }

                        // The adapter and layout manager are built anew from the shared list on
                        // every add, rather than updating the existing adapter.
                        adapterKalyanSingleOpen = new AdapterKalyanSingleOpen(GameKalyanSingleOpen.this, singleOpenWithPointsList);

                        adapterKalyanSingleOpen.hasStableIds();

                        LinearLayoutManager layoutManager = new LinearLayoutManager(GameKalyanSingleOpen.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                        rvAddedData.setLayoutManager(layoutManager);

                        rvAddedData.setAdapter(adapterKalyanSingleOpen);

                        Toast.makeText(GameKalyanSingleOpen.this, "Added", Toast.LENGTH_SHORT).show();
                    }

                    // Both fields are cleared whether the entry was accepted or rejected.
                    etSingleOpen.setText("");
                    etPoints.setText("");

                    // Hides the soft keyboard. When no view has focus, a new unattached View is
                    // used, and its window token is null.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = getCurrentFocus();
                    if (v == null)
                        v = new View(GameKalyanSingleOpen.this);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // onPostExecute re-enables and makes btnSubmit clickable again after each request
        // completes.
        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {

                // An empty list never reaches the network; it only shows a toast.
                if (!singleOpenWithPointsList.isEmpty() && singleOpenWithPointsList.size() > 0) {

                    String strSubmitData = "";

                    // Joins entries with "~" and then trims the final one. For example, ["5-100",
                    // "7-50"] becomes "5-100~7-50~" and then "5-100~7-50".
                    for (int x = 0; x < singleOpenWithPointsList.size(); x++) {

                        strSubmitData += singleOpenWithPointsList.get(x) + "~";

                    }

                    // drop the trailing separator
                    if (strSubmitData != null && strSubmitData.length() > 0 && strSubmitData.charAt(strSubmitData.length() - 1) == '~') {
                        strSubmitData = strSubmitData.substring(0, strSubmitData.length() - 1);
                    }

                    System.out.println(">>> " + strSubmitData);

                    // The network check runs only after the string is built, so a "No Network"
                    // result leaves the list and mainPoints unchanged for a retry.
                    if (NetworkHelper.isNetworkOn(GameKalyanSingleOpen.this)) {

                        // The remaining balance sent is mainPoints after every pending entry has
                        // been deducted, for example 500 minus 100 and 50 gives "350".
                        new SingleOpenKalyanTask(GameKalyanSingleOpen.this, strUserNumber, strSubmitData, String.valueOf(mainPoints), strReffralNumber, strDistributorCode).execute();

                    } else {

                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();

                    }

                } else {

                    Toast.makeText(GameKalyanSingleOpen.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, setting the error on that field. The "0+"
     * pattern rejects "0" and "000" but accepts "05", since the whole string must be zeros to
     * match.
     */
    public boolean validate() {

        String strSingleOpen = etSingleOpen.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();

        if (strSingleOpen == null || strSingleOpen.equals("") || strSingleOpen.isEmpty()) {
            etSingleOpen.setError("Please enter digit!");
            return false;
        }

        if (strPoints == null || strPoints.equals("") || strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        }

        if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        System.out.println("mainPoints2:" + mainPoints);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        MenuItem item = menu.findItem(R.id.badge);

        MenuItemCompat.setActionView(item, R.layout.badge_menu);

        LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);

        tvWalletBalance = (TextView) notifCount.findViewById(R.id.actionbar_km_points_textview);

        tvWalletBalance.setText(String.valueOf(mainPoints));

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Refunds and removes the entry at intPos, which must be a valid index into
     * singleOpenWithPointsList. For "5-100" the split gives ["5", "100"], so 100 is added back to
     * mainPoints before the entry is removed and the list is rebuilt.
     */
    public void removeDataAndRefresh(int intPos) {

        String strSingleOpenWithPoints = singleOpenWithPointsList.get(intPos);

        String[] arrSplit = strSingleOpenWithPoints.split("-");

        Integer intPoints = Integer.parseInt(arrSplit[1]);

        mainPoints = mainPoints + intPoints;

        VersionHelper.refreshActionBarMenu(GameKalyanSingleOpen.this);

        singleOpenWithPointsList.remove(intPos);

        adapterKalyanSingleOpen = new AdapterKalyanSingleOpen(GameKalyanSingleOpen.this, singleOpenWithPointsList);

        adapterKalyanSingleOpen.hasStableIds();

        LinearLayoutManager layoutManager = new LinearLayoutManager(GameKalyanSingleOpen.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvAddedData.setLayoutManager(layoutManager);

        rvAddedData.setAdapter(adapterKalyanSingleOpen);

        Toast.makeText(GameKalyanSingleOpen.this, "Removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner class so onPostExecute can reach btnSubmit, sessionManager and the activity's finish
     * and getIntent. It copies the request values at construction, so later edits to the list do
     * not change a running request.
     */
    public class SingleOpenKalyanTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strSingleOpen = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;
        private String strDistributorCode = null;

        SingleOpenKalyanTask(Context context, String userNumber, String strSingleOpen, String remainingPoints, String strReffralNumber, String strDistributorCode) {

            this.context = context;
            this.userNumber = userNumber;
            this.strSingleOpen = strSingleOpen;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
            this.strDistributorCode = strDistributorCode;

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
        protected String doInBackground(Void... params) {

            String strUrl = context.getResources().getString(R.string.host_address) + "add_kalyan_single_digit_5_0_0_3.php";

            Map<String, String> datamap = new HashMap<String, String>();

            datamap.put("user_number", userNumber);
            datamap.put("user_open_string", strSingleOpen);
            datamap.put("game_name", "Single Open");
            datamap.put("remaining_points", remainingPoints);
            datamap.put("referral_code", strReffralNumber);
            datamap.put("dist_code", strDistributorCode);

            String register_response = NetworkHelper.doConnection(strUrl, datamap);

            return register_response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skips all dialog and button work when the activity is finishing or being recreated,
            // since the dialogs need a live window.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }

            pd.dismiss();

            btnSubmit.setEnabled(true);
            btnSubmit.setClickable(true);

            // Substring checks for "TIMEOUT" and "FAIL" come before the exact-match checks, so a
            // reply containing either word is handled here even if it also matches a later case.
            if (result.contains("TIMEOUT")) {

                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {

                                // Pressing back while the timeout dialog is open closes the whole
                                // screen. Returning false leaves the key event unconsumed.
                                if (i == KeyEvent.KEYCODE_BACK) // back key closes the screen
                                {
                                    System.out.println("back");

                                    ((Activity) context).finish();
                                }

                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);

            } else if (result.contains("FAIL")) {

                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else if (result.equals("error")) {

                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else if (result.equals("")) {

                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("0")) {

                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else if (result.equals("deadline_passed")) {

                new AlertDialog.Builder(context)
                        .setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else if (result.equals("1")) {

                new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your single open successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                // Stores the balance sent with the request as the new wallet
                                // amount, so the restarted screen's onCreate reads it as its
                                // starting balance.
                                sessionManager.setPreference("user_km_amount", remainingPoints);

                                // restart this screen with the updated balance
                                Intent intent = getIntent();
                                // Finishing and restarting with the same intent resets the entry
                                // list and reloads mainPoints from the preference just written.
                                finish();
                                startActivity(intent);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {

                // Any other reply shows the credentials message and keeps the entries so the user
                // can submit again.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        }
    }


}
