/*
 * Lets a user build a list of two-digit jodi entries, each with a point stake, against a wallet
 * balance read from the session, then sends the whole list to a server in one request. The Add
 * button checks input with validate(), subtracts the stake from mainPoints and appends a
 * "jodi-points" string to jodiWithPointsList; removeDataAndRefresh() does the reverse. The
 * action-bar badge shows mainPoints, so each balance change calls
 * VersionHelper.refreshActionBarMenu. Submit joins the list with "~" and runs JodiMumbaiTask,
 * which posts it with the already reduced balance and, on a "1" reply, saves that balance to the
 * session and restarts the activity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class GameMumbaiJodi extends AppCompatActivity {

    private SessionManager sessionManager=null;
    private TextView btnAdd=null;
    private TextView btnSubmit=null;
    private TextView tvWalletBalance=null;
    private RecyclerView rvAddedData=null;
    private AdapterMumbaiJodi adapterMumbaiJodi=null;
    private AutoCompleteTextView etJodi=null;
    private EditText etPoints=null;
    /**
     * Entries in the order added, each stored as jodi, a dash, then points; Submit joins them and
     * removeDataAndRefresh splits one on "-" and reads element 1 as the stake to return.
     */
    private ArrayList<String> jodiWithPointsList=new ArrayList<>();
    /**
     * Suggestions for the jodi field's dropdown, replaced with a new list on every text change.
     */
    private ArrayList<String> jodiList=null;
    private String strPoints=null;
    private String strUserNumber=null;
    private String strReffralNumber=null;
    private String strDistributorCode=null;
    /**
     * Balance left after subtracting the stake of every entry in the list; it starts from the
     * session value, is shown in the menu badge and is sent to the server as remaining_points.
     */
    private Integer mainPoints=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_mumbai_jodi);
        // Session storage supplies the balance, mobile number, distributor code and referral code
        // read below, and receives the new balance after a successful submit.
        sessionManager = SessionManager.getSessionManager(GameMumbaiJodi.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Main Mumbai Jodi");

        // Root content view used as the anchor for Snackbars; declared final so the anonymous
        // click listeners below can capture it.
        final View parentLayout = findViewById(android.R.id.content);
        //initialize
        etJodi = (AutoCompleteTextView) findViewById(R.id.et_mumbai_jodi);
        etPoints = (EditText) findViewById(R.id.et_mumbai_jodi_points);
        btnAdd = (TextView) findViewById(R.id.btn_mumbai_jodi_add);
        btnSubmit = (TextView) findViewById(R.id.btn_mumbai_jodi_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_mumbai_jodi_list);

        etJodi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Builds a fresh suggestion list from the current text: one character gives ten
                // suggestions, that character followed by 0 to 9 (typing "4" offers "40" through
                // "49"); two characters give just the text itself; any other length leaves the
                // list empty.
                String strEnteredJodi=s.toString();
                jodiList=new ArrayList<>();
                if (strEnteredJodi.length()==1){
                    for (int i=0;i<10;i++){
                        jodiList.add(strEnteredJodi+""+i);
                        System.out.println(strEnteredJodi+""+i);
                    }
                }else if (strEnteredJodi.length()==2){
                    jodiList.add(strEnteredJodi);
                }
                // A new adapter is attached on each change so the dropdown reflects only the list
                // built for this keystroke.
                ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(GameMumbaiJodi.this,android.R.layout.simple_dropdown_item_1line,jodiList);
                etJodi.setAdapter(arrayAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //get data from session
        strPoints = sessionManager.getPreference("user_km_amount");
        strUserNumber=sessionManager.getPreference("user_mobile");
        strDistributorCode=sessionManager.getPreference("distributor_code");
        System.out.println("strPoints:"+strPoints);
        // A missing, empty or literal "null" stored value becomes "0" so parseInt below receives a
        // number and a new user starts with a zero balance.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }

        mainPoints=Integer.parseInt(strPoints);
        System.out.println("mainPoints1:"+mainPoints);

        strReffralNumber=sessionManager.getPreference("user_referral_code");
        // The referral code is normalized to an empty string so the request always carries a
        // non-null value for referral_code.
        if ( strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on Add unless validate passes; on failure validate has already
                // set an error on the offending field.
                if (validate()) {
                    String jodi = etJodi.getText().toString().trim();
                    String points = etPoints.getText().toString().trim();
                    // validate has ruled out empty and all-zero text, so this parses the trimmed
                    // stake, for example "007" to 7.
                    Integer enteredPoints = Integer.parseInt(points);
                    // The stake is subtracted first and checked afterwards; with a balance of 50
                    // and a stake of 80 the result is -30, so the next branch adds 80 back,
                    // restores 50, shows the Snackbar and adds no entry.
                    mainPoints = mainPoints - enteredPoints;
                    if (mainPoints < 0) {

                        mainPoints = mainPoints + enteredPoints;
                        VersionHelper.refreshActionBarMenu(GameMumbaiJodi.this);
                        Snackbar snackbar = Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });

                        snackbar.show();
                    } else {
                        // Example: jodi "47" with points "20" is stored as "47-20".
                        String jodiWithPoints=jodi+"-"+points;
                        System.out.println(">>"+jodiWithPoints);
                        jodiWithPointsList.add(jodiWithPoints);

                        //from HONEYCOMB on, refresh Menu to update pointsTextView
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Rebuilding the menu reruns onCreateOptionsMenu, which writes the
                            // reduced mainPoints into the badge.
                            VersionHelper.refreshActionBarMenu(GameMumbaiJodi.this);
                        }

                        // Adapter and layout manager are recreated over the same list on every
                        // add, so the RecyclerView always shows the full current list.
                        adapterMumbaiJodi = new AdapterMumbaiJodi(GameMumbaiJodi.this, jodiWithPointsList);
                        adapterMumbaiJodi.hasStableIds();
                        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(GameMumbaiJodi.this);
                        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(linerLayoutManager);
                        rvAddedData.setAdapter(adapterMumbaiJodi);
                        Toast.makeText(GameMumbaiJodi.this, "Added", Toast.LENGTH_SHORT).show();
                    }

                    // Both fields are cleared whether the entry was added or refused for
                    // insufficient balance.
                    etJodi.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    View vCurrentFocus = getCurrentFocus();
                    // When nothing has focus, a new View is created so getWindowToken is not
                    // called on null before asking the keyboard to hide.
                    if (vCurrentFocus == null) vCurrentFocus = new View(GameMumbaiJodi.this);
                    inputManager.hideSoftInputFromWindow(vCurrentFocus.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty list shows a toast and sends no request.
                if (!jodiWithPointsList.isEmpty() && jodiWithPointsList.size() > 0) {
                    String submittedJodi = "";
                    // Joins entries with "~" and then drops the trailing one; ["47-20", "05-10"]
                    // becomes "47-20~~05-10" before trimming is wrong, it is "47-20~05-10~"
                    // trimmed to "47-20~05-10".
                    for (int i = 0; i < jodiWithPointsList.size(); i++) {
                        submittedJodi = submittedJodi + jodiWithPointsList.get(i) + "~";
                    }
                    if (submittedJodi != null && submittedJodi.length() > 0 && submittedJodi.charAt(submittedJodi.length() - 1) == '~') {
                        submittedJodi = submittedJodi.substring(0, submittedJodi.length() - 1);
                    }

                    System.out.println(">>> " + submittedJodi);
                    if (NetworkHelper.isNetworkOn(GameMumbaiJodi.this)) {
                        // mainPoints already has every stake removed, so a balance of 100 with
                        // entries of 20 and 10 sends "70" as the remaining points.
                        new JodiMumbaiTask(GameMumbaiJodi.this,strUserNumber, submittedJodi, String.valueOf(mainPoints), strReffralNumber,strDistributorCode).execute();
                    } else {
                        Snackbar snackbar = Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }else {
                    Toast.makeText(GameMumbaiJodi.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs when the menu is first created and again whenever it is rebuilt, so the badge always
     * shows the current mainPoints.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:"+mainPoints);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        // Wallet Balance Points set
        MenuItem walletItem = menu.findItem(R.id.badge);
        // The badge item gets a custom action view whose text view holds the balance.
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
            // The action-bar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks in a fixed order and stops at the first failure, setting an error on that field:
     * empty jodi, empty points, jodi shorter than two characters, then points made only of zeros;
     * for example jodi "5" with points "10" fails on the length check.
     */
    public boolean validate() {
        String jodi = etJodi.getText().toString().trim();
        String points = etPoints.getText().toString().trim();
        if (jodi == null || jodi.equals("") || jodi.isEmpty()) {
            etJodi.setError("Please enter digit!");
            return false;
        } else if (points == null || points.equals("") || points.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (jodi.length()<2) {
            etJodi.setError("Please enter jodi");
            return false;
        }else if(points.matches("0+")){
            etPoints.setError("check entered points");
            return  false;
        }
        return true;
    }

    /**
     * Undoes one Add: the entry at position is parsed, its stake returned to mainPoints, and the
     * list redrawn; "47-20" splits into "47" and "20", so 20 is added back.
     */
    public  void removeDataAndRefresh(int position){

        String data=jodiWithPointsList.get(position);
        String[] jodiAndPoints=data.split("-");
        Integer pointsToAdd=Integer.parseInt(jodiAndPoints[1]);
        mainPoints=mainPoints+pointsToAdd;
        VersionHelper.refreshActionBarMenu(GameMumbaiJodi.this);

        // The entry is removed only after its stake has been read, since the index would point
        // elsewhere afterwards.
        jodiWithPointsList.remove(position);
        // As in Add, a new adapter over the shortened list replaces the old one so the view
        // matches the list.
        adapterMumbaiJodi= new AdapterMumbaiJodi(GameMumbaiJodi.this, jodiWithPointsList);
        adapterMumbaiJodi.hasStableIds();
        LinearLayoutManager linerLayoutManager= new LinearLayoutManager(GameMumbaiJodi.this);
        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(linerLayoutManager);
        rvAddedData.setAdapter(adapterMumbaiJodi);
        Toast.makeText(GameMumbaiJodi.this, "Removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the joined entries on a background thread; as an inner class it can call the
     * activity's isFinishing, getIntent, finish and sessionManager, and it keeps its own copies of
     * the values captured at submit time.
     */
    public class JodiMumbaiTask extends AsyncTask<Void,Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;
        private String url = null;

        private String userNumber=null;
        private String strJodi=null;
        private String remainingPoints = null;
        /**
         * Same name as the activity's field, so inside the task this refers to the copy passed to
         * the constructor.
         */
        private String strReffralNumber=null;
        private String strDistributorCode=null;

        JodiMumbaiTask(Context ctx, String userNumber, String strJodi, String remainingPoints, String strReffralNumber, String strDistributorCode) {
            this.context = ctx;
            this.userNumber = userNumber;
            this.strJodi = strJodi;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber=strReffralNumber;
            this.strDistributorCode=strDistributorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the wait dialog is up
            // while the request is in flight.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The endpoint is the host_address string resource with the script name appended.
            url = context.getResources().getString(R.string.host_address) + "add_mumbai_jodi_5_0_0_3.php";
            // Form fields posted to the server; game_name is fixed and user_open_string carries
            // the "~"-joined entries.
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("user_number", userNumber);
            dataToSend.put("user_open_string", strJodi);
            dataToSend.put("game_name", "Jodi");
            dataToSend.put("remaining_points", remainingPoints);
            dataToSend.put("referral_code",strReffralNumber);
            dataToSend.put("dist_code",strDistributorCode);

            // The server's reply string is returned unchanged and matched in onPostExecute.
            return NetworkHelper.doConnection(url,dataToSend);
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // If the activity is finishing or being recreated for a configuration change, this
            // returns before touching the dialog or showing new ones.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // Order of checks matters: "TIMEOUT" and "FAIL" are substring matches tested first,
            // then exact matches; "error", "", "0" and any unmatched reply all show the same
            // credentials message, and only "1" counts as success.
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
                                // The back key finishes the activity through context, which is the
                                // activity passed in at submit; returning false leaves the key
                                // event to the dialog's own handling as well.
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
                // Separate reply for the daily play window having closed; the list and balance are
                // left as they are.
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
                // Success dialog is not cancelable, so only OK leads to the save and restart
                // below.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your Main Mumbai Jodi successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Stores the balance that was sent, so the restarted activity
                                // reads the reduced value when it loads the balance again.
                                sessionManager.setPreference("user_km_amount", remainingPoints);
                                // Finishing and restarting with the same intent gives a new
                                // instance with an empty list and the balance just saved.
                                Intent mIntent = getIntent();
                                finish();
                                startActivity(mIntent);

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            } else {
                // Any reply not matched above, including unexpected server text, ends here with
                // the generic message.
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
