/*
 * Shows the single-digit bets held by the hosting GameNightSingleClose activity, each row with
 * digit, points and a remove control. Each entry is split on "-" for display. A remove tap passes
 * the bound position to the activity's removeDataAndRefresh, which changes the list and refreshes
 * it.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameNightSingleClose;

import java.util.ArrayList;

public class AdapterNightSingleClose extends RecyclerView.Adapter<AdapterNightSingleClose.NightSingleCloseViewHolder>
{
    /**
     * Has to be a GameNightSingleClose instance, because removeData casts it; any other Context
     * throws ClassCastException when remove is tapped.
     */
    private Context context = null;
    /**
     * Parts after splitting on "-": index 0 is the digit and index 1 the points, so "7-30" shows 7
     * and 30. An entry without a "-" fails at bind.
     */
    private ArrayList<String> dataArray = null;

    public AdapterNightSingleClose(Context context, ArrayList<String> dataArray)
    {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public NightSingleCloseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Same day single open row layout as the other bet lists.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        NightSingleCloseViewHolder nightSingleCloseViewHolder = new NightSingleCloseViewHolder(convertView);
        return nightSingleCloseViewHolder;
    }

    @Override
    public void onBindViewHolder(NightSingleCloseViewHolder holder, final int position) {
        String temp[] = dataArray.get(position).split("-");
        holder.tvDigit.setText(temp[0]);
        holder.tvPonits.setText(temp[1]);

        // The position captured here is the one from the latest bind of this holder, since each
        // bind replaces the listener.
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                removeData(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return dataArray.size();
    }

    /**
     * Index removal and refresh are left to the activity; the adapter never writes dataArray.
     */
    private void removeData(int index)
    {
        ((GameNightSingleClose) context).removeDataAndRefresh(index);
    }

    public class NightSingleCloseViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;

        public NightSingleCloseViewHolder(View itemView)
        {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
}
