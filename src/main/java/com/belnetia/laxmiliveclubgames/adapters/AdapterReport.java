/*
 * Binds the first two fields of each "~"-separated record into a reused row layout and reads the
 * list without changing it. Rows have no click handling.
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

import java.util.ArrayList;

/**
 * Shows each number and its amount in the name and number views of the send-point users row
 * layout.
 */
public class AdapterReport extends RecyclerView.Adapter<AdapterReport.ReportViewHolder>{

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterReport(Context c, ArrayList<String> array){
        this.context = c;
        this.dataArray = array;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // The layout is the send-point users row, so the holder's lookups must use that layout's
        // ids.
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_send_point_users,parent,false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder,int position){
        //each item in arraylist looks like number~amount
        String[] listItem = dataArray.get(position).split("~");

        // A record without "~" leaves one field, and listItem[1] then throws.
        holder.tvName.setText(listItem[0]);
        holder.tvNumber.setText(listItem[1]);


    }

    @Override
    public int getItemCount(){
        return dataArray.size();
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder{

        TextView tvName = null;
        TextView tvNumber = null;
        TextView tvAmount = null;
        LinearLayout llRow = null;
        /**
         * Only the name, number and row views are looked up from the inflated row.
         */
        public ReportViewHolder(View v){
            super(v);

            tvName = v.findViewById(R.id.tv_adapter_sp_users_name);
            tvNumber = v.findViewById(R.id.tv_adapter_sp_users_number);
            llRow = v.findViewById(R.id.ll_adapter_sp_users_row);

        }
    }
}
