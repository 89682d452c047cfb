/*
 * Binds betting entries to rows that expand on tap. onBindViewHolder fills the visible fields and
 * compares each position with the one expanded index kept on the adapter; a tap on the main row
 * changes that index and redraws the list.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows betting entries split on "~" in the settlement history row layout. Fields 1 to 4 are date,
 * points, game name and number; field 0, the market, is not shown. At most one row is expanded at
 * a time.
 */
public class AdapterMyBettings extends RecyclerView.Adapter<AdapterMyBettings.MyBettingsViewHolder> {
    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterMyBettings(Context context, ArrayList<String>  dataArray)
    {
        this.context = context;
        this.dataArray = dataArray;
    }

    /**
     * -1 means no row is expanded; any other value is the adapter position whose detail row is
     * visible.
     */
    private Integer mExpandedPosition = -1;
    private SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormatTV = new SimpleDateFormat("dd MMM");

    @Override
    public AdapterMyBettings.MyBettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Reuses the settlement history layout; three of its detail views are hidden in the view
        // holder constructor.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_settlement_history, parent, false);
        MyBettingsViewHolder mybetting = new MyBettingsViewHolder(convertView);
        return mybetting;
    }

    @Override
    public void onBindViewHolder(MyBettingsViewHolder holder, final int position)
    {

        String [] strData = dataArray.get(position).split("~");

        holder.tvName.setText(strData[3]);
        holder.tvNumber.setText(strData[4]);
        holder.tvPoints.setText(strData[2]);
        // The date string is shown exactly as received, with a "Date: " prefix; it is not parsed
        // or reformatted here.
        holder.tvDate.setText("Date: "+strData[1]);

        // Computed per bind, so a recycled holder picks up the state for the position it now
        // shows.
        final boolean isExpanded = position == mExpandedPosition;
        holder.llDetailRow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        // The activated state lets the row's state-aware drawables mark the open row.
        holder.llMainRow.setActivated(isExpanded);

        holder.llMainRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row sets -1 and collapses it. Tapping any other row makes it
                // the only open one: with row 2 open, tapping row 5 sets 5. notifyDataSetChanged
                // rebinds every row, so row 2 is redrawn collapsed.
                mExpandedPosition = isExpanded ? -1:position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return dataArray.size();
    }

    public class MyBettingsViewHolder extends RecyclerView.ViewHolder
    {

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

        public MyBettingsViewHolder(View itemView)
        {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tv_settle_history_name);
            tvNumber = (TextView)itemView.findViewById(R.id.tv_settle_history_phone);
            tvPoints = (TextView)itemView.findViewById(R.id.tv_settle_history_amount);
            tvDate = (TextView)itemView.findViewById(R.id.tv_settle_history_date);
            tvdetail = (TextView)itemView.findViewById(R.id.tv_settle_history_details);
            tvSettleBy = (TextView)itemView.findViewById(R.id.tv_settle_history_settled_by);
            tvStatus = (TextView)itemView.findViewById(R.id.tv_settle_history_status);
            llMainRow = (LinearLayout)itemView.findViewById(R.id.ll_settle_history_row);
            llDetailRow = (LinearLayout)itemView.findViewById(R.id.ll_settle_history_extra_info);
            llFullView = (LinearLayout)itemView.findViewById(R.id.ll_settle_history_full_view);
            // Hidden once at creation and never shown again by onBindViewHolder, so an expanded
            // row shows only the detail row's other content.
            tvdetail.setVisibility(View.GONE);
            tvSettleBy.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }
    }
}
