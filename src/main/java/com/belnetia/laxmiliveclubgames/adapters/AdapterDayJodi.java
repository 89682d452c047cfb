/*
 * Lists the jodi entries the GameDayJodi screen has collected, each a "digit-points" string, and
 * lets the user remove one. The list belongs to the activity: this adapter only reads it and
 * forwards remove clicks by position to removeDataAndRefresh.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDayJodi;

import java.util.ArrayList;

public class AdapterDayJodi extends RecyclerView.Adapter<AdapterDayJodi.JodiViewHolder> {
    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDayJodi(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public JodiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        JodiViewHolder viewHolder = new JodiViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(JodiViewHolder holder, final int position) {
        // Splitting on "-" puts the digit in str[0] and the points in str[1], so "47-100" shows 47
        // and 100. A string with no hyphen has no str[1] and throws.
        final String str[] = dataArray.get(position).split("-");

        holder.tvDigit.setText(str[0]);
        holder.tvPonits.setText(str[1]);
        // The captured position is passed on unchanged, so the activity removes the entry at the
        // index this row had when it was bound.
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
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

    public class JodiViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;

        public JodiViewHolder(View itemView) {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

    /**
     * The adapter must be built with a GameDayJodi context; anything else throws
     * ClassCastException at this cast.
     */
    private void removeData(int position){
        GameDayJodi gameDayJodi = (GameDayJodi) context;
        gameDayJodi.removeDataAndRefresh(position);
    }
}
