/*
 * Lists hyphen-joined string entries in RecyclerView rows that show a digit, a points value and a
 * remove control. The entry list is held by reference from the caller and is never changed here.
 * Remove taps pass the row position to the hosting GameKalyanOpenSangam's removeDataAndRefresh,
 * leaving that screen to alter the list and redraw.
 */
package com.belnetia.laxmiliveclubgames.kalyan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;

import java.util.ArrayList;

public class AdapterKalyanOpenSangam extends RecyclerView.Adapter<AdapterKalyanOpenSangam.MumbaiClosePattiViewHolder> {

    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterKalyanOpenSangam(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    public class MumbaiClosePattiViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvDigit;
        protected TextView tvPonits;
        protected TextView tvRemove;

        public MumbaiClosePattiViewHolder(View view) {
            super(view);

            this.tvDigit = (TextView) view.findViewById(R.id.adapter_day_single_open);
            this.tvPonits = (TextView) view.findViewById(R.id.adapter_day_single_open_points);
            this.tvRemove = (TextView) view.findViewById(R.id.adapter_day_single_open_remove);

        }
    }

    @Override
    public MumbaiClosePattiViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        MumbaiClosePattiViewHolder viewHolder = new MumbaiClosePattiViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MumbaiClosePattiViewHolder holder, final int position) {
        // An entry such as "3-250" splits into "3" for the digit field and "250" for the points
        // field. Entries without a hyphen leave only data[0], so reading data[1] throws
        // ArrayIndexOutOfBoundsException. Text after a second hyphen is not displayed.
        String[] data = dataArray.get(position).split("-");

        holder.tvDigit.setText(data[0]);
        holder.tvPonits.setText(data[1]);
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

    /**
     * The cast succeeds only if the adapter was built with a GameKalyanOpenSangam as its Context.
     * Any other Context throws ClassCastException when remove is tapped.
     */
    private void removeData(int position){
        ((GameKalyanOpenSangam)context).removeDataAndRefresh(position);
    }
}
