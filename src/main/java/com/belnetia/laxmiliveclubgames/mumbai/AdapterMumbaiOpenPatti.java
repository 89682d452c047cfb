/*
 * Binds a list of dash-separated strings to a RecyclerView, one row per entry with two text labels
 * and a remove control. The host activity owns the list. This adapter only reads it and forwards
 * each remove tap, by position, to the host's removeDataAndRefresh.
 */
package com.belnetia.laxmiliveclubgames.mumbai;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;

import java.util.ArrayList;

public class AdapterMumbaiOpenPatti extends RecyclerView.Adapter<AdapterMumbaiOpenPatti.MumbaiOpenPattiViewHolder> {

    private Context context=null;
    /**
     * Shared with the host rather than copied, so size and contents match whatever the host last
     * stored.
     */
    private ArrayList<String> dataArray=null;

    public AdapterMumbaiOpenPatti(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MumbaiOpenPattiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,viewGroup,false);
        MumbaiOpenPattiViewHolder myViewHolder=new MumbaiOpenPattiViewHolder(view);
        return myViewHolder ;
    }

    @Override
    public void onBindViewHolder(MumbaiOpenPattiViewHolder myViewHolder, final int position) {

        // Expects at least one dash with text after it: "7-10" shows 7 and 10, while "7" alone
        // throws at values[1].
        String[] values=dataArray.get(position).split("-");
        myViewHolder.tvDigit.setText(values[0]);
        myViewHolder.tvPonits.setText(values[1]);

        myViewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // A fresh listener is set on every bind, replacing the one from the row's previous
            // position.
            removeData(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    private void removeData(int position){
        // Works only when the context is a GameMumbaiOpenPatti; otherwise the cast throws.
        GameMumbaiOpenPatti gameMumbaiOpenPatti=((GameMumbaiOpenPatti)context);
        gameMumbaiOpenPatti.removeDataAndRefresh(position);
    }

    public class MumbaiOpenPattiViewHolder extends RecyclerView.ViewHolder {


        protected TextView tvDigit=null;
        protected TextView tvPonits=null;
        protected TextView tvRemove=null;
        public MumbaiOpenPattiViewHolder(View itemView) {
            super(itemView);

            tvDigit=itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits=itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

}
