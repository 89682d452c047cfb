/*
 * Displays each string entry of a list as a row with digit, points and remove views, using the
 * same row layout and view ids as the other day-single adapters. Entries are split on '-' at bind
 * time. This adapter never changes the list: a tap on remove sends the position to the
 * GameDaySingleClosePatti activity, which owns the data and does the removal and refresh.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDaySingleClosePatti;

import java.util.ArrayList;

public class AdapterDaySingleClosePatti extends RecyclerView.Adapter<AdapterDaySingleClosePatti.DaySingleClosePattiViewHolder> {

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDaySingleClosePatti(Context context, ArrayList<String> dataArray)
    {
        this.context=context;
        this.dataArray=dataArray;
    }

    @Override
    public DaySingleClosePattiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates the adapter_day_single_open row layout; the holder constructor then looks up
        // its three TextViews by id.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,parent,false);
        return new DaySingleClosePattiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DaySingleClosePattiViewHolder holder, final int position)
    {
        // The text before the first '-' fills the digit view and the text after it fills the
        // points view. For example, "123-50" shows 123 and 50. An entry without '-' splits to one
        // element, so reading strData[1] throws ArrayIndexOutOfBoundsException.
        String[] strData=dataArray.get(position).split("-");

        holder.tvDigit.setText(strData[0]);
        holder.tvPonits.setText(strData[1]);
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeData(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class DaySingleClosePattiViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit=null,tvPonits=null,tvRemove=null;

        public DaySingleClosePattiViewHolder(View view)
        {
            super(view);
            tvDigit=(TextView)view.findViewById(R.id.adapter_day_single_open);
            tvPonits=(TextView)view.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=(TextView)view.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

    /**
     * Requires the adapter's context to be a GameDaySingleClosePatti activity; with any other
     * context the cast fails at tap time.
     */
    private void removeData(int position)
    {
        ((GameDaySingleClosePatti)context).removeDataAndRefresh(position);
    }
}
