/*
 * Collects Kalyan open sangam bets, each an open digit, a close sangam and a points stake, and
 * sends them in one request. onCreate loads the stored balance into mainPoints. Add deducts each
 * stake and appends an entry to openSangamWithPointsList, while removeDataAndRefresh refunds one;
 * both rebuild the RecyclerView adapter. Submit joins the entries with "~" and gives them, with
 * the remaining balance, to OpenSangamKalyanTask, which maps the server reply to a dialog. On
 * success the remaining balance is saved to the session and the activity restarts from it with an
 * empty list, and the action bar badge shows mainPoints.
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

public class GameKalyanOpenSangam extends AppCompatActivity {

    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    private EditText etOpen = null;
    private EditText etClose = null;
    private AdapterKalyanOpenSangam adapterKalyanOpenSangam;
    /**
     * Pending bets in display order, each as open + "X" + close + "-" + points, e.g. "5X123-50".
     * removeDataAndRefresh reads the stake as the second piece of split("-"), and the adapter is
     * built straight from this list.
     */
    private ArrayList<String> openSangamWithPointsList = new ArrayList<>();
    private String strPoints = null;
    private String strUserNumber = null;
    private String strReffralNumber = null;
    private String strDistributorCode = null;
    /**
     * Balance still free after every pending stake is deducted. It starts from the stored
     * user_km_amount, changes on each add and removal, and is what Submit sends as
     * remaining_points.
     */
    private Integer mainPoints = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_kalyan_open_sangam);
        sessionManager = SessionManager.getSessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kalyan Open Sangam");
        final View parentLayout = findViewById(android.R.id.content);
        etOpen = (EditText) findViewById(R.id.et_kalyan_open_sangam_open);
        etClose = (EditText) findViewById(R.id.et_kalyan_open_sangam_close);
        etPoints = (EditText)findViewById(R.id.et_kalyan_open_sangam_points);
        btnAdd = (TextView)findViewById(R.id.btn_kalyan_open_sangam_add);
        btnSubmit = (TextView)findViewById(R.id.btn_kalyan_open_sangam_submit);
        rvAddedData = (RecyclerView)findViewById(R.id.rv_kalyan_open_sangam_list);
        // Balance, mobile number and distributor code come from the session, and the mobile number
        // and distributor code are sent with every submit.
        strPoints = sessionManager.getPreference("user_km_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        strDistributorCode = sessionManager.getPreference("distributor_code");
        System.out.println("strPoints:" + strPoints);
        // A missing, empty or literal "null" stored balance becomes "0" so parseInt has a number
        // to read; any other stored text must already be a plain integer.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")){
            strPoints = "0";
        }
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:"+mainPoints);
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // The referral code falls back to an empty string so neither null nor the text "null" is
        // sent as referral_code.
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")){
            strReffralNumber = "";
        }


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is added unless validate passes, which guarantees three non-empty fields
                // and a stake that is not all zeros.
                if (validate()) {
                    String originalOpenSangam = etOpen.getText().toString().trim() + "X" + etClose.getText().toString().trim();
                    String strPointsToPlay = etPoints.getText().toString().trim();
                    Integer integerPointsToPlay = Integer.parseInt(strPointsToPlay);
                    // The stake is deducted first and the result tested: a balance of 100 and a
                    // stake of 150 give -50, so the branch below adds 150 back to restore 100,
                    // refreshes the menu and shows the Snackbar without adding an entry.
                    mainPoints = mainPoints - integerPointsToPlay;
                    if (mainPoints<0){
                        mainPoints = mainPoints + integerPointsToPlay;
                        VersionHelper.refreshActionBarMenu(GameKalyanOpenSangam.this);
                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .show();
                    }else {
                        // Entry text for the list, e.g. open "5", close "123" and points "50" give
                        // "5X123-50".
                        String openSangamWithPoints = originalOpenSangam + "-" + strPointsToPlay;
                        System.out.println(">>" + openSangamWithPoints);
                        openSangamWithPointsList.add(openSangamWithPoints);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameKalyanOpenSangam.this);
                        }
                        // A new adapter and vertical layout manager are set after every add so the
                        // RecyclerView shows the whole updated list; removeDataAndRefresh repeats
                        // the same steps.
                        adapterKalyanOpenSangam = new AdapterKalyanOpenSangam(GameKalyanOpenSangam.this,openSangamWithPointsList);
                        adapterKalyanOpenSangam.hasStableIds();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameKalyanOpenSangam.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(mLayoutManager);
                        rvAddedData.setAdapter(adapterKalyanOpenSangam);
                        Toast.makeText(GameKalyanOpenSangam.this,"Added",Toast.LENGTH_SHORT).show();
                    }

                    // The inputs are cleared after both outcomes, so a stake rejected for lack of
                    // balance has to be typed again.
                    etOpen.setText("");
                    etClose.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs a window token; when no view has focus a new
                    // View is used so the call still has a non-null view.
                    View view = getCurrentFocus();
                    if (view == null) {
                        view = new View(GameKalyanOpenSangam.this);
                    }
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }
        });
        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Submitting needs at least one pending entry; with none, only a Toast is shown.
                if (openSangamWithPointsList.isEmpty() || openSangamWithPointsList.size() <= 0) {
                    Toast.makeText(GameKalyanOpenSangam.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                } else {
                    // Entries are joined with "~": ["5X123-50", "7X456-20"] give
                    // "5X123-50~7X456-20~", and the check below trims the last "~".
                    String strOpenSangam = "";
                    for (int i = 0; i < openSangamWithPointsList.size(); i++) {
                        strOpenSangam = strOpenSangam + openSangamWithPointsList.get(i) + "~";
                    }
                    if (strOpenSangam != null && strOpenSangam.length() > 0 && strOpenSangam.charAt(strOpenSangam.length() - 1) == '~') {
                        strOpenSangam = strOpenSangam.substring(0, strOpenSangam.length() - 1);
                    }
                    System.out.println(">>> " + strOpenSangam);
                    // The task starts only when a network is available; otherwise the pending list
                    // and balance stay as they are so the user can submit again.
                    if (NetworkHelper.isNetworkOn(GameKalyanOpenSangam.this)){
                        // remaining_points is mainPoints after all pending stakes, e.g. a balance
                        // of 100 with stakes 50 and 20 sends "30". The server's reply decides
                        // whether it is saved.
                        new OpenSangamKalyanTask(GameKalyanOpenSangam.this, strUserNumber, strOpenSangam, String.valueOf(mainPoints), strReffralNumber, strDistributorCode).execute();
                    }else {
                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                    }

                }
            }
        });
    }
    /**
     * Inflates the wallet menu, sets the badge layout as the badge item's action view and writes
     * mainPoints into its text view, so every creation of the menu shows the current balance.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:" + mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        final MenuItem menuItem = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(menuItem, R.layout.badge_menu);
        LinearLayout linearLayout = (LinearLayout)MenuItemCompat.getActionView(menuItem);
        tvWalletBalance = (TextView)linearLayout.findViewById(R.id.actionbar_km_points_textview);
        tvWalletBalance.setText(String.valueOf(mainPoints));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow enabled in onCreate acts as Back; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks fields in order and stops at the first failure, setting the error on that field.
     * Open, close and points must be non-empty, and close needs at least three characters. A stake
     * made only of zeros, such as "0" or "000", is rejected, while "05" passes and later parses as
     * 5. The open field has no length check.
     */
    public boolean validate() {
        String strOpen = etOpen.getText().toString().trim();
        String strClose = etClose.getText().toString().trim();
        // This local hides the strPoints field, so validation never touches the stored balance
        // text.
        String strPoints = etPoints.getText().toString().trim();
        if (strOpen.isEmpty()) {
            etOpen.setError("Please enter digit!");
            return false;
        } else if (strClose.isEmpty()) {
            etClose.setError("Please enter digit!");
            return false;
        } else if (strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (strClose.length() < 3) {
            etClose.setError("Please enter sangam");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /**
     * Undoes one add: the stake after "-" in the entry at position is refunded, e.g. removing
     * "5X123-50" adds 50 to mainPoints, then the entry is dropped and the list rebuilt. The refund
     * happens before remove, which would otherwise lose the entry; position must be a valid index.
     */
    public void removeDataAndRefresh(int position){
        Integer pointsToAddBack = Integer.parseInt(openSangamWithPointsList.get(position).split("-")[1]);
        mainPoints = mainPoints + pointsToAddBack;
        VersionHelper.refreshActionBarMenu(GameKalyanOpenSangam.this);
        openSangamWithPointsList.remove(position);

        adapterKalyanOpenSangam = new AdapterKalyanOpenSangam(GameKalyanOpenSangam.this,openSangamWithPointsList);
        adapterKalyanOpenSangam.hasStableIds();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameKalyanOpenSangam.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(mLayoutManager);
        rvAddedData.setAdapter(adapterKalyanOpenSangam);
        Toast.makeText(GameKalyanOpenSangam.this,"Removed",Toast.LENGTH_SHORT).show();

    }

    /**
     * Sends the joined bets off the UI thread and turns the reply into a dialog. It is an inner
     * class, so it reaches the enclosing activity's isFinishing, sessionManager, getIntent and
     * finish. The constructor keeps the strings fixed at submit time, so later changes to the list
     * do not alter what is sent.
     */
    public class OpenSangamKalyanTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strOpenSangam = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;
        private String strDistributorCode = null;

        OpenSangamKalyanTask(Context context, String userNumber, String strOpenSangam, String remainingPoints, String strReffralNumber, String strDistributorCode){
            this.context  = context;
            this.userNumber = userNumber;
            this.strOpenSangam = strOpenSangam;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
            this.strDistributorCode = strDistributorCode;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before doInBackground runs and is dismissed in
            // onPostExecute; touches outside it do not close it.
            pd = new ProgressDialog(this.context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The endpoint is the host_address string resource followed by the script name, and
            // the six values go to NetworkHelper.doConnection as a string map. Its returned text
            // is the result handed to onPostExecute.
            String fetchUrl = context.getResources().getString(R.string.host_address)+"add_kalyan_jodi_5_0_0_3.php";
            Map<String, String> params = new HashMap<>();
            params.put("user_number", userNumber);
            params.put("user_open_string", strOpenSangam);
            params.put("game_name", "Open Sangam");
            params.put("remaining_points", remainingPoints);
            params.put("referral_code", strReffralNumber);
            params.put("dist_code", strDistributorCode);
            String strResult = NetworkHelper.doConnection(fetchUrl, params);
            return strResult;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity is finishing or being recreated, nothing below runs, so no dialog is
            // attached to a window that is going away.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // Replies are matched in this order: text containing TIMEOUT, then text containing
            // FAIL, then the exact replies "error", empty, "0", "deadline_passed" and "1";
            // anything else gets the credentials message. Because the contains checks come first,
            // a reply holding either word never reaches the exact matches.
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
                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                 KeyEvent event) {
                                // Back on the timeout dialog finishes the whole activity, which
                                // works because the task is given the activity as its context.
                                // Returning false leaves the key to the dialog's own handling.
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
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if(result.equals("error")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if(result.equals("")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if(result.equals("0")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if(result.equals("deadline_passed")){
                new AlertDialog.Builder(context)
                        .setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }else if (result.equals("1")) {

                // Only "1" reaches this switch, so its single default case is the success path.
                switch (result){
                    default:
                        new AlertDialog.Builder(context)
                                .setTitle("Done.")
                                .setCancelable(false)
                                .setMessage("Your kalyan open sangam successfully added.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The balance left after these bets becomes the stored
                                        // user_km_amount, and restarting with the activity's own
                                        // intent makes onCreate read it afresh with an empty
                                        // pending list.
                                        sessionManager.setPreference("user_km_amount",remainingPoints);
                                        Intent intent = getIntent();
                                        finish();
                                        startActivity(intent);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                        break;
                }
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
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
