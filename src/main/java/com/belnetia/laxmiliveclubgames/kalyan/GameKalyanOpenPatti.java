/*
 * Lets the user queue Kalyan open patti bets, each a patti entry of at least three characters with
 * a point stake, then submit the whole queue in one request. The balance from the "user_km_amount"
 * preference is parsed into mainPoints in onCreate. Adding an entry subtracts its stake there,
 * removing one adds it back, and the action bar badge shows the result. On submit the entries are
 * joined with '~' and OpenPattiKalyanTask posts them with mainPoints as the remaining balance; on
 * a "1" reply it saves that balance and restarts the activity.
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

public class GameKalyanOpenPatti extends AppCompatActivity {

    private EditText etOpenPatti = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;

    private TextView tvWalletBalance = null;

    private RecyclerView rvAddedData = null;

    /**
     * Queued bets, kept in the order they were added, each as patti + "-" + stake, e.g. "128-25".
     * The stake after the "-" is what removeDataAndRefresh refunds.
     */
    private ArrayList<String> openPattiWithPointsList = new ArrayList<String>();

    private AdapterKalyanOpenPatti adapterKalyanOpenPatti = null;

    private String strPoints = null;
    private String strUserNumber = null;
    private String strReffralNumber = null;
    private String strDistributorCode = null;

    private SessionManager sessionManager = null;

    /**
     * Spendable balance: the stored wallet minus every queued stake. The add path rolls back any
     * deduction that would make it negative, and submit sends it as remaining_points.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_kalyan_open_patti);

        sessionManager = SessionManager.getSessionManager(GameKalyanOpenPatti.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kalyan Open Patti");

        final View parentLayout = findViewById(android.R.id.content);

        etOpenPatti = (EditText) findViewById(R.id.et_kalyan_open_patti);
        etPoints = (EditText) findViewById(R.id.et_kalyan_open_patti_points);

        btnAdd = (TextView) findViewById(R.id.btn_kalyan_open_patti_add);
        btnSubmit = (TextView) findViewById(R.id.btn_kalyan_open_patti_submit);

        rvAddedData = (RecyclerView) findViewById(R.id.rv_kalyan_open_patti_list);

        strPoints = sessionManager.getPreference("user_km_amount");

        strUserNumber = sessionManager.getPreference("user_mobile");

        strDistributorCode = sessionManager.getPreference("distributor_code");

        System.out.println("strPoints:" + strPoints);

        // Absent, empty or literal "null" balance text becomes "0" so that the parse below has a
        // number. The referral code gets the same test but falls back to an empty string.
        if (!(strPoints != null && !strPoints.isEmpty() && !strPoints.equals("") && !strPoints.equals("null"))) {
            strPoints = "0";
        }

        mainPoints = Integer.parseInt(strPoints);

        System.out.println("mainPoints1:" + mainPoints);


        strReffralNumber = sessionManager.getPreference("user_referral_code");

        if (!(strReffralNumber != null && !strReffralNumber.isEmpty() && !strReffralNumber.equals("") && !strReffralNumber.equals("null"))) {
            strReffralNumber = "";
        }


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When validate fails, the handler does nothing further, keeping the typed text
                // and the error marker that validate set.
                if (validate()) {

                    String strOpenPatti = etOpenPatti.getText().toString().trim();
                    // This local strPoints is the stake typed for this entry; it hides the field
                    // of the same name that held the wallet text.
                    String strPoints = etPoints.getText().toString().trim();

                    Integer minusPoints = Integer.parseInt(strPoints);

                    // Deduct, then check. With mainPoints 40 and a stake of 60 the result is -20,
                    // so the stake is added back to give 40 and the insufficient-points snackbar
                    // appears.
                    mainPoints = mainPoints - minusPoints;

                    if (mainPoints < 0) {

                        mainPoints = mainPoints + minusPoints;

                        // The badge is filled from mainPoints in onCreateOptionsMenu, so the menu
                        // is refreshed after each balance change, including this restore.
                        VersionHelper.refreshActionBarMenu(GameKalyanOpenPatti.this);

                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();


                    } else {

                        // A single '-' separates patti and stake; for example, patti "128" with
                        // "25" gives "128-25", which removeDataAndRefresh splits on the same
                        // character.
                        String strOpenPattiWithPoints = strOpenPatti + "-" + strPoints;
                        System.out.println(">>" + strOpenPattiWithPoints);
                        openPattiWithPointsList.add(strOpenPattiWithPoints);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                            VersionHelper.refreshActionBarMenu(GameKalyanOpenPatti.this);
                        }

                        // Each add rebinds the list view to a new adapter and a new vertical
                        // layout manager built over the same list.
                        adapterKalyanOpenPatti = new AdapterKalyanOpenPatti(GameKalyanOpenPatti.this, openPattiWithPointsList);

                        adapterKalyanOpenPatti.hasStableIds();

                        LinearLayoutManager layoutManager = new LinearLayoutManager(GameKalyanOpenPatti.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                        rvAddedData.setLayoutManager(layoutManager);

                        rvAddedData.setAdapter(adapterKalyanOpenPatti);

                        Toast.makeText(GameKalyanOpenPatti.this, "Added", Toast.LENGTH_SHORT).show();
                    }

                    // Both fields are cleared even after an insufficient-points rejection, so the
                    // stake must be entered again.
                    etOpenPatti.setText("");
                    etPoints.setText("");

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs a window token; a new View is used when
                    // nothing has focus.
                    View v = getCurrentFocus();
                    if (v == null)
                        v = new View(GameKalyanOpenPatti.this);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Both conditions amount to a non-empty queue; an empty queue only shows a toast
                // and sends nothing.
                if (!openPattiWithPointsList.isEmpty() && openPattiWithPointsList.size() > 0) {

                    String strSubmitData = "";

                    for (int x = 0; x < openPattiWithPointsList.size(); x++) {

                        // Every entry is followed by '~', so for ["128-25", "370-10"] the loop
                        // builds "128-25~370-10~" before the last character is removed.
                        strSubmitData += openPattiWithPointsList.get(x) + "~";

                    }

                    // drop the trailing separator
                    if (strSubmitData != null && strSubmitData.length() > 0 && strSubmitData.charAt(strSubmitData.length() - 1) == '~') {
                        strSubmitData = strSubmitData.substring(0, strSubmitData.length() - 1);
                    }

                    System.out.println(">>> " + strSubmitData);

                    if (NetworkHelper.isNetworkOn(GameKalyanOpenPatti.this)) {

                        // mainPoints is passed as text. It already excludes all queued stakes, so
                        // it is the balance expected once the server accepts them.
                        new OpenPattiKalyanTask(GameKalyanOpenPatti.this, strUserNumber, strSubmitData, String.valueOf(mainPoints), strReffralNumber, strDistributorCode).execute();

                    } else {

                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();

                    }

                } else {

                    Toast.makeText(GameKalyanOpenPatti.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Checks the patti field before the points field for emptiness, then requires at least three
     * characters of patti, then rejects a stake made only of zeros such as "0" or "00"; "010"
     * passes. Each failure marks its field and returns false at once.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        System.out.println("mainPoints2:" + mainPoints);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        MenuItem item = menu.findItem(R.id.badge);

        // Setting badge_menu as the item's action view provides the layout that holds the points
        // text view, which then shows mainPoints.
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

                // Home, the up arrow enabled in onCreate, acts as back; every other item goes to
                // the superclass.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Reverses one add for the entry at intPos. The stake after the '-' is parsed and returned to
     * mainPoints, the badge is refreshed, the entry is dropped and the list view is rebound. For
     * example, mainPoints 75 and "128-25" give 100. intPos must index an existing entry.
     */
    public void removeDataAndRefresh(int intPos) {

        String strOpenPattiWithPoints = openPattiWithPointsList.get(intPos);

        String[] arrSplit = strOpenPattiWithPoints.split("-");

        Integer intPoints = Integer.parseInt(arrSplit[1]);

        mainPoints = mainPoints + intPoints;

        VersionHelper.refreshActionBarMenu(GameKalyanOpenPatti.this);

        openPattiWithPointsList.remove(intPos);

        adapterKalyanOpenPatti = new AdapterKalyanOpenPatti(GameKalyanOpenPatti.this, openPattiWithPointsList);

        adapterKalyanOpenPatti.hasStableIds();

        LinearLayoutManager layoutManager = new LinearLayoutManager(GameKalyanOpenPatti.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvAddedData.setLayoutManager(layoutManager);

        rvAddedData.setAdapter(adapterKalyanOpenPatti);

        Toast.makeText(GameKalyanOpenPatti.this, "Removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts one submission off the UI thread and answers each reply with a dialog. As an inner
     * class it uses the outer activity's isFinishing, getIntent and sessionManager.
     */
    public class OpenPattiKalyanTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strOpenPatti = null;
        /**
         * Balance text carried to the success path, where it replaces the stored "user_km_amount"
         * value.
         */
        private String remainingPoints = null;
        private String strReffralNumber = null;
        private String strDistributorCode = null;

        OpenPattiKalyanTask(Context context, String userNumber, String strOpenPatti, String remainingPoints, String strReffralNumber, String strDistributorCode) {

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

            // Built on context, which is the activity passed by the submit handler; touches
            // outside the dialog do not close it.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            // The URL is the host_address resource with this game's script name appended. The
            // game_name "Open Patti" labels the entries, and the joined queue travels as
            // user_open_string.
            String strUrl = context.getResources().getString(R.string.host_address) + "add_kalyan_single_digit_5_0_0_3.php";

            Map<String, String> datamap = new HashMap<String, String>();

            datamap.put("user_number", userNumber);
            datamap.put("user_open_string", strOpenPatti);
            datamap.put("game_name", "Open Patti");
            datamap.put("remaining_points", remainingPoints);
            datamap.put("referral_code", strReffralNumber);
            datamap.put("dist_code", strDistributorCode);

            // The response text from NetworkHelper.doConnection is passed unchanged to
            // onPostExecute.
            String register_response = NetworkHelper.doConnection(strUrl, datamap);

            return register_response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the activity is finishing or being recreated, the method returns early; the
            // progress dialog is left undismissed and no result dialog opens.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }

            pd.dismiss();


            // TIMEOUT and FAIL are searched as substrings and checked first. The remaining replies
            // must match exactly, and any unmatched text falls to the final else.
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

                                if (i == KeyEvent.KEYCODE_BACK) // back key closes the screen
                                {
                                    System.out.println("back");

                                    ((Activity) context).finish();
                                }

                                // Returning false lets the dialog handle the back key as usual
                                // after the screen has been asked to finish.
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

                // On deadline_passed nothing is cleared: the queue and mainPoints stay as they
                // were.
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

                // The dialog is not cancellable, so OK is the only way out, and OK always saves
                // the balance before the restart.
                new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your kalyan open patti successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                // The balance is written before the restart so that the new
                                // instance's onCreate reads the reduced value; the restarted
                                // screen also begins with an empty queue.
                                sessionManager.setPreference("user_km_amount", remainingPoints);

                                // restart this screen with the updated balance
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {

                // Unrecognized replies get the same generic message as "error", "" and "0".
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
