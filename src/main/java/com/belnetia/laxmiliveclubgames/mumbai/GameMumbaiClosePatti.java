/*
 * Collects Main Mumbai close patti bets, each a patti and a points stake, and submits them in one
 * request. onCreate loads the stored balance into mainPoints. Add deducts a stake and appends
 * "patti-points" to closePattiWithPointsList, and removeDataAndRefresh refunds and removes one;
 * both reset the RecyclerView adapter. Submit joins the entries with "~" and passes them with the
 * remaining balance to ClosePattiMumbaiTask, whose onPostExecute shows a dialog for each server
 * reply. On success the remaining balance is stored in the session and the activity relaunches
 * from it, and the action bar badge shows mainPoints.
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

public class GameMumbaiClosePatti extends AppCompatActivity {

    private EditText etClosePatti = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    private AdapterMumbaiClosePatti adapterMumbaiClosePatti;
    /**
     * Pending bets in the order added, each the patti and the stake joined by "-", e.g. "128-40".
     * removeDataAndRefresh takes the stake from the second piece of split("-"), and every adapter
     * is built straight from this list.
     */
    private ArrayList<String> closePattiWithPointsList = new ArrayList<>();
    private String strPoints = null;
    private String strUserNumber = null;
    private String strReffralNumber = null;
    private String strDistributorCode = null;
    /**
     * Working balance: the stored user_km_amount minus every pending stake. Add lowers it,
     * removeDataAndRefresh raises it, and Submit sends it as remaining_points.
     */
    private Integer mainPoints = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_mumbai_close_patti);

        // The session manager is kept in a field because the task's success handler writes the new
        // balance back through it.
        sessionManager = SessionManager.getSessionManager(this);

        // To show back button in actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Main Mumbai Close Patti");

        final View parentLayout = findViewById(android.R.id.content);

        etClosePatti = (EditText) findViewById(R.id.et_mumbai_close_patti);
        etPoints = (EditText) findViewById(R.id.et_mumbai_close_patti_points);
        btnAdd = (TextView) findViewById(R.id.btn_mumbai_close_patti_add);
        btnSubmit = (TextView) findViewById(R.id.btn_mumbai_close_patti_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_mumbai_close_patti_list);
        // Balance, mobile number and distributor code are read once here; the last two go
        // unchanged into every submit request.
        strPoints = sessionManager.getPreference("user_km_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        strDistributorCode = sessionManager.getPreference("distributor_code");

        System.out.println("strPoints:"+strPoints);

        // A missing, empty or literal "null" balance is read as 0 so parseInt gets digits; a
        // stored value that is not a plain integer cannot be parsed.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:"+mainPoints);
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // Without a stored referral code an empty string is sent as referral_code, never null or
        // the text "null".
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validate guarantees a patti of at least three characters and a stake that is
                // non-empty and not all zeros before anything is deducted.
                if (validate()) {

                    String closePatti = etClosePatti.getText().toString().trim();
                    String points = etPoints.getText().toString().trim();

                    Integer enteredPoints = Integer.parseInt(points);

                    // Subtracting before the check lets a single comparison decide: with 30 left
                    // and a stake of 40, mainPoints reaches -10, the stake is added back to give
                    // 30 again and a Snackbar reports the shortfall.
                    mainPoints = mainPoints - enteredPoints;

                    if (mainPoints < 0) {
                        // Add points again, as they are deducted
                        mainPoints = mainPoints + enteredPoints;

                        // Refresh Actionbar
                        VersionHelper.refreshActionBarMenu(GameMumbaiClosePatti.this);

                        Snackbar snackbar = Snackbar
                                .make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        snackbar.show();

                    } else {
                        // A patti "128" with points "40" becomes "128-40"; the "-" is the
                        // separator removeDataAndRefresh splits on.
                        String closePattiWithPoints = closePatti + "-" + points;
                        System.out.println(">>"+closePattiWithPoints);
                        closePattiWithPointsList.add(closePattiWithPoints);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Refresh Actionbar
                            VersionHelper.refreshActionBarMenu(GameMumbaiClosePatti.this);
                        }

                        // A fresh adapter and vertical LinearLayoutManager are attached after each
                        // add, so the list on screen matches closePattiWithPointsList;
                        // removeDataAndRefresh uses the same steps.
                        adapterMumbaiClosePatti = new AdapterMumbaiClosePatti(GameMumbaiClosePatti.this, closePattiWithPointsList);
                        adapterMumbaiClosePatti.hasStableIds();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GameMumbaiClosePatti.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(linearLayoutManager);
                        rvAddedData.setAdapter(adapterMumbaiClosePatti);

                        Toast.makeText(GameMumbaiClosePatti.this, "Added", Toast.LENGTH_SHORT).show();
                    }

                    // Both fields are emptied whether or not the stake was accepted, then the
                    // keyboard is hidden.
                    etClosePatti.setText("");
                    etPoints.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow takes a window token, so a new View is used when
                    // nothing holds focus to keep the call from running on null.
                    View view2 = getCurrentFocus();
                    if (view2 == null) {
                        view2 = new View(GameMumbaiClosePatti.this);
                    }
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);

                }

            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {

                // An empty list stops here with a Toast; no request is made.
                if (closePattiWithPointsList.isEmpty() || closePattiWithPointsList.size() <= 0) {
                    Toast.makeText(GameMumbaiClosePatti.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                } else {

                    // The entries are joined with "~" and the trailing separator trimmed:
                    // ["128-40", "370-25"] gives "128-40~370-25~" and then "128-40~370-25".
                    String strClosePatti = "";

                    if (closePattiWithPointsList != null && !closePattiWithPointsList.isEmpty()) {
                        for (int i = 0; i < closePattiWithPointsList.size(); i++) {
                            strClosePatti = strClosePatti + closePattiWithPointsList.get(i) + "~";
                        }
                    }

                    if (strClosePatti != null && strClosePatti.length() > 0
                            && strClosePatti.charAt(strClosePatti.length() - 1) == '~') {

                        strClosePatti = strClosePatti.substring(0, strClosePatti.length() - 1);
                    }
                    System.out.println(">>> " + strClosePatti);


                    // Check network
                    if (NetworkHelper.isNetworkOn(GameMumbaiClosePatti.this)) {

                        // The request carries mainPoints as the remaining balance, e.g. 200 with
                        // stakes of 40 and 25 sends "135". It is only saved locally once the
                        // server answers "1".
                        new ClosePattiMumbaiTask(GameMumbaiClosePatti.this, strUserNumber, strClosePatti, String.valueOf(mainPoints), strReffralNumber, strDistributorCode).execute();

                    } else {
                        // Without a network the list and balance are left as they are, so Submit
                        // can be pressed again later.
                        Snackbar snackbar = Snackbar
                                .make(parentLayout, "No Network", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                }

            }
        });

    }

    /**
     * Checks stop at the first failure and mark that field. The patti must be non-empty, the
     * points must be non-empty, and the patti needs at least three characters. A stake of only
     * zeros such as "0" or "00" is refused, while "010" passes and parses as 10. Order matters
     * because an empty patti reports the empty-field error, not the length error.
     */
    public boolean validate() {
        String strPatti = etClosePatti.getText().toString().trim();
        // Local copy of the entered points, separate from the strPoints field holding the stored
        // balance.
        String strPoints = etPoints.getText().toString().trim();
        if (strPatti.isEmpty()) {
            etClosePatti.setError("Please enter digit!");
            return false;
        } else if (strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (strPatti.length() < 3) {
            etClosePatti.setError("Please enter patti");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }


    /**
     * Background submission of the joined patti string. As an inner class it calls the activity's
     * isFinishing, finish, getIntent and sessionManager. All request values are passed in as
     * strings at submit time, so the list can change afterwards without altering the request.
     */
    public class ClosePattiMumbaiTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strClosePatti = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;
        private String strDistributorCode = null;

        ClosePattiMumbaiTask(Context context, String userNumber, String strClosePatti, String remainingPoints, String strReffralNumber, String strDistributorCode) {

            this.context = context;
            this.userNumber = userNumber;
            this.strClosePatti = strClosePatti;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
            this.strDistributorCode = strDistributorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown before the request starts and dismissed in onPostExecute; stray touches
            // outside it do not close it while the request runs.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // The URL is the host_address string resource plus the script name. The parameters are
            // passed as a string map, and NetworkHelper.doConnection's return value becomes
            // onPostExecute's result.
            String url = context.getResources().getString(R.string.host_address) + "add_mumbai_single_digit_5_0_0_3.php";

            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("user_number", userNumber);
            dataToSend.put("user_open_string", strClosePatti);
            // The bets travel under the user_open_string key, and the game_name value labels them
            // as Close Patti.
            dataToSend.put("game_name", "Close Patti");
            dataToSend.put("remaining_points", remainingPoints);
            dataToSend.put("referral_code", strReffralNumber);
            dataToSend.put("dist_code", strDistributorCode);

            return NetworkHelper.doConnection(url, dataToSend);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is shown once the activity is finishing or being recreated, since any dialog
            // would belong to a window about to go.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }

            pd.dismiss();

            // The reply is tested top to bottom: containing TIMEOUT, containing FAIL, then equal
            // to "error", empty, "0", "deadline_passed" or "1", with a generic credentials message
            // for any other text. The contains tests go first, so any reply including those words
            // is handled as a connection problem.
            if (result.contains("TIMEOUT")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        // Back on this dialog finishes the activity through the context, which is
                        // the activity itself. False is returned so the dialog still processes the
                        // key.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            System.out.println("back");
                            ((Activity) context).finish();
                        }
                        return false;
                    }
                }).show().setCanceledOnTouchOutside(false);
            } else if (result.contains("FAIL")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("error")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("0")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("deadline_passed")) {
                // deadline_passed gets its own message saying play has ended for the day; the
                // pending list and balance are left as they were.
                new AlertDialog.Builder(context)
                        .setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("1")) {
                new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your mumbai close patti successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Only on "1" is the balance saved: remainingPoints becomes
                                // user_km_amount, and relaunching with getIntent runs onCreate
                                // again so the screen starts from the saved balance with no
                                // pending entries.
                                sessionManager.setPreference("user_km_amount", remainingPoints);

                                Intent i = getIntent();
                                finish();
                                startActivity(i);

                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        }
    }

    /**
     * Each time the menu is built, the badge layout becomes the action view of the badge item and
     * its text view receives mainPoints, so rebuilding the menu is what updates the shown balance.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:"+mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem item = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(item, R.layout.badge_menu);
        LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);
        tvWalletBalance = (TextView) notifCount.findViewById(R.id.actionbar_km_points_textview);

        tvWalletBalance.setText(String.valueOf(mainPoints));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow, enabled in onCreate, is handled here, by acting like Back.
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();

            return true;
        }


        // Call the superclass's method
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reverses one add: the entry at pos gives back its stake, e.g. "128-40" returns 40 to
     * mainPoints, then the entry is removed and the list redisplayed. The stake is read before
     * removal because the entry is gone afterwards; pos must be a valid index.
     */
    public void removeDataAndRefresh(int pos) {

        String stringPointsTobeDeleted = closePattiWithPointsList.get(pos).split("-")[1];
        Integer pointsTOBeRefunded = Integer.parseInt(stringPointsTobeDeleted);

        mainPoints = mainPoints + pointsTOBeRefunded;

        VersionHelper.refreshActionBarMenu(GameMumbaiClosePatti.this);

        closePattiWithPointsList.remove(pos);

        adapterMumbaiClosePatti = new AdapterMumbaiClosePatti(GameMumbaiClosePatti.this, closePattiWithPointsList);
        adapterMumbaiClosePatti.hasStableIds();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GameMumbaiClosePatti.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(linearLayoutManager);
        rvAddedData.setAdapter(adapterMumbaiClosePatti);

        Toast.makeText(GameMumbaiClosePatti.this, "Removed", Toast.LENGTH_SHORT).show();

    }
}
