/*
 * Lists dash-joined entries, one row each, and lets the user drop a row. RecyclerView calls
 * onCreateViewHolder to inflate a row and onBindViewHolder to split an entry into its two labels.
 * A remove tap is handed back to the host activity, which owns the list.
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

public class AdapterMumbaiClosePatti extends RecyclerView.Adapter<AdapterMumbaiClosePatti.MumbaiClosePattiViewHolder> {

    private Context context=null;
    /**
     * Kept by reference, not copied, so edits the host makes to its list are what getItemCount and
     * onBindViewHolder read.
     */
    private ArrayList<String> dataArray=null;

    public AdapterMumbaiClosePatti(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MumbaiClosePattiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,viewGroup,false);
        MumbaiClosePattiViewHolder myViewHolder=new MumbaiClosePattiViewHolder(view);
        return myViewHolder ;
    }

    @Override
    public void onBindViewHolder(MumbaiClosePattiViewHolder myViewHolder, final int position) {

        // Each entry needs a dash: "5-100" shows 5 and 100, but "5" or "5-" splits to one part and
        // values[1] throws.
        String[] values=dataArray.get(position).split("-");
        myViewHolder.tvDigit.setText(values[0]);
        myViewHolder.tvPonits.setText(values[1]);

        myViewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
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

    private void removeData(int position){
        // The adapter must be built with a GameMumbaiClosePatti as its context, or this cast
        // throws ClassCastException.
        GameMumbaiClosePatti gameMumbaiClosePatti=((GameMumbaiClosePatti)context);
        gameMumbaiClosePatti.removeDataAndRefresh(position);
    }


    public class MumbaiClosePattiViewHolder extends RecyclerView.ViewHolder {


        protected TextView tvDigit=null;
        protected TextView tvPonits=null;
        protected TextView tvRemove=null;
        public MumbaiClosePattiViewHolder(View itemView) {
            super(itemView);

            // Views are found once per holder, so recycled rows are refilled without new lookups.
            tvDigit=itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits=itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }








}
