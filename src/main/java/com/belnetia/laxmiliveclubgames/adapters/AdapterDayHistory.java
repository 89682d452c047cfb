/*
 * Turns "~"-separated history records into rows of date, game and points. Field 0 is a server
 * timestamp reformatted to day and short month. Field 1 is the game name, which decides which of
 * fields 2 to 5 make up the game text, and field 6 is the points.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterDayHistory extends RecyclerView.Adapter<AdapterDayHistory.DayHistoryViewAdapter> {


    private Context context = null;
    private ArrayList<String> dataArray = null;
    /**
     * Both formats use the default locale, and field 0 must match the first pattern or parsing
     * fails.
     */
    private java.text.SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private java.text.SimpleDateFormat dateFormatTV = new SimpleDateFormat("dd MMM");

    public AdapterDayHistory(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public DayHistoryViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_day_history, parent,false);
        DayHistoryViewAdapter viewHolder = new DayHistoryViewAdapter(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DayHistoryViewAdapter holder, int position) {

        // Records need at least seven fields because field 6 is always read; shorter records throw
        // ArrayIndexOutOfBoundsException.
        String tempArray [] = dataArray.get(position).split("~");
        Date date = null;
        try {
            date = serverDateFormat.parse(tempArray[0]);
            holder.tvDate.setText(dateFormatTV.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The game name must match exactly. With fields 2 and 3 of "4" and "7", "Jodi" gives
        // "Jodi: 47", while "Open Sangam" pairs field 2 with field 5. A name that matches none of
        // these leaves tvGame untouched.
        if(tempArray[1].equals("Single Open")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[2]);
        } else if(tempArray[1].equals("Single Close")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[3]);
        } else if(tempArray[1].equals("Jodi")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[2] + tempArray[3]);
        } else if(tempArray[1].equals("Open Patti")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[4]);
        } else if(tempArray[1].equals("Close Patti")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[5]);
        } else if(tempArray[1].equals("Open Sangam")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[2] + " X " +  tempArray[5]);
        } else if(tempArray[1].equals("Close Sangam")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[4] + " X " +  tempArray[3]);
        } else if(tempArray[1].equals("Jackpot")){
            holder.tvGame.setText(tempArray[1] + ": " + tempArray[4] + " X " +  tempArray[5]);
        }
        holder.tvPoints.setText(tempArray[6]);

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class DayHistoryViewAdapter extends RecyclerView.ViewHolder{

        TextView tvDate = null;
        TextView tvGame = null;
        TextView tvPoints = null;

        public DayHistoryViewAdapter(View itemView) {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.tv_day_history_date);
            tvGame = (TextView) itemView.findViewById(R.id.tv_day_history_game);
            tvPoints = (TextView) itemView.findViewById(R.id.tv_day_history_amount);
        }
    }
}
