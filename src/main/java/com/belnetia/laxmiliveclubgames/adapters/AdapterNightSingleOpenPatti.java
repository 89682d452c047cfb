/*
 * Shows "digit-points" entries for the night single-open patti game as removable rows, and sends
 * each remove tap to the hosting GameNightSingleOpenPatti activity by index. The activity holds
 * the list and does the removal and refresh; the adapter never changes the list itself. It reuses
 * the day single-open row layout and ids.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameNightSingleOpenPatti;

import java.util.ArrayList;

public class AdapterNightSingleOpenPatti extends RecyclerView.Adapter<AdapterNightSingleOpenPatti.NightOpenPattiViewHolder>{

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterNightSingleOpenPatti(Context c, ArrayList<String> array){
        this.context = c;
        this.dataArray = array;
    }

    @Override
    public NightOpenPattiViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // Same row layout as the plain single-open adapter, so the holder ids below must match it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_day_single_open,parent,false);
        return new NightOpenPattiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NightOpenPattiViewHolder holder,final int position){
        // "123-50" becomes patti "123" and points "50"; an entry without "-" makes strData[1]
        // throw.
        String[] strData = dataArray.get(position).split("-");

        holder.tvDigit.setText(strData[0]);
        holder.tvPonits.setText(strData[1]);
        // Rebinding replaces the listener, keeping the captured position in step with the row's
        // latest binding.
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeData(position);
            }
        });

    }

    @Override
    public int getItemCount(){
        return dataArray.size();
    }

    /**
     * Works only when the adapter was built with a GameNightSingleOpenPatti context; any other
     * context fails the cast.
     */
    private void removeData(int index){
        ((GameNightSingleOpenPatti)context).removeDataAndRefresh(index);
    }

    public class NightOpenPattiViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvDigit;
        protected TextView tvPonits;
        protected TextView tvRemove;

        public NightOpenPattiViewHolder(View view) {
            super(view);
            tvDigit = view.findViewById(R.id.adapter_day_single_open);
            tvPonits = view.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = view.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
}
