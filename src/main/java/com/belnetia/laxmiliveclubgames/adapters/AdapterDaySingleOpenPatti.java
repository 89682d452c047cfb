/*
 * Shows a list of strings as rows of digit, points and remove views, built from the
 * adapter_day_single_open layout. Each entry is split on '-' at bind time. Row removal is not done
 * here: the position is handed to the GameDaySingleOpenPatti activity that owns the list, and that
 * activity must update the list and refresh the adapter.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDaySingleOpenPatti;

import java.util.ArrayList;

public class AdapterDaySingleOpenPatti extends RecyclerView.Adapter<AdapterDaySingleOpenPatti.DaySingleOpenPattiViewHolder> {

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDaySingleOpenPatti(Context context, ArrayList<String> dataArray)
    {
        this.context=context;
        this.dataArray=dataArray;
    }

    @Override
    public DaySingleOpenPattiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Builds each row view from adapter_day_single_open and wraps it in a holder that caches
        // its three TextViews.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,parent,false);
        return new DaySingleOpenPattiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DaySingleOpenPattiViewHolder holder, final int position)
    {
        // The part before '-' is shown as the digit and the part after it as the points. For
        // example, "456-10" shows 456 and 10. Any further '-' produces extra array elements that
        // are ignored, while an entry with no '-' makes strData[1] throw.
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

    public class DaySingleOpenPattiViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView tvDigit=null,tvPonits=null,tvRemove=null;

        public DaySingleOpenPattiViewHolder(View view)
        {
            super(view);
            tvDigit=(TextView)view.findViewById(R.id.adapter_day_single_open);
            tvPonits=(TextView)view.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=(TextView)view.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
    /**
     * Works only when the context given to the constructor is a GameDaySingleOpenPatti activity;
     * otherwise the cast throws on a remove tap.
     */
    private void removeData(int position)
    {
        ((GameDaySingleOpenPatti)context).removeDataAndRefresh(position);
    }
}
