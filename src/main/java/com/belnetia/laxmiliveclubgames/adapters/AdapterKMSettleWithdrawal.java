/*
 * Lists withdrawals waiting to be settled and lets the user settle one by tapping its row. Each
 * entry is a "~"-joined string whose fields supply the id sent to the server and the number and
 * points shown on screen. A tap opens a confirmation dialog. On OK, if the network is up,
 * SettleWithdrawalKMTask sends the withdrawal id and the adapter's sender number to the settle
 * script on the configured host, with a progress dialog shown while it runs. Its onPostExecute
 * picks one dialog per server reply: "1" recreates the hosting activity, and a timeout offers to
 * retry with a fresh task.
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

public class AdapterKMSettleWithdrawal extends RecyclerView.Adapter<AdapterKMSettleWithdrawal.ViewHolder> {
    private Context context = null;
    /**
     * Each entry is split on "~" at bind time: index 0 is the withdrawal id, 1 the number shown
     * and 2 the points shown. For example, "17~9876543210~500" shows 9876543210 and 500, and
     * settles id 17. An entry with fewer than three fields throws ArrayIndexOutOfBoundsException
     * when bound.
     */
    private ArrayList<String> dataArray = null;
    /**
     * Sent as user_number with every settle request started from this adapter, whichever row was
     * tapped.
     */
    private String senderNumber = null;

    public AdapterKMSettleWithdrawal(Context context, ArrayList<String> dataArray, String senderNumber) {
        this.context = context;
        this.dataArray = dataArray;
        this.senderNumber = senderNumber;
    }

    @Override
    public AdapterKMSettleWithdrawal.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the send-points row layout; its name view is hidden in onBindViewHolder because
        // entries carry no name.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_send_points, parent, false);
        AdapterKMSettleWithdrawal.ViewHolder viewHolder = new AdapterKMSettleWithdrawal.ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterKMSettleWithdrawal.ViewHolder holder, final int position) {
        // Final so the click and dialog listeners, which run after bind returns, can still read
        // this row's fields.
        final String strData[] = dataArray.get(position).split("~");
        holder.tvName.setVisibility(View.GONE);
        holder.tvNumber.setText(strData[1]);
        holder.tvAmount.setText(strData[2]);

        // The listener is replaced on every bind, so a recycled holder always acts on the entry it
        // currently shows.
        holder.llRow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // show() returns the AlertDialog, so outside touches are disabled on the shown
                // dialog. There is no cancel button, so only OK or the Back key close it.
                new AlertDialog.Builder(context)
                        .setTitle("Settle Withdrawal")
                        .setMessage("are you sure want to settle withdrawal for " + strData[1] + " of " + strData[2] + " points?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissed first so the confirmation is gone whether the task
                                // starts or only the toast appears.
                                dialog.dismiss();
                                // The request is sent only when NetworkHelper reports a
                                // connection; otherwise nothing is sent and the user must tap the
                                // row again.
                                if (NetworkHelper.isNetworkOn(context)) {
                                    System.out.println("id: " + strData[0]);
                                    new SettleWithdrawalKMTask(context, strData[0], senderNumber).execute();
                                } else
                                    Toast.makeText(context, "No Network Connection!", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back closes the confirmation; returning false leaves the key
                                // event unconsumed, so default handling still runs.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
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

    /**
     * Looks up the row's four views once, when the holder is created, so binding only sets text,
     * visibility and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName = null;
        TextView tvNumber = null;
        TextView tvAmount = null;
        LinearLayout llRow = null;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_adapter_sp_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_adapter_sp_number);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_adapter_sp_amount);
            llRow = (LinearLayout) itemView.findViewById(R.id.ll_adapter_sp_row);
        } // ViewHolder
    }


    /**
     * Runs one settle request: onPreExecute shows the progress dialog on the UI thread,
     * doInBackground makes the call off it, and onPostExecute dismisses the dialog and reports the
     * result. An AsyncTask instance can execute only once, so a retry builds a new task.
     */
    public class SettleWithdrawalKMTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = null;
        /**
         * Shadows the adapter's context and must be an Activity, because the success and Back
         * handlers cast it.
         */
        private Context context = null;
        private String withdrawalId = null;
        private String userNumber = null;

        SettleWithdrawalKMTask(Context context, String withdrawalId, String userNumber) {
            this.context = context;
            this.withdrawalId = withdrawalId;
            this.userNumber = userNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            // Outside touches do not close the progress dialog; it stays until onPostExecute
            // dismisses it.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... strings) {
            // The script name is appended directly to the host_address string, so that resource
            // has to end with the path separator.
            String url = context.getResources().getString(R.string.host_address) + "settle_withdrawal_km.php";
            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put("user_number", userNumber);
            arguments.put("withdrawal_id", withdrawalId);

            // The raw reply string is returned unchanged and classified in onPostExecute.
            String result = NetworkHelper.doConnection(url, arguments);
            return result;
        } // doInBackground

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // Dismissed before branching, so each outcome's dialog replaces the progress dialog.
            pd.dismiss();
            // The order of these tests matters. The substring tests for "TIMEOUT" and "FAIL" run
            // before the exact matches, so any reply containing either word gets the network
            // dialogs. Any reply not matched by a test falls to the final else.
            if (result.contains("TIMEOUT"))
            {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A new task with the same withdrawal id and number; the finished
                                // one cannot be executed again.
                                new SettleWithdrawalKMTask(context, withdrawalId, userNumber).execute();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back on the retry prompt finishes the whole activity rather than
                                // only closing the dialog.
                                if (keyCode == KeyEvent.KEYCODE_BACK)
                                {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }
            else if (result.contains("FAIL"))
            {
                // Informational only: the user has to tap the row again to retry.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            else if (result.equals("error"))
            {
                // An "error" reply and an empty reply both get this credentials message.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            else if (result.equals(""))
            {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            else if (result.equals("0"))
            {
                // A "0" reply means the server did not update; the row stays as it is.
                new AlertDialog.Builder(context)
                        .setTitle("Error while updating!")
                        .setMessage("Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            else if (result.equals("1"))
            {
                // A reply of exactly "1" is success. setCancelable(false) means only OK closes
                // this dialog, so the restart below always runs.
                new AlertDialog.Builder(context)
                        .setTitle("Done")
                        .setMessage("Withdrawal Settle Sucessfully.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Finishes the activity and starts it again with its own intent,
                                // so the screen is recreated with the same extras.
                                Intent intent = ((Activity) context).getIntent();
                                ((Activity) context).finish();
                                ((Activity) context).startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert).show()
                        .setCanceledOnTouchOutside(false);
            }
            else
            {
                // Any other reply is treated the same as "0".
                new AlertDialog.Builder(context)
                        .setTitle("Error while updating!")
                        .setMessage("Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }
}
