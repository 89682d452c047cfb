/*
 * Shows settlement records in a RecyclerView, one row per tilde-separated string, with at most one
 * row expanded at a time to show its detail section. The view holder looks up each row's views
 * once. onBindViewHolder splits the record, fills the text views, colors Pending rows red, and
 * shows the detail section only for the row at mExpandedPosition. A tap on a row's main area
 * updates that shared index and rebinds every row, so opening one row closes the one that was open
 * before.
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

public class AdapterSettlementHistory extends RecyclerView.Adapter<AdapterSettlementHistory.SttlementHistoryViewHolder> {

    private Context context = null;
    /**
     * Each entry is one record; getItemCount reports this list's size directly, so rows and
     * records always match one to one.
     */
    private ArrayList<String> dataArray = null;
    /**
     * Adapter position of the single expanded row, or -1 when every row is collapsed; all bindings
     * and click listeners share it.
     */
    private Integer mExpandedPosition = -1;

    private SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
            dateFormatTV = new SimpleDateFormat("dd MMM");

    public AdapterSettlementHistory(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public SttlementHistoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_settlement_history, parent, false);

        return new AdapterSettlementHistory.SttlementHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SttlementHistoryViewHolder holder, final int position) {
        // Every record needs seven fields: date, points, details, number, name, settled by,
        // status. The limit -1 keeps trailing empty fields, so "a~b~c~d~e~f~" gives an empty status.
        String[] splitData = dataArray.get(position).split("~", -1);

        holder.tvName.setText(splitData[4]);
        holder.tvNumber.setText(splitData[3]);
        holder.tvPoints.setText(splitData[1]);
        holder.tvDate.setText("Date: " + splitData[0]);
        holder.tvdetail.setText("Transaction Details: " +splitData[2]);
        holder.tvSettleBy.setText("Settled By: " +splitData[5]);
        holder.tvStatus.setText("Status: " +splitData[6]);




        // The match is exact and case-sensitive, so "pending" gets the black styling. Both
        // branches set every color and background because view holders are recycled; without the
        // else, a reused row would keep the red look of an earlier Pending record.
        if(splitData[6].equals("Pending")){
            holder.tvPoints.setTextColor(context.getResources().getColor(R.color.red));
            holder.llFullView.setBackground(context.getDrawable(R.drawable.background_border_square_red));
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tvPoints.setTextColor(context.getResources().getColor(R.color.black));
            holder.llFullView.setBackground(context.getDrawable(R.drawable.background_border_square));
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Visibility and activated state are set on every bind for the same recycling reason;
        // isExpanded is captured here for the click listener below.
        final boolean isExpanded = position == mExpandedPosition;
        holder.llDetailRow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.llMainRow.setActivated(isExpanded);

        holder.llMainRow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Example: with row 2 open, tapping row 5 sets the index to 5, and tapping row 2
                // sets it to -1; notifyDataSetChanged then rebinds all rows so the old one
                // collapses.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }


    /**
     * Holds a row's views so binding does not search the view tree again for each record.
     */
    public class SttlementHistoryViewHolder extends RecyclerView.ViewHolder {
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

        public SttlementHistoryViewHolder(View itemView) {
            super(itemView);

            tvName              = itemView.findViewById(R.id.tv_settle_history_name);
            tvNumber            = itemView.findViewById(R.id.tv_settle_history_phone);
            tvPoints            = itemView.findViewById(R.id.tv_settle_history_amount);
            tvDate              = itemView.findViewById(R.id.tv_settle_history_date);
            tvdetail            = itemView.findViewById(R.id.tv_settle_history_details);
            tvSettleBy          = itemView.findViewById(R.id.tv_settle_history_settled_by);
            tvStatus            = itemView.findViewById(R.id.tv_settle_history_status);
            llMainRow           = itemView.findViewById(R.id.ll_settle_history_row);
            llDetailRow         = itemView.findViewById(R.id.ll_settle_history_extra_info);
            llFullView          = itemView.findViewById(R.id.ll_settle_history_full_view);
        }
    }

}
