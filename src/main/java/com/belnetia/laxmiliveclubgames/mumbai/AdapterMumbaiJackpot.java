/*
 * Displays each dash-joined string in the list as a two-column row with a remove control, using
 * the shared single-row layout. The host activity passes in its list and later receives remove
 * requests by position, so the adapter itself never changes the data.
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

public class AdapterMumbaiJackpot extends RecyclerView.Adapter<AdapterMumbaiJackpot.MumbaiJodiViewHolder> {

    private Context context=null;
    /**
     * The same list object the host holds; getItemCount reports its current size.
     */
    private ArrayList<String> dataArray=null;

    public AdapterMumbaiJackpot(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MumbaiJodiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,viewGroup,false);
        MumbaiJodiViewHolder myViewHolder=new MumbaiJodiViewHolder(view);
        return myViewHolder ;
    }

    @Override
    public void onBindViewHolder(MumbaiJodiViewHolder myViewHolder, final int position) {

        // split treats "-" as a regex, but it matches only a literal dash. "12-50" gives 12 and
        // 50, while a trailing dash is dropped and leaves one part, so values[1] throws.
        String[] values=dataArray.get(position).split("-");
        myViewHolder.tvDigit.setText(values[0]);
        myViewHolder.tvPonits.setText(values[1]);

        myViewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens in the host; this adapter never edits dataArray itself.
                removeData(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    private void removeData(int position){
        // A ClassCastException follows if the adapter was created with any context other than
        // GameMumbaiJackpot.
        GameMumbaiJackpot gameMumbaiJackpot=((GameMumbaiJackpot)context);
        gameMumbaiJackpot.removeDataAndRefresh(position);
    }

    public class MumbaiJodiViewHolder extends RecyclerView.ViewHolder {


        protected TextView tvDigit=null;
        protected TextView tvPonits=null;
        protected TextView tvRemove=null;
        public MumbaiJodiViewHolder(View itemView) {
            super(itemView);

            tvDigit=itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits=itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

}
