/*
 * Renders open-sangam entries stored as "digit-points" strings in the single-open row layout, one
 * row each with digit, points and a remove control. Deleting is delegated: a remove click passes
 * the row index to the GameDayOpenSangam activity, which removes the entry and refreshes.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDayOpenSangam;

import java.util.ArrayList;

public class AdapterDayOpenSangam extends RecyclerView.Adapter<AdapterDayOpenSangam.DayOpenSangamViewHolder> {
    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDayOpenSangam(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public DayOpenSangamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        DayOpenSangamViewHolder viewHolder = new DayOpenSangamViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DayOpenSangamViewHolder holder, final int position) {
        // The hyphen splits digit from points, so "5-20" shows digit 5 and points 20. Entries must
        // contain a hyphen, or str[1] is out of bounds.
        final String str[] = dataArray.get(position).split("-");

        holder.tvDigit.setText(str[0]);
        holder.tvPonits.setText(str[1]);
        // The listener is replaced on every bind, so a recycled row always reports its latest
        // bound position.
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
    public class DayOpenSangamViewHolder extends RecyclerView.ViewHolder{
        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;
        public DayOpenSangamViewHolder(View itemView) {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

    /**
     * This only works when context is the GameDayOpenSangam activity; otherwise the cast throws
     * ClassCastException.
     */
    private void removeData(int position){
        GameDayOpenSangam gameDayOpenSangam = (GameDayOpenSangam) context;
        gameDayOpenSangam.removeDataAndRefresh(position);
    }
}
