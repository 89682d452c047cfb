/*
 * Lists pending withdrawals from "id~number~name~points" records. Tapping a row asks for
 * confirmation and, when a network is available, sends the withdrawal id and the sender number to
 * the server's settle_withdrawal.php through SettleWithdrawalTask. The task shows a progress
 * dialog, makes the request on a background thread, and maps the response text to a dialog: a
 * retry on timeout, error messages for failures, and on "1" a restart of the hosting activity with
 * its own intent. The retry-back and success paths cast the context to Activity, so it must be
 * one.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterSettleWithdrawal extends RecyclerView.Adapter<AdapterSettleWithdrawal.SettleWithdrawalViewHolder>{

    private Context context = null;
    private ArrayList<String> dataArray = null;
    /**
     * Sent as user_number with every settlement request started from this adapter.
     */
    private String senderNumber = null;

    public AdapterSettleWithdrawal(Context c, ArrayList<String> array, String senderNumber){
        this.context = c;
        this.dataArray = array;
        this.senderNumber = senderNumber;
    }

    @Override
    public SettleWithdrawalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_send_points,parent,false);
        return new SettleWithdrawalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettleWithdrawalViewHolder holder, int position) {
        //each item in array list like
        //id~number~name~points
        final String[] strData = dataArray.get(position).split("~");

        // Shown fields are name (2), number (1) and points (3); field 0, the withdrawal id, is
        // used only for the request.
        holder.tvName.setText(strData[2]);
        holder.tvNumber.setText(strData[1]);
        holder.tvAmount.setText(strData[3]);


        holder.llRow.setOnClickListener(new OnOneOffClickListener(){
            @Override
            public void onSingleClick(View v){
                // A fresh confirmation dialog per tap; for "7~900~A~500" it asks about settling
                // "A-900 of 500 points".
                new AlertDialog.Builder(context)
                        .setTitle("Settle Withdrawal")
                        .setMessage("are you sure want to settle withdrawal for " + strData[2] + "-" + strData[1] + " of " + strData[3] + " points?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Nothing is sent while offline; the user only sees a toast and
                                // can tap the row again.
                                if(NetworkHelper.isNetworkOn(context)){
                                    System.out.println("id: "+strData[0]);
                                    // Field 0 is the withdrawal id the server settles;
                                    // senderNumber goes along as the acting user.
                                    new SettleWithdrawalTask(context,strData[0],senderNumber).execute();
                                }else{
                                    Toast.makeText(context,"No Network Connection!",Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back closes the dialog; returning false leaves the key
                                // unconsumed, so default handling still runs.
                                if(keyCode == KeyEvent.KEYCODE_BACK){
                                    System.out.println("back");
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class SettleWithdrawalViewHolder extends RecyclerView.ViewHolder{

        TextView tvName = null;
        TextView tvNumber = null;
        TextView tvAmount = null;
        LinearLayout llRow = null;

        public SettleWithdrawalViewHolder(View itemView){
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_adapter_sp_name);
            tvNumber = itemView.findViewById(R.id.tv_adapter_sp_number);
            tvAmount = itemView.findViewById(R.id.tv_adapter_sp_amount);
            llRow = itemView.findViewById(R.id.ll_adapter_sp_row);
        }
    }


    /**
     * An AsyncTask instance can be executed only once, so each retry builds a new task with the
     * same id and number.
     */
    public class SettleWithdrawalTask extends AsyncTask<Void,Void,String>{

        private ProgressDialog pd = null;
        /**
         * This field hides the adapter's context but holds the same object, which must be an
         * Activity.
         */
        private Context context = null;
        private String withdrawalId = null;
        private String userNumber = null;

        SettleWithdrawalTask(Context c,String id,String userNumber){
            this.context = c;
            this.withdrawalId = id;
            this.userNumber = userNumber;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Runs on the UI thread before the request; it is always dismissed first thing in
            // onPostExecute, whatever the result.
            pd = new ProgressDialog(this.context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... strings){
            // The endpoint is the host_address string resource plus the script name; the two-entry
            // map is handed to NetworkHelper.doConnection as the request data.
            String serverUrl = context.getResources().getString(R.string.host_address) + "settle_withdrawal.php";
            Map<String,String> data = new HashMap<>();
            data.put("user_number",this.userNumber);
            data.put("withdrawal_id",this.withdrawalId);

            return NetworkHelper.doConnection(serverUrl,data);
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            pd.dismiss();
            // Order matters: "TIMEOUT" and "FAIL" are matched as substrings anywhere in the
            // response and are checked before the exact matches below, so a response containing
            // either never reaches those.
            if(result.contains("TIMEOUT")){
                // OK sends the same settlement again.
                new AlertDialog.Builder(this.context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                               new SettleWithdrawalTask(context,withdrawalId,userNumber).execute();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back on the retry dialog does more than close it: it finishes
                                // the hosting activity.
                                if(keyCode == KeyEvent.KEYCODE_BACK){
                                    System.out.println("back");
                                    ((Activity)context).finish();
                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }else if(result.contains("FAIL")){
                // Unlike the timeout case, this offers no retry; OK only closes the dialog.
                new AlertDialog.Builder(this.context)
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
            }else if(result.equals("error")){
                // The exact response "error" is reported as a credentials problem.
                new AlertDialog.Builder(this.context)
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
            else if(result.equals("")){
                // An empty response gets the same credentials message as "error".
                new AlertDialog.Builder(this.context)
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
            }else if(result.equals("0")){
                // "0" means the server reported that the update failed.
                new AlertDialog.Builder(this.context)
                        .setTitle("Error while updating!")
                        .setMessage("Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else if(result.equals("1")){
                // "1" is the only success result; setCancelable(false) means OK is the only way
                // out of this dialog.
                new AlertDialog.Builder(this.context)
                        .setTitle("Done")
                        .setMessage("Withdrawal Settle Sucessfully.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Finishing and starting the activity with its own intent
                                // relaunches the same screen with the same extras, so the
                                // withdrawal list is loaded again.
                                Intent i = ((Activity)context).getIntent();
                                ((Activity)context).finish();
                                ((Activity)context).startActivity(i);
                            }
                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show().setCanceledOnTouchOutside(false);

            }else{
                // Any other response is treated like "0".
                new AlertDialog.Builder(this.context)
                        .setTitle("Error while updating!")
                        .setMessage("Please try again.")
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
}
