/*
 * Shows the jodi bets held by the hosting GameNightJodi activity, one row per entry with digit,
 * points and a remove control. Entries are split on "-"; a remove tap passes the bound position to
 * the activity's removeDataAndRefresh.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameNightJodi;

import java.util.ArrayList;

public class AdapterNightJodi extends RecyclerView.Adapter<AdapterNightJodi.NightJodiViewHolder>
{
    /**
     * Must be the GameNightJodi activity: removeData casts it, so another Context type throws
     * ClassCastException on the first remove tap.
     */
    private Context context = null;
    /**
     * Each entry reads as digit "-" points, so "45-20" shows 45 and 20. Only the first two parts
     * are used, and an entry lacking "-" fails at bind.
     */
    private ArrayList<String> dataArray = null;

    public AdapterNightJodi(Context context, ArrayList<String> dataArray)
    {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public NightJodiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates the same day single open row layout that the other bet adapters use.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        NightJodiViewHolder nightJodiViewHolder = new NightJodiViewHolder(convertView);
        return nightJodiViewHolder;
    }

    @Override
    public void onBindViewHolder(NightJodiViewHolder holder, final int position)
    {
        String temp[] = dataArray.get(position).split("-");
        holder.tvDigit.setText(temp[0]);
        holder.tvPonits.setText(temp[1]);

        // The captured position is the one from this bind; the listener is set again each time the
        // holder is rebound.
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * The list and its refresh belong to the activity; this adapter only reads dataArray.
     */
    private void removeData(int index)
    {
        ((GameNightJodi) context).removeDataAndRefresh(index);
    }

    public class NightJodiViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;

        public NightJodiViewHolder(View itemView)
        {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
}
