/*
 * Binds a list of "digit-points" strings to rows that each have a remove control. Rows are built
 * from the adapter_day_single_open layout, and each entry is split on '-' when its row is bound.
 * Removal is delegated to the GameDaySingleOpen activity by position; the adapter only reads the
 * list and never mutates it.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDaySingleOpen;

import java.util.ArrayList;

public class AdapterDaySingleOpen extends RecyclerView.Adapter<AdapterDaySingleOpen.DayOpenViewHolder> {

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDaySingleOpen(Context context, ArrayList<String> dataArray)
    {
        this.context=context;
        this.dataArray=dataArray;
    }

    @Override
    public DayOpenViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with attachToRoot false, so the RecyclerView sizes the row using the parent's
        // layout params but adds the row to the list itself.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,parent,false);
        return new DayOpenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayOpenViewHolder holder, final int position)
    {
        // Each entry needs at least one '-'. For example, "7-20" gives "7" for the digit view and
        // "20" for the points view; an entry lacking '-' makes strData[1] throw.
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

    public class DayOpenViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit=null,tvPonits=null,tvRemove=null;

        public DayOpenViewHolder(View view)
        {
            super(view);
            tvDigit=(TextView)view.findViewById(R.id.adapter_day_single_open);
            tvPonits=(TextView)view.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=(TextView)view.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
    /**
     * Casts the constructor's context to GameDaySingleOpen, so the adapter must be created by that
     * activity or the remove tap throws ClassCastException.
     */
    private void removeData(int position)
    {
        ((GameDaySingleOpen)context).removeDataAndRefresh(position);
    }
}
