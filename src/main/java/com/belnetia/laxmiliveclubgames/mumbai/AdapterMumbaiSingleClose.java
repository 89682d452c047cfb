/*
 * Backs a RecyclerView with a list of strings in "value-value" form, giving each a row with both
 * values and a remove control. Rows come from the shared single-row layout. The remove tap is
 * relayed to the host activity, which holds the list.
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

public class AdapterMumbaiSingleClose extends RecyclerView.Adapter<AdapterMumbaiSingleClose.MumbaiCloseViewHolder> {


    private Context context=null;
    private ArrayList<String> dataArray=null;
    public AdapterMumbaiSingleClose(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MumbaiCloseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The parent is passed so the row's layout params apply, with attachToRoot false because
        // RecyclerView attaches rows itself.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,viewGroup,false);
        MumbaiCloseViewHolder myViewHolder=new MumbaiCloseViewHolder(view);
        return myViewHolder ;
    }

    @Override
    public void onBindViewHolder(MumbaiCloseViewHolder myViewHolder, final int position) {

        // Given "9-5", tvDigit shows 9 and tvPonits 5; a missing second part makes values[1] throw
        // ArrayIndexOutOfBoundsException.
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
        // The context must be the GameMumbaiSingleClose activity, else this cast throws.
        GameMumbaiSingleClose listener=((GameMumbaiSingleClose)context);
        listener.removeDataAndRefresh(position);
    }


    public class MumbaiCloseViewHolder extends RecyclerView.ViewHolder {


        protected TextView tvDigit=null;
        protected TextView tvPonits=null;
        protected TextView tvRemove=null;
        public MumbaiCloseViewHolder(View itemView) {
            super(itemView);

            // Lookups run once per holder and are reused each time the row is rebound.
            tvDigit=itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits=itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

}
