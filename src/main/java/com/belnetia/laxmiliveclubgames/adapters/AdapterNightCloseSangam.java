/*
 * Shows the bets held by the hosting GameNightCloseSangam activity as rows of digit and points,
 * each with a remove control. Each entry is split on "-"; tapping remove hands the row's position
 * back to the activity, which removes the entry and refreshes.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameNightCloseSangam;

import java.util.ArrayList;

public class AdapterNightCloseSangam extends RecyclerView.Adapter<AdapterNightCloseSangam.NightCloseSangamViewHolder> {
    /**
     * Has to be a GameNightCloseSangam, because removeData casts it; with any other Context, a
     * remove tap throws ClassCastException.
     */
    private Context context = null;
    /**
     * Entries are "-"-joined: index 0 is shown as the digit and 1 as the points. For example,
     * "5-100" shows 5 and 100. An entry without "-" throws when bound.
     */
    private ArrayList<String> dataArray = null;

    public AdapterNightCloseSangam(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public NightCloseSangamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the day single open row layout with the other bet adapters.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        NightCloseSangamViewHolder nightCloseSangamViewHolder = new NightCloseSangamViewHolder(convertView);
        return nightCloseSangamViewHolder;
    }

    @Override
    public void onBindViewHolder(NightCloseSangamViewHolder holder, final int position) {

        String temp[] = dataArray.get(position).split("-");
        holder.tvDigit.setText(temp[0]);
        holder.tvPonits.setText(temp[1]);

        // Replaced on each bind, so a recycled row removes the position it was last bound to.
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeData(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    /**
     * Delegates to the activity; the adapter itself never changes dataArray.
     */
    private void removeData(int index) {
        ((GameNightCloseSangam)context).removeDataAndRefresh(index);
    }

    public class NightCloseSangamViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;

        public NightCloseSangamViewHolder(View itemView) {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

}
