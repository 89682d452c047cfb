/*
 * Lets a user stage open-patti bets against the wallet balance and send them together, following
 * the same flow as the close-patti screen but posting game_name "Open Patti". mainPoints starts
 * from the session's user_amount and falls or rises as entries are added to or removed from
 * singleOpenPattiWithPointsList, so it equals the balance left after the staged bets. Submit turns
 * the list into one '~'-separated string and hands it, with mainPoints, to
 * SingleOpenPattiNightTask. The session balance is overwritten only when the server replies "1",
 * after which the activity restarts itself, and the wallet badge is filled from mainPoints each
 * time the options menu is built.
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
import com.belnetia.laxmiliveclubgames.adapters.AdapterNightSingleOpenPatti;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The staged list and mainPoints live only in these fields; onCreate does not restore them, so a
 * recreated activity starts again from the stored balance.
 */
public class GameNightSingleOpenPatti extends AppCompatActivity {

    private EditText etSingleOpenPatti = null, etPoints = null;
    private TextView btnAdd = null, btnSubmit = null, tvWalletBalance = null;
    private RecyclerView rvAddedData = null;
    private SessionManager sessionManager = null;
    private AdapterNightSingleOpenPatti adapterNightSingleOpenPatti = null;
    /**
     * Entries look like "456-25": the patti, a '-', then the points as typed.
     */
    private ArrayList<String> singleOpenPattiWithPointsList = new ArrayList<String>();
    private String strPoints = null, strUserNumber = null, strReffralNumber = null;
    /**
     * Stored balance minus the points of all staged entries; it may reach 0, but the add handler
     * rolls back any deduction that would make it negative.
     */
    private Integer mainPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_night_single_open_patti);
        sessionManager = SessionManager.getSessionManager(GameNightSingleOpenPatti.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Night Single Open Patti");

        final View parentLayout = findViewById(android.R.id.content);

        etSingleOpenPatti = (EditText) findViewById(R.id.et_night_single_open_patti);
        etPoints = (EditText) findViewById(R.id.et_night_single_open_patti_points);
        btnAdd = (TextView) findViewById(R.id.btn_night_single_open_patti_add);
        btnSubmit = (TextView) findViewById(R.id.btn_night_single_open_patti_submit);
        rvAddedData = (RecyclerView) findViewById(R.id.rv_night_single_open_patti_list);

        strPoints = sessionManager.getPreference("user_amount");
        strUserNumber = sessionManager.getPreference("user_mobile");
        System.out.println("strPoints:" + strPoints);

        // Absent, empty or "null" balances become "0" before parsing.
        if (strPoints == null || strPoints.isEmpty() || strPoints.equals("") || strPoints.equals("null")) {
            strPoints = "0";
        }

        // A stored balance that is not a plain integer makes parseInt throw NumberFormatException
        // during onCreate.
        mainPoints = Integer.parseInt(strPoints);
        System.out.println("mainPoints1:" + mainPoints);

        strReffralNumber = sessionManager.getPreference("user_referral_code");
        // With no referral code an empty string is sent as referral_code.
        if (strReffralNumber == null || strReffralNumber.isEmpty() || strReffralNumber.equals("") || strReffralNumber.equals("null")) {
            strReffralNumber = "";
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A failed validate leaves the balance, list and fields untouched, with the error
                // shown on the field.
                if (validate()) {

                    String key = etSingleOpenPatti.getText().toString().trim();
                    String value = etPoints.getText().toString().trim();

                    Integer itemPoints = Integer.parseInt(value);

                    // Tentative deduction: a balance of 30 and 50 points gives -20, so the 50 is
                    // added back and the snackbar shown; 30 points gives exactly 0 and is staged.
                    mainPoints = mainPoints - itemPoints;

                    if (mainPoints < 0) {
                        mainPoints += itemPoints;
                        // Refreshing after the rollback keeps the badge showing the unchanged
                        // balance.
                        VersionHelper.refreshActionBarMenu(GameNightSingleOpenPatti.this);
                        Snackbar.make(parentLayout, "Insufficient Points to play", Snackbar.LENGTH_LONG)
                                .setAction("Add Balance", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    } else {

                        // e.g. key "456" and value "25" give "456-25"; the trimmed text is stored
                        // as typed, so "025" stays "025" while 25 was deducted.
                        String strAddedData = key + "-" + value;
                        System.out.println(">>" + strAddedData);

                        singleOpenPattiWithPointsList.add(strAddedData);

                        // Only this success path gates the refresh on API 11 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            VersionHelper.refreshActionBarMenu(GameNightSingleOpenPatti.this);
                        }


                        // Each add replaces the adapter and layout manager with new ones over the
                        // same list.
                        adapterNightSingleOpenPatti = new AdapterNightSingleOpenPatti(GameNightSingleOpenPatti.this, singleOpenPattiWithPointsList);
                        adapterNightSingleOpenPatti.hasStableIds();
                        LinearLayoutManager manager = new LinearLayoutManager(GameNightSingleOpenPatti.this);
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvAddedData.setLayoutManager(manager);
                        rvAddedData.setAdapter(adapterNightSingleOpenPatti);

                        Toast.makeText(GameNightSingleOpenPatti.this, "Added", Toast.LENGTH_SHORT).show();
                    }
                    // The fields clear whether or not the bet was staged.
                    etSingleOpenPatti.setText("");
                    etPoints.setText("");

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // getCurrentFocus may be null; a throwaway View then supplies the token for
                    // hiding the keyboard.
                    View view = getCurrentFocus();
                    if (view == null) {
                        view = new View(GameNightSingleOpenPatti.this);
                    }

                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Nothing is posted when no bet is staged; a toast says so instead.
                if (!singleOpenPattiWithPointsList.isEmpty() && singleOpenPattiWithPointsList.size() > 0) {
                    String strPlayData = "";
                    // e.g. ["456-25", "789-10"] becomes "456-25~789-10~", trimmed to
                    // "456-25~789-10" below.
                    for (int i = 0; i < singleOpenPattiWithPointsList.size(); i++) {
                        strPlayData += singleOpenPattiWithPointsList.get(i) + "~";
                    }

                    // strip the trailing '~' separator
                    if (strPlayData != null && strPlayData.length() > 0
                            && strPlayData.charAt(strPlayData.length() - 1) == '~') {
                        strPlayData = strPlayData.substring(0, strPlayData.length() - 1);
                    }
                    System.out.println(">>> " + strPlayData);

                    // When offline, the list and mainPoints are left as they are, so submitting
                    // again later sends the same data.
                    if (NetworkHelper.isNetworkOn(GameNightSingleOpenPatti.this)) {
                        // String.valueOf(mainPoints) is the post-bet balance, e.g. 100 with bets
                        // of 25 and 10 sends "65".
                        new SingleOpenPattiNightTask(GameNightSingleOpenPatti.this, strUserNumber, strPlayData, String.valueOf(mainPoints), strReffralNumber).execute();
                    } else {
                        Snackbar.make(parentLayout, "No Network", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GameNightSingleOpenPatti.this, "There is nothing to submit!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only when the patti is non-empty and at least 3 characters and the points are
     * non-empty and not only zeros. The empty checks come first, so "45" with "" reports the
     * points field, while "45" with "10" reports the patti.
     */
    public boolean validate() {
        String strPatti = etSingleOpenPatti.getText().toString().trim();
        String strPoints = etPoints.getText().toString().trim();
        if (strPatti.isEmpty()) {
            etSingleOpenPatti.setError("Please enter digit!");
            return false;
        } else if (strPoints.isEmpty()) {
            etPoints.setError("Please enter points!");
            return false;
        } else if (strPatti.length() < 3) {
            etSingleOpenPatti.setError("Please enter patti");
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
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // Replaces the badge item's view with badge_menu and writes mainPoints into its points
        // text view; tvWalletBalance keeps a reference to that view.
        final MenuItem menuItem = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(menuItem, R.layout.badge_menu);
        LinearLayout wallet = (LinearLayout) MenuItemCompat.getActionView(menuItem);
        tvWalletBalance = (TextView) wallet.findViewById(R.id.actionbar_points_textview);
        tvWalletBalance.setText(String.valueOf(mainPoints));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled here, as a back press; anything else goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One submission round trip: a progress dialog blocks the screen, doInBackground posts the
     * bets and balance, and onPostExecute picks a dialog from the reply text. The joined string
     * and balance are captured at construction, so the task sends what was staged when submit was
     * tapped.
     */
    public class SingleOpenPattiNightTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String strSingleOpenPatti = null;
        private String remainingPoints = null;
        private String strReffralNumber = null;

        SingleOpenPattiNightTask(Context context, String strUserNumber, String strSingleOpenPatti, String strRemainingPoints, String strReffralNumber) {
            this.context = context;
            this.userNumber = strUserNumber;
            this.strSingleOpenPatti = strSingleOpenPatti;
            this.remainingPoints = strRemainingPoints;
            this.strReffralNumber = strReffralNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            // The progress dialog can't be closed by tapping outside it.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The request goes to host_address plus add_night_single_digit.php, the same endpoint
            // the close screen uses; "Open Patti" in game_name separates them.
            String urlAddress = context.getResources().getString(R.string.host_address) + "add_night_single_digit.php";
            Map<String, String> data = new HashMap<>();
            data.put("user_number", userNumber);
            data.put("user_open_string", strSingleOpenPatti);
            data.put("game_name", "Open Patti");
            data.put("remaining_points", remainingPoints);
            data.put("referral_code", strReffralNumber);
            // Whatever NetworkHelper.doConnection returns is the reply matched in onPostExecute.
            String response = NetworkHelper.doConnection(urlAddress, data);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // When the activity is finishing or changing configuration, every dialog step,
            // including dismissing pd, is skipped.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }

            pd.dismiss();

            // The order of checks matters: "TIMEOUT" and "FAIL" are substring matches tried first,
            // the rest are exact, so a reply such as "FAIL_1" never reaches the "1" branch.
            if (response.contains("TIMEOUT")) {

                // show() returns the dialog, and the setCanceledOnTouchOutside(false) at the end
                // of this chain applies to it.
                new AlertDialog.Builder(context)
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
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back while the timeout dialog is up finishes the activity; false
                                // is returned so the dialog still processes the key.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        }).show()
                        .setCanceledOnTouchOutside(false);

            } else if (response.contains("FAIL")) {

                new AlertDialog.Builder(context)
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

            } else if (response.equals("error")) {
                // "error", "", "0" and unmatched replies in the final else all share the
                // credentials message.
                new AlertDialog.Builder(context)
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
            } else if (response.equals("")) {
                new AlertDialog.Builder(context)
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
            } else if (response.equals("0")) {
                new AlertDialog.Builder(context)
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
            } else if (response.equals("deadline_passed")) {
                // A "deadline_passed" reply gets its own play-time message and changes nothing
                // locally.
                new AlertDialog.Builder(context)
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
            } else if (response.equals("1")) {
                // The dialog is not cancellable, so only OK continues, and OK is what saves the
                // balance.
                new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setCancelable(false)
                        .setMessage("Your night open patti successfully added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The remaining balance captured at submit becomes the stored
                                // user_amount, which onCreate reads after the restart.
                                sessionManager.setPreference("user_amount", remainingPoints);
                                Intent intent = getIntent();
                                GameNightSingleOpenPatti.this.finish();
                                // Finishing and starting the same intent resets the staged list
                                // and shows the new balance.
                                startActivity(intent);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                new AlertDialog.Builder(context)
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
     * Undoes the staged bet at position: "456-25" returns 25 to mainPoints (65 becomes 90), the
     * entry is removed and a new adapter is attached. position must be a valid index into the
     * list.
     */
    public void removeDataAndRefresh(int position) {
        String removedData = singleOpenPattiWithPointsList.get(position);
        String[] split = removedData.split("-");
        // split[1] holds the points the add handler wrote after the '-'.
        Integer integer = Integer.parseInt(split[1]);
        mainPoints += integer;
        VersionHelper.refreshActionBarMenu(GameNightSingleOpenPatti.this);
        singleOpenPattiWithPointsList.remove(position);
        adapterNightSingleOpenPatti = new AdapterNightSingleOpenPatti(GameNightSingleOpenPatti.this, singleOpenPattiWithPointsList);
        adapterNightSingleOpenPatti.hasStableIds();
        LinearLayoutManager manager = new LinearLayoutManager(GameNightSingleOpenPatti.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAddedData.setLayoutManager(manager);
        rvAddedData.setAdapter(adapterNightSingleOpenPatti);

        Toast.makeText(GameNightSingleOpenPatti.this, "Removed", Toast.LENGTH_SHORT).show();
    }
}
