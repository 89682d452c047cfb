/*
 * Lists the bets of the hosting GameNightOpenSangam activity as digit and points rows with a
 * remove control. Binding splits each entry on "-". A remove tap sends the row's bound position to
 * the activity's removeDataAndRefresh, so all list changes go through the activity.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameNightOpenSangam;

import java.util.ArrayList;

public class AdapterNightOpenSangam extends RecyclerView.Adapter<AdapterNightOpenSangam.NightOpenSangamViewHolder>
{
    /**
     * Cast to GameNightOpenSangam in removeData; passing any other Context makes a remove tap
     * throw ClassCastException.
     */
    private Context context = null;
    /**
     * Each entry is split on "-", with part 0 as the digit and part 1 as the points; "128-50"
     * shows 128 and 50. An entry with no "-" throws ArrayIndexOutOfBoundsException when bound.
     */
    private ArrayList<String> dataArray = null;

    public AdapterNightOpenSangam(Context context, ArrayList<String> dataArray)
    {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public NightOpenSangamViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Uses the shared day single open row: digit, points and remove views.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        NightOpenSangamViewHolder nightOpenSangamViewHolder = new NightOpenSangamViewHolder(convertView);
        return nightOpenSangamViewHolder;
    } // onCreateViewHolder

    @Override
    public void onBindViewHolder(NightOpenSangamViewHolder holder, final int position)
    {
        String temp[] = dataArray.get(position).split("-");
        holder.tvDigit.setText(temp[0]);
        holder.tvPonits.setText(temp[1]);

        // Set anew on each bind, so the captured position matches the entry the holder currently
        // shows.
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeData(position);
            }
        });
    } // onBindViewHolder

    @Override
    public int getItemCount()
    {
        return dataArray.size();
    }

    /**
     * Only forwards the index; the activity owns dataArray and redraws the list.
     */
    private void removeData(int index)
    {
        ((GameNightOpenSangam) context).removeDataAndRefresh(index);
    }

    public class NightOpenSangamViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;

        public NightOpenSangamViewHolder(View itemView)
        {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
}
