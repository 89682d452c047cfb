/*
 * Shows the patti bets of the hosting GameNightSingleClosePatti activity as rows of digit, points
 * and a remove control. Each entry is split on "-" when bound. Tapping remove gives the row's
 * bound position to the activity's removeDataAndRefresh, which removes the entry and refreshes the
 * list.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameNightSingleClosePatti;

import java.util.ArrayList;

public class AdapterNightSingleClosePatti extends RecyclerView.Adapter<AdapterNightSingleClosePatti.NightClosePattiViewHolder>
{
    /**
     * removeData casts this to GameNightSingleClosePatti, so any other Context makes the remove
     * tap throw ClassCastException.
     */
    private Context context = null;
    /**
     * Entries are split on "-": part 0 is shown as the digit and part 1 as the points. For
     * example, "370-25" shows 370 and 25. An entry with no "-" throws when bound.
     */
    private ArrayList<String> dataArray = null;

    public AdapterNightSingleClosePatti(Context context, ArrayList<String> dataArray)
    {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public NightClosePattiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Reuses the day single open row layout, like the other bet adapters.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        NightClosePattiViewHolder pattiViewHolder = new NightClosePattiViewHolder(convertView);
        return pattiViewHolder;
    }

    @Override
    public void onBindViewHolder(NightClosePattiViewHolder holder, final int position)
    {
        String temp[] = dataArray.get(position).split("-");
        holder.tvDigit.setText(temp[0]);
        holder.tvPonits.setText(temp[1]);

        // Each bind replaces this listener, so the captured position follows the holder as it is
        // recycled.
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
     * Forwards the index to the activity, which owns the list; this adapter only reads it.
     */
    private void removeData(int index)
    {
        ((GameNightSingleClosePatti) context).removeDataAndRefresh(index);
    }

    public class NightClosePattiViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;

        public NightClosePattiViewHolder(View itemView)
        {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
}
