/*
 * Lets the user build a list of jodi bets, each a jodi text of at least two characters paired with
 * a point amount, against a working balance read from SessionManager. Add validates the inputs,
 * deducts the points from mainPoints, appends a "jodi-points" entry to jodiWithPointsList and
 * rebuilds the RecyclerView. removeDataAndRefresh reverses that for one entry. Submit joins all
 * entries with "~" and runs JodiDayTask, which posts them with the remaining balance. The deducted
 * balance is written back to the session only when the server answers "1", after which the
 * activity restarts with its own intent.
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
import com.belnetia.laxmiliveclubgames.adapters.AdapterDayJodi;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameDayJodi extends AppCompatActivity {

    //EditText
    private EditText etPoints = null;
    //TextView
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    //RecyclerView
    private RecyclerView rvAddedData = null;
    //AutoCompleteTextView
    private AutoCompleteTextView etJodi = null;
    //Adapters
    private AdapterDayJodi adapterDayJodi;
    /**
     * Each entry has the form "jodi-points", for example "47-100"; removeDataAndRefresh splits on
     * "-" to refund the points and submit joins the entries with "~".
     */
    private ArrayList<String> jodiWithPointsList = new ArrayList<>();

    //ArrayList
    private ArrayList<String> jodiList = null;
    //Strings
    private String strPoints = null;
    /**
     * Mobile number from the session, sent as user_number with every submission.
     */
    private String strUserNumber = null;
    private String strReffralNumber = null;
    //Integer
    private Integer mainPoints = null;
    //Object
    private SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session and layout are set up first, because every later step in this method reads views
        // or preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_day_jodi);
        sessionManager = SessionManager.getSessionManager(this);
        //To add up button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Day Jodi");


        etJodi = (AutoCompleteTextView) findViewById(R.id.et_day_jodi);
        etPoints = (EditText) findViewById(R.id.et_day_jodi_points);
        btnAdd = (TextView) findViewById(R.id.btn_day_jodi_add);
        btnSubmit = (TextView) findViewById(R.id.btn_day_jodi_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_day_jodi_list);
        // Root content view, used as the anchor for every Snackbar in this activity.
        final View parentLayout = findViewById(android.R.id.content);


        // Rebuilds the dropdown suggestions on every change to the jodi field.
        etJodi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strJodi = s.toString();
                // A fresh list on each change drops the suggestions from the previous text; input
                // of length 0 or longer than 2 leaves it empty, so no suggestions show.
                jodiList = new ArrayList<>();
                // One character expands to ten completions, for example "4" gives "40" through
                // "49".
                if (strJodi.length() == 1) {
                    for (int i = 0; i < 10; i++) {
                        jodiList.add(strJodi + i);
                        System.out.println(strJodi + i);
                    }
                } else if (strJodi.length() == 2) {
                    // With two characters typed, the only suggestion is the text itself.
                    jodiList.add(strJodi);
                }

                // A new adapter is attached on each keystroke so the dropdown reflects the list
                // just built.
                ArrayAdapter adapter = new ArrayAdapter(GameDayJodi.this, android.R.layout.simple_dropdown_item_1line, jodiList);
                etJodi.setAdapter(adapter);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starting balance comes from the stored "user_amount" preference as a string.
        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        System.out.println("strPoints:" + strPoints);
        // Missing, empty or literal "null" values are mapped to "0" before parsing.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        // mainPoints is the in-memory working balance, lowered by each added entry and raised by
        // each removal; the session copy is only updated after a successful submit.
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:" + mainPoints);

        //Referral Number
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // Normalised to an empty string so the request always carries a referral_code value.
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        //Add button click
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validate() ensures both fields are non-empty, the jodi has at least two
                // characters and the points are not all zeros.
                if (validate()) {
                    String strJodi = etJodi.getText().toString().trim();
                    String strPoints = etPoints.getText().toString().trim();
                    Integer enteredPoints = Integer.parseInt(strPoints);

                    // Deducts first and checks afterwards; with balance 100 and entry 150 the
                    // result is -50, so the next branch restores 100 and reports insufficient
                    // points.
                    mainPoints = mainPoints - enteredPoints;

                    if (mainPoints < 0) {
                        mainPoints = mainPoints + enteredPoints;
                        // onCreateOptionsMenu writes mainPoints into the badge, so a menu refresh
                        // keeps the shown balance in step.
                        VersionHelper.refreshActionBarMenu(GameDayJodi.this);
                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG).setAction("Add Balance", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                    } else {
                        // Builds the stored entry, for example jodi "47" with points "100" becomes
                        // "47-100".
                        String jodiWithPoints = strJodi + "-" + strPoints;
                        System.out.println(">>" + jodiWithPoints);
                        jodiWithPointsList.add(jodiWithPoints);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameDayJodi.this);
                        }
                        // A new adapter and layout manager are set on every add instead of
                        // notifying the existing adapter.
                        adapterDayJodi = new AdapterDayJodi(GameDayJodi.this, jodiWithPointsList);
                        adapterDayJodi.hasStableIds();
                        LinearLayoutManager llm = new LinearLayoutManager(GameDayJodi.this);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(llm);
                        rvAddedData.setAdapter(adapterDayJodi);

                        Toast.makeText(GameDayJodi.this, "Added", Toast.LENGTH_SHORT).show();
                    }

                    // Both fields are cleared in either branch, so a rejected entry must be typed
                    // again.
                    etJodi.setText("");
                    etPoints.setText("");

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null; a throwaway View is used so getWindowToken can
                    // still be called.
                    View view1 = getCurrentFocus();
                    if (view1 == null) {
                        view1 = new View(GameDayJodi.this);
                    }
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

            }
        });

        // Its onSingleClick callback runs the whole submission.
        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Submits only when at least one entry has been added; otherwise a toast is shown.
            if (!jodiWithPointsList.isEmpty() && jodiWithPointsList.size() > 0) {
                String strFinalSubString="";
                for (int i = 0; i < jodiWithPointsList.size(); i++) {
                    // For ["47-100", "12-50"] this builds "47-100~12-50~"; the check below strips
                    // the trailing "~" to give "47-100~12-50".
                    strFinalSubString = strFinalSubString + jodiWithPointsList.get(i) + "~";
                }
                if((strFinalSubString != null && strFinalSubString.length() > 0 && strFinalSubString.charAt(strFinalSubString.length() - 1)=='~'))
                {
                    strFinalSubString=strFinalSubString.substring(0, strFinalSubString.length() - 1);
                }


                System.out.println(">>> "+strFinalSubString);
                if (NetworkHelper.isNetworkOn(GameDayJodi.this)) {
                    // Sends mainPoints after all deductions as the remaining balance, for example
                    // a balance of 500 with entries of 100 and 50 sends "350".
                    new JodiDayTask(GameDayJodi.this, strUserNumber, strFinalSubString, String.valueOf(mainPoints), strReffralNumber).execute();
                } else {
                    Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(GameDayJodi.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
            }
        }
    });


}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again on each menu refresh, so the badge always shows the current mainPoints.
        System.out.println("mainPoints2:" + mainPoints);
        //Badges
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.badge);

        // Replaces the badge item's view with the badge_menu layout so the balance can appear as
        // text in the action bar.
        MenuItemCompat.setActionView(menuItem, R.layout.badge_menu);
        LinearLayout linearLayout = (LinearLayout) MenuItemCompat.getActionView(menuItem);

        tvWalletBalance = (TextView) linearLayout.findViewById(R.id.actionbar_points_textview);
        tvWalletBalance.setText(String.valueOf(mainPoints));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The action bar up button behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure, so only one error is shown at a time; for
     * example "000" points are rejected, while "05" passes and later parses as 5.
     */
    public boolean validate() {
        boolean valid = true;

        String strJodi = etJodi.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();

        if (strJodi == null || strJodi.equals("") || strJodi.isEmpty()) {
            etJodi.setError("Please enter digit!");
            valid = false;
        } else if (strPoints == null || strPoints.equals("") || strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            valid = false;
        } else if (strJodi.length() < 2) {
            etJodi.setError("Please enter jodi");
            valid = false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");
            valid = false;
        }

        return valid;
    }

    /**
     * Inner (non-static) class, so it can reach the activity's isFinishing, getIntent, finish and
     * sessionManager directly.
     */
    public class JodiDayTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strJodi = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;

        /**
         * remainingPoints is the balance to store if the server accepts the bets.
         */
        JodiDayTask(Context context, String userNumber, String strJodi, String remainingPoints, String strReffralNumber) {
            this.context = context;
            this.userNumber = userNumber;
            this.strJodi = strJodi;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a wait dialog that touches outside it cannot close while the request runs.
            pd = new ProgressDialog(this.context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Endpoint is the host_address string resource with the script name appended.
            String serverURL = context.getResources().getString(R.string.host_address) + "add_day_jodi.php";
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("user_number", userNumber);
            // The "~"-joined bets go under user_open_string, with game_name fixed to "Jodi".
            dataToSend.put("user_open_string", strJodi);
            dataToSend.put("game_name", "Jodi");
            dataToSend.put("remaining_points", remainingPoints);
            dataToSend.put("referral_code", strReffralNumber);

            // The response string from NetworkHelper is mapped to one of the dialogs in
            // onPostExecute.
            String response = NetworkHelper.doConnection(serverURL, dataToSend);
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Skips all UI work when the activity is finishing or being recreated, since dialogs
            // can't be shown on a window that is going away.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();

            // "TIMEOUT" and "FAIL" are matched as substrings and checked before the exact-match
            // codes below, so any response containing them takes these branches.
            if (result.contains("TIMEOUT")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })

                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                 KeyEvent event) {
                                // Back while the retry dialog is open closes the activity;
                                // returning false lets the key event carry on as usual.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        }).show();
                alertDialog.setCanceledOnTouchOutside(false);
            } else if (result.contains("FAIL")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("error")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("0")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("deadline_passed")) {
                // Server reports that play time for today is over; nothing is saved and the list
                // is kept.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (result.equals("1")) {
                // Success code; the dialog can't be cancelled, so the session update below runs
                // only once OK is pressed.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your day jodi successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The deducted balance becomes the stored balance only at this
                                // point.
                                sessionManager.setPreference("user_amount", remainingPoints);

                                // Restarting with the same intent clears the bet list and reloads
                                // the balance from the session in onCreate.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                // Any response not matched above is shown as a generic failure.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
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

    /**
     * position indexes jodiWithPointsList; the entry at that index is refunded and removed.
     */
    public void removeDataAndRefresh(int position) {
        String individualItem = jodiWithPointsList.get(position);
        // Splitting "47-100" on "-" gives ["47", "100"], so element 1 holds the points to refund.
        String array[] = individualItem.split("-");
        Integer usedPoints = Integer.parseInt(array[1]);

        // Adds the points back to the working balance, e.g. 350 plus 100 gives 450, and the menu
        // refresh below shows it.
        mainPoints = mainPoints + usedPoints;

        VersionHelper.refreshActionBarMenu(GameDayJodi.this);

        jodiWithPointsList.remove(position);
        // As in the add path, a new adapter is built over the updated list rather than notifying
        // the old one.
        adapterDayJodi = new AdapterDayJodi(GameDayJodi.this, jodiWithPointsList);
        adapterDayJodi.hasStableIds();
        LinearLayoutManager llm = new LinearLayoutManager(GameDayJodi.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(llm);
        rvAddedData.setAdapter(adapterDayJodi);

        Toast.makeText(GameDayJodi.this, "Removed", Toast.LENGTH_SHORT).show();
    }

}
