/*
 * Turns a list of "part-part" strings into rows of two labels plus a remove button for a
 * RecyclerView. The host activity supplies the list at construction and handles removal through
 * removeDataAndRefresh. The adapter reads the list live on each count and bind.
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

public class AdapterMumbaiJodi extends RecyclerView.Adapter<AdapterMumbaiJodi.MumbaiJodiViewHolder> {

    private Context context=null;
    private ArrayList<String> dataArray=null;

    public AdapterMumbaiJodi(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MumbaiJodiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Every row uses the adapter_day_single_open layout; the view type argument i is ignored.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open,viewGroup,false);
        MumbaiJodiViewHolder myViewHolder=new MumbaiJodiViewHolder(view);
        return myViewHolder ;
    }

    @Override
    public void onBindViewHolder(MumbaiJodiViewHolder myViewHolder, final int position) {

        // An entry like "3-20" fills tvDigit with 3 and tvPonits with 20; without text after a
        // dash, values[1] is out of bounds.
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
        // Only a GameMumbaiJodi context can take this cast; others throw ClassCastException.
        GameMumbaiJodi gameMumbaiJodi=((GameMumbaiJodi)context);
        gameMumbaiJodi.removeDataAndRefresh(position);
    }

    public class MumbaiJodiViewHolder extends RecyclerView.ViewHolder {


        protected TextView tvDigit=null;
        protected TextView tvPonits=null;
        protected TextView tvRemove=null;
        public MumbaiJodiViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in the inflated layout, or findViewById returns null and
            // binding fails on the first setText.
            tvDigit=itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits=itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove=itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }
}
