/*
 * Lets a distributor pick a calendar day and lists the played-history entries the server returns
 * for the distributor's own number on that day. Creation opens the date picker at once, and the
 * action bar date item reopens it. Each picked date is written to the header and, when a network
 * is available, starts a GetHistoryForDistributorTask. That task posts the number and date on a
 * background thread. Back on the main thread it either shows an alert for a timeout, a failure or
 * an empty reply, or splits the reply on commas into the list behind a new RecyclerView adapter,
 * reading and replacing the activity's dataArray, adapter and RecyclerView directly as an inner
 * class.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.adapters.AdapterPlayersHistory;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class KMPlayersHistoryForDistributor extends AppCompatActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {
    private RecyclerView rvData = null;
    private AdapterPlayersHistory adapterPlayersHistory;
    private SessionManager sessionManager;
    /**
     * Phone number read from the session under "user_mobile" and sent as user_phone for every
     * lookup on this screen.
     */
    private String userNumber = null;
    /**
     * Non-empty comma-separated pieces of the latest data reply; rebuilt from scratch on each
     * successful lookup, so earlier results are dropped rather than merged.
     */
    private ArrayList<String> dataArray = null;

    /**
     * Date in the form sent to the server: year-month-day plus a midnight time suffix; stays null
     * until the first pick.
     */
    private String selectedDate = null;
    private String FRAG_TAG_DATE_PICKER = "My Date";
    private TextView tvSelectedDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kmplayers_history_for_distributor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvData = (RecyclerView) findViewById(R.id.rv_km_user_played_history_distributor);
        tvSelectedDate = (TextView) findViewById(R.id.tv_selected_date_distributor);
        sessionManager = SessionManager.getSessionManager(this);
        // This screen reads the number only from the session, so it must already have been saved
        // there by an earlier screen.
        userNumber = sessionManager.getPreference("user_mobile");
        // Nothing is fetched until a date is picked, so the list starts empty and the picker is
        // the first thing shown.
        showCalender();
    }

    private void showCalender() {
        // Each call adds a fresh picker fragment with this activity as its listener, so onDateSet
        // receives the chosen day; weeks are laid out starting on Sunday.
        new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setDoneText("Done")
                .setCancelText("Cancel")
                .setThemeDark()
                .show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calender, menu);
        menu.findItem(R.id.badge);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the normal back path, and the date item reopens the picker so another
        // day can be loaded; both cases still fall through to the superclass, whose result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_select_date:
                showCalender();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        System.out.println("year: " + year);
        System.out.println("monthOfYear: " + (monthOfYear + 1));
        System.out.println("dayOfMonth: " + dayOfMonth);

        // The picker's month is zero-based, hence the +1, and no part is zero-padded: monthOfYear
        // 2 and dayOfMonth 5 give the year followed by "-3-5 00:00:00", while the header shows the
        // same text without the time.
        selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 00:00:00";
        String displayDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        System.out.println("Selected Date:" + selectedDate);
        tvSelectedDate.setText(displayDate);

        // Without a network only a toast appears; the header already shows the new date while the
        // list still holds the previous day's results.
        if (NetworkHelper.isNetworkOn(KMPlayersHistoryForDistributor.this)) {
            new GetHistoryForDistributorTask(KMPlayersHistoryForDistributor.this, userNumber, selectedDate).execute();
        } else {
            Toast.makeText(KMPlayersHistoryForDistributor.this, "Check Network Connection!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches one day's history off the main thread and renders it; each instance runs once, since
     * an AsyncTask can only be executed a single time.
     */
    public class GetHistoryForDistributorTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        /**
         * The launching activity, used for the string resource and as the parent of the progress
         * and alert dialogs.
         */
        private Context context = null;
        private String userNumber = null;
        private String historyDate = null;

        GetHistoryForDistributorTask(Context context,
                                     String userNumber,
                                     String historyDate) {
            this.context = context;
            this.userNumber = userNumber;
            this.historyDate = historyDate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Endpoint is the host_address string resource plus a fixed script name; whatever
            // string the helper returns is handed unchanged to onPostExecute.
            String requestUrl = context.getResources().getString(R.string.host_address) + "get_users_played_history_for_distributor.php";
            Map<String, String> params = new HashMap<>();
            params.put("user_phone", userNumber);
            params.put("history_date", historyDate);
            return NetworkHelper.doConnection(requestUrl, params);
        }

        @Override
        protected void onPostExecute(String responseToken) {
            super.onPostExecute(responseToken);
            // A screen closed or rotated away while loading has no window left to show anything in.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            // Closed only after the destroyed check passes; the finishing check after it then
            // stops new alerts or list updates on a screen that is closing.
            pd.dismiss();
            if (isFinishing()) {
                return;
            }
            // Replies are matched by substring in this order, so any reply containing TIMEOUT, and
            // then any containing FAIL, is treated as an error even if it also carries data; only
            // an exactly empty reply reaches the no-data alert.
            if (responseToken.contains("TIMEOUT")) {
                // OK only closes this alert and nothing is re-sent; because outside touches are
                // disabled on the shown dialog, only OK or the back key dismisses it.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                // Returning false leaves the back key's default handling in place,
                                // so back still cancels the alert after this log line.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else if (responseToken.contains("FAIL")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            System.out.println("back");
                        }
                        return false;
                    }
                }).show().setCanceledOnTouchOutside(false);
            } else if (responseToken.equals("")) {
                // Reached only for a reply that is exactly empty, after both error markers were
                // ruled out.
                new AlertDialog.Builder(context)
                        .setTitle("No Data Found!")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else {
                dataArray = new ArrayList<>();
                // String.split drops trailing empty pieces and the check below skips inner ones,
                // so "a,,b," becomes [a, b]; a reply with no commas becomes a single entry.
                String[] itemsArray = responseToken.split(",");
                for (int ia = 0; ia < itemsArray.length; ia++) {
                    if (itemsArray[ia] != null && !itemsArray[ia].equals("") && !itemsArray[ia].isEmpty()){
                        dataArray.add(itemsArray[ia]);
                    }
                }

                // A new adapter and layout manager replace the previous ones on every success; the
                // adapter receives the activity's selectedDate, with its midnight suffix, and the
                // "distributor" role string.
                adapterPlayersHistory = new AdapterPlayersHistory(KMPlayersHistoryForDistributor.this, dataArray, selectedDate, "distributor");
                adapterPlayersHistory.hasStableIds();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(KMPlayersHistoryForDistributor.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvData.setLayoutManager(linearLayoutManager);
                rvData.setAdapter(adapterPlayersHistory);

            }
        }
    }
}
