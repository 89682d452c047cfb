/*
 * Loads the retailers of the phone number passed as user_phone from get_retailers.php and lists
 * them. The user can then set new K-M points for one retailer through edit_retailer_points.php.
 * The pieces form a cycle: GetRetailersTask builds the list and wires each row to showEditDialog,
 * which starts EditPointsTask, whose success dialog calls loadRetailers again. On success the
 * local user_km_amount preference moves by the difference between the new and old points, so the
 * stored wallet matches without another request.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the distributor's retailers with their K-M points. Tapping one asks for a new value; the
 * difference is taken from or given back to the distributor's own K-M wallet.
 */
public class EditRetailerPoints extends AppCompatActivity {
    private ListView lvRetailers = null;
    /**
     * The distributor's number from the intent, sent with both requests.
     */
    private String userPhone = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_retailer_points);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userPhone = getIntent().getStringExtra("user_phone");
        lvRetailers = (ListView) findViewById(R.id.lv_edit_retailer_points);
        sessionManager = SessionManager.getSessionManager(this);
        loadRetailers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the list fetch only when a network is available; otherwise any list already shown
     * stays as it was.
     */
    private void loadRetailers() {
        if (NetworkHelper.isNetworkOn(EditRetailerPoints.this)) {
            new GetRetailersTask(EditRetailerPoints.this).execute();
        } else {
            Toast.makeText(EditRetailerPoints.this, "Check Network Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    // retailer holds the name, number and K-M points of one row
    private void showEditDialog(final String[] retailer) {
        // The number input type and the nine-character limit keep the entry to a short digit
        // string that Long.parseLong can read when it is not empty.
        final EditText etPoints = new EditText(this);
        etPoints.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPoints.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        // The current points are prefilled, so pressing OK without edits gives a rise of 0.
        etPoints.setText(retailer[2]);
        new AlertDialog.Builder(this)
                .setTitle(retailer[0] + "-" + retailer[1])
                .setMessage("Enter new K-M points")
                .setView(etPoints)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strPoints = etPoints.getText().toString();
                        // An empty entry is stopped here because Long.parseLong would throw on it.
                        if (strPoints.isEmpty()) {
                            Toast.makeText(EditRetailerPoints.this, "Please enter points!", Toast.LENGTH_SHORT).show();
                        } else if (NetworkHelper.isNetworkOn(EditRetailerPoints.this)) {
                            // rise is new minus old points. Raising a retailer from 500 to 800
                            // gives 300, and lowering to 200 gives -300.
                            long rise = Long.parseLong(strPoints) - Long.parseLong(retailer[2]);
                            // Only the new total goes to the server; rise stays on the device for
                            // the wallet update after success.
                            new EditPointsTask(EditRetailerPoints.this, retailer[1], strPoints, rise).execute();
                        } else {
                            Toast.makeText(EditRetailerPoints.this, "No Network Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Fetches the retailer rows for userPhone and, on a usable reply, replaces the list and its
     * click handler.
     */
    public class GetRetailersTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;

        GetRetailersTask(Context context) {
            this.context = context;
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
            String requestUrl = context.getResources().getString(R.string.host_address) + "get_retailers.php";
            Map<String, String> params = new HashMap<>();
            params.put("user_phone", userPhone);
            return NetworkHelper.doConnection(requestUrl, params);
        }

        @Override
        protected void onPostExecute(String responseToken) {
            super.onPostExecute(responseToken);
            pd.dismiss();
            // A reply containing TIMEOUT or FAIL is shown as a connection error, and the current
            // list is left in place.
            if (responseToken.contains("TIMEOUT") || responseToken.contains("FAIL")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", null)
                        .show();
            } else {
                // Rows are name~number~points joined by ","; an empty reply is an empty list.
                final ArrayList<String[]> retailers = new ArrayList<>();
                ArrayList<String> rows = new ArrayList<>();
                // Each row must split into at least three "~" parts, because indexes 0 to 2 are
                // read here and in showEditDialog. An empty reply splits into one empty string,
                // which is skipped, giving an empty list.
                for (String item : responseToken.split(",")) {
                    if (!item.isEmpty()) {
                        String[] retailer = item.split("~");
                        retailers.add(retailer);
                        rows.add(retailer[0] + " - " + retailer[1] + " : " + retailer[2] + " points");
                    }
                }
                // retailers and rows are filled in the same order, so the clicked position indexes
                // the matching retailer array.
                lvRetailers.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
                lvRetailers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showEditDialog(retailers.get(position));
                    }
                });
            }
        }
    }

    /**
     * Sends the distributor number, the retailer number and the new points. rise is kept only for
     * the local wallet update.
     */
    public class EditPointsTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String retailerNumber = null;
        private String points = null;
        private long rise;

        EditPointsTask(Context context, String retailerNumber, String points, long rise) {
            this.context = context;
            this.retailerNumber = retailerNumber;
            this.points = points;
            this.rise = rise;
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
            String requestUrl = context.getResources().getString(R.string.host_address) + "edit_retailer_points.php";
            Map<String, String> params = new HashMap<>();
            params.put("user_phone", userPhone);
            params.put("retailer_number", retailerNumber);
            params.put("points", points);
            return NetworkHelper.doConnection(requestUrl, params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (result.contains("TIMEOUT") || result.contains("FAIL")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", null)
                        .show();
            } else if (result.equals("1")) {
                // On "1" the stored K-M amount is reduced by rise. With 1000 stored, a rise of 300
                // leaves 700 and a rise of -300 gives 1300.
                long kmAmount = Long.parseLong(sessionManager.getPreference("user_km_amount")) - rise;
                sessionManager.setPreference("user_km_amount", String.valueOf(kmAmount));
                // The dialog is not cancelable, so OK is the only way out, and the list is always
                // reloaded to show the new points.
                new AlertDialog.Builder(context)
                        .setTitle("Done")
                        .setMessage("Retailer points updated.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadRetailers();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else if (result.equals("0")) {
                // "0" is the server's refusal when the distributor's K-M points are too low;
                // nothing is changed locally.
                new AlertDialog.Builder(context)
                        .setTitle("Insufficient Points")
                        .setMessage("Your K-M points are less than the points added.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", null)
                        .show();
            } else {
                // Any other reply also leaves local state untouched.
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
