/*
 * Fetches the user's betting history from get_bettings_history.php in a background task, keyed by
 * the signed-in mobile and a history_of value. It splits the JSON rows into two string lists and
 * shows them as tabs. The protected hooks getHistoryTitle, getHistoryOf, addTabs and
 * historyFragment are what a subclass overrides to change the title, the request and the tabs,
 * while onCreate and the task stay shared. readJson runs on the background thread and leaves its
 * lists in the activity fields for onPostExecute, and a null laxmiDataArray is the signal that
 * parsing failed.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.tabs.KalyanFragment;
import com.belnetia.laxmiliveclubgames.tabs.LaxmiDayFragment;
import com.belnetia.laxmiliveclubgames.tabs.MyBettingsTabAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's bets of the past days in the day markets: Laxmi Day and Kalyan tabs in history
 * mode. NightHistory does the same for the night markets.
 */
public class DayHistory extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Null until readJson runs, and set back to null when parsing fails, which onPostExecute
     * treats as a failed connection.
     */
    private ArrayList<String> laxmiDataArray = null;
    private ArrayList<String> kmDataArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getHistoryTitle());

        viewPager = (ViewPager) findViewById(R.id.viewPagerHistory);
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutHistory);
        String userNumber = SessionManager.getSessionManager(this).getPreference("user_mobile");

        // Without a network no task starts, so the pager stays empty and only the toast appears.
        if (NetworkHelper.isNetworkOn(this)) {
            new GetHistoryTask(this, userNumber, getHistoryOf()).execute();
        } else {
            Toast.makeText(this, "No Network Connection!!", Toast.LENGTH_SHORT).show();
        }
    }

    protected String getHistoryTitle() {
        return "Day History";
    }

    /** The "history_of" value sent to the server. */
    protected String getHistoryOf() {
        return "day";
    }

    /** Adds the Laxmi tab and the Kalyan-Mumbai tab of this history. */
    protected void addTabs(MyBettingsTabAdapter adapter, ArrayList<String> laxmiRows, ArrayList<String> kmRows) {
        // Each fragment gets its own list under the key its tab reads, "day_array" or
        // "kalyan_array".
        adapter.addFragment(historyFragment(new LaxmiDayFragment(), "day_array", laxmiRows), "Laxmi Day");
        adapter.addFragment(historyFragment(new KalyanFragment(), "kalyan_array", kmRows), "Kalyan");
    }

    /**
     * Returns the fragment it was given, with arguments holding the rows under arrayKey and
     * call_by set to "history". addTabs passes a new fragment each time, so the arguments are set
     * before the fragment is added anywhere.
     */
    protected Fragment historyFragment(Fragment fragment, String arrayKey, ArrayList<String> rows) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(arrayKey, rows);
        bundle.putString("call_by", "history");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts user_phone and history_of, parses the reply off the main thread, and then, in
     * onPostExecute, either shows an alert or builds the tabs. context is the activity and is used
     * for resources and dialogs.
     */
    public class GetHistoryTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private Context context = null;
        private String userNumber = null;
        private String historyOf = null;

        GetHistoryTask(Context context, String userNumber, String historyOf) {
            this.context = context;
            this.userNumber = userNumber;
            this.historyOf = historyOf;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = context.getResources().getString(R.string.host_address) + "get_bettings_history.php";
            Map<String, String> userData = new HashMap<String, String>();
            userData.put("user_phone", userNumber);
            userData.put("history_of", historyOf);

            String json = NetworkHelper.doConnection(url, userData);
            try {
                // Parsing here keeps onPostExecute to reading the lists; the raw reply is still
                // returned for its string checks.
                readJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse error ends here, including an empty reply or a non-JSON error string,
                // and marks the result as failed.
                laxmiDataArray = null;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A screen closed or rotated away while loading has no window left to show anything in.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (isFinishing()) {
                return;
            }
            // Transport failures are checked first. The literal null game_data reply is tested
            // before the null-list check because getJSONArray throws on that reply, which would
            // otherwise show it as a connection failure instead of "No Data Found".
            if (s.contains("TIMEOUT") || s.contains("FAIL")) {
                showAlert("Couldn't connect !!!", "Do you want to try again ?");
            } else if (s.equals("")) {
                showAlert("Failed to connect !!!", "Please try again.");
            } else if (s.equals("{\"game_data\":null}")) {
                showAlert("No Data Found!", "No any betting to show.");
            } else if (laxmiDataArray == null) {
                showAlert("Failed to connect !!!", "Please try again.");
            } else {
                // A new adapter is built on each success and set on the pager before the tab
                // layout is bound to it.
                MyBettingsTabAdapter adapter = new MyBettingsTabAdapter(getSupportFragmentManager());
                addTabs(adapter, laxmiDataArray, kmDataArray);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        }

        /**
         * Shared alert whose only OK button dismisses it; touching outside does not close it.
         */
        private void showAlert(String title, String message) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Splits the rows into the Laxmi list and the Kalyan-Mumbai list, each row as
     * "datetime~gamename~open~close~patti_one~patti_two~amount" for AdapterDayHistory.
     */
    private void readJson(String json) throws JSONException {
        JSONArray rows = new JSONObject(json).getJSONArray("game_data");
        laxmiDataArray = new ArrayList<>();
        kmDataArray = new ArrayList<>();
        // Both lists are rebuilt from scratch, so an empty game_data array gives two empty lists
        // and empty tabs rather than an alert.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String str = row.getString("datetime") + "~" + row.getString("gamename") + "~" + row.getString("open")
                    + "~" + row.getString("close") + "~" + row.getString("patti_one") + "~" + row.getString("patti_two")
                    + "~" + row.getString("amount");
            // A row holding a play_janata_day_id or play_janata_night_id key goes to the Laxmi
            // list. A row with neither key goes to the Kalyan list.
            if (row.has("play_janata_day_id") || row.has("play_janata_night_id")) {
                laxmiDataArray.add(str);
            } else {
                kmDataArray.add(str);
            }
        }
    }
}
