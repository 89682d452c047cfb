/*
 * Shows the entries of a string list as rows of two values split at a dash, each with a remove
 * control. RecyclerView drives creation and binding. A remove tap is forwarded by position to the
 * host activity, which owns and edits the list.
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

public class AdapterMumbaiOpenSangam extends RecyclerView.Adapter<AdapterMumbaiOpenSangam.MumbaiClosePattiViewHolder> {

    private Context context=null;
    /**
     * Read live by getItemCount and onBindViewHolder; the adapter never changes it.
     */
    private ArrayList<String> dataArray=null;

    public AdapterMumbaiOpenSangam(Context context, ArrayList<String> dataArray) {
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

        // For "4-250" the labels get 4 and 250; an entry with no dash, or ending in one, yields a
        // single part and values[1] throws.
        String[] values=dataArray.get(position).split("-");
        myViewHolder.tvDigit.setText(values[0]);
        myViewHolder.tvPonits.setText(values[1]);

        myViewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position is sent as is; the host decides what removal does.
                removeData(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    private void removeData(int position){
        // The context given to the constructor must be a GameMumbaiOpenSangam, or
        // ClassCastException is thrown here.
        GameMumbaiOpenSangam gameMumbaiOpenSangam=((GameMumbaiOpenSangam)context);
        gameMumbaiOpenSangam.removeDataAndRefresh(position);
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
