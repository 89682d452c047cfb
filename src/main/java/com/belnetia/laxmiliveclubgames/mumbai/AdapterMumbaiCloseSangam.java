/*
 * Feeds a RecyclerView from a list of strings shaped "left-right", showing the two halves side by
 * side with a remove control. Rows use the same row layout as the other game adapters. Removal is
 * delegated to the host activity's removeDataAndRefresh, so the list stays under the host's
 * control.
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

public class AdapterMumbaiCloseSangam extends RecyclerView.Adapter<AdapterMumbaiCloseSangam.MumbaiClosePattiViewHolder> {

    private Context context=null;
    private ArrayList<String> dataArray=null;

    public AdapterMumbaiCloseSangam(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MumbaiClosePattiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,viewGroup,false);
        MumbaiClosePattiViewHolder myViewHolder=new MumbaiClosePattiViewHolder(view);
        return myViewHolder ;
    }

    @Override
    public void onBindViewHolder(MumbaiClosePattiViewHolder myViewHolder, final int position) {

        // Only the first two dash parts are shown, so "1-2-3" displays 1 and 2; an entry without a
        // second part throws at values[1].
        String[] values=dataArray.get(position).split("-");
        myViewHolder.tvDigit.setText(values[0]);
        myViewHolder.tvPonits.setText(values[1]);

        myViewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The index is the one bound for this row and is passed unchanged to the host.
            removeData(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    private void removeData(int position){
        // Needs the context to be a GameMumbaiCloseSangam; any other context makes this cast
        // throw.
        GameMumbaiCloseSangam gameMumbaiCloseSangam=((GameMumbaiCloseSangam)context);
        gameMumbaiCloseSangam.removeDataAndRefresh(position);
    }


    public class MumbaiClosePattiViewHolder extends RecyclerView.ViewHolder {


        protected TextView tvDigit=null;
        protected TextView tvPonits=null;
        protected TextView tvRemove=null;
        public MumbaiClosePattiViewHolder(View itemView) {
            super(itemView);

            tvDigit=itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits=itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }








}
