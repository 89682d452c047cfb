/*
 * A betting screen where the user queues single-digit picks with a stake each, then submits them
 * together to a server. The user's stored balance is read from SessionManager into mainPoints.
 * Each added pick is deducted from mainPoints, and each removed pick is added back, so mainPoints
 * always shows what will remain if the current list is submitted. The submit action joins the
 * queued "digit-points" entries with '~' and sends them, along with the remaining balance, through
 * SingleCloseKalyanTask. Only a server reply of "1" saves the new balance and restarts the screen;
 * every other reply shows a dialog and leaves the list as it is.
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

public class GameKalyanSingleClose extends AppCompatActivity {

    private EditText etSingleClose = null, etPoints = null;
    private TextView btnAdd = null, btnSubmit = null, tvWalletBalance = null;
    private AdapterKalyanSingleClose adapterKalyanSingleClose = null;
    private SessionManager sessionManager = null;
    private RecyclerView rvAddedData = null;
    /**
     * Each entry has the form digit + "-" + points, for example "5-30". Its order is the display
     * order and also the order of submission.
     */
    private ArrayList<String> singleCloseWithPointsList = new ArrayList<>(), reverseList = null;
    private String strPoints = null, strUserNumber = null, strReffralNumber = null, strDistributorCode = null;
    /**
     * The balance after every queued stake is deducted. It is shown in the action bar badge and
     * sent to the server as remaining_points.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_kalyan_single_close);
        sessionManager = SessionManager.getSessionManager(GameKalyanSingleClose.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kalyan Single Close");

        final View parentLayout = findViewById(android.R.id.content);
        etSingleClose = findViewById(R.id.et_kalyan_single_close);
        etPoints = findViewById(R.id.et_kalyan_single_close_points);
        btnAdd = findViewById(R.id.btn_kalyan_single_close_add);
        btnSubmit = findViewById(R.id.btn_kalyan_single_close_submit);
        rvAddedData = findViewById(R.id.rv_kalyan_single_close_list);

        // Starting balance as saved in preferences. A successful submit overwrites this value
        // before the screen restarts, so each new launch begins from the server-accepted balance.
        strPoints = sessionManager.getPreference("user_km_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        strDistributorCode = sessionManager.getPreference("distributor_code");
        System.out.println("strPoints:" + strPoints);
        // A missing value, an empty value or the literal text "null" is treated as a zero balance,
        // so that parseInt below gets a number.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:" + mainPoints);
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() only checks that both fields are filled and that points are not all
                // zeros. The stake is checked against the balance below.
                if (validate()) {
                    String singleDigit = etSingleClose.getText().toString().trim();
                    String points = etPoints.getText().toString().trim();
                    Integer givenPoints = Integer.parseInt(points);
                    // The stake is deducted first and then undone if the balance would go
                    // negative. For example, with a balance of 70 and a stake of 80, the balance
                    // becomes -10, which is rolled back to 70, and the entry is not added.
                    mainPoints = mainPoints - givenPoints;
                    if (mainPoints < 0) {
                        mainPoints = mainPoints + givenPoints;
                        VersionHelper.refreshActionBarMenu(GameKalyanSingleClose.this);
                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG).setAction("Add Balance", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                    } else {
                        // Builds the "digit-points" entry. removeDataAndRefresh later splits it on
                        // '-' to recover the stake.
                        String singleCloseWithPoints = singleDigit + "-" + points;
                        System.out.println(">>" + singleCloseWithPoints);
                        singleCloseWithPointsList.add(singleCloseWithPoints);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameKalyanSingleClose.this);
                        }
                        // The adapter and layout manager are rebuilt from the full list on every
                        // add, instead of notifying an existing adapter of the change.
                        adapterKalyanSingleClose = new AdapterKalyanSingleClose(GameKalyanSingleClose.this, singleCloseWithPointsList);
                        adapterKalyanSingleClose.hasStableIds();

                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameKalyanSingleClose.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(mLayoutManager);
                        rvAddedData.setAdapter(adapterKalyanSingleClose);
                        Toast.makeText(GameKalyanSingleClose.this, "Added", Toast.LENGTH_SHORT).show();
                    }
                    // Both fields are cleared whether or not the entry was accepted. That includes
                    // the insufficient-balance case.
                    etSingleClose.setText("");
                    etPoints.setText("");
                    // Hide the keyboard, using a dummy view if nothing has focus
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs a window token. When nothing has focus, a new
                    // unattached View stands in for the focused view.
                    View view = GameKalyanSingleClose.this.getCurrentFocus();
                    if (view == null) {
                        view = new View(GameKalyanSingleClose.this);
                    }
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Submitting with an empty list only shows a toast; no request is sent.
                if (!singleCloseWithPointsList.isEmpty() && singleCloseWithPointsList.size() > 0) {
                    String submitData = "";
                    for (int i = 0; i < singleCloseWithPointsList.size(); i++) {
                        // Every entry gets a trailing '~', and the last one is stripped below. For
                        // example, ["5-30","7-20"] becomes "5-30~7-20~" and then "5-30~7-20".
                        submitData = submitData + singleCloseWithPointsList.get(i) + "~";
                    }
                    if (submitData != null && submitData.length() > 0 && submitData.charAt(submitData.length() - 1) == '~') {
                        submitData = submitData.substring(0, submitData.length() - 1);
                    }
                    System.out.println(">>> " + submitData);

                    if (NetworkHelper.isNetworkOn(GameKalyanSingleClose.this)) {
                        // mainPoints is passed as text at this moment. Later adds or removes do
                        // not change what this task sends.
                        new SingleCloseKalyanTask(GameKalyanSingleClose.this, strUserNumber, submitData, String.valueOf(mainPoints), strReffralNumber, strDistributorCode).execute();
                    } else {
                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GameKalyanSingleClose.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:" + mainPoints);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem item = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(item, R.layout.badge_menu);
        LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);
        tvWalletBalance = (TextView) notifCount.findViewById(R.id.actionbar_km_points_textview);
        // The badge is set from mainPoints each time the menu is created. This is how balance
        // changes made by add and remove become visible.
        tvWalletBalance.setText(String.valueOf(mainPoints));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false and puts the error on the first failing field, checking the digit field before
     * the points field.
     */
    public boolean validate() {
        String singleDigit = etSingleClose.getText().toString().trim();
        String points = etPoints.getText().toString().trim();
        if (singleDigit == null || singleDigit.equals("") || singleDigit.isEmpty()) {
            etSingleClose.setError("Please enter digit!");
            return false;
        } else if (points == null || points.equals("") || points.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (points.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes the entry at position and refunds its stake to mainPoints. position must be a valid
     * index into singleCloseWithPointsList.
     */
    public void removeDataAndRefresh(int position) {
        String singleCloseWithPoints = singleCloseWithPointsList.get(position);
        // The stake sits at index 1 only when the digit part contains no '-'. For example, "5-30"
        // splits into ["5","30"] and refunds 30.
        String points[] = singleCloseWithPoints.split("-");
        Integer pointsToAddBackToMainPoints = Integer.parseInt(points[1]);

        // The refund is applied before the entry is removed, so the badge refresh reflects the
        // restored balance.
        mainPoints = mainPoints + pointsToAddBackToMainPoints;
        VersionHelper.refreshActionBarMenu(GameKalyanSingleClose.this);

        singleCloseWithPointsList.remove(position);
        adapterKalyanSingleClose = new AdapterKalyanSingleClose(GameKalyanSingleClose.this, singleCloseWithPointsList);
        adapterKalyanSingleClose.hasStableIds();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameKalyanSingleClose.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(mLayoutManager);
        rvAddedData.setAdapter(adapterKalyanSingleClose);
        Toast.makeText(GameKalyanSingleClose.this, "Removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * An inner class, so onPostExecute can reach the activity's btnSubmit, sessionManager,
     * getIntent() and finish(). It sends one submission and shows a progress dialog while the
     * request runs.
     */
    public class SingleCloseKalyanTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;
        /**
         * These fields hold the values passed in at creation. remainingPoints is written to
         * preferences only when the reply is "1".
         */
        private String userNumber = null, strSingleClose = null, remainingPoints = null, strReffralNumber = null, strDistributorCode = null;

        SingleCloseKalyanTask(Context context, String userNumber, String strSingleClose, String remainingPoints, String strReffralNumber, String strDistributorCode) {
            this.context = context;
            this.userNumber = userNumber;
            this.strSingleClose = strSingleClose;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
            this.strDistributorCode = strDistributorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog can't be dismissed by touching outside it. It stays up until
            // onPostExecute dismisses it.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // The endpoint is built from the host_address string resource plus a fixed script
            // name.
            String strServerUrl = context.getResources().getString(R.string.host_address) + "add_kalyan_single_digit_5_0_0_3.php";
            Map<String, String> map = new HashMap<>();
            map.put("user_number", userNumber);
            map.put("user_open_string", strSingleClose);
            map.put("game_name", "Single Close");
            map.put("remaining_points", remainingPoints);
            map.put("referral_code", strReffralNumber);
            map.put("dist_code", strDistributorCode);
            // The reply text returned here is matched in onPostExecute to pick the dialog to show.
            return NetworkHelper.doConnection(strServerUrl, map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity is finishing or being recreated, the reply is ignored. That avoids
            // showing dialogs on a window that is going away.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            // The submit button is set enabled and clickable again before the result is handled,
            // so the user can retry after a failure.
            btnSubmit.setEnabled(true);
            btnSubmit.setClickable(true);
            pd.dismiss();

            // The first two checks look for the text anywhere in the reply. The later checks need
            // an exact match, and anything unmatched falls through to the final branch.
            if (result.contains("TIMEOUT")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Pressing Back on the timeout dialog closes the whole screen, not
                                // just the dialog.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        })
                        .show()
                        .setCanceledOnTouchOutside(false);
            } else if (result.contains("FAIL")) {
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
            } else if (result.equals("error")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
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
                            public void onClick(DialogInterface dialog, int which) {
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
                            public void onClick(DialogInterface dialog, int which) {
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
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("1")) {
                // Success is signalled only by an exact "1". This dialog can't be cancelled, so
                // the user has to press OK.
                new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your single close successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The new balance is saved only after the user presses OK. The
                                // restart then reads this value in onCreate.
                                sessionManager.setPreference("user_km_amount", remainingPoints);
                                // Relaunching with the same intent starts a fresh activity whose
                                // queued list is empty and whose balance comes from the saved
                                // preference.
                                Intent i = getIntent();
                                finish();
                                startActivity(i);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                // Any reply not matched above, including unexpected server text, gets the same
                // generic message.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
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
