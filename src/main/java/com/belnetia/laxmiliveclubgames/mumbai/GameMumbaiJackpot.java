/*
 * Collects jackpot entries, each made of an open value, a close value and a points stake, and
 * submits them together in a single request. mainPoints starts from the session balance, drops on
 * each add and rises in removeDataAndRefresh, and onCreateOptionsMenu shows it in the action bar
 * badge. jackpotWithPointsList and mainPoints are shared by the add button, removal, the menu and
 * submit. Submit joins the entries with "~" and starts JackpotMumbaiTask. Only a server reply of
 * "1" saves the lowered balance to the session and reopens the screen.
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

public class GameMumbaiJackpot extends AppCompatActivity {

    private SessionManager sessionManager=null;
    private TextView btnAdd=null;
    private TextView btnSubmit=null;
    private TextView tvWalletBalance=null;
    private RecyclerView rvAddedData=null;
    private AdapterMumbaiJackpot adapterMumbaiJackpot=null;
    private EditText etOpen = null;
    private EditText etClose = null;
    private EditText etPoints=null;
    /**
     * Each entry is "openXclose-points", for example "123X456-25". The stake is read back as the
     * part after the "-" when an entry is removed.
     */
    private ArrayList<String> jackpotWithPointsList=new ArrayList<>();
    private String strPoints=null;
    private String strUserNumber=null;
    private String strReffralNumber=null;
    private String strDistributorCode=null;
    /**
     * This is the unsaved balance for the screen. It goes down as stakes are added and up as
     * entries are removed, and it is saved only when the server accepts the submission.
     */
    private Integer mainPoints=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_mumbai_jackpot);
        sessionManager = SessionManager.getSessionManager(GameMumbaiJackpot.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Main Mumbai Jackpot");

        final View parentLayout = findViewById(android.R.id.content);
        //initialize
        etOpen = (EditText) findViewById(R.id.et_mumbai_jackpot_open);
        etClose = (EditText) findViewById(R.id.et_mumbai_jackpot_close);
        etPoints = (EditText) findViewById(R.id.et_mumbai_jackpot_points);
        btnAdd = (TextView) findViewById(R.id.btn_mumbai_jackpot_add);
        btnSubmit = (TextView) findViewById(R.id.btn_mumbai_jackpot_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_mumbai_jackpot_list);

        //get data from session
        strPoints = sessionManager.getPreference("user_km_amount");
        strUserNumber=sessionManager.getPreference("user_mobile");
        strDistributorCode=sessionManager.getPreference("distributor_code");
        System.out.println("strPoints:"+strPoints);
        // A missing, empty or literal "null" stored balance counts as zero. A stored value that is
        // not an integer would make the parse below throw.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }

        mainPoints=Integer.parseInt(strPoints);
        System.out.println("mainPoints1:"+mainPoints);

        strReffralNumber=sessionManager.getPreference("user_referral_code");
        // A missing or "null" referral code becomes an empty string, so the request carries a
        // string for referral_code.
        if ( strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Open and close are joined with "X". For example, "123" and "456" give
                    // "123X456".
                    String jackpot = etOpen.getText().toString().trim() + "X" + etClose.getText().toString().trim();
                    String points = etPoints.getText().toString().trim();
                    // This parse assumes the points field holds a whole number within int range.
                    // validate only rejects an empty field and all-zero values.
                    Integer enteredPoints = Integer.parseInt(points);
                    // This is a trial deduction that is undone if it goes below zero. From 50, a
                    // stake of 80 gives -30, so 50 is restored and the snackbar shows. A stake of
                    // 20 leaves 30, and the entry is added.
                    mainPoints = mainPoints - enteredPoints;
                    if (mainPoints < 0) {

                        mainPoints = mainPoints + enteredPoints;
                        // The menu is rebuilt even on this path, where mainPoints is back to its
                        // earlier value.
                        VersionHelper.refreshActionBarMenu(GameMumbaiJackpot.this);
                        Snackbar snackbar = Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });

                        snackbar.show();
                    } else {
                        // For example, "123X456" with "25" gives "123X456-25".
                        String jackpotWithPoints=jackpot+"-"+points;
                        System.out.println(">>"+jackpotWithPoints);
                        jackpotWithPointsList.add(jackpotWithPoints);

                        //from HONEYCOMB on, refresh Menu to update pointsTextView
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Rebuilding the menu lets the badge pick up the lowered mainPoints.
                            VersionHelper.refreshActionBarMenu(GameMumbaiJackpot.this);
                        }

                        // Every add builds a new adapter and layout manager over the same list,
                        // and the RecyclerView redraws all of its rows.
                        adapterMumbaiJackpot = new AdapterMumbaiJackpot(GameMumbaiJackpot.this, jackpotWithPointsList);
                        adapterMumbaiJackpot.hasStableIds();
                        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(GameMumbaiJackpot.this);
                        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(linerLayoutManager);
                        rvAddedData.setAdapter(adapterMumbaiJackpot);
                        Toast.makeText(GameMumbaiJackpot.this, "Added", Toast.LENGTH_SHORT).show();
                    }

                    // The fields are cleared whether or not the stake was accepted.
                    etOpen.setText("");
                    etClose.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    View vCurrentFocus = getCurrentFocus();
                    // A detached View stands in when nothing has focus, so there is always a view
                    // to take a window token from. That token is null.
                    if (vCurrentFocus == null) vCurrentFocus = new View(GameMumbaiJackpot.this);
                    inputManager.hideSoftInputFromWindow(vCurrentFocus.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When nothing has been added, only the toast is shown and no request is sent.
                if (!jackpotWithPointsList.isEmpty() && jackpotWithPointsList.size() > 0) {
                    String submittedJackpot = "";
                    // Each entry is followed by "~", and the final "~" is then removed. For
                    // example, ["123X456-25", "789X012-5"] becomes "123X456-25~789X012-5".
                    for (int i = 0; i < jackpotWithPointsList.size(); i++) {
                        submittedJackpot = submittedJackpot + jackpotWithPointsList.get(i) + "~";
                    }
                    if (submittedJackpot != null && submittedJackpot.length() > 0 && submittedJackpot.charAt(submittedJackpot.length() - 1) == '~') {
                        submittedJackpot = submittedJackpot.substring(0, submittedJackpot.length() - 1);
                    }

                    System.out.println(">>> " + submittedJackpot);
                    if (NetworkHelper.isNetworkOn(GameMumbaiJackpot.this)) {
                        // mainPoints already has every listed stake taken off. Starting from 50
                        // with stakes of 25 and 5, remaining_points is "20".
                        new JackpotMumbaiTask(GameMumbaiJackpot.this,strUserNumber, submittedJackpot, String.valueOf(mainPoints), strReffralNumber,strDistributorCode).execute();
                    } else {
                        Snackbar snackbar = Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }else {
                    Toast.makeText(GameMumbaiJackpot.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The badge text is set from mainPoints only while the menu is being built. The badge changes
     * only when the menu is rebuilt.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:"+mainPoints);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        // Wallet Balance Points set
        MenuItem walletItem = menu.findItem(R.id.badge);
        // The badge item's action view is replaced with the badge layout, and its text view is
        // kept in tvWalletBalance.
        MenuItemCompat.setActionView(walletItem, R.layout.badge_menu);
        LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(walletItem);
        tvWalletBalance = (TextView) notifCount.findViewById(R.id.actionbar_km_points_textview);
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in order, and the first failure marks its field and returns false. Open and
     * close each need at least three characters. The stake must not be all zeros, so "00" fails
     * and "05" passes.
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
            etOpen.setError("Please enter jackpot");
            return false;
        } else if (strClose.length() < 3) {
            etClose.setError("Please enter jackpot");
            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /**
     * This reverses an add. "123X456-25" splits into ["123X456", "25"], and 25 is added back to
     * mainPoints. The position has to be a valid list index.
     */
    public  void removeDataAndRefresh(int position){

        String data=jackpotWithPointsList.get(position);
        String[] jackpotAndPoints=data.split("-");
        Integer pointsToAdd=Integer.parseInt(jackpotAndPoints[1]);
        mainPoints=mainPoints+pointsToAdd;
        VersionHelper.refreshActionBarMenu(GameMumbaiJackpot.this);

        // The entry is dropped only after its stake has been refunded. The list is then rebound
        // with a new adapter and layout manager.
        jackpotWithPointsList.remove(position);
        adapterMumbaiJackpot= new AdapterMumbaiJackpot(GameMumbaiJackpot.this, jackpotWithPointsList);
        adapterMumbaiJackpot.hasStableIds();
        LinearLayoutManager linerLayoutManager= new LinearLayoutManager(GameMumbaiJackpot.this);
        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(linerLayoutManager);
        rvAddedData.setAdapter(adapterMumbaiJackpot);
        Toast.makeText(GameMumbaiJackpot.this, "Removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * The task is an inner class, so its callbacks use the enclosing activity's session manager,
     * intent and finish methods.
     */
    public class JackpotMumbaiTask extends AsyncTask<Void,Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;
        private String url = null;

        private String userNumber=null;
        private String strJackpot=null;
        private String remainingPoints = null;
        private String strReffralNumber=null;
        private String strDistributorCode=null;

        /**
         * The entries and remaining balance are fixed when the task is built. Edits made while the
         * request runs do not change it.
         */
        JackpotMumbaiTask(Context ctx, String userNumber, String strJackpot, String remainingPoints, String strReffralNumber, String strDistributorCode) {
            this.context = ctx;
            this.userNumber = userNumber;
            this.strJackpot = strJackpot;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber=strReffralNumber;
            this.strDistributorCode=strDistributorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears before the background call and is dismissed in
            // onPostExecute.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Jackpot entries are posted to the same script as close sangam. Only game_name sets
            // them apart.
            url = context.getResources().getString(R.string.host_address) + "add_mumbai_jodi_5_0_0_3.php";
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("user_number", userNumber);
            dataToSend.put("user_open_string", strJackpot);
            dataToSend.put("game_name", "Jackpot");
            dataToSend.put("remaining_points", remainingPoints);
            dataToSend.put("referral_code",strReffralNumber);
            dataToSend.put("dist_code",strDistributorCode);

            // The reply text decides which alert onPostExecute shows.
            return NetworkHelper.doConnection(url,dataToSend);
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // When the activity is finishing or changing configuration, no dialog is dismissed or
            // shown.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // The substring checks for "TIMEOUT" and "FAIL" run before the exact matches, so they
            // win for any reply containing those words. A null msg would throw here.
            if (msg.contains("TIMEOUT")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                // Back finishes the activity. Returning false lets the dialog
                                // handle the key as it normally would.
                                if( keyCode == KeyEvent.KEYCODE_BACK)
                                {
                                    System.out.println("back");
                                    ((Activity)context).finish();
                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            } else if (msg.contains("FAIL")) {
                // A reply containing "FAIL" shows the network message and leaves the entries in
                // place.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (msg.equals("error")) {
                // "error", an empty reply, "0" and any reply not matched below all lead to the
                // same credentials message.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (msg.equals("")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (msg.equals("0")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (msg.equals("deadline_passed")) {
                // "deadline_passed" shows its own message, and the entries and balance are left
                // unchanged.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.").
                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else if (msg.equals("1")) {
                // A reply of exactly "1" means the entries were accepted. The dialog cannot be
                // cancelled, so only OK closes it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your mumbai jackpot successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // This is the only place the lowered balance reaches the session.
                                sessionManager.setPreference("user_km_amount", remainingPoints);
                                Intent mIntent = getIntent();
                                // Restarting with the same intent gives a fresh screen with an
                                // empty list and the saved balance.
                                finish();
                                startActivity(mIntent);

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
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
