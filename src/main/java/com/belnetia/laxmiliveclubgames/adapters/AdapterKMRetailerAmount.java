/*
 * Lists withdrawal entries, each a '~'-separated string, as rows showing a number and an amount.
 * Tapping a row opens a confirmation dialog. On OK, if the network is up, the adapter starts
 * SettleRetailerWithdrawalKMTask with the entry's first field. The task posts that id to the
 * settle script on the configured host and maps the server reply to a dialog. A timeout reply
 * offers a retry with the same id, and the reply "1" restarts the hosting activity to reload the
 * list. The context must be an Activity, because the task casts it to finish or restart the
 * screen.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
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

public class AdapterKMRetailerAmount extends RecyclerView.Adapter<AdapterKMRetailerAmount.KMRetailerViewHolder> {

    private Context context=null;
    private ArrayList<String> dataArray=null;

    public AdapterKMRetailerAmount(Context context,ArrayList<String> dataArray)
    {
        this.context=context;
        this.dataArray=dataArray;
    }
    @Override
    public KMRetailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_send_points,parent,false);
        return new KMRetailerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KMRetailerViewHolder holder, int position) {

        // Only fields 0, 1 and 3 are read, so each entry needs at least four '~'-separated fields.
        // For example, "17~N~X~250" shows N as the number and 250 as the amount, and sends 17 as
        // the withdrawal id. An entry with fewer fields throws at one of these reads.
        final String strData[]=dataArray.get(position).split("~");

        // The name view is hidden on every row, so only the number and the amount are visible.
        holder.tvName.setVisibility(View.GONE);

        holder.tvNumber.setText(strData[1]);

        holder.tvAmount.setText(strData[3]);

        holder.llRow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The message is built from the same strData captured at bind time, so the dialog
                // names exactly the row that was tapped.
                AlertDialog alertDialog=new AlertDialog.Builder(context)
                        .setTitle("Settle Withdrawal")
                        .setMessage("are you sure want to settle withdrawal for "+strData[1]+" of "+strData[3]+" points?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                                // Checks for a network first; without one, a short toast is shown
                                // and no request is made.
                                if(NetworkHelper.isNetworkOn(context))
                                {
                                    System.out.println("id: "+strData[0]);
                                    // strData[0] is the value sent to the server as withdrawal_id.
                                    new SettleRetailerWithdrawalKMTask(context,strData[0]).execute();
                                }
                                else
                                {
                                    Toast.makeText(context, "No Network Connection!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                // Back dismisses the dialog without settling. Returning false does
                                // not consume the key event.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        })
                        .show();
                // Called after show(), so touching outside the dialog does not close it; only OK
                // or Back does.
                alertDialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class KMRetailerViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName = null, tvNumber = null, tvAmount = null;
        LinearLayout llRow = null;

        public KMRetailerViewHolder(View itemView)
        {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_adapter_sp_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_adapter_sp_number);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_adapter_sp_amount);
            llRow = (LinearLayout) itemView.findViewById(R.id.ll_adapter_sp_row);
        }
    }

    /**
     * Runs one settlement request. onPreExecute shows a blocking progress dialog on the UI thread,
     * doInBackground calls the server, and onPostExecute dismisses the progress dialog and picks a
     * result dialog from the reply text.
     */
    public class SettleRetailerWithdrawalKMTask extends AsyncTask<Void,Void,String>{

        private ProgressDialog pd=null;
        private Context context = null;
        /**
         * withdrawalId is kept so the timeout branch can start an identical retry.
         */
        private String withdrawalId = null, userNumber = null;

        SettleRetailerWithdrawalKMTask(Context context, String withdrawalId)
        {
            this.context=context;
            this.withdrawalId = withdrawalId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog cannot be closed by touching outside; it is dismissed at the
            // start of onPostExecute, whatever the reply.
            pd=new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        @Override
        protected String doInBackground(Void... voids)
        {
            // The URL is the host_address string resource with the settle script name appended,
            // and the id is the only parameter sent.
            String url=context.getResources().getString(R.string.host_address)+"settle_retailer_withdrawal_km.php";
            Map<String ,String> params=new HashMap<>();

            params.put("withdrawal_id", withdrawalId);

            String result=NetworkHelper.doConnection(url,params);
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            pd.dismiss();

            // Replies are checked in this order. Substring checks for "TIMEOUT" and then "FAIL"
            // come first, followed by exact matches for "error", empty, "0" and "1". A reply
            // containing both "TIMEOUT" and "FAIL" therefore takes the retry path, and "1" with
            // any surrounding text falls to the final else.
            if(result.contains("TIMEOUT"))
            {
                android.app.AlertDialog alertDialog=new android.app.AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                                // A new task object is created because an AsyncTask instance can
                                // be executed only once.
                                new SettleRetailerWithdrawalKMTask(context,withdrawalId).execute();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                // On this dialog, Back finishes the whole activity, while OK sends
                                // the settlement again.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity)context).finish();
                                }
                                return false;
                            }
                        })
                        .show();
                // Touching outside does not close the retry dialog, so the user must choose OK or
                // Back.
                alertDialog.setCanceledOnTouchOutside(false);
            }
            else if(result.contains("FAIL"))
            {
                // This branch shows a plain message with no retry.
                new android.app.AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals("error"))
            {
                // The exact reply "error" and an empty reply both show this same credentials
                // message.
                new android.app.AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals(""))
            {
                new android.app.AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals("0"))
            {
                // The reply "0" means the server did not update; only a message is shown, and the
                // list stays as it is.
                new android.app.AlertDialog.Builder(context)
                        .setTitle("Error while updating!")
                        .setMessage("Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals("1"))
            {
                // "1" is the only success reply. Neither touching outside nor Back closes this
                // dialog, so only OK closes it and reloads the list.
                android.app.AlertDialog alertDialog=new android.app.AlertDialog.Builder(context)
                        .setTitle("Done")
                        .setMessage("Withdrawal Settle Sucessfully.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                                // restart the current activity to reload the list
                                Intent intent = ((Activity) context).getIntent();

                                ((Activity) context).finish();
                                ((Activity) context).startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // This complements setCancelable(false), keeping the success dialog open until OK
                // restarts the activity.
                alertDialog.setCanceledOnTouchOutside(false);
            }
            else
            {
                // Any other reply text gets the same message as "0", and the list is not reloaded.
                new android.app.AlertDialog.Builder(context)
                        .setTitle("Error while updating!")
                        .setMessage("Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }
}
