/*
 * Lets the user build a list of open patti bets, each a patti with a point amount, against a point
 * balance kept on the device, and then submit the whole list to the server in one request. The
 * entry list and the running balance mainPoints are shared state: the add handler and
 * removeDataAndRefresh change both together, so each entry's points are always taken from or given
 * back to the balance. The action-bar badge is built from mainPoints when the options menu is
 * created. Submitting starts OpenPattiMumbaiTask; on a "1" reply the remaining balance is saved to
 * the session and the activity restarts with an empty list.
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

public class GameMumbaiOpenPatti extends AppCompatActivity {

    private EditText etOpenPatti = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private AdapterMumbaiOpenPatti adapterMumbaiOpenPatti;
    private RecyclerView rvAddedData = null;
    /**
     * Each entry is stored as "patti-points", e.g. "123-50"; removeDataAndRefresh splits on '-'
     * and reads index 1 back as the points, and submit joins the entries with '~'.
     */
    private ArrayList<String> openPattiWithPointsList = new ArrayList<>();
    private String strPoints = null, strUserNumber = null, strReffralNumber = null,strDistributorCode = null;
    /**
     * Running balance: it starts from the stored amount, drops on each accepted add, rises on each
     * removal, and is sent to the server as remaining_points.
     */
    private Integer mainPoints = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_mumbai_open_patti);

        sessionManager = SessionManager.getSessionManager(GameMumbaiOpenPatti.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Main Mumbai Open Patti");

        final View parentLayout = findViewById(android.R.id.content);

        etOpenPatti = (EditText) findViewById(R.id.et_mumbai_open_patti);
        etPoints = (EditText) findViewById(R.id.et_mumbai_open_patti_points);
        btnAdd = (TextView) findViewById(R.id.btn_mumbai_open_patti_add);
        btnSubmit = (TextView) findViewById(R.id.btn_mumbai_open_patti_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_mumbai_open_patti_list);

        strPoints = sessionManager.getPreference("user_km_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        strDistributorCode = sessionManager.getPreference("distributor_code");
        System.out.println("strPoints:"+strPoints);
        // The session may return null, an empty string or the literal text "null"; each is treated
        // as a zero balance. Any other value that is not a plain integer makes parseInt throw.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:"+mainPoints);

        //fetch referal
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // Defaulting to an empty string keeps the referral_code field in the request non-null.
        if(strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")){
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    String strOpenPatti = etOpenPatti.getText().toString().trim();
                    String strPoints = etPoints.getText().toString().trim();
                    Integer entredPoints = Integer.parseInt(strPoints);
                    // The balance is reduced first and checked afterwards. With 100 points,
                    // entering 150 gives -50, so the 150 is added back and the balance stays 100.
                    // Entering 30 leaves 70 and adds the entry "123-30".
                    mainPoints = mainPoints - entredPoints;
                    if (mainPoints < 0) {
                        mainPoints = mainPoints + entredPoints;
                        // The menu is refreshed on the rejected path as well. The balance is back
                        // to its old value, so the badge rebuilt from mainPoints shows the same
                        // number.
                        VersionHelper.refreshActionBarMenu(GameMumbaiOpenPatti.this);
                        //alert
                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                    } else {
                        // The raw trimmed text is stored, so "05" is kept as "abc-05" style text
                        // and only parsed to 5 when it is removed.
                        String strMegred = strOpenPatti + "-" + strPoints;
                        System.out.println(">>" + strMegred);
                        openPattiWithPointsList.add(strMegred);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameMumbaiOpenPatti.this);
                        }
                        // A new adapter and layout manager are made from the whole list on every
                        // add instead of updating the existing adapter.
                        adapterMumbaiOpenPatti = new AdapterMumbaiOpenPatti(GameMumbaiOpenPatti.this, openPattiWithPointsList);
                        adapterMumbaiOpenPatti.hasStableIds();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameMumbaiOpenPatti.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(mLayoutManager);
                        rvAddedData.setAdapter(adapterMumbaiOpenPatti);
                        Toast.makeText(GameMumbaiOpenPatti.this, "Added", Toast.LENGTH_SHORT).show();
                    }
                    // Both fields are cleared whether the entry was accepted or rejected for low
                    // balance.
                    etOpenPatti.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // With no focused view, a new unattached View is made only so there is an
                    // object to ask for a window token.
                    View v = getCurrentFocus();

                    if (v == null)
                        v = new View(GameMumbaiOpenPatti.this);

                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!openPattiWithPointsList.isEmpty() && openPattiWithPointsList.size() > 0) {
                    // Builds one string from all entries. For ["123-50", "456-20"] the loop gives
                    // "123-50~456-20~" and the trailing '~' is cut off below.
                    String strAllEntredData = "";
                    for (int i = 0; i < openPattiWithPointsList.size(); i++) {
                        strAllEntredData = strAllEntredData + openPattiWithPointsList.get(i) + "~";
                    }
                    if (strAllEntredData != null && strAllEntredData.length() > 0 && strAllEntredData.charAt(strAllEntredData.length() - 1) == '~')
                        strAllEntredData = strAllEntredData.substring(0, strAllEntredData.length() - 1);
                    System.out.println(">>> " + strAllEntredData);
                    if (NetworkHelper.isNetworkOn(GameMumbaiOpenPatti.this)) {
                        // mainPoints already has every listed entry's points taken off, so it is
                        // sent as the balance expected after the bets are placed.
                        new OpenPattiMumbaiTask(GameMumbaiOpenPatti.this, strUserNumber, strAllEntredData, mainPoints.toString(), strReffralNumber, strDistributorCode).execute();
                    } else
                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GameMumbaiOpenPatti.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure, setting the error on that
     * field. An empty patti is reported before empty points. A patti shorter than 3 characters is
     * rejected ("12" fails). Points made only of zeros are rejected ("000" fails, "05" passes).
     */
    public boolean validate() {
        String strPatti = etOpenPatti.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();
        if (strPatti.isEmpty()) {
            etOpenPatti.setError("Please enter digit!");
            return false;
        } else if (strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (strPatti.length() < 3) {
            etOpenPatti.setError("Please enter patti");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /**
     * Inflates the wallet menu and puts the badge layout in the badge item. It writes the current
     * mainPoints into the badge, so the badge shows whatever the balance is each time the menu is
     * built.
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
        // The Up arrow is handled like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Background request that posts the joined entries, the remaining balance, the referral code
     * and the distributor code. It shows a progress dialog while running and, in onPostExecute,
     * picks a dialog based on the status string returned by NetworkHelper.doConnection.
     */
    public class OpenPattiMumbaiTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null, strOpenPatti = null, remainingPoints = null;
        private String strReffralNumber = null, strDistributorCode = null;

        OpenPattiMumbaiTask(Context context, String userNumber, String strOpenPatti, String remainingPoints, String strReffralNumber, String strDistributorCode) {
            this.context = context;
            this.userNumber = userNumber;
            this.strOpenPatti = strOpenPatti;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
            this.strDistributorCode = strDistributorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before doInBackground runs. It cannot be
            // dismissed by touching outside it.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            // The endpoint is the host_address string resource with the script name appended.
            String URL = context.getResources().getString(R.string.host_address) + "add_mumbai_single_digit_5_0_0_3.php";
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("user_number", userNumber);
            dataToSend.put("user_open_string", strOpenPatti);
            dataToSend.put("game_name", "Open Patti");
            dataToSend.put("remaining_points", remainingPoints);
            dataToSend.put("referral_code", strReffralNumber);
            dataToSend.put("dist_code", strDistributorCode);
            // The raw reply string is passed as-is to onPostExecute, which matches it against
            // known values.
            return NetworkHelper.doConnection(URL, dataToSend);
        }

        @Override
        protected void onPostExecute(final String status) {
            super.onPostExecute(status);
            // If the activity is finishing or being recreated, nothing further is done, so no
            // dialog is dismissed or shown on a window that is going away.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // The checks run in order. "TIMEOUT" and "FAIL" are matched anywhere in the text,
            // while the rest must match exactly. "1" means success, "deadline_passed" means play
            // time is over, and any other reply falls through to the generic message at the end.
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
                                // Pressing back while this dialog is open finishes the activity.
                                // Returning false leaves the key event unconsumed.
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
                // This reply shows the play-time message, and the list and balance are left as
                // they are.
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
                        .setMessage("Your mumbai open patti successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The remaining balance is saved before restarting, because
                                // onCreate reads user_km_amount as the new starting balance.
                                // Restarting with the same intent begins with an empty list.
                                sessionManager.setPreference("user_km_amount", remainingPoints);
                                Intent refresh = getIntent();
                                finish();
                                startActivity(refresh);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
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
     * Undoes one entry. It parses the points after '-' and adds them back to mainPoints, e.g.
     * removing "123-50" from a balance of 70 gives 120, then refreshes the menu. The position must
     * be a valid index in the list, or get throws.
     */
    public void removeDataAndRefresh(int position) {
        String strRemoved = openPattiWithPointsList.get(position);
        String[] arrData = strRemoved.split("-");
        Integer removedPattiPoints = Integer.parseInt(arrData[1]);
        mainPoints = mainPoints + removedPattiPoints;
        VersionHelper.refreshActionBarMenu(GameMumbaiOpenPatti.this);
        // The entry is removed only after its points are read, because the read needs the entry.
        // The list is then rebuilt the same way as in the add handler.
        openPattiWithPointsList.remove(position);
        adapterMumbaiOpenPatti = new AdapterMumbaiOpenPatti(GameMumbaiOpenPatti.this, openPattiWithPointsList);
        adapterMumbaiOpenPatti.hasStableIds();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameMumbaiOpenPatti.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(mLayoutManager);
        rvAddedData.setAdapter(adapterMumbaiOpenPatti);
        Toast.makeText(GameMumbaiOpenPatti.this, "Removed", Toast.LENGTH_SHORT).show();
    }
}
