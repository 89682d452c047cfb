/*
 * Lists point-transfer recipients and runs a transfer to the one the user taps. Tapping a row
 * opens a popup where an amount is typed and checked against the balance the adapter was given. An
 * amount that passes starts SendPointsTask, which posts sender, receiver, amount and call_from to
 * the server and shows a dialog chosen by the reply. On a reply of "1" the task lowers the
 * adapter's userAmount and, when OK is pressed, writes the new balance to the session preference
 * that call_from selects. filter() narrows the shown rows by number, rebuilding dataArray from the
 * tempDataList snapshot taken at construction.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SendPointsUserData;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdapaterSendPoint extends RecyclerView.Adapter<AdapaterSendPoint.SendPointViewHolder>{
    private Context context = null;
    /**
     * Rows currently shown. This is the caller's own list, so filter() clears and refills the list
     * the caller passed in.
     */
    private ArrayList<SendPointsUserData> dataArray = null;
    private ArrayList<SendPointsUserData> tempDataList = null;
    /**
     * Balance used for the send check, as a decimal string parsed with Integer.parseInt.
     * SendPointsTask lowers it after a successful send, so later checks in the same adapter use
     * the reduced figure.
     */
    private String userAmount = null;
    private String senderNumber = null;
    /**
     * Selects the wallet: "laxmi" maps to the user_amount preference and "k_m" to user_km_amount.
     * Other values leave the popup heading at its layout text and store no new balance.
     */
    private String call_from = null;
    private SessionManager sessionManager = null;

    public AdapaterSendPoint(Context context, ArrayList<SendPointsUserData> dataArray, String senderNumber, String userAmount, String call_from) {
        this.context = context;
        this.dataArray = dataArray;
        this.senderNumber = senderNumber;
        // separate copy so that filter() can rebuild dataArray from the full list
        this.tempDataList = new ArrayList<>(dataArray);
        this.userAmount = userAmount;
        this.call_from = call_from;

        System.out.println("tempDataList size1 "+ tempDataList.size());
        System.out.println("senderNumber:" + this.senderNumber);
        System.out.println("userAmount:" + this.userAmount);

        sessionManager = SessionManager.getSessionManager(context);
    }

    @Override
    public SendPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_send_point_users, parent,false);
        SendPointViewHolder sendPointViewHolder = new SendPointViewHolder(view);
        return sendPointViewHolder;
    }

    /**
     * Shows the row's name and number and installs a click listener that captures this bind's
     * position. Both the popup and the transfer read dataArray at that position when the send
     * button is pressed.
     */
    @Override
    public void onBindViewHolder(SendPointViewHolder holder, final int position) {
        holder.tvName.setText(dataArray.get(position).getName());
        holder.tvNumber.setText(dataArray.get(position).getNumber());

        holder.llRow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A fresh popup view and dialog are built on every tap, so the amount field starts
                // from the layout's defaults each time.
                View view = LayoutInflater.from(context).inflate(R.layout.popup_send_points, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setView(view);
                final Button btnSend = (Button) view.findViewById(R.id.btnSendPoint);
                final TextView tvSendPointsHeading = (TextView) view.findViewById(R.id.etSendPointsHeading);
                final EditText etAmount = (EditText) view.findViewById(R.id.etSendPointsAmount);

                // The heading shows the stored session balance, while the check below uses
                // userAmount. Both drop after a successful send, but the preference changes only
                // when the success dialog's OK is pressed.
                if(call_from.equals("laxmi")){
                    tvSendPointsHeading.setText("Send Points (Your Balance:" + sessionManager.getPreference("user_amount") + ")");
                }
                else if(call_from.equals("k_m")){
                    tvSendPointsHeading.setText("Send Points (Your Balance:" + sessionManager.getPreference("user_km_amount") + ")");
                }
                // The popup is cancelable and closes on an outside touch, so leaving it sends
                // nothing.
                alertDialogBuilder.setCancelable(true);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);

                btnSend.setOnClickListener(new OnOneOffClickListener() {
                    @Override
                    public void onSingleClick(View v) {


                        String amount = etAmount.getText().toString().trim();
                        if (amount == null) {
                            etAmount.setError("Please Enter Amount");
                            return;
                        } else if (amount.length() == 0) {
                            etAmount.setError("Please Enter Amount");
                            return;
                        } else if(Integer.parseInt(amount) > Integer.parseInt(userAmount)){
                            etAmount.setError("Not Sufficient points in your wallet");
                            return;
                        }else if (Integer.parseInt(amount) < 1 || Integer.parseInt(amount) > 100000) {
                            etAmount.setError("Enter valid amount");
                            return;
                        } else {

                            // With no network the popup stays open with the typed amount, so the
                            // user can press send again.
                            if(NetworkHelper.isNetworkOn(context)){

                                // The popup closes right after the task starts, and the task's
                                // progress dialog then covers the request. userAmount is passed as
                                // the balance the task subtracts from.
                                new SendPointsTask(context, senderNumber, dataArray.get(position).getNumber(), amount, userAmount, call_from).execute();
                                alertDialog.dismiss();
                            } else{
                                Toast.makeText(context, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class SendPointViewHolder extends RecyclerView.ViewHolder{
        TextView tvName = null;
        TextView tvNumber = null;
        TextView tvAmount = null;
        LinearLayout llRow = null;

        public SendPointViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_adapter_sp_users_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_adapter_sp_users_number);
            llRow = (LinearLayout) itemView.findViewById(R.id.ll_adapter_sp_users_row);
        }
    }

    /**
     * Matches the query as a case-insensitive substring of each snapshot entry's number,
     * lower-casing with the default locale; names are not searched. An empty query restores every
     * snapshot entry, and "98" keeps every number containing 98, in snapshot order.
     */
    public void filter(String charText) {
                charText = charText.toLowerCase(Locale.getDefault());
                System.out.println("charText: " + charText);
                System.out.println("dataArray2 size " + dataArray.size());
                System.out.println("tempDataList2 size " + tempDataList.size());

                // Clearing first works because matches are always drawn from tempDataList and
                // never from the current view. Rows dropped by an earlier, narrower query come
                // back when a wider query matches them.
                dataArray.clear();
                if (charText.length() == 0) {
                    dataArray.addAll(tempDataList);
                    System.out.println("xxxxxxxxxxxxxx");
                } else {
                    System.out.println("dataArray size " + dataArray.size());
                    System.out.println("tempDataList size " + tempDataList.size());
                    for (int i = 0; i < tempDataList.size(); i++) {
                        if (tempDataList.get(i).getNumber().toLowerCase(Locale.getDefault()).contains(charText)){
                            dataArray.add(tempDataList.get(i));
                            System.out.println(">> " + tempDataList.get(i));
                        }

                    }
                }
                // Refreshes the whole list, since any number of rows may have been added or
                // removed.
                notifyDataSetChanged();
    }

    /**
     * Non-static inner task. Its fields shadow the adapter's context, senderNumber, call_from and
     * sessionManager, but userAmount still refers to the adapter's field. onPreExecute and
     * onPostExecute run on the main thread, doInBackground on a worker thread.
     */
    public class SendPointsTask extends AsyncTask<Void, Void, String>{
        private ProgressDialog pd = null;
        private Context context = null;
        private String senderNumber = null;
        /**
         * Balance before this send; the success branch subtracts paidAmount from it.
         */
        private String reamainingPints = null;
        private String receiver_number = null;
        private String paidAmount = null;
        private String call_from = null;
        private SessionManager sessionManager = null;

        SendPointsTask(Context context, String senderNumber, String receiver_number, String paidAmount, String reamainingPints, String call_from ) {
            this.context = context;
            this.senderNumber = senderNumber;
            this.receiver_number = receiver_number;
            this.paidAmount = paidAmount;
            this.reamainingPints = reamainingPints;
            this.call_from = call_from;
            sessionManager = SessionManager.getSessionManager(context);
        }

        /**
         * The progress dialog ignores outside touches and stays up until onPostExecute dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        /**
         * Builds the script URL from the host_address string resource and passes a key/value map
         * to NetworkHelper.doConnection. The keys, including reciever_number, must match what the
         * server reads. Returns the raw reply that onPostExecute branches on.
         */
        @Override
        protected String doInBackground(Void... params) {
            String url = context.getResources().getString(R.string.host_address) + "send_points_5_0_0_3.php";
            Map<String, String> postData = new HashMap<>();
            postData.put("sender_number", senderNumber);
            postData.put("reciever_number", receiver_number);
            postData.put("amount", paidAmount);
            postData.put("call_from", call_from);
            String response = NetworkHelper.doConnection(url, postData);
            return response;
        }

        /**
         * A reply containing TIMEOUT or FAIL shows the connection dialog, an empty reply or "0"
         * shows "Failed", and exactly "1" is success. Any other reply only dismisses the progress
         * dialog. contains() is tested first, so "FAIL:1" takes the FAIL branch.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            if (s.contains("TIMEOUT")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            // Returning false leaves the back key unhandled here, so the dialog's
                            // normal cancel handling still applies; the press is only logged.
                            @Override
                            public boolean onKey(DialogInterface arg0,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show();
                // Applied after show() on the returned dialog, so an outside touch does not close
                // it, though the back key still can.
                alertDialog.setCanceledOnTouchOutside(false);
            } else if (s.contains("FAIL")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface arg0,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        })
                        .show();
                alertDialog.setCanceledOnTouchOutside(false);
            } else if (s.equals("")) {
                AlertDialog ad = new AlertDialog.Builder(context)
                        .setTitle("Failed !")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        }).show();
                ad.setCanceledOnTouchOutside(false);
            } else if (s.equals("0")) {
                AlertDialog ad = new AlertDialog.Builder(context)
                        .setTitle("Failed!")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }

                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        })
                        .show();
                ad.setCanceledOnTouchOutside(false);
            } else if (s.equals("1")) {
                userAmount = String.valueOf(Integer.parseInt(reamainingPints) - Integer.parseInt(paidAmount));
                // This dialog is built not cancelable, so back and outside touches leave it open
                // and the preference update runs only through OK.
                AlertDialog ad = new AlertDialog.Builder(context)
                        .setTitle("Success")
                        .setMessage("Points send successfully.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The stored balance is recomputed from the same two
                                        // values rather than read from userAmount. call_from picks
                                        // the preference key, and a value other than "laxmi" or
                                        // "k_m" writes nothing.
                                        if(call_from.equals("laxmi")){
                                            Integer amount = Integer.parseInt(reamainingPints) - Integer.parseInt(paidAmount);
                                            sessionManager.setPreference("user_amount", String.valueOf(amount));
                                            dialog.dismiss();
                                        }
                                        else if(call_from.equals("k_m")){
                                            Integer amount = Integer.parseInt(reamainingPints) - Integer.parseInt(paidAmount);
                                            sessionManager.setPreference("user_km_amount", String.valueOf(amount));
                                            dialog.dismiss();
                                        }

                                    }
                                })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                }
                                return false;
                            }
                        })
                        .setCancelable(false)
                        .show();
                ad.setCanceledOnTouchOutside(false);
            }

        }
    }


}
