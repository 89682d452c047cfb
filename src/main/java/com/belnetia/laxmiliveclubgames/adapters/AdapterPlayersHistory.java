/*
 * Lists players or retailers from "~"-separated records, letting one row at a time expand to show
 * Mumbai and Kalyan totals and a button that opens a deeper history screen. All rows share one
 * expansion index; tapping a row toggles it and rebinds every row. The callBy value chosen by the
 * caller decides which activity the button opens and which extras it sends, together with the date
 * given at construction.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.KMPlayersHistoryForRetailer;
import com.belnetia.laxmiliveclubgames.activities.MyBettingActivity;

import java.util.ArrayList;

public class AdapterPlayersHistory extends RecyclerView.Adapter<AdapterPlayersHistory.ViewHolder>{

    private Context context = null;
    private ArrayList<String> dataArray = null;
    /**
     * Forwarded unchanged as the date_of_betting extra to whichever history screen is opened.
     */
    private String strDate = null;
    /**
     * Index of the single expanded row, or -1 when all are collapsed; opening another row
     * overwrites it, so at most one row is ever open.
     */
    private Integer mExpandedPosition = -1;
    /**
     * Only "distributor" and "retailer" make the button open a screen; any other value makes it do
     * nothing, and null throws at equals.
     */
    private String callBy = null;

    public AdapterPlayersHistory(Context c, ArrayList<String> data,String d,String callBy){
        this.context = c;
        this.dataArray = data;
        this.strDate = d;
        this.callBy = callBy;
    }


    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_player_history,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Fields by index: 0 name, 1 phone number, 2 Mumbai total, 3 Kalyan total, 4 points; a
        // record with fewer than five fields throws at strData[4].
        final String[] strData = dataArray.get(position).split("~");

        holder.tvName.setText(strData[0]);
        holder.tvNumber.setText(strData[1]);
        holder.tvPoints.setText(strData[4]);
        holder.tvMumbaiTotal.setText("Mumbai Total Played Amount:"+strData[2]);
        holder.tvKalyanTotal.setText("Kalyan Total Played Amount:"+strData[3]);



        // Captured at bind time so the click handler knows this row's state: tapping the open row
        // sets -1 and collapses it, and tapping another row sets its position, which also
        // collapses the old one.
        final boolean isExpanded = position == mExpandedPosition;
        holder.llDetailRow.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.llMainRow.setActivated(isExpanded);


        holder.llMainRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandedPosition = isExpanded ? -1:position;
                // A full rebind is needed because two rows change at once, the newly opened one
                // and the one that closes.
                notifyDataSetChanged();
            }
        });

        holder.btnGetMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both branches send field 1; a distributor gets it as retailer_id for the
                // retailer history screen, a retailer as user_phone for the betting screen.
                if(callBy.equals("distributor")){
                    Intent i = new Intent(context,KMPlayersHistoryForRetailer.class);
                    i.putExtra("retailer_id",strData[1]);
                    i.putExtra("call_by","distributor");
                    i.putExtra("date_of_betting",strDate);
                    context.startActivity(i);
                }else if(callBy.equals("retailer")){
                    Intent i = new Intent(context,MyBettingActivity.class);
                    i.putExtra("user_phone",strData[1]);
                    i.putExtra("call_by","retailer");
                    i.putExtra("date_of_betting",strDate);
                    context.startActivity(i);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvName = null;
        TextView tvNumber = null;
        TextView tvPoints = null;
        TextView tvMumbaiTotal = null;
        TextView tvKalyanTotal = null;
        TextView btnGetMore = null;
        LinearLayout llMainRow = null;
        LinearLayout llDetailRow = null;
        LinearLayout llFullView = null;


        public ViewHolder(View itemView){
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_users_history_name);
            tvNumber = itemView.findViewById(R.id.tv_users_history_phone);
            tvPoints = itemView.findViewById(R.id.tv_users_history_amount);
            tvMumbaiTotal = itemView.findViewById(R.id.tv_users_history_mumbai_total);
            tvKalyanTotal = itemView.findViewById(R.id.tv_users_history_kalyan_total);
            btnGetMore = itemView.findViewById(R.id.tv_btn_users_history_get_more);
            llMainRow = itemView.findViewById(R.id.ll_users_history_row);
            llDetailRow = itemView.findViewById(R.id.ll_users_history_extra_info);
            llFullView = itemView.findViewById(R.id.ll_users_history_full_view);
        }


    }
}
