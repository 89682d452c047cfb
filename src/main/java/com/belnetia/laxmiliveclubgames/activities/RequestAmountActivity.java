/*
 * Lets a signed-in user top up an amount through the Paytm payment gateway, then reports the
 * gateway's answer to the app's own server. A click on the submit view validates the amount.
 * ChecksumTask then builds a random order id, posts the order fields to the checksum host and
 * hands a usable reply to readJson, which starts onStartTransaction only when the reply holds a
 * CHECKSUMHASH. The Paytm SDK runs the payment, and its response callback passes the result Bundle
 * to TransactionTask. That task posts the fields to the host and, once the user confirms success,
 * stores the reply as the user's amount and restarts the screen. The outer fields custId,
 * userNumber, strAmount, orderId and checksum carry state between these steps, so each step
 * depends on the one before having set its field.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.paytm.pgsdk.Log;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that collects a top-up amount and drives the checksum request, the gateway payment and
 * the server update in turn. Its constants are sent, unchanged, both to the checksum host and to
 * the gateway.
 */
public class RequestAmountActivity extends AppCompatActivity {
    public static final String INDUSTRY_TYPE_ID = "Retail";
    public static final String CHANNEL_ID = "WAP";

    public static final String WEBSITE = "DEFAULT";
    public static final String MID = "";

    private EditText etAmount = null;
    private EditText etNumber = null;
    private EditText etEmail = null;
    private TextView btnSubmit = null;
    /**
     * Source of the signed-in user's id and mobile, and the store for the amount returned after a
     * successful payment.
     */
    private SessionManager sessionManager;
    private String userNumber = null;

    /**
     * The four fields below outlive a single click. custId is set once in onCreate, checksum by
     * readJson, and orderId by ChecksumTask on its background thread before onStartTransaction
     * reads it on the main thread.
     */
    private String amt = "";
    private String custId = "";
    private String checksum = "";
    private String orderId = "";

    /**
     * Trimmed amount text from the last valid click; it is sent as TXN_AMOUNT both for the
     * checksum and to the gateway, so the two must match.
     */
    private String strAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_amount);

        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = SessionManager.getSessionManager(this);
        etAmount = (EditText) findViewById(R.id.et_request_amount);

        btnSubmit = (TextView) findViewById(R.id.tv_btn_amount_request);

        // Both values are read once here, so a later change in the session is not seen until the
        // activity is recreated.
        userNumber = sessionManager.getPreference("user_mobile");
        custId = sessionManager.getPreference("user_id");
        System.out.println("userNumber:" + userNumber);

        // The request chain starts only from onSingleClick; all further steps follow from task and
        // SDK callbacks.
        btnSubmit.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (validate()) {

                    strAmount = etAmount.getText().toString().trim();

                    System.out.println("strAmount: " + strAmount);

                    // With no stored mobile number the click ends here silently, because the
                    // mobile is a required order field for both the checksum and the gateway.
                    if (userNumber != null && !userNumber.isEmpty()) {
                        // send request
                        if (NetworkHelper.isNetworkOn(RequestAmountActivity.this)) {

                            // The activity is passed as the task's context, so its progress and
                            // alert dialogs attach to this screen.
                            new ChecksumTask(RequestAmountActivity.this, custId, userNumber, strAmount).execute();

                        } else {
                            Toast.makeText(RequestAmountActivity.this, "No Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true only for a whole number above zero and otherwise sets an error on the field.
     * For example, "" gets "Please enter amount!", "0" or "-5" gets "Enter valid amount", and "50"
     * passes. Text such as "10.5" makes Integer.parseInt throw NumberFormatException, and nothing
     * here catches it.
     */
    private Boolean validate() {

        String amount = etAmount.getText().toString().trim();
        String strEmail = "";
        System.out.println("strEmail: " + strEmail);

        boolean flag = false;
        // The literal text "null" is rejected like an empty field.
        if (amount == null || amount.equals("") || amount.equals("null") || amount.isEmpty()) {
            etAmount.setError("Please enter amount!");
        } else if (Integer.parseInt(amount) <= 0) {
            etAmount.setError("Enter valid amount");
        } else {
            flag = true;
        }

        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled here; every item still reaches the superclass call below.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the checksum host's reply. A reply without CHECKSUMHASH clears checksum, so no
     * payment starts and the user sees nothing further. A reply that is not JSON throws
     * JSONException to ChecksumTask, which only prints it.
     */
    private void readJson(String responseStr) throws JSONException {

        JSONObject jsonObject = new JSONObject(responseStr);
        if (jsonObject.has("CHECKSUMHASH")) {
            checksum = jsonObject.getString("CHECKSUMHASH");
        } else {
            checksum = "";
        }

        System.out.println("checksumhash: " + checksum);

        // Payment starts only with a non-empty hash, because the gateway order is built from this
        // value.
        if (!checksum.equals("")) {
            onStartTransaction();
        }
    }

    /**
     * Builds the gateway order from the shared fields and opens the Paytm payment flow on this
     * activity. It must run after ChecksumTask has set orderId and readJson has set checksum.
     */
    public void onStartTransaction() {
        // Uses the production gateway, so payments made here are real.
        PaytmPGService Service = PaytmPGService.getProductionService();
        //creating a map of parameters to be passed
        Map<String, String> paramMap = new HashMap<String, String>();
        // These are the same ten keys and values that ChecksumTask posted, plus the CHECKSUMHASH
        // the host returned for them. A value changed on only one side would no longer match the
        // hash. For example, orderId "ORDER1004321", custId, strAmount "50" and userNumber are
        // reused exactly.
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
        paramMap.put("CHANNEL_ID", CHANNEL_ID);
        paramMap.put("CHECKSUMHASH", checksum);
        paramMap.put("CUST_ID", custId);
        paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
        paramMap.put("MID", MID);
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("TXN_AMOUNT", strAmount);
        paramMap.put("WEBSITE", WEBSITE);
        paramMap.put("EMAIL", "");
        paramMap.put("MOBILE_NO", userNumber);

        //creating a paytm order object using the map
        PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);
        //intializing the paytm service
        Service.initialize(Order, null);

        //finally starting the payment transaction
        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("LOG", "Payment Transaction is successful " + inResponse);
                // Every transaction response Bundle, whatever its STATUS, is handed unchanged to
                // TransactionTask. That task decides from STATUS which fields to read.
                new TransactionTask(RequestAmountActivity.this, custId, userNumber, inResponse).execute();
            }

            @Override
            public void networkNotAvailable() {
                // If network is not
                // available, then this
                // method gets called.
                Toast.makeText(RequestAmountActivity.this, "Poor Network Connection!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode,
                                              String inErrorMessage, String inFailingUrl) {
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // The payment screen was left with back, so no transaction response follows and no
                // server update is sent.
                Toast.makeText(RequestAmountActivity.this, "Back pressed. Transaction cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                // A cancelled payment only logs and shows a toast; the server is not told.
                Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Background request for the gateway checksum. It shows a blocking progress dialog, generates
     * the order id, posts the order fields to the checksum host, then picks an alert or readJson
     * from the reply text. Only custId, mobile and amount are set through the constructor.
     */
    public class ChecksumTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;

        private String custId = null;
        private String mobile = null;
        private String amount = null;
        private String accountNumber = null;
        private String bankName = null;
        private String branchName = null;
        private String ifsCode = null;
        private String userName = null;


        /**
         * The constructor copies the values at click time, so each execution posts the amount that
         * was valid when it started.
         */
        ChecksumTask(Context context, String custId, String mobile, String amount) {
            this.context = context;
            this.custId = custId;
            this.mobile = mobile;
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be dismissed by an outside touch, which keeps the user on the
            // screen until onPostExecute dismisses it.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // The endpoint is the checksum_host string resource with "paytm/generateChecksum.php"
            // appended, so that resource must end with a slash.
            String url = context.getResources().getString(R.string.checksum_host) + "paytm/generateChecksum.php";
            // The generator is seeded with the clock, and the next line builds the order id from
            // two draws. nextInt(2) gives 0 or 1, so the first part is 10000 or 20000, and a value
            // from 0 to 9999 follows it as text. For example, draws 1 and 37 give "ORDER2000037".
            // Draws 0 and 4321 give "ORDER100004321" in the original form, that is "ORDER" +
            // "10000" + "4321" = "ORDER100004321".
            Random r = new Random(System.currentTimeMillis());
            // the two random numbers are appended as text, not added
            orderId = "ORDER" + (1 + r.nextInt(2)) * 10000 + r.nextInt(10000);
            System.out.println("orderId: " + orderId);

            // The order id is stored in the outer field, not a local, because onStartTransaction
            // must send the same id to the gateway.
            Map<String, String> parmasMap = new HashMap<String, String>();
            parmasMap.put("MID", MID);
            parmasMap.put("ORDER_ID", orderId);
            parmasMap.put("CUST_ID", custId);
            parmasMap.put("MOBILE_NO", mobile);
            parmasMap.put("EMAIL", "");
            parmasMap.put("CHANNEL_ID", CHANNEL_ID);
            parmasMap.put("TXN_AMOUNT", amount);
            parmasMap.put("WEBSITE", WEBSITE);
            parmasMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
            parmasMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);

            // The reply text alone decides the outcome below; no status code is examined here.
            result = NetworkHelper.doConnection(url, parmasMap);
            System.out.println("response: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is dismissed before any branch, so it closes whatever the reply
            // is.
            pd.dismiss();

            // The checks run in order. A reply containing "TIMEOUT" is handled first, then any
            // reply containing "FAIL" anywhere in its text, then an empty reply. Only a reply that
            // matches none of these reaches readJson.
            if (s.contains("TIMEOUT")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                // Returning false leaves the key unconsumed, so back still gets
                                // the dialog's default handling and closes it.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else if (s.contains("FAIL")) {
                // The same retry alert as the timeout case; OK only closes it, and the user must
                // tap submit again to retry.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else if (s.equals("")) {
                // An empty reply gets a plain failure alert, and no payment starts.
                new AlertDialog.Builder(context)
                        .setTitle("Failed !")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else {

                // Any other reply is taken as the host's JSON answer. If parsing fails, the stack
                // trace is printed and the user sees no message.
                try {
                    readJson(s);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Background report of a gateway response to the app host. It copies the Bundle fields chosen
     * by STATUS, posts them to "paytm_transaction.php", and shows an outcome alert from the reply
     * text. Its orderId field hides the outer one, so it sends the ORDERID echoed by the gateway.
     */
    public class TransactionTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = null;
        private Context context = null;

        private String userNumber = null;
        private String userId = null;
        private String status = "";
        private String checksumhash = "";
        private String bankname = "";
        private String orderId = "";
        private String txnAmount = "";
        private String txnDate = "";
        private String mid = "";
        private String txnId = "";
        private String respCode = "";
        private String paymentMode = "";
        private String bankTxnId = "";
        private String currency = "";
        private String gatewayName = "";
        private String respMsg = "";


        /**
         * The Bundle is read here on the main thread, before execute, so the background step only
         * needs the copied strings. A STATUS outside the three handled values leaves every field
         * except status as "".
         */
        TransactionTask(Context context, String userId, String mobile, Bundle inResponse) {
            this.context = context;
            this.userId = userId;
            this.userNumber = mobile;

            // Bundle.getString gives null for an absent key, so a Bundle without STATUS reaches
            // equals with a null status.
            status = inResponse.getString("STATUS");

            // On success, the UPI branch reads no BANKNAME, so bank_name is posted as "". The
            // other payment modes also read BANKNAME.
            if (status.equals("TXN_SUCCESS")) {
                paymentMode = inResponse.getString("PAYMENTMODE");
                if (paymentMode.equals("UPI")) {
                    checksumhash = inResponse.getString("CHECKSUMHASH");
                    orderId = inResponse.getString("ORDERID");
                    txnAmount = inResponse.getString("TXNAMOUNT");
                    txnDate = inResponse.getString("TXNDATE");
                    mid = inResponse.getString("MID");
                    txnId = inResponse.getString("TXNID");
                    respCode = inResponse.getString("RESPCODE");
                    bankTxnId = inResponse.getString("BANKTXNID");
                    currency = inResponse.getString("CURRENCY");
                    gatewayName = inResponse.getString("GATEWAYNAME");
                    respMsg = inResponse.getString("RESPMSG");
                } else {
                    checksumhash = inResponse.getString("CHECKSUMHASH");
                    bankname = inResponse.getString("BANKNAME");
                    orderId = inResponse.getString("ORDERID");
                    txnAmount = inResponse.getString("TXNAMOUNT");
                    txnDate = inResponse.getString("TXNDATE");
                    mid = inResponse.getString("MID");
                    txnId = inResponse.getString("TXNID");
                    respCode = inResponse.getString("RESPCODE");
                    bankTxnId = inResponse.getString("BANKTXNID");
                    currency = inResponse.getString("CURRENCY");
                    gatewayName = inResponse.getString("GATEWAYNAME");
                    respMsg = inResponse.getString("RESPMSG");
                }

            } else if (status.equals("PENDING")) {
                // A pending response reads no TXNDATE, PAYMENTMODE or GATEWAYNAME, so those are
                // posted as "".
                checksumhash = inResponse.getString("CHECKSUMHASH");
                orderId = inResponse.getString("ORDERID");
                txnAmount = inResponse.getString("TXNAMOUNT");
                mid = inResponse.getString("MID");
                txnId = inResponse.getString("TXNID");
                respCode = inResponse.getString("RESPCODE");
                bankTxnId = inResponse.getString("BANKTXNID");
                currency = inResponse.getString("CURRENCY");
                respMsg = inResponse.getString("RESPMSG");
            } else if (status.equals("TXN_FAILURE")) {
                // A failed response reads every field except BANKNAME, including PAYMENTMODE.
                checksumhash = inResponse.getString("CHECKSUMHASH");
                orderId = inResponse.getString("ORDERID");
                txnAmount = inResponse.getString("TXNAMOUNT");
                txnDate = inResponse.getString("TXNDATE");
                mid = inResponse.getString("MID");
                txnId = inResponse.getString("TXNID");
                respCode = inResponse.getString("RESPCODE");
                bankTxnId = inResponse.getString("BANKTXNID");
                paymentMode = inResponse.getString("PAYMENTMODE");
                currency = inResponse.getString("CURRENCY");
                gatewayName = inResponse.getString("GATEWAYNAME");
                respMsg = inResponse.getString("RESPMSG");

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The same blocking progress dialog pattern as ChecksumTask uses; it stays up until
            // onPostExecute.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // This goes to host_address, not checksum_host; that resource must end with a slash
            // before "paytm_transaction.php".
            String url = context.getResources().getString(R.string.host_address) + "paytm_transaction.php";

            // All fifteen fields are posted on every status. Fields not read for that status go as
            // "" because of their initial values.
            Map<String, String> parmasMap = new HashMap<String, String>();
            parmasMap.put("user_id", userId);
            parmasMap.put("user_number", userNumber);
            parmasMap.put("status", status);
            parmasMap.put("bank_name", bankname);
            parmasMap.put("order_id", orderId);
            parmasMap.put("txn_amount", txnAmount);
            parmasMap.put("txn_date", txnDate);
            parmasMap.put("mid", mid);
            parmasMap.put("txn_id", txnId);
            parmasMap.put("resp_code", respCode);
            parmasMap.put("payment_mode", paymentMode);
            parmasMap.put("bank_txn_id", bankTxnId);
            parmasMap.put("currency", currency);
            parmasMap.put("gateway_name", gatewayName);
            parmasMap.put("resp_msg", respMsg);


            // A reply other than "" that contains neither TIMEOUT nor FAIL counts as success. That
            // reply is later stored as the user's amount.
            result = NetworkHelper.doConnection(url, parmasMap);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            // The branch order matches ChecksumTask: TIMEOUT, then FAIL anywhere in the text, then
            // empty.
            if (s.contains("TIMEOUT")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();

                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else if (s.contains("FAIL")) {
                // The retry alert again only closes. There is no resend, because the Bundle values
                // live only in this task.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else if (s.equals("")) {
                // An empty reply means the host did not confirm the update, so the message covers
                // money that may already have been taken.
                new AlertDialog.Builder(context)
                        .setTitle("Failed !")
                        .setMessage("if amount is debited from your account. we will refund it shortly.")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();

                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else if (s == null) {
                new AlertDialog.Builder(context)
                        .setTitle("Failed while updating !!!")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();

                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show().setCanceledOnTouchOutside(false);
            } else {

                // Success alert. Because setCancelable is false, only OK closes it, and OK is the
                // only path to saving the amount and reloading the screen.
                new AlertDialog.Builder(context)
                        .setTitle("Done.")
                        .setMessage("Your amount added successfully. Play more win more!")

                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int comp) {
                                        dialog.dismiss();
                                        // The host's whole reply is stored as "user_amount", for
                                        // example a reply of "150" becomes the saved amount. It is
                                        // saved before the restart so the new instance can read
                                        // it.
                                        sessionManager.setPreference("user_amount", s);
                                        // The same Intent is started again after finish, so the
                                        // screen reopens fresh with an empty amount field and the
                                        // new session values.
                                        Intent l = getIntent();
                                        finish();
                                        startActivity(l);
                                    }
                                })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }

        }
    }
}
