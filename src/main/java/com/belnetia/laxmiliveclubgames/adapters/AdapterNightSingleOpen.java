/*
 * Displays a list of "digit-points" strings as rows with a digit, its points and a remove control,
 * and hands a remove tap back to the hosting GameNightSingleOpen activity by row index. The
 * activity owns the list and is expected to drop the entry and refresh; this adapter only reads
 * it. The context given to the constructor must be that activity, because removeData casts it.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameNightSingleOpen;

import java.util.ArrayList;

public class AdapterNightSingleOpen extends RecyclerView.Adapter<AdapterNightSingleOpen.NightSingleOpenViewHolder>{

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterNightSingleOpen(Context c, ArrayList<String> array){
        this.context = c;
        this.dataArray = array;
    }

    @Override
    public NightSingleOpenViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Reuses the day single-open row layout; the holder finds its three views by that layout's
        // ids.
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_day_single_open,parent,false);
        return new NightSingleOpenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NightSingleOpenViewHolder holder,final int position){
        // Splitting on "-" turns "5-100" into digit "5" and points "100"; an entry with no dash
        // yields a one-element array, and strData[1] then throws.
        String[] strData = dataArray.get(position).split("-");

        holder.tvDigit.setText(strData[0]);
        holder.tvPonits.setText(strData[1]);
        // The listener is set again on every bind, so a recycled row reports the position it was
        // most recently bound to.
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
     * A context that is not a GameNightSingleOpen throws ClassCastException here.
     */
    private void removeData(int index){
        ((GameNightSingleOpen)context).removeDataAndRefresh(index);
    }


    public class NightSingleOpenViewHolder extends RecyclerView.ViewHolder{

        protected TextView tvDigit;
        protected TextView tvPonits;
        protected TextView tvRemove;

        public NightSingleOpenViewHolder(View view){
            super(view);

            tvDigit = view.findViewById(R.id.adapter_day_single_open);
            tvPonits = view.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = view.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
}
