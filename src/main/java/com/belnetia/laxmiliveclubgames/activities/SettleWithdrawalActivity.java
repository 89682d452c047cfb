/*
 * Loads a list of pending withdrawals for the signed-in user as soon as the screen opens and hands
 * it to a RecyclerView adapter. onCreate starts the fetch task with the stored mobile. The task
 * calls the overridable requestScript on its worker thread to build the URL, and listAdapter on
 * the main thread to build the adapter. A subclass therefore changes both the source and the row
 * handling by overriding just those two methods.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.adapters.AdapterSettleWithdrawal;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the pending Laxmi withdrawals of the user's users; the adapter settles a tapped one and
 * restarts this screen. Its subclasses list other withdrawals with their own script and adapter.
 */
public class SettleWithdrawalActivity extends AppCompatActivity {
    /**
     * Given a linear layout manager in onCreate. The task sets its adapter only after a reply that
     * is not an error, so the list stays empty on failure or when there is no network.
     */
    private RecyclerView rvData = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_withdrawal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvData = (RecyclerView) findViewById(R.id.rv_settle_withdrawal);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        sessionManager = SessionManager.getSessionManager(this);
        if (NetworkHelper.isNetworkOn(SettleWithdrawalActivity.this)) {
            new GetWithdrawalRequestsTask(SettleWithdrawalActivity.this, sessionManager.getPreference("user_mobile")).execute();
        } else {
            Toast.makeText(SettleWithdrawalActivity.this, "Check Network Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /** The script that lists the pending withdrawals. */
    protected String requestScript() {
        return "get_withdrawal_requests.php";
    }

    /**
     * Called with the parsed rows and the mobile the request used; the base version hands that
     * mobile to its adapter, and overrides may ignore it.
     */
    protected RecyclerView.Adapter listAdapter(ArrayList<String> dataArray, String userNumber) {
        return new AdapterSettleWithdrawal(this, dataArray, userNumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner class, so it can call the overridable requestScript and listAdapter and reach rvData.
     */
    public class GetWithdrawalRequestsTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;

        GetWithdrawalRequestsTask(Context context, String userNumber) {
            this.context = context;
            this.userNumber = userNumber;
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
            // The base URL comes from the host_address resource with the chosen script name
            // appended directly.
            String requestUrl = context.getResources().getString(R.string.host_address) + requestScript();
            Map<String, String> params = new HashMap<>();
            // The same number is later passed to listAdapter, so the rows and the adapter refer to
            // one user.
            params.put("user_number", userNumber);
            return NetworkHelper.doConnection(requestUrl, params);
        }

        @Override
        protected void onPostExecute(String responseToken) {
            super.onPostExecute(responseToken);
            pd.dismiss();
            // TIMEOUT or FAIL anywhere in the reply shows the connection dialog, and no adapter is
            // set.
            if (responseToken.contains("TIMEOUT") || responseToken.contains("FAIL")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", null)
                        .show();
            } else {
                // Rows are joined by ","; an empty reply is an empty list.
                ArrayList<String> dataArray = new ArrayList<>();
                for (String item : responseToken.split(",")) {
                    // Pieces left by doubled or leading commas are dropped too: "a,,b" and ",a,b"
                    // both give two rows.
                    if (!item.isEmpty()) {
                        dataArray.add(item);
                    }
                }
                // Setting an adapter replaces any earlier one; this runs on the main thread, as
                // onPostExecute always does.
                rvData.setAdapter(listAdapter(dataArray, userNumber));
            }
        }
    }
}
