/*
 * Builds a list of two-digit jodi entries, each with a point stake, checks each stake against a
 * running balance, and submits the whole list in one server request. The balance starts from the
 * session's stored amount and lives in mainPoints. Adding an entry subtracts its stake, and
 * removing one adds it back. After each change the menu refresh helper is called, and
 * onCreateOptionsMenu writes mainPoints into the action-bar badge. Submitting joins every entry
 * into one string and runs JodiNightTask. On a "1" reply the task saves the reduced balance to the
 * session and restarts the activity with an empty list.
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
import com.belnetia.laxmiliveclubgames.adapters.AdapterNightJodi;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameNightJodi extends AppCompatActivity {

    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    private AutoCompleteTextView etJodi= null;
    /**
     * Each entry is "digit-points", for example "37-50". Its position is the index that
     * removeDataAndRefresh expects, and list order is the order in the submitted string.
     */
    private ArrayList<String> jodiWithPointsList = new ArrayList<>();
    /**
     * Rebuilt on every keystroke in the jodi field and used only as the source for its suggestion
     * dropdown.
     */
    private ArrayList<String> jodiList= null;
    private AdapterNightJodi adapterNightJodi = null;
    private String strPoints = null;
    private String strUserNumber = null;
    /**
     * Normalised in onCreate to "" when missing, so the request map always gets a non-null
     * referral value.
     */
    private String strReffralNumber = null;
    private SessionManager sessionManager = null;
    /**
     * The balance left after subtracting every stake currently in jodiWithPointsList. It is sent
     * as remaining_points, so it is already net of the stakes being submitted.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_night_jodi);
        // The session must be obtained before the preference reads below, which fill the balance,
        // the mobile number and the referral code.
        sessionManager = SessionManager.getSessionManager(GameNightJodi.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Night Jodi");

        final View parentLayout = findViewById(android.R.id.content);
        etJodi = (AutoCompleteTextView) findViewById(R.id.et_night_jodi);
        etPoints = (EditText) findViewById(R.id.et_night_jodi_points);
        btnAdd = (TextView) findViewById(R.id.btn_night_jodi_add);
        btnSubmit = (TextView) findViewById(R.id.btn_night_jodi_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_night_jodi_list);

        etJodi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For one character it offers ten completions: "3" gives "30" through "39". For
                // two characters it offers only the typed value. For an empty field or three or
                // more characters the list stays empty, so no dropdown appears.
                String strJodiDigit = s.toString();
                jodiList = new ArrayList<String>();
                if(strJodiDigit.length()==1){
                    for (int i=0; i<10; i++){
                        jodiList.add(strJodiDigit+i);
                        System.out.println(strJodiDigit+i);
                    }
                }else if (strJodiDigit.length()==2){
                    jodiList.add(strJodiDigit);
                }
                // A new adapter is attached on every text change rather than updating the old one,
                // so the dropdown always matches the current input.
                ArrayAdapter adapter = new ArrayAdapter(GameNightJodi.this,android.R.layout.simple_dropdown_item_1line, jodiList);
                etJodi.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");

        System.out.println("strPoints:"+strPoints);
        // A missing value, an empty one or the literal text "null" all start the balance at 0.
        // Anything else goes straight to parseInt, which throws NumberFormatException for text
        // that is not a whole number, such as "100.5".
        if(strPoints!=null && !strPoints.isEmpty() && !strPoints.equals("") && !strPoints.equals("null")){
            mainPoints = Integer.parseInt(strPoints);
        }else{
            strPoints = "0";
            mainPoints = Integer.parseInt(strPoints);
        }
        System.out.println("mainPoints1:"+mainPoints);

        strReffralNumber = sessionManager.getPreference("user_referral_code");

        if(strReffralNumber==null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")){
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate guarantees a jodi of at least two characters and a points value that is
                // neither empty nor all zeros before anything is parsed or deducted.
                if(validate()){
                    String strDigit= etJodi.getText().toString().trim();
                    String strPoint = etPoints.getText().toString().trim();
                    Integer pointToRemove = Integer.parseInt(strPoint);
                    // The stake is subtracted first and put back if the result goes negative. With
                    // a balance of 100, a stake of 150 gives -50, so the balance returns to 100
                    // and the snackbar shows. A stake of 40 leaves 60, and the entry is added.
                    mainPoints = mainPoints-pointToRemove;
                    if(mainPoints<0){
                        mainPoints = mainPoints+pointToRemove;
                        VersionHelper.refreshActionBarMenu(GameNightJodi.this);
                        final Snackbar snackbar = Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });

                        snackbar.show();
                    }else{
                        // The "-" separator is what removeDataAndRefresh later splits on to
                        // recover the stake.
                        String strDigitWithPoints = strDigit+"-"+strPoint;
                        System.out.println(">>"+strDigitWithPoints);
                        jodiWithPointsList.add(strDigitWithPoints);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameNightJodi.this);
                        }
                        // A fresh adapter and layout manager are attached with the whole list on
                        // each add, instead of notifying the existing adapter.
                        adapterNightJodi = new AdapterNightJodi(GameNightJodi.this, jodiWithPointsList);
                        adapterNightJodi.hasStableIds();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GameNightJodi.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(linearLayoutManager);
                        rvAddedData.setAdapter(adapterNightJodi);
                        Toast.makeText(GameNightJodi.this,"Added",Toast.LENGTH_SHORT).show();
                    }

                    // Both fields are cleared in either branch, so a stake rejected for low
                    // balance must also be typed again.
                    etJodi.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // check if no view has focus:
                    View view = getCurrentFocus();
                    if (view == null) {
                        // hideSoftInputFromWindow needs a view to take a window token from, so a
                        // new View fills in when nothing has focus.
                        view = new View(GameNightJodi.this);
                    }

                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                String strDigitAndPointsForSubmit = "";
                // Entries are joined with "~" and the trailing "~" is removed. For ["37-50",
                // "42-10"] this gives "37-50~42-10".
                if(!jodiWithPointsList.isEmpty() && jodiWithPointsList.size()>0){
                    for(int i=0; i<jodiWithPointsList.size(); i++){
                        strDigitAndPointsForSubmit+= jodiWithPointsList.get(i)+"~";
                    }
                    if(strDigitAndPointsForSubmit!= null && strDigitAndPointsForSubmit.length() > 0 && strDigitAndPointsForSubmit.charAt(strDigitAndPointsForSubmit.length()-1)=='~'){
                        strDigitAndPointsForSubmit = strDigitAndPointsForSubmit.substring(0, strDigitAndPointsForSubmit.length()-1);
                    }
                    System.out.println(">>> "+strDigitAndPointsForSubmit);

                    if(NetworkHelper.isNetworkOn(GameNightJodi.this)){
                        // The list and mainPoints are not cleared here. They are reset only when
                        // the success dialog restarts the activity.
                        new JodiNightTask(GameNightJodi.this,strUserNumber, strDigitAndPointsForSubmit, String.valueOf(mainPoints), strReffralNumber).execute();
                    } else {
                        // Offline submits leave the list and balance untouched, so the user can
                        // retry later.
                        final Snackbar snackbar = Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG);

                        snackbar.show();
                    }

                }else{
                    Toast.makeText(GameNightJodi.this, "There is nothing to submit!",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs after onCreate has set mainPoints and runs again on each menu refresh, so the badge
     * shows the balance at the time of the latest refresh.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("mainPoints2:"+mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        MenuItem item = menu.findItem(R.id.badge);
        // The badge layout replaces the menu item's action view, and its points TextView is looked
        // up inside that layout.
        MenuItemCompat.setActionView(item, R.layout.badge_menu);
        LinearLayout linearLayout = (LinearLayout) MenuItemCompat.getActionView(item);
        tvWalletBalance = (TextView) linearLayout.findViewById(R.id.actionbar_points_textview);
        tvWalletBalance.setText(String.valueOf(mainPoints));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure, which sets an error on the matching
     * field. The jodi must be at least two characters long. A points value of only zeros such as
     * "000" is rejected, while "007" passes and parses to 7.
     */
    public boolean validate(){
        String strDigit= etJodi.getText().toString().trim();
        String strPoint = etPoints.getText().toString().trim();
        if(!(strDigit!=null && !strDigit.equals("") && !strDigit.isEmpty())){
            etJodi.setError("Please enter digit!");
            return false;
        }
        if(!(strPoint!=null && !strPoint.equals("") && !strPoint.isEmpty())){
            etPoints.setError("Please enter points!");
            return false;
        }
        if(strDigit.length()<2){
            etJodi.setError("Please enter jodi");
            return false;
        }
        if(strPoint.matches("0+")){
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /**
     * An inner, non-static task, so it can reach the activity's sessionManager, getIntent, finish
     * and isFinishing. Its fields hold a snapshot of the values given when Submit was pressed.
     */
    public class JodiNightTask extends AsyncTask<Void, Void, String> {
        private Context context = null;
        private String userNumber = null;
        private String strJodi = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;
        private ProgressDialog pd = null;

        JodiNightTask(Context context, String userNumber, String strJodi, String remainingPoints, String strReffralNumber) {
            this.context = context;
            this.userNumber = userNumber;
            this.strJodi = strJodi;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog can't be dismissed by touching outside it, which keeps the user on this
            // screen until a reply arrives.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The endpoint is the host address from string resources with the night jodi script
            // name appended.
            String url= context.getResources().getString(R.string.host_address)+"add_night_jodi.php";
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("user_number", userNumber);
            // The "~"-joined entry string is sent as user_open_string, and game_name is always
            // "Jodi".
            dataMap.put("user_open_string", strJodi);
            dataMap.put("game_name","Jodi");
            dataMap.put("remaining_points",remainingPoints);
            dataMap.put("referral_code", strReffralNumber);
            return NetworkHelper.doConnection(url, dataMap);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // If the activity is closing or being recreated, the method returns before dismissing
            // the progress dialog or building any alert, so no dialog is attached to a window that
            // is going away.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            // The reply is tested in order. The substring checks for "TIMEOUT" and "FAIL" come
            // first, so any reply containing either is handled there before the exact matches for
            // "error", "", "0", "deadline_passed" and "1". Any other text falls through to the
            // generic alert at the end.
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
                        // Pressing back on this dialog closes the whole activity. Returning false
                        // lets the key still reach the dialog's own handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            System.out.println("back");
                            ((Activity) context).finish();

                        }

                        return false;
                    }
                }).show().setCanceledOnTouchOutside(false);

            } else if (result.contains("FAIL")) {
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
                // The server refused the bet because the playing window has closed. The list and
                // balance stay as they are.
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
                // setCancelable(false) makes OK the only way out, so the success path always runs.
                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Done.").setMessage("Your Night Jodi successfully added.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Only on success is the reduced balance written back as
                                // user_amount. The restart with the same intent then runs onCreate
                                // again, which reloads that balance and starts with an empty list.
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
     * Undoes one add. The stake after "-" is returned to the balance, so removing "37-50" adds 50
     * back. The entry is then dropped and the list is rebound with a new adapter. An index outside
     * the list throws from get before anything changes.
     */
    public void removeDataAndRefresh(int index){
        String pointStr = jodiWithPointsList.get(index).split("-")[1];
        Integer pointToReferItInMain = Integer.parseInt(pointStr);
        mainPoints = mainPoints+pointToReferItInMain;
        // The helper is called after mainPoints is updated, so a rebuilt menu shows the restored
        // balance.
        VersionHelper.refreshActionBarMenu(GameNightJodi.this);
        jodiWithPointsList.remove(index);
        adapterNightJodi = new AdapterNightJodi(GameNightJodi.this, jodiWithPointsList);
        adapterNightJodi.hasStableIds();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GameNightJodi.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(linearLayoutManager);
        rvAddedData.setAdapter(adapterNightJodi);
        Toast.makeText(GameNightJodi.this,"Removed",Toast.LENGTH_SHORT).show();
    }
}
