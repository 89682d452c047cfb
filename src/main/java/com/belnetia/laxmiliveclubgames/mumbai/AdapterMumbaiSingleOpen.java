/*
 * Presents a list of dash-joined strings as RecyclerView rows, each showing the two parts and a
 * remove control. The host activity hands in its list, and RecyclerView calls create and bind as
 * rows scroll in. A remove tap goes back to the host's removeDataAndRefresh with the row's
 * position.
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

public class AdapterMumbaiSingleOpen extends RecyclerView.Adapter<AdapterMumbaiSingleOpen.MumbaiSingleOpenViewHolder> {

    private Context context=null;
    /**
     * The host's own list, not a copy; the adapter reads but never modifies it.
     */
    private ArrayList<String> dataArray=null;

    public AdapterMumbaiSingleOpen(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MumbaiSingleOpenViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,viewGroup,false);
        MumbaiSingleOpenViewHolder myViewHolder=new MumbaiSingleOpenViewHolder(view);
        return myViewHolder ;
    }

    @Override
    public void onBindViewHolder(MumbaiSingleOpenViewHolder myViewHolder, final int position) {

        // Only values[0] and values[1] are used: "2-40" shows 2 and 40, and a string with no text
        // after a dash throws here.
        String[] values=dataArray.get(position).split("-");
        myViewHolder.tvDigit.setText(values[0]);
        myViewHolder.tvPonits.setText(values[1]);

        myViewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Passes the index bound with this row; the host performs the removal.
            removeData(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    private void removeData(int position){
        // The constructor's context has to be a GameMumbaiSingleOpen, or this cast throws
        // ClassCastException.
        GameMumbaiSingleOpen singleOpen=((GameMumbaiSingleOpen)context);
        singleOpen.removeDataAndRefresh(position);
    }


   public class MumbaiSingleOpenViewHolder extends RecyclerView.ViewHolder {


        protected TextView tvDigit=null;
        protected TextView tvPonits=null;
        protected TextView tvRemove=null;
        public MumbaiSingleOpenViewHolder(View itemView) {
            super(itemView);

          tvDigit=itemView.findViewById(R.id.adapter_day_single_open);
          tvPonits=itemView.findViewById(R.id.adapter_day_single_open_points);
          tvRemove=itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }




}
