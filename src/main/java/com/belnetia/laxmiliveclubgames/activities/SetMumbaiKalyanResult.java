/*
 * Admin form that posts one market result. A market and a session are picked by radio groups, a
 * three-character patti is typed in, and all three are sent with the signed-in user's stored
 * mobile to set_mumbai_kalyan_result.php. The click handler validates the patti, maps the checked
 * radio buttons to "kalyan"/"mumbai" and "open"/"close", and starts the task only when a network
 * is available. The task shows a progress dialog, then one of three alert dialogs chosen by the
 * reply. The activity is never finished, so the form stays open after either outcome.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The admin declares today's Kalyan or Mumbai open or close patti; that session then takes no
 * more bets.
 */
public class SetMumbaiKalyanResult extends AppCompatActivity {
    private RadioGroup rgMarket = null;
    private RadioGroup rgSession = null;
    private EditText etPatti = null;
    /**
     * Fetched in onCreate and read later by the task's doInBackground to get the caller's mobile.
     */
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mumbai_kalyan_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rgMarket = (RadioGroup) findViewById(R.id.rg_result_market);
        rgSession = (RadioGroup) findViewById(R.id.rg_result_session);
        etPatti = (EditText) findViewById(R.id.et_result_patti);
        TextView tvBtnSetResult = (TextView) findViewById(R.id.tv_btn_set_result);
        sessionManager = SessionManager.getSessionManager(this);

        tvBtnSetResult.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                String patti = etPatti.getText().toString();
                // Only the length is checked: "12" and "1234" are refused with a field error,
                // while "123" goes on to the request.
                if (patti.length() != 3) {
                    etPatti.setError("Please enter 3 digit patti!");
                    return;
                }
                // Any checked id other than the Kalyan button gives "mumbai", including -1 when
                // nothing is checked.
                String market = rgMarket.getCheckedRadioButtonId() == R.id.rb_result_kalyan ? "kalyan" : "mumbai";
                // Same default rule: only the Open button gives "open", and anything else gives
                // "close".
                String session = rgSession.getCheckedRadioButtonId() == R.id.rb_result_open ? "open" : "close";
                if (NetworkHelper.isNetworkOn(SetMumbaiKalyanResult.this)) {
                    new SetResultTask(SetMumbaiKalyanResult.this, market, session, patti).execute();
                } else {
                    Toast.makeText(SetMumbaiKalyanResult.this, "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like Back; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner class, so it reads the activity's sessionManager. Market, session and patti are fixed
     * when it is built, from the values validated at click time.
     */
    public class SetResultTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String market = null;
        private String session = null;
        private String patti = null;

        SetResultTask(Context context, String market, String session, String patti) {
            this.context = context;
            this.market = market;
            this.session = session;
            this.patti = patti;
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
            String requestUrl = context.getResources().getString(R.string.host_address) + "set_mumbai_kalyan_result.php";
            Map<String, String> params = new HashMap<>();
            // The stored mobile of the signed-in user goes as user_number, next to the chosen
            // market, session and patti.
            params.put("user_number", sessionManager.getPreference("user_mobile"));
            params.put("market", market);
            params.put("session", session);
            params.put("patti", patti);
            return NetworkHelper.doConnection(requestUrl, params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // TIMEOUT or FAIL anywhere in the reply means the request did not get through; this is
            // tested before the exact "1".
            if (result.contains("TIMEOUT") || result.contains("FAIL")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", null)
                        .show();
            } else if (result.equals("1")) {
                // After success the inputs are left as they were; only the dialog reports the
                // outcome.
                new AlertDialog.Builder(context)
                        .setTitle("Done")
                        .setMessage("Result declared.")
                        .setPositiveButton("OK", null)
                        .show();
            } else {
                // Any other reply, an empty one included, is reported as an update error.
                new AlertDialog.Builder(context)
                        .setTitle("Error while updating!")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }
}
