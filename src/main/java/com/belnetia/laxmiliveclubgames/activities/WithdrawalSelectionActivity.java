/*
 * Lets the user pick the Laxmi or the Kalyan-Mumbai wallet and acts on the mode given in the
 * "start_from" extra. In withdraw mode a pick opens the matching withdrawal screen. In the other
 * modes it runs GetListTask, which posts the user's mobile and the chosen wallet to the server and
 * fills the RecyclerView. A send-points reply becomes an AdapaterSendPoint that the search field
 * filters, and any other reply becomes a transaction list. The adapter field is shared between the
 * task, which replaces it, and the search watcher, which filters through it.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.adapters.AdapaterSendPoint;
import com.belnetia.laxmiliveclubgames.adapters.AdapterSendPointsTransaction;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SendPointsUserData;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wallet choice for withdraw (start_from "withdraw"), send points ("send_points") and the sent
 * points list ("send_points_trans"). The two list modes show the chosen wallet's list below.
 */
public class WithdrawalSelectionActivity extends AppCompatActivity {

    private SessionManager sessionManager = null;
    private RecyclerView rvData = null;
    private EditText etSearch = null;
    /**
     * Set only by a send-points load and cleared when a load returns nothing; the search watcher
     * filters through it.
     */
    private AdapaterSendPoint adapaterSendPoint = null;

    private String startFrom = null;
    private String strUserMobile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_selection);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = SessionManager.getSessionManager(WithdrawalSelectionActivity.this);
        strUserMobile = sessionManager.getPreference("user_mobile");
        startFrom = getIntent().getStringExtra("start_from");

        rvData = findViewById(R.id.rv_withdrawal_selection);
        rvData.setLayoutManager(new LinearLayoutManager(WithdrawalSelectionActivity.this));
        etSearch = findViewById(R.id.et_send_points_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // There is no list to filter until a send-points load has finished, so typing
                // before that does nothing.
                if (adapaterSendPoint != null) {
                    adapaterSendPoint.filter(s.toString().trim());
                }
            }
        });

        TextView tvBtnLaxmi = findViewById(R.id.tv_btn_select_laxmi_wallet);
        TextView tvBtnKM = findViewById(R.id.tv_btn_select_km_wallet);
        tvBtnLaxmi.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                select("laxmi");
            }
        });
        tvBtnKM.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                select("k_m");
            }
        });
    }

    /**
     * callFrom is "laxmi" or "k_m", coming from the two buttons. In withdraw mode no network call
     * is made; in the other modes the network is checked before the task starts.
     */
    private void select(String callFrom) {
        if (startFrom.equals("withdraw")) {
            if (callFrom.equals("laxmi")) {
                startActivity(new Intent(WithdrawalSelectionActivity.this, WithdrawalActivity.class));
            } else {
                startActivity(new Intent(WithdrawalSelectionActivity.this, WithdrawalKalyanMumbai.class));
            }
        } else if (NetworkHelper.isNetworkOn(WithdrawalSelectionActivity.this)) {
            new GetListTask(WithdrawalSelectionActivity.this, strUserMobile, callFrom).execute();
        } else {
            Toast.makeText(WithdrawalSelectionActivity.this, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class GetListTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userNumber = null;
        private String callFrom = null;

        GetListTask(Context context, String userNumber, String callFrom) {
            this.context = context;
            this.userNumber = userNumber;
            this.callFrom = callFrom;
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
            // Any mode other than "send_points" that reaches here asks for the transactions list;
            // the wallet travels as "call_from".
            String script = startFrom.equals("send_points") ? "get_send_points_users.php" : "get_send_points_transactions.php";
            String url = context.getResources().getString(R.string.host_address) + script;
            Map<String, String> data = new HashMap<>();
            data.put("user_number", userNumber);
            data.put("call_from", callFrom);
            return NetworkHelper.doConnection(url, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // contains rather than equals, so a body holding either word anywhere counts as a
            // failed connection.
            if (result.contains("TIMEOUT") || result.contains("FAIL")) {
                showDialog("Couldn't connect !!!", "Do you want to try again ?");
            } else if (result.equals("")) {
                showDialog("No Data Found!", "Nothing to show.");
                adapaterSendPoint = null;
                rvData.setAdapter(null);
            } else if (startFrom.equals("send_points")) {
                ArrayList<SendPointsUserData> users = new ArrayList<>();
                // Rows are separated by commas and each row is name~number: "A~111,B~222" gives
                // two users.
                for (String row : result.split(",")) {
                    String[] fields = row.split("~");
                    users.add(new SendPointsUserData(fields[0], fields[1]));
                }
                // The sender's balance comes from the chosen wallet: "user_amount" for Laxmi,
                // "user_km_amount" otherwise.
                String balance = sessionManager.getPreference(callFrom.equals("laxmi") ? "user_amount" : "user_km_amount");
                adapaterSendPoint = new AdapaterSendPoint(context, users, userNumber, balance, callFrom);
                // Clearing the search after the new adapter is assigned makes the watcher call
                // filter("") on that adapter. The field is shown only once there is a list to
                // search.
                etSearch.setText("");
                etSearch.setVisibility(View.VISIBLE);
                rvData.setAdapter(adapaterSendPoint);
            } else {
                // Transaction rows are passed on unsplit; the adapter gets each comma-separated
                // row as one string.
                ArrayList<String> rows = new ArrayList<>();
                for (String row : result.split(",")) {
                    rows.add(row);
                }
                rvData.setAdapter(new AdapterSendPointsTransaction(context, rows));
            }
        }

        /**
         * setCanceledOnTouchOutside is applied to the dialog once it is shown, so a tap outside it
         * doesn't close it.
         */
        private void showDialog(String title, String message) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show()
                    .setCanceledOnTouchOutside(false);
        }
    }
}
