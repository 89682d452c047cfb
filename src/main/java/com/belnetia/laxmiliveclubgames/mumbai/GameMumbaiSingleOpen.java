/*
 * Lets a user queue "Single Open" entries, each a digit with a point stake, against a wallet
 * balance read from the session, and then send the whole queue to the server in one request.
 * onCreate loads the balance into mainPoints and wires the Add and Submit buttons. Adding deducts
 * the stake from mainPoints and removing adds it back, while the action-bar badge shows mainPoints
 * whenever the options menu is built. Submit joins the queued entries with "~" and runs
 * SingleOpenMumbaiTask, which posts them with the already reduced balance and, when the server
 * answers "1", saves that balance and restarts the screen.
 */
package com.belnetia.laxmiliveclubgames.mumbai;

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
 * Screen for building and submitting a list of single-digit open entries, keeping a running
 * balance that never goes below zero while entries are added.
 */
public class GameMumbaiSingleOpen extends AppCompatActivity {

    private EditText etSingleOpen = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    /**
     * Rebuilt from scratch each time the list changes, so it always reflects the current contents
     * of singleOpenWithPointsList.
     */
    private AdapterMumbaiSingleOpen adapterMumbaiSingleOpen;
    private RecyclerView rvAddedData = null;
    /**
     * Queued entries in the form "digit-points", for example "5-100"; removeDataAndRefresh relies
     * on this shape when it splits on "-".
     */
    private ArrayList<String> singleOpenWithPointsList = new ArrayList<>();
    private ArrayList<String> reverseList = null;
    private String strPoints = null, strUserNumber = null, strReffralNumber = null,strDistributorCode = null;
    /**
     * Balance still available after every queued stake is deducted; this is what the badge shows
     * and what is sent as remaining_points on submit.
     */
    private Integer mainPoints = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_mumbai_single_open);

        sessionManager = SessionManager.getSessionManager(GameMumbaiSingleOpen.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Main Mumbai Single Open");

        final View parentLayout = findViewById(android.R.id.content);

        etSingleOpen = (EditText) findViewById(R.id.et_mumbai_single_open);
        etPoints = (EditText) findViewById(R.id.et_mumbai_single_open_points);
        btnAdd = (TextView) findViewById(R.id.btn_mumbai_single_open_add);
        btnSubmit = (TextView) findViewById(R.id.btn_mumbai_single_open_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_mumbai_single_open_list);

        // The stored balance can be missing or the literal text "null", so both are mapped to "0"
        // below before parsing.
        strPoints = sessionManager.getPreference("user_km_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        strDistributorCode = sessionManager.getPreference("distributor_code");
        System.out.println("strPoints:"+strPoints);
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        // Starting balance for this screen; later adds and removes adjust only this value, not the
        // stored preference.
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:"+mainPoints);

        //fetch referal
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // A missing referral code is sent as an empty string rather than null.
        if(strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")){
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate() has already rejected empty fields and all-zero points, so parsing
                // here works on non-empty text.
                if (validate()) {
                    String strSingleOpen = etSingleOpen.getText().toString().trim();
                    // This local strPoints hides the field of the same name, so the field keeps
                    // the session balance text.
                    String strPoints = etPoints.getText().toString().trim();
                    Integer entredPoints = Integer.parseInt(strPoints);
                    // Deduct first, then undo if the result is negative: with 400 left, a stake of
                    // 450 gives -50, so 450 is added back, 400 remains and the entry is not
                    // queued.
                    mainPoints = mainPoints - entredPoints;
                    if (mainPoints < 0) {
                        mainPoints = mainPoints + entredPoints;
                        // The menu is refreshed even on rejection so the badge matches mainPoints
                        // after the rollback.
                        VersionHelper.refreshActionBarMenu(GameMumbaiSingleOpen.this);
                        //alert
                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                    } else {
                        // Joins digit and stake as "digit-points", e.g. "7" and "50" give "7-50";
                        // this string is both the list item and the piece later sent to the
                        // server.
                        String strMegred = strSingleOpen + "-" + strPoints;
                        System.out.println(">>" + strMegred);
                        singleOpenWithPointsList.add(strMegred);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameMumbaiSingleOpen.this);
                        }
                        // A new adapter and layout manager are attached on every add, so the
                        // RecyclerView rebinds the whole list.
                        adapterMumbaiSingleOpen = new AdapterMumbaiSingleOpen(GameMumbaiSingleOpen.this, singleOpenWithPointsList);
                        adapterMumbaiSingleOpen.hasStableIds();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameMumbaiSingleOpen.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(mLayoutManager);
                        rvAddedData.setAdapter(adapterMumbaiSingleOpen);
                        Toast.makeText(GameMumbaiSingleOpen.this, "Added", Toast.LENGTH_SHORT).show();
                    }
                    // Both inputs are cleared whether the entry was accepted or rejected, so the
                    // user re-enters after an insufficient-balance message.
                    etSingleOpen.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    View v = getCurrentFocus();

                    // With no focused view, a fresh unattached View is used so
                    // hideSoftInputFromWindow still has a view to read a window token from.
                    if (v == null)
                        v = new View(GameMumbaiSingleOpen.this);

                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Submission runs through OnOneOffClickListener's onSingleClick rather than a plain
        // onClick.
        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // An empty queue never reaches the server; the user only gets a toast.
                if (!singleOpenWithPointsList.isEmpty() && singleOpenWithPointsList.size() > 0) {
                    String strAllEntredData = "";
                    // Every entry is followed by "~", so ["5-100", "7-50"] becomes "5-100~7-50~"
                    // before the trailing separator is cut below.
                    for (int i = 0; i < singleOpenWithPointsList.size(); i++) {
                        strAllEntredData = strAllEntredData + singleOpenWithPointsList.get(i) + "~";
                    }
                    if (strAllEntredData != null && strAllEntredData.length() > 0 && strAllEntredData.charAt(strAllEntredData.length() - 1) == '~')
                        strAllEntredData = strAllEntredData.substring(0, strAllEntredData.length() - 1);
                    System.out.println(">>> " + strAllEntredData);
                    if (NetworkHelper.isNetworkOn(GameMumbaiSingleOpen.this)) {
                        // mainPoints already has every queued stake deducted, so the server
                        // receives the balance expected after these entries, not the starting
                        // balance.
                        new SingleOpenMumbaiTask(GameMumbaiSingleOpen.this, strUserNumber, strAllEntredData, mainPoints.toString(), strReffralNumber, strDistributorCode).execute();
                    } else
                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GameMumbaiSingleOpen.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the digit field first, then the points field, and marks only the first failing field
     * with an error; returns true only when both are filled and points are not all zeros.
     */
    public boolean validate() {
        String strSingleOpen = etSingleOpen.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();

        if (strSingleOpen == null || strSingleOpen.equals("") || strSingleOpen.isEmpty()) {
            etSingleOpen.setError("Please enter digit!");
            return false;
        } else if (strPoints == null || strPoints.equals("") || strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /**
     * Badge text comes from mainPoints each time the menu is built, so any later change to the
     * balance shows only after the menu is built again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:"+mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(menuItem, R.layout.badge_menu);
        LinearLayout layout = (LinearLayout) MenuItemCompat.getActionView(menuItem);
        tvWalletBalance = (TextView) layout.findViewById(R.id.actionbar_km_points_textview);
        tvWalletBalance.setText(String.valueOf(mainPoints));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves exactly like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the joined entries for one user and reports the outcome in a dialog; on success it
     * writes the new balance to the session and restarts the activity.
     */
    public class SingleOpenMumbaiTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null, strSingleOpen = null, remainingPoints = null;
        private String strReffralNumber = null, strDistributorCode = null;

        /**
         * remainingPoints is the balance already reduced by every submitted stake; it is stored as
         * the new wallet amount only after a "1" reply.
         */
        SingleOpenMumbaiTask(Context context, String userNumber, String strSingleOpen, String remainingPoints, String strReffralNumber, String strDistributorCode) {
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
            // Shown for the whole request; touches outside do not dismiss it, so the user waits
            // for the reply.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            // Endpoint is the configured host address plus a fixed script name; the request fields
            // are built into a map for NetworkHelper.doConnection.
            String URL = context.getResources().getString(R.string.host_address) + "add_mumbai_single_digit_5_0_0_3.php";
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("user_number", userNumber);
            // Carries the whole "~"-joined queue, e.g. "5-100~7-50", in a single field.
            dataToSend.put("user_open_string", strSingleOpen);
            dataToSend.put("game_name", "Single Open");
            dataToSend.put("remaining_points", remainingPoints);
            dataToSend.put("referral_code", strReffralNumber);
            dataToSend.put("dist_code", strDistributorCode);
            return NetworkHelper.doConnection(URL, dataToSend);
        }

        @Override
        protected void onPostExecute(final String status) {
            super.onPostExecute(status);
            // Returns without touching the dialog or showing alerts when the activity is closing
            // or being recreated, because dialogs cannot be shown on a window that is going away.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // "TIMEOUT" and "FAIL" are matched as substrings and tested first; every other status
            // must match exactly, and anything unmatched falls to the final generic error dialog.
            if (status.contains("TIMEOUT")) {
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
                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                 KeyEvent event) {
                                // Back in this dialog closes the whole screen; returning false
                                // leaves the key for the dialog's own back handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            } else if (status.contains("FAIL")) {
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
            } else if (status.equals("error")) {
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
            } else if (status.equals("")) {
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
            } else if (status.equals("0")) {
                // A "0" reply is treated like the other credential errors and leaves the queue and
                // balance unchanged.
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
            } else if (status.equals("deadline_passed")) {
                // The server marks the closed play window with this status; the queue and balance
                // stay as they were.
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
            } else if (status.equals("1")) {
                // Creating and showing the alert to the user.
                new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your single open successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only at this point does the deducted balance become the stored
                                // wallet amount.
                                sessionManager.setPreference("user_km_amount", remainingPoints);
                                // Restarting with the same intent makes onCreate run again,
                                // reloading the saved balance and starting with an empty queue.
                                Intent refresh = getIntent();
                                finish();
                                startActivity(refresh);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                // Any unrecognised reply shows the same message as the credential errors.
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

    /**
     * Removes the entry at position, adds its stake back to mainPoints and rebinds the list; for
     * "7-50" the split gives ["7", "50"], so 50 is returned to the balance.
     */
    public void removeDataAndRefresh(int position) {
        String strRemoved = singleOpenWithPointsList.get(position);
        String[] arrData = strRemoved.split("-");
        Integer removedSinglePoints = Integer.parseInt(arrData[1]);
        mainPoints = mainPoints + removedSinglePoints;
        // The balance is restored before the entry leaves the list, and the menu refresh lets the
        // badge show the new total.
        VersionHelper.refreshActionBarMenu(GameMumbaiSingleOpen.this);
        singleOpenWithPointsList.remove(position);
        // As in Add, a new adapter is attached, so positions refer to the list after removal.
        adapterMumbaiSingleOpen = new AdapterMumbaiSingleOpen(GameMumbaiSingleOpen.this, singleOpenWithPointsList);
        adapterMumbaiSingleOpen.hasStableIds();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameMumbaiSingleOpen.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(mLayoutManager);
        rvAddedData.setAdapter(adapterMumbaiSingleOpen);
        Toast.makeText(GameMumbaiSingleOpen.this, "Removed", Toast.LENGTH_SHORT).show();
    }
}
