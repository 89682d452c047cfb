/*
 * Lets the user build a list of digit-and-points entries, deduct them from a local points balance,
 * and then submit them all to a server in one request. The entries and the running balance
 * (mainPoints) are shared state: the add button deducts from the balance and appends an entry, and
 * removeDataAndRefresh gives the points back and deletes the entry. After each balance change the
 * code calls VersionHelper.refreshActionBarMenu, and onCreateOptionsMenu writes mainPoints into
 * the wallet badge. Submit joins the entries with "~" and passes them, with the remaining balance,
 * to SingleCloseNightTask. That task posts them and, on a "1" reply, saves the balance to the
 * session and restarts the screen.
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
import com.belnetia.laxmiliveclubgames.adapters.AdapterNightSingleClose;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity for the "Night Single Close" game, whose entries are posted to
 * add_night_single_digit.php.
 */
public class GameNightSingleClose extends AppCompatActivity {
    private SessionManager sessionManager;
    private EditText etSingleClose = null;
    private EditText etPoints = null;
    private TextView btnAdd = null;
    private TextView btnSubmit = null;
    private TextView tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    /**
     * Pending entries, each stored as "digit-points", for example "7-30"; the list stays in the
     * same order as the RecyclerView rows.
     */
    private ArrayList<String> singleCloseWithPointsList = new ArrayList<>();
    private ArrayList<String> reverseList = null;
    private String strPoints = null;
    private String strUserNumber = null;
    private String strReffralNumber = null;
    private AdapterNightSingleClose adapterNightSingleClose;
    /**
     * Balance left after subtracting every pending entry; it starts at the stored user_amount and
     * is what gets submitted as remaining_points.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_night_single_close);

        sessionManager = SessionManager.getSessionManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Night Single Close");
        final View parentLayout = findViewById(android.R.id.content);

        etSingleClose = (EditText) findViewById(R.id.et_night_single_close);
        etPoints = (EditText) findViewById(R.id.et_night_single_close_points);
        btnAdd = (TextView) findViewById(R.id.btn_night_single_close_add);
        btnSubmit = (TextView) findViewById(R.id.btn_night_single_close_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_night_single_close_list);

        // The stored amount is treated as text: missing, empty or the literal "null" becomes "0",
        // while any other non-integer text would make parseInt throw and stop onCreate.
        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        System.out.println("strPoints:" + strPoints);
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:" + mainPoints);

        // Defaults to an empty string so the request map always carries a non-null referral_code.
        strReffralNumber = sessionManager.getPreference("user_referral_code");
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate() guarantees both fields are non-empty and that the points are not all
                // zeros before anything is parsed or deducted.
                if (validate()) {
                    String strNightSingleClose = etSingleClose.getText().toString().trim();
                    String strNightSingleClosePoints = etPoints.getText().toString().trim();
                    Integer intNightSingleClosePoints = Integer.parseInt(strNightSingleClosePoints);
                    // The deduction is applied first and undone if it goes negative; with a
                    // balance of 50, adding 80 gives -30, so it is restored to 50 and the snackbar
                    // shows, while adding 30 leaves 20 and the entry is kept.
                    mainPoints = mainPoints - intNightSingleClosePoints;
                    if (mainPoints < 0) {
                        mainPoints = mainPoints + intNightSingleClosePoints;
                        VersionHelper.refreshActionBarMenu(GameNightSingleClose.this);
                        Snackbar snackbar = Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Add Balance", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        snackbar.show();
                    } else {

                        // The "-" separator is what removeDataAndRefresh splits on to recover the
                        // points, so the digit text must not itself contain "-".
                        String strSingleClosePoints = strNightSingleClose + "-" + strNightSingleClosePoints;

                        System.out.println(">>" + strSingleClosePoints);

                        singleCloseWithPointsList.add(strSingleClosePoints);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameNightSingleClose.this);
                        }

                        // A new adapter and layout manager are built over the same list on every
                        // add, which redraws every row rather than notifying a single insertion.
                        adapterNightSingleClose = new AdapterNightSingleClose(GameNightSingleClose.this, singleCloseWithPointsList);
                        adapterNightSingleClose.hasStableIds();
                        final LinearLayoutManager mlayoutManager = new LinearLayoutManager(GameNightSingleClose.this);
                        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(mlayoutManager);
                        rvAddedData.setAdapter(adapterNightSingleClose);
                        Toast.makeText(GameNightSingleClose.this, "Added", Toast.LENGTH_SHORT).show();

                    }
                    // The inputs are cleared in both branches, so a rejected entry has to be typed
                    // again.
                    etSingleClose.setText("");
                    etPoints.setText("");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // check if no view has focus:
                    View v = GameNightSingleClose.this.getCurrentFocus();
                    // hideSoftInputFromWindow needs a window token; when nothing has focus, a
                    // throwaway View stands in so the call does not hit a null view.
                    if (v == null)
                        v = new View(GameNightSingleClose.this);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {

                if (!singleCloseWithPointsList.isEmpty() && singleCloseWithPointsList.size() > 0) {

                    // Joins the entries with "~" and then strips the trailing one; ["7-30","2-10"]
                    // becomes "7-30~2-10~" and then "7-30~2-10".
                    String strSingleClose = "";
                    for (int i = 0; i < singleCloseWithPointsList.size(); i++) {
                        strSingleClose = strSingleClose + singleCloseWithPointsList.get(i) + "~";
                    }
                    if (strSingleClose != null && strSingleClose.length() > 0 && strSingleClose.charAt(strSingleClose.length() - 1) == '~') {
                        strSingleClose = strSingleClose.substring(0, strSingleClose.length() - 1);
                    }
                    System.out.println(">>> " + strSingleClose);

                    if (NetworkHelper.isNetworkOn(GameNightSingleClose.this)) {
                        // mainPoints has already had every pending entry subtracted, so this is
                        // the balance expected after the bets are placed; it is also what gets
                        // saved locally on success.
                        String remainingPoints = String.valueOf(mainPoints);
                        SingleCloseNightTask task = new SingleCloseNightTask(GameNightSingleClose.this, strUserNumber, strSingleClose, remainingPoints, strReffralNumber);

                        task.execute();
                    } else {
                        Snackbar snackbar = Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } else {
                    Toast.makeText(GameNightSingleClose.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs on first creation and whenever the menu is rebuilt, so the badge always shows the
        // current mainPoints.
        System.out.println("mainPoints2:" + mainPoints);
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        MenuItem item = menu.findItem(R.id.badge);
        // The badge item uses a custom action view, and its text view is looked up inside that
        // layout.
        MenuItemCompat.setActionView(item, R.layout.badge_menu);
        LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);
        tvWalletBalance = (TextView) notifCount.findViewById(R.id.actionbar_points_textview);

        tvWalletBalance.setText(String.valueOf(mainPoints));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button; every other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * Inner (non-static) task, so it can use the activity's sessionManager, getIntent(), finish()
     * and isFinishing(). The context passed in is this activity and is used for dialogs and
     * resources.
     */
    public class SingleCloseNightTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strSingleClose = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;

        SingleCloseNightTask(Context context, String userNumber, String strSingleClose, String remainingPoints, String strReffralNumber) {
            this.context = context;
            this.userNumber = userNumber;
            this.strSingleClose = strSingleClose;
            this.remainingPoints = remainingPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute, and touches outside it are ignored, so the
            // user cannot interact with the screen during the request.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The endpoint is the host_address string resource followed by the script name. The
            // map keys are the form fields the server reads, and game_name is fixed as "Single
            // Close".
            String url = context.getResources().getString(R.string.host_address) + "add_night_single_digit.php";
            Map<String, String> map = new HashMap<>();
            map.put("user_number", userNumber);
            map.put("user_open_string", strSingleClose);
            map.put("game_name", "Single Close");
            map.put("remaining_points", remainingPoints);
            map.put("referral_code", strReffralNumber);
            return NetworkHelper.doConnection(url, map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the activity is closing or being recreated, the method returns before touching
            // the progress dialog or building alerts on that window.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pd.dismiss();
            final AlertDialog ad;
            // The reply is checked in a fixed order: substrings "TIMEOUT" and "FAIL" first, then
            // exact matches for "error", "", "0", "deadline_passed" and "1". Anything else falls
            // through to the generic failure dialog, and only "1" changes any state.
            if (s.contains("TIMEOUT")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            // Back on the timeout dialog closes the whole activity and drops the
                            // unsent entries. Returning false leaves the key for the dialog's
                            // normal handling.
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        })
                        .show();
                ad.setCanceledOnTouchOutside(false);
            } else if (s.contains("FAIL")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("error")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("0")) {
                ad = new AlertDialog.Builder(context)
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
            else if (s.equals("deadline_passed")) {
                ad = new AlertDialog.Builder(context)
                        .setTitle("Play Time Ended.")
                        .setMessage("You cannot play today, Best of luck for tomorrow.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("1")) {
                // The dialog is not cancelable, so the balance is saved and the screen reloaded
                // only through the OK button.
                ad = new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your single close successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Saves the already-deducted balance as the user's amount, so the
                                // reloaded screen starts from it.
                                sessionManager.setPreference("user_amount", remainingPoints);

                                // restart the activity to show the updated balance
                                Intent intent = getIntent();
                                // Relaunching with the same intent runs onCreate again, which
                                // rereads user_amount and starts with an empty entry list.
                                finish();
                                startActivity(intent);
                            }

                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                ad = new AlertDialog.Builder(context)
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
     * Checks the fields in order and marks only the first one that fails. The "0+" pattern rejects
     * "0" and "000" but accepts "05", so the points must contain a non-zero digit.
     */
    public boolean validate() {
        String strGameOpen = etSingleClose.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();

        if (strGameOpen == null || strGameOpen.equals("") || strGameOpen.isEmpty()) {
            etSingleClose.setError("Please enter digit!");

            return false;
        } else if (strPoints == null || strPoints.equals("") || strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");

            return false;
        } else if (strPoints.matches("0+")) {
            etPoints.setError("check entered points");

            return false;
        } else {
            return true;
        }
    }

    /**
     * Reverses an add for the row at position, which must be a valid index into
     * singleCloseWithPointsList; removing "7-30" while the balance is 20 brings it back to 50.
     */
    public void removeDataAndRefresh(int position) {
        String stringProbablePoints = singleCloseWithPointsList.get(position);
        String[] splitString = stringProbablePoints.split("-");

        // Index 1 is the text after the first "-", which is the points value written by the add
        // handler.
        Integer removedPoints = Integer.parseInt(splitString[1]);
        mainPoints = mainPoints + removedPoints;
        VersionHelper.refreshActionBarMenu(GameNightSingleClose.this);

        // The entry is removed only after its points are read back, because the list index is what
        // locates the amount.
        singleCloseWithPointsList.remove(position);

        // As with adding, a fresh adapter is bound over the shortened list so the rows match its
        // new order.
        adapterNightSingleClose = new AdapterNightSingleClose(GameNightSingleClose.this, singleCloseWithPointsList);
        adapterNightSingleClose.hasStableIds();
        final LinearLayoutManager mlayoutManager = new LinearLayoutManager(GameNightSingleClose.this);
        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(mlayoutManager);
        rvAddedData.setAdapter(adapterNightSingleClose);
        Toast.makeText(GameNightSingleClose.this, "Removed", Toast.LENGTH_SHORT).show();

    }
}
