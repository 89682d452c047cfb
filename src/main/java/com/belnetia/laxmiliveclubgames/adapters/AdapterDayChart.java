/*
 * Adapter for a list of strings that inflates adapter_day_history rows and binds no data to them;
 * binding only prints the item at that position to standard output.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnetia.laxmiliveclubgames.R;

import java.util.ArrayList;

public class AdapterDayChart extends RecyclerView.Adapter<AdapterDayChart.DayChartViewHolder> {
    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDayChart(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public DayChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_day_history, parent,false);
        DayChartViewHolder viewHolder = new DayChartViewHolder(view);
        return viewHolder;
    }

    /**
     * The holder exposes no views, so each row shows the layout's default content.
     */
    @Override
    public void onBindViewHolder(DayChartViewHolder holder, int position) {
        System.out.println(dataArray.get(position));
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class DayChartViewHolder extends RecyclerView.ViewHolder{

        public DayChartViewHolder(View itemView) {
            super(itemView);
        }
    }
}
