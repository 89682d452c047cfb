/*
 * Lets a user stage close-patti bets against the wallet balance and submit them in one request.
 * onCreate reads the stored balance into mainPoints. Each Add validates the two inputs, subtracts
 * the points from mainPoints and appends a "patti-points" string to
 * singleClosePattiWithPointsList; removeDataAndRefresh undoes one entry and gives its points back.
 * Submit joins the list with '~' and runs SingleClosePattiNightTask, which posts it with the
 * already reduced balance, and only a "1" reply writes that balance to the session and restarts
 * the screen. The action-bar badge shows mainPoints whenever the menu is built, so changes to
 * mainPoints are followed by a menu refresh.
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
import com.belnetia.laxmiliveclubgames.adapters.AdapterNightSingleClosePatti;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The staged bets live only in memory and onCreate does not restore them, so leaving or recreating
 * the screen drops them until the server accepts a submission.
 */
public class GameNightSingleClosePatti extends AppCompatActivity {
    private SessionManager sessionManager;
    private EditText etSingleClosePatti = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    /**
     * Each entry is "<patti>-<points>", e.g. "123-40"; removeDataAndRefresh reads the points back
     * from the text after the '-'.
     */
    private ArrayList<String> singleClosePattiWithPointsList = new ArrayList<>();
    private String strPoints = null;
    private String strUserNumber = null;
    /**
     * Referral code, normalised to "" when the preference is missing or holds the text "null".
     */
    private String strReffralNumber = null;
    private AdapterNightSingleClosePatti adapterNightSingleClosePatti;
    /**
     * Stored balance minus the points of every staged entry; this is what the badge shows and what
     * is sent as remaining_points.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_night_single_close_patti);

        sessionManager = SessionManager.getSessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Night Single Close Patti");
        final View parentLayout = findViewById(android.R.id.content);

        etSingleClosePatti = (EditText) findViewById(R.id.et_night_single_close_patti);
        etPoints = (EditText) findViewById(R.id.et_night_single_close_patti_points);
        btnAdd = (TextView) findViewById(R.id.btn_night_single_close_patti_add);
        btnSubmit = (TextView) findViewById(R.id.btn_night_single_close_patti_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_night_single_close_patti_list);

        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        System.out.println("strPoints:" + strPoints);
        // A missing, empty or literal "null" preference counts as a zero balance so parseInt below
        // has a number to read.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        // The stored amount must be a whole number; anything else makes parseInt throw
        // NumberFormatException during onCreate.
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:" + mainPoints);

        strReffralNumber = sessionManager.getPreference("user_referral_code");
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate puts an error on the offending field and returns false, leaving the
                // balance, list and inputs unchanged.
                if (validate()) {
                    String strNightSingleClosePatti = etSingleClosePatti.getText().toString().trim();
                    String strNightSingleClosePattiPoints = etPoints.getText().toString().trim();
                    Integer intNightSingleClosePattiPoints = Integer.parseInt(strNightSingleClosePattiPoints);
                    // Subtract first and undo if negative: with a balance of 100, 150 points gives
                    // -50, which is rolled back to 100; 40 points leaves 60 and the entry is kept.
                    // A bet equal to the whole balance leaves 0 and is accepted.
                    mainPoints = mainPoints - intNightSingleClosePattiPoints;
                    if (mainPoints < 0) {
                        mainPoints = mainPoints + intNightSingleClosePattiPoints;
                        // The badge is refreshed even though mainPoints is back to its old value,
                        // so it matches the rolled-back balance.
                        VersionHelper.refreshActionBarMenu(GameNightSingleClosePatti.this);
                        Snackbar snackbar = Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Add Balance", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        snackbar.show();
                    } else {

                        // e.g. patti "123" with points "40" becomes "123-40".
                        String strSingleClosePattiPoints = strNightSingleClosePatti + "-" + strNightSingleClosePattiPoints;

                        System.out.println(">>" + strSingleClosePattiPoints);

                        singleClosePattiWithPointsList.add(strSingleClosePattiPoints);
                        // In this branch the refresh is only requested on API 11 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameNightSingleClosePatti.this);
                        }

                        // A new adapter and layout manager are built over the same list on every
                        // add, replacing the previous ones.
                        adapterNightSingleClosePatti = new AdapterNightSingleClosePatti(GameNightSingleClosePatti.this, singleClosePattiWithPointsList);
                        adapterNightSingleClosePatti.hasStableIds();
                        final LinearLayoutManager mlayoutManager = new LinearLayoutManager(GameNightSingleClosePatti.this);
                        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(mlayoutManager);
                        rvAddedData.setAdapter(adapterNightSingleClosePatti);
                        Toast.makeText(GameNightSingleClosePatti.this, "Added", Toast.LENGTH_SHORT).show();

                    }
                    // The inputs are cleared in both branches, so a rejected bet must be typed
                    // again.
                    etSingleClosePatti.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // check if no view has focus:
                    View v = GameNightSingleClosePatti.this.getCurrentFocus();
                    // With no focused view, a new unattached View supplies the window token.
                    if (v == null)
                        v = new View(GameNightSingleClosePatti.this);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
            }
        });

        // onSingleClick is the callback OnOneOffClickListener forwards clicks to.
        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {

                // An empty list only shows a toast; no request is sent.
                if (!singleClosePattiWithPointsList.isEmpty() && singleClosePattiWithPointsList.size() > 0) {

                    String strSingleClosePatti = "";
                    // e.g. ["123-40", "456-10"] becomes "123-40~456-10~" before the trailing '~'
                    // is cut below.
                    for (int i = 0; i < singleClosePattiWithPointsList.size(); i++) {
                        strSingleClosePatti = strSingleClosePatti + singleClosePattiWithPointsList.get(i) + "~";
                    }
                    // Strips the single trailing '~' the loop leaves behind.
                    if (strSingleClosePatti != null && strSingleClosePatti.length() > 0 && strSingleClosePatti.charAt(strSingleClosePatti.length() - 1) == '~') {
                        strSingleClosePatti = strSingleClosePatti.substring(0, strSingleClosePatti.length() - 1);
                    }
                    System.out.println(">>> " + strSingleClosePatti);

                    // Without a network only a snackbar appears and the staged list stays as it
                    // is.
                    if (NetworkHelper.isNetworkOn(GameNightSingleClosePatti.this)) {
                        // mainPoints already has every staged bet taken off, so the server gets
                        // the balance after this submission, e.g. 100 minus 40 and 10 gives "50".
                        String remainingPoints = String.valueOf(mainPoints);
                        SingleClosePattiNightTask task = new SingleClosePattiNightTask(GameNightSingleClosePatti.this, strUserNumber, strSingleClosePatti, remainingPoints, strReffralNumber);

                        task.execute();
                    } else {
                        Snackbar snackbar = Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } else {
                    Toast.makeText(GameNightSingleClosePatti.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:" + mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        // The badge item gets a custom action view from badge_menu whose text view is filled with
        // mainPoints; each rebuild of the menu reads the current value.
        MenuItem item = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(item, R.layout.badge_menu);
        LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);
        tvWalletBalance = (TextView) notifCount.findViewById(R.id.actionbar_points_textview);

        tvWalletBalance.setText(String.valueOf(mainPoints));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home behaves like the back button and consumes the event; other items fall through to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * Runs one submission: a blocking progress dialog, a post of the joined bets off the main
     * thread, then a dialog chosen from the reply text. The joined string and balance are fixed
     * when the task is built, so it sends what was staged when submit was tapped.
     */
    public class SingleClosePattiNightTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strSingleClosePatti = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;

        SingleClosePattiNightTask(Context context, String userNumber, String strSingleClosePatti, String remainingPoints, String strReffralNumber) {
            this.context = context;
            this.userNumber = userNumber;
            this.strSingleClosePatti = strSingleClosePatti;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            // Touches outside the progress dialog don't dismiss it while the request runs.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Both night patti screens post to add_night_single_digit.php; game_name tells them
            // apart, here "Close Patti".
            String url = context.getResources().getString(R.string.host_address) + "add_night_single_digit.php";
            Map<String, String> map = new HashMap<>();
            map.put("user_number", userNumber);
            map.put("user_open_string", strSingleClosePatti);
            map.put("game_name", "Close Patti");
            map.put("remaining_points", remainingPoints);
            map.put("referral_code", strReffralNumber);
            // The string NetworkHelper.doConnection returns is the reply matched in onPostExecute.
            return NetworkHelper.doConnection(url, map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the activity is finishing or being recreated, the method returns before touching
            // pd and no dialog is shown on it.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            final AlertDialog ad;
            // The substring checks for "TIMEOUT" and "FAIL" run before the exact matches, so any
            // reply containing either word takes one of those branches.
            if (s.contains("TIMEOUT")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back on the timeout dialog closes the whole activity; returning
                                // false leaves the key to the dialog's default handling as well.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        })
                        .show();
                // Applied to the shown dialog so taps outside it don't close it.
                ad.setCanceledOnTouchOutside(false);
            } else if (s.contains("FAIL")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("error")) {
                // The "error" reply, an empty reply, "0" and any unmatched reply all get this same
                // credentials message.
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("0")) {
                ad = new AlertDialog.Builder(context)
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
            else if (s.equals("deadline_passed")) {
                // "deadline_passed" gets its own play-time message; nothing is changed locally.
                ad = new AlertDialog.Builder(context)
                        .setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("1")) {
                // The success dialog can't be cancelled, so the balance update below only happens
                // through OK.
                ad = new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your night close patti successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Saves the reduced balance so the restarted screen reads it in
                                // onCreate.
                                sessionManager.setPreference("user_amount", remainingPoints);

                                // restart the activity to show the updated balance
                                Intent intent = getIntent();
                                finish();
                                // Restarting with the same intent clears the staged list and
                                // rebuilds the badge from the saved amount.
                                startActivity(intent);
                            }

                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                ad = new AlertDialog.Builder(context)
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

    /**
     * Checks in order: patti present, points present, patti at least 3 characters, points not all
     * zeros; the first failure sets an error on its field and returns false. E.g. "12" with "50"
     * fails on length, "123" with "000" fails the zero check, and "123" with "007" passes.
     */
    public boolean validate() {
        String strPatti = etSingleClosePatti.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();
        if (strPatti.isEmpty()) {
            etSingleClosePatti.setError("Please enter digit!");
            return false;
        } else if (strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (strPatti.length() < 3) {
            etSingleClosePatti.setError("Please enter patti");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /**
     * Inverse of Add: the entry "123-40" gives back 40, so mainPoints 60 becomes 100, then the
     * entry leaves the list and a new adapter is attached. position must be a valid index, or get
     * throws.
     */
    public void removeDataAndRefresh(int position) {
        String stringProbablePoints = singleClosePattiWithPointsList.get(position);
        String[] splitString = stringProbablePoints.split("-");

        // Index 1 is the points half of the "patti-points" entry.
        Integer removedPoints = Integer.parseInt(splitString[1]);
        mainPoints = mainPoints + removedPoints;
        VersionHelper.refreshActionBarMenu(GameNightSingleClosePatti.this);

        singleClosePattiWithPointsList.remove(position);

        adapterNightSingleClosePatti = new AdapterNightSingleClosePatti(GameNightSingleClosePatti.this, singleClosePattiWithPointsList);
        adapterNightSingleClosePatti.hasStableIds();
        final LinearLayoutManager mlayoutManager = new LinearLayoutManager(GameNightSingleClosePatti.this);
        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(mlayoutManager);
        rvAddedData.setAdapter(adapterNightSingleClosePatti);
        Toast.makeText(GameNightSingleClosePatti.this, "Removed", Toast.LENGTH_SHORT).show();

    }
}
