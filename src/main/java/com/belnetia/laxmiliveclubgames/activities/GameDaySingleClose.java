/*
 * Lets a player build a list of digit-and-points entries, deducting each one from a locally held
 * wallet balance, and then send the whole list to a server in one request. The balance is read
 * from the "user_amount" session preference in onCreate. It goes down in the add listener, goes
 * back up in removeDataAndRefresh when a row is removed, and is shown in an action bar badge built
 * by onCreateOptionsMenu. On submit, the entries are joined with "~" and handed, with the
 * remaining balance, to SingleCloseDayTask, which posts them off the main thread and reacts to the
 * reply text. Only a reply of "1" writes the new balance back to the session and restarts the
 * activity with its starting intent, which empties the list.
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
import com.belnetia.laxmiliveclubgames.adapters.AdapterDaySingleClose;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen state lives in fields because the add and submit listeners, removeDataAndRefresh and the
 * inner task all read and change the same list and balance.
 */
public class GameDaySingleClose extends AppCompatActivity {

    private EditText etSingleClose = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;


    private AdapterDaySingleClose adapterDaySingleClose;

    /**
     * Each element is "digit-points", such as "5-100", kept in the order added; the adapter is
     * built over this same list, and the submit handler joins it in this order.
     */
    private ArrayList<String> singleCloseWithPointsList = new ArrayList<>();
    private ArrayList<String> reverseList = null;

    private String strPoints = null;
    private String strUserNumber = null;
    private String strReffralNumber = null;
    /**
     * Balance left after subtracting the points of every entry in the list; the add path never
     * lets it go below zero, and removal adds an entry's points back.
     */
    private Integer mainPoints = null;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_day_single_close);

        sessionManager = SessionManager.getSessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Day Single Close");

        final View parentLayout = findViewById(android.R.id.content);

        etSingleClose = (EditText) findViewById(R.id.et_day_single_close);
        etPoints = (EditText) findViewById(R.id.et_day_single_close_points);
        btnAdd = (TextView) findViewById(R.id.btn_day_single_close_add);
        btnSubmit = (TextView) findViewById(R.id.btn_day_single_close_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_day_single_close_list);

        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        System.out.println("strPoints:" + strPoints);

        // A missing, empty or literal "null" stored amount counts as a zero balance, so parseInt
        // below always gets text.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        // The stored amount must be a plain whole number; parseInt throws on anything else, such
        // as "12.5".
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:" + mainPoints);

        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // An absent referral code is sent to the server as an empty string rather than null.
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate only guarantees a non-empty digit and points that are not all zeros;
                // parseInt below still throws if the points text holds non-digits or exceeds the
                // int range.
                if (validate()) {
                    String strDaySingle = etSingleClose.getText().toString().trim();
                    String strDayPoints = etPoints.getText().toString().trim();
                    Integer dayPoint = Integer.parseInt(strDayPoints);

                    // Points are taken first and given back if the balance goes negative: with 500
                    // left, adding 200 leaves 300, while adding 600 gives -100, which is restored
                    // to 500 and shows the snackbar instead.
                    mainPoints = mainPoints - dayPoint;

                    if (mainPoints < 0) {
                        mainPoints = mainPoints + dayPoint;
                        // Redraws the action bar so the badge shows the (unchanged) balance.
                        VersionHelper.refreshActionBarMenu(GameDaySingleClose.this);
                        /* creating snakbar when insufficient wallet balance...*/
                        Snackbar snackbar = Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        snackbar.show();
                    } else {
                            /*combined number and points are stored to arrayList*/
                        String combinedDigitAndPoints = strDaySingle + "-" + strDayPoints;
                        System.out.println(">>" + combinedDigitAndPoints);
                        singleCloseWithPointsList.add(combinedDigitAndPoints);

                        // On this path the menu refresh is limited to Honeycomb and later, unlike
                        // the rejection path above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameDaySingleClose.this);
                        }

                        // A new adapter and layout manager are set on every add, so the whole list
                        // is redrawn from singleCloseWithPointsList rather than one row being
                        // inserted.
                        adapterDaySingleClose = new AdapterDaySingleClose(GameDaySingleClose.this, singleCloseWithPointsList);
                        adapterDaySingleClose.hasStableIds();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameDaySingleClose.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                        rvAddedData.setLayoutManager(mLayoutManager);
                        rvAddedData.setAdapter(adapterDaySingleClose);
                        Toast.makeText(GameDaySingleClose.this, "Added", Toast.LENGTH_SHORT).show();
                    }


                    // Both inputs are cleared whether the entry was added or rejected for low
                    // balance.
                    etSingleClose.setText("");
                    etPoints.setText("");

                    // Hides the keyboard; when nothing has focus a fresh View is used so
                    // getWindowToken is not called on null.
                    InputMethodManager inputManager = (InputMethodManager) GameDaySingleClose.this.getSystemService(INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view == null) {
                        view = new View(GameDaySingleClose.this);
                    }
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Nothing is sent while the list is empty; only a toast is shown.
                if (!singleCloseWithPointsList.isEmpty() && singleCloseWithPointsList.size() > 0) {
                    String str = "";
                    // For ["5-100", "9-50"] the loop builds "5-100~9-50~", and the trailing "~" is
                    // cut off below to give "5-100~9-50".
                    for (int i = 0; i < singleCloseWithPointsList.size(); i++) {
                        str += singleCloseWithPointsList.get(i) + "~";
                    }

                    if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == '~') {
                        str = str.substring(0, str.length() - 1);
                    }

                    System.out.println(">>> " + str);

                    if (NetworkHelper.isNetworkOn(GameDaySingleClose.this)) {
                        // The list and balance are not cleared here; they only reset when a "1"
                        // reply restarts the activity, so a failed submit can be retried.
                        new SingleCloseDayTask(GameDaySingleClose.this, strUserNumber, str, String.valueOf(mainPoints), strReffralNumber).execute();
                    } else {
                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GameDaySingleClose.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The badge text is set only here, so a changed mainPoints shows once the menu is created
        // again.
        System.out.println("mainPoints2:" + mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem alertMenuItem = menu.findItem(R.id.badge);
        // Replaces the menu item's view with the badge layout so the balance is drawn as text in
        // the action bar.
        MenuItemCompat.setActionView(alertMenuItem, R.layout.badge_menu);
        LinearLayout rootView = (LinearLayout) MenuItemCompat.getActionView(alertMenuItem);

        tvWalletBalance = (TextView) rootView.findViewById(R.id.actionbar_points_textview);
        tvWalletBalance.setText(String.valueOf(mainPoints));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* checks that a digit and non-zero points were entered */
    public boolean validate() {
        String digit = etSingleClose.getText().toString().trim();
        String points = etPoints.getText().toString().trim();

        if (digit == null || digit.equals("") || digit.isEmpty()) {
            etSingleClose.setError("Please enter digit!");
            return false;
        }
        if (points == null || points.equals("") || points.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        }

        // "0+" must match the whole text, so "0" and "000" are refused while "007" passes and
        // later parses to 7.
        if (points.matches("0+")) {
            etPoints.setError("check entered points");
            return false;
        }
        return true;
    }

    /* method for updating the wallet balance and passing the updated wallet balance to adapter class to bind itto views....*/
    public void removeDataAndRefresh(int position) {
        /* add back the points of the item removed from recycleview*/
        String strPoints = singleCloseWithPointsList.get(position);
        // Index 1 of the split is the points part: "5-100" gives 100, which is added back to the
        // balance before the entry is removed.
        String[] splitPoints = strPoints.split("-");
        Integer integerRemovePoints = Integer.parseInt(splitPoints[1]);
        mainPoints = mainPoints + integerRemovePoints;
        VersionHelper.refreshActionBarMenu(GameDaySingleClose.this);

        // The entry is removed only after its points are read, and position must be a valid index
        // into the list; the list is then rebound the same way as in the add path.
        singleCloseWithPointsList.remove(position);
        adapterDaySingleClose = new AdapterDaySingleClose(GameDaySingleClose.this, singleCloseWithPointsList);
        adapterDaySingleClose.hasStableIds();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GameDaySingleClose.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvAddedData.setLayoutManager(mLayoutManager);
        rvAddedData.setAdapter(adapterDaySingleClose);
        Toast.makeText(this, "Removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * A non-static inner class, so onPostExecute can call the activity's isFinishing, getIntent,
     * finish and sessionManager directly.
     */
    public class SingleCloseDayTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String strUserNumber = null;
        private String strSingleClose = null;
        private String strPoints = null;
        private String strReffralNumber = null;

        SingleCloseDayTask(Context context, String strUserNumber, String strSingleClose, String strPoints, String strReffralNumber) {
            this.context = context;
            this.strUserNumber = strUserNumber;
            this.strSingleClose = strSingleClose;
            // Remaining balance as text, captured when submit was pressed; it is sent to the
            // server and, on success, saved as the new "user_amount".
            this.strPoints = strPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown before the request starts and dismissed in
            // onPostExecute once a reply arrives.
            pd = new ProgressDialog(this.context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The endpoint is the host address string resource followed by the script name.
            String url = this.context.getResources().getString(R.string.host_address) + "add_day_single_digit.php";
            Map<String, String> map = new HashMap<>();
            // The joined "digit-points~..." text goes under "user_open_string", and the game name
            // is fixed for this screen.
            map.put("user_number", strUserNumber);
            map.put("user_open_string", strSingleClose);
            map.put("game_name", "Single Close");
            map.put("remaining_points", strPoints);
            map.put("referral_code", strReffralNumber);
            // Runs on the background thread; the returned text is matched against reply markers in
            // onPostExecute.
            String response = NetworkHelper.doConnection(url, map);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity is closing or being recreated, the method returns before dismissing
            // the progress dialog or building any result dialog on a window that is going away.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();

            // The "TIMEOUT" and "FAIL" checks use contains and come first, so any reply holding
            // those words wins over the exact-match cases below.
            if (result.contains("TIMEOUT")) {
                new AlertDialog.Builder(this.context).setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?").setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Pressing back on the retry dialog closes the whole screen; returning
                        // false still lets the dialog handle the key normally.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            System.out.println("back");
                            ((Activity) context).finish();
                        }
                        return false;
                    }
                }).show().setCanceledOnTouchOutside(false);
            } else if (result.contains("FAIL")) {
                new AlertDialog.Builder(this.context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("error")) {
                new AlertDialog.Builder(this.context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("deadline_passed")) {
                new AlertDialog.Builder(this.context).setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("")) {
                new AlertDialog.Builder(this.context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("0")) {
                // A "0" reply gets the same message as "error", an empty reply and any unknown
                // reply.
                new AlertDialog.Builder(this.context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else if (result.equals("1")) {
                // The dialog cannot be cancelled, so the user must press OK, which is where the
                // balance is saved and the screen reset.
                new AlertDialog.Builder(this.context).setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your single close successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                /* to save remaining wallet balance in sharedPrefereces.*/
                                sessionManager.setPreference("user_amount", strPoints);
                                // Restarting with the same intent gives a fresh instance that
                                // reads the saved balance in onCreate and starts with an empty
                                // list.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                // Any other reply is treated as a failure; the list and balance stay as they were
                // so the user can submit again.
                new AlertDialog.Builder(this.context).setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }
}
