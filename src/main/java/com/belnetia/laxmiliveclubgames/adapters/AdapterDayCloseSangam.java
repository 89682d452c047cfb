/*
 * Shows close-sangam entries held as "digit-points" strings, one row per entry with a remove
 * control. Removal is not done here: the click hands the row position to the hosting
 * GameDayCloseSangam activity, which owns the list and refreshes it.
 */
package com.belnetia.laxmiliveclubgames.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDayCloseSangam;

import java.util.ArrayList;

public class AdapterDayCloseSangam extends RecyclerView.Adapter<AdapterDayCloseSangam.DayCloseSangamViewHolder> {
    private Context context = null;
    private ArrayList<String> dataArray = null;

    public AdapterDayCloseSangam(Context context, ArrayList<String> dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public DayCloseSangamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_day_single_open, parent, false);
        DayCloseSangamViewHolder viewHolder = new DayCloseSangamViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DayCloseSangamViewHolder holder, final int position) {
        // Each entry must contain a hyphen. "123-50" shows 123 as the digit and 50 as the points,
        // while an entry without a hyphen makes str[1] throw ArrayIndexOutOfBoundsException.
        final String str[] = dataArray.get(position).split("-");

        holder.tvDigit.setText(str[0]);
        holder.tvPonits.setText(str[1]);

        // The position captured at bind time is what the activity receives.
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

    public class DayCloseSangamViewHolder extends RecyclerView.ViewHolder{

        protected TextView tvDigit = null;
        protected TextView tvPonits = null;
        protected TextView tvRemove = null;

        public DayCloseSangamViewHolder(View itemView) {
            super(itemView);
            tvDigit = (TextView) itemView.findViewById(R.id.adapter_day_single_open);
            tvPonits = (TextView) itemView.findViewById(R.id.adapter_day_single_open_points);
            tvRemove = (TextView) itemView.findViewById(R.id.adapter_day_single_open_remove);
        }
    }

    /**
     * The adapter's context must be a GameDayCloseSangam instance; any other context fails the
     * cast with ClassCastException.
     */
    private void removeData(int position){
        GameDayCloseSangam gameDayCloseSangam = (GameDayCloseSangam) context;
        gameDayCloseSangam.removeDataAndRefresh(position);
    }
}
