/*
 * Shows point-transfer records of the form "date~points~number~name" in settlement history rows,
 * with at most one row's detail panel open at a time. The holder hides the detail, settled-by and
 * status views when it is created, and binding never shows them again, so the expanded panel shows
 * only the rest. One expansion index is shared by all rows, and each tap rebinds the whole list.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterSendPointsTransaction extends RecyclerView.Adapter<AdapterSendPointsTransaction.SPTransactionsViewHolder>{


    private Context context = null;
    private ArrayList<String> dataArray = null;
    /**
     * Position of the open row, or -1 when none is open; the toggle below keeps only one row open.
     */
    private Integer mExpandedPosition = -1;
    private SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormatTV = new SimpleDateFormat("dd MMM");

    public AdapterSendPointsTransaction(Context c,ArrayList<String> array){
        this.context = c;
        this.dataArray = array;

    }

    @Override
    public SPTransactionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the settlement history row layout, so the holder ids are the settle_history ones.
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_settlement_history,parent,false);
        return new SPTransactionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SPTransactionsViewHolder holder, final int position) {
        //each item in arraylist looks like date~points~number~name
        String[] strData = dataArray.get(position).split("~");

        holder.tvName.setText(strData[3]);
        holder.tvNumber.setText(strData[2]);
        holder.tvPoints.setText(strData[1]);
        // The date is shown as received, only prefixed; for "2024-01-05~300~98~A" the row reads
        // "Date: 2024-01-05".
        holder.tvDate.setText("Date: "+strData[0]);

        // Captured for the click handler: tapping the open row stores -1, and any other row stores
        // its own position.
        final boolean isExpanded = position == mExpandedPosition;
        holder.llDetailRow.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.llMainRow.setActivated(isExpanded);


        // The toggle goes through onSingleClick of the project's OnOneOffClickListener, not a
        // plain onClick.
        holder.llMainRow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                mExpandedPosition = isExpanded ? -1:position;
                // Rebinds all rows so the row that closes and the row that opens both update.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }


    public class SPTransactionsViewHolder extends RecyclerView.ViewHolder{

        TextView tvName = null;
        TextView tvNumber = null;
        TextView tvPoints = null;
        TextView tvDate = null;
        TextView tvdetail = null;
        TextView tvSettleBy = null;
        TextView tvStatus = null;
        LinearLayout llMainRow = null;
        LinearLayout llDetailRow = null;
        LinearLayout llFullView = null;
        Boolean mExpandedPosition = false;

        public SPTransactionsViewHolder(View itemView){
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_settle_history_name);
            tvNumber = itemView.findViewById(R.id.tv_settle_history_phone);
            tvPoints = itemView.findViewById(R.id.tv_settle_history_amount);
            tvDate = itemView.findViewById(R.id.tv_settle_history_date);
            tvdetail = itemView.findViewById(R.id.tv_settle_history_details);
            tvSettleBy = itemView.findViewById(R.id.tv_settle_history_settled_by);
            tvStatus = itemView.findViewById(R.id.tv_settle_history_status);
            llMainRow = itemView.findViewById(R.id.ll_settle_history_row);
            llDetailRow = itemView.findViewById(R.id.ll_settle_history_extra_info);
            llFullView = itemView.findViewById(R.id.ll_settle_history_full_view);
            // Done once per created view rather than per bind; since nothing makes them visible
            // again, recycled rows keep these three views hidden.
            tvdetail.setVisibility(View.GONE);
            tvSettleBy.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);

        }
    }
}
