/*
 * Lets a user queue night close sangam entries, each an open value, a close value and a point
 * stake, then send them in one request while a local balance tracks what remains. onCreate loads
 * the balance, phone number and referral code from SessionManager and wires two buttons. Add
 * validates the fields, deducts the stake from mainPoints and appends the entry to
 * closeSangamWithPointsList; removeDataAndRefresh reverses one such entry. Submit joins the queue
 * with "~" and hands it, with the remaining balance, to CloseSangamNightTask, whose reply picks a
 * dialog; on "1" the balance is saved to the session and the screen restarts.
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
import com.belnetia.laxmiliveclubgames.adapters.AdapterNightCloseSangam;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameNightCloseSangam extends AppCompatActivity {

    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    private EditText etOpen = null;
    private EditText etClose = null;
    /**
     * Queued entries, each "open X close - points", e.g. "123X4-30". Submit joins the whole list,
     * and removeDataAndRefresh parses the points back from the part after the hyphen.
     */
    private ArrayList<String> closeSangamWithPointsList = new ArrayList<>();
    private AdapterNightCloseSangam adapterNightCloseSangam = null;
    private String strPoints = null;
    private String strUserNumber = null;
    /**
     * Referral code from the session, set to "" when missing so the request carries a non-null
     * value.
     */
    private String strReffralNumber = null;
    private SessionManager sessionManager = null;
    /**
     * Balance left after subtracting every queued stake. It starts from the session's user_amount
     * and is sent as remaining_points on submit.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_night_close_sangam);
        sessionManager = SessionManager.getSessionManager(GameNightCloseSangam.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Night Close Sangam");

        // The content root is the anchor for the Snackbars shown by both listeners. It is final so
        // the anonymous listeners can capture it.
        final View parentLayout = findViewById(android.R.id.content);
        etOpen = (EditText) findViewById(R.id.et_night_close_sangam_open);
        etClose = (EditText) findViewById(R.id.et_night_close_sangam_close);
        etPoints = (EditText) findViewById(R.id.et_night_close_sangam_points);
        btnAdd = (TextView) findViewById(R.id.btn_night_close_sangam_add);
        btnSubmit = (TextView) findViewById(R.id.btn_night_close_sangam_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_night_close_sangam_list);

        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");

        System.out.println("strPoints:"+strPoints);
        // A missing, empty or literal "null" stored amount counts as a zero balance. Any other
        // value must parse as a decimal integer here.
        if(strPoints!=null && !strPoints.isEmpty() && !strPoints.equals("") && !strPoints.equals("null")){
            mainPoints = Integer.parseInt(strPoints);
        }else{
            strPoints = "0";
            mainPoints = Integer.parseInt(strPoints);
        }
        System.out.println("mainPoints1:"+mainPoints);

        strReffralNumber = sessionManager.getPreference("user_referral_code");

        // The referral code follows the same rule as the amount: null, empty or the literal "null"
        // all become "".
        if(strReffralNumber==null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")){
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    // Builds the digit part of an entry, e.g. open "123" and close "4" give
                    // "123X4".
                    String strDigit= etOpen.getText().toString().trim() + "X" + etClose.getText().toString().trim();
                    String strPoint = etPoints.getText().toString().trim();
                    Integer pointToRemove = Integer.parseInt(strPoint);
                    // The stake is deducted first and put back if the result goes below zero. With
                    // a balance of 20 and a stake of 30, mainPoints becomes -10, is restored to
                    // 20, and the entry is not added.
                    mainPoints = mainPoints-pointToRemove;
                    if(mainPoints<0){
                        mainPoints = mainPoints+pointToRemove;
                        VersionHelper.refreshActionBarMenu(GameNightCloseSangam.this);
                        final Snackbar snackbar = Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });

                        snackbar.show();
                    }else{
                        // E.g. "123X4" with stake "30" becomes "123X4-30", and a balance of 100
                        // has already dropped to 70.
                        String strDigitWithPoints = strDigit+"-"+strPoint;
                        System.out.println(">>"+strDigitWithPoints);
                        closeSangamWithPointsList.add(strDigitWithPoints);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameNightCloseSangam.this);
                        }
                        // A fresh adapter over the same list and a fresh vertical layout manager
                        // are attached on every add, so the whole list is rebound rather than
                        // notified of one insert.
                        adapterNightCloseSangam = new AdapterNightCloseSangam(GameNightCloseSangam.this, closeSangamWithPointsList);
                        adapterNightCloseSangam.hasStableIds();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GameNightCloseSangam.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(linearLayoutManager);
                        rvAddedData.setAdapter(adapterNightCloseSangam);
                        Toast.makeText(GameNightCloseSangam.this,"Added",Toast.LENGTH_SHORT).show();
                    }

                    // Fields are cleared whether the entry was added or rejected for low balance,
                    // so a rejected stake must be typed again.
                    etOpen.setText("");
                    etClose.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // check if no view has focus:
                    View view = getCurrentFocus();
                    // When nothing has focus, a new unattached View stands in so getWindowToken
                    // can still be called before hiding the keyboard.
                    if (view == null) {
                        view = new View(GameNightCloseSangam.this);
                    }

                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // When the queue is empty, Submit only shows a toast. Otherwise it builds the payload and
        // starts the task only if NetworkHelper reports a connection.
        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                String strDigitAndPointsForSubmit = "";
                if(!closeSangamWithPointsList.isEmpty() && closeSangamWithPointsList.size()>0){
                    for(int i=0; i<closeSangamWithPointsList.size(); i++){
                        // Entries are joined with "~". For "123X4-30" and "567X8-50" this builds
                        // "123X4-30~567X8-50~", and the last "~" is cut next.
                        strDigitAndPointsForSubmit+= closeSangamWithPointsList.get(i)+"~";
                    }
                    // With a non-empty queue the loop always leaves a trailing "~", so this
                    // removes exactly that one character.
                    if(strDigitAndPointsForSubmit!= null && strDigitAndPointsForSubmit.length() > 0 && strDigitAndPointsForSubmit.charAt(strDigitAndPointsForSubmit.length()-1)=='~'){
                        strDigitAndPointsForSubmit = strDigitAndPointsForSubmit.substring(0, strDigitAndPointsForSubmit.length()-1);
                    }
                    System.out.println(">>> "+strDigitAndPointsForSubmit);

                    if(NetworkHelper.isNetworkOn(GameNightCloseSangam.this)){
                        // The balance sent is mainPoints after all queued deductions, e.g. 100
                        // minus 30 and 50 gives "20". A new task is created for each submit.
                        new CloseSangamNightTask(GameNightCloseSangam.this,strUserNumber, strDigitAndPointsForSubmit, String.valueOf(mainPoints), strReffralNumber).execute();
                    } else {
                        final Snackbar snackbar = Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG);

                        snackbar.show();
                    }

                }else{
                    Toast.makeText(GameNightCloseSangam.this, "There is nothing to submit!",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the wallet badge and writes mainPoints into its text. After each change to mainPoints
     * the activity calls VersionHelper.refreshActionBarMenu, and this method is where the badge
     * text is set from the current value.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:"+mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        MenuItem item = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(item, R.layout.badge_menu);
        LinearLayout linearLayout = (LinearLayout) MenuItemCompat.getActionView(item);
        tvWalletBalance = (TextView) linearLayout.findViewById(R.id.actionbar_points_textview);
        tvWalletBalance.setText(String.valueOf(mainPoints));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, marking only that field. Open,
     * close and points must be non-empty, open must be at least three characters, and points may
     * not be all zeros. "00" is rejected, while "007" passes and is later parsed as 7.
     */
    public boolean validate() {
        String strOpen = etOpen.getText().toString().trim();
        String strClose = etClose.getText().toString().trim();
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
        } else if (strOpen.length() < 3) {
            etOpen.setError("Please enter sangam");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /**
     * Posts the joined entries off the main thread and turns the server's reply into a dialog. It
     * is an inner class so the success path can reach sessionManager, getIntent and finish of the
     * enclosing activity.
     */
    public class CloseSangamNightTask extends AsyncTask<Void, Void, String> {
        private Context context = null;
        private String userNumber = null;
        private String strCloseSangam = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;
        private ProgressDialog pd = null;

        /**
         * Stores the values captured at submit time. remainingPoints is the balance the server is
         * told about and the one saved locally on success.
         */
        CloseSangamNightTask(Context context, String userNumber, String strCloseSangam, String remainingPoints, String strReffralNumber) {
            this.context = context;
            this.userNumber = userNumber;
            this.strCloseSangam = strCloseSangam;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog cannot be dismissed by touching outside it and stays up until
            // onPostExecute.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The endpoint is the host_address string resource with "add_night_jodi.php" appended.
            // The game_name value "Close Sangam" tags these entries as close sangam.
            String url= context.getResources().getString(R.string.host_address)+"add_night_jodi.php";
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("user_number", userNumber);
            dataMap.put("user_open_string", strCloseSangam);
            dataMap.put("game_name","Close Sangam");
            dataMap.put("remaining_points",remainingPoints);
            dataMap.put("referral_code", strReffralNumber);
            return NetworkHelper.doConnection(url, dataMap);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // When the activity is finishing or being recreated for a configuration change, no
            // dialog is shown for the reply.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // Replies are matched in order: "TIMEOUT" or "FAIL" anywhere in the text, then the
            // exact values "error", "", "0", "deadline_passed" and "1". Anything else falls to the
            // generic failure dialog. Because the first two checks use contains, a reply holding
            // either word is treated as a connection problem before the exact checks run.
            if (result.contains("TIMEOUT")) {
                new AlertDialog.Builder(context).setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?").setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Pressing back on the timeout dialog finishes the whole activity and
                        // drops the queued entries. Returning false still lets the key be handled
                        // normally.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            System.out.println("back");
                            ((Activity) context).finish();

                        }

                        return false;
                    }
                }).show().setCanceledOnTouchOutside(false);

            } else if (result.contains("FAIL")) {
                // On this and the other failure dialogs the queue and mainPoints are left
                // unchanged, so the user can submit again.
                new AlertDialog.Builder(context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else if (result.equals("error")) {
                new AlertDialog.Builder(context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            } else if(result.equals("")){
                new AlertDialog.Builder(context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else if(result.equals("0")){
                new AlertDialog.Builder(context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else if(result.equals("deadline_passed")){
                // A reply of "deadline_passed" gets its own message, but like the other failures
                // it leaves the queue in place.
                new AlertDialog.Builder(context).setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if (result.equals("1")) {
                // The success dialog cannot be cancelled, so OK is the only way out. OK saves
                // remainingPoints as the new user_amount and restarts this activity with its own
                // intent, which clears the queue and reloads the balance from the saved value.
                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Done.").setMessage("Your night close sangam successfully added.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                sessionManager.setPreference("user_amount",remainingPoints);
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                new AlertDialog.Builder(context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    /**
     * Undoes one Add. For the entry "123X4-30", split("-")[1] gives "30", mainPoints gains 30, and
     * the entry is removed before the list is rebound. The index must be a valid position in
     * closeSangamWithPointsList, and the entry must keep the single hyphen Add put before the
     * points.
     */
    public void removeDataAndRefresh(int index){
        String pointStr = closeSangamWithPointsList.get(index).split("-")[1];
        Integer pointToReferItInMain = Integer.parseInt(pointStr);
        mainPoints = mainPoints+pointToReferItInMain;
        VersionHelper.refreshActionBarMenu(GameNightCloseSangam.this);
        closeSangamWithPointsList.remove(index);
        // As on Add, a new adapter and layout manager are attached instead of notifying the old
        // adapter of the removal.
        adapterNightCloseSangam = new AdapterNightCloseSangam(GameNightCloseSangam.this, closeSangamWithPointsList);
        adapterNightCloseSangam.hasStableIds();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GameNightCloseSangam.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(linearLayoutManager);
        rvAddedData.setAdapter(adapterNightCloseSangam);
        Toast.makeText(GameNightCloseSangam.this,"Removed",Toast.LENGTH_SHORT).show();
    }
}
