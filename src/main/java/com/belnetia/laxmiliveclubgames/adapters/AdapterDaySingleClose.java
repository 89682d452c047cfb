/*
 * Displays each string entry of the shared list as a row with a digit field, a points field and a
 * remove control. Each entry is split on '-' only when its row is bound. The adapter never edits
 * the list itself: a tap on remove passes the row position to the GameDaySingleClose activity,
 * which must update the list and refresh the view.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDaySingleClose;

import java.util.ArrayList;

public class AdapterDaySingleClose extends RecyclerView.Adapter<AdapterDaySingleClose.DayCloseViewHolder> {

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDaySingleClose(Context context, ArrayList<String> dataArray)
    {
        this.context=context;
        this.dataArray=dataArray;
    }

    @Override
    public DayCloseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates the adapter_day_single_open row layout, which holds the three TextView ids that
        // the holder looks up.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,parent,false);
        return new DayCloseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayCloseViewHolder holder, final int position)
    {
        // Each entry must contain a '-'. For example, "5-100" splits into ["5","100"], so 5 goes
        // in the digit field and 100 in the points field. An entry with no '-' gives a one-element
        // array, and strData[1] then throws.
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

    public class DayCloseViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit=null,tvPonits=null,tvRemove=null;

        public DayCloseViewHolder(View view)
        {
            super(view);
            tvDigit=(TextView)view.findViewById(R.id.adapter_day_single_open);
            tvPonits=(TextView)view.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=(TextView)view.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

    /**
     * The context passed to the constructor must be a GameDaySingleClose activity; any other
     * context makes this cast throw ClassCastException when remove is tapped.
     */
    private void removeData(int position)
    {
        ((GameDaySingleClose)context).removeDataAndRefresh(position);
    }
}
