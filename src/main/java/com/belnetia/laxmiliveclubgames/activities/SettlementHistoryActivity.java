package com.belnetia.laxmiliveclubgames.activities;

import android.support.v7.widget.RecyclerView;

import com.belnetia.laxmiliveclubgames.adapters.AdapterSettlementHistory;

import java.util.ArrayList;

/**
 * Lists every Laxmi withdrawal of the user's users with its status; a tapped row shows its details.
 */
public class SettlementHistoryActivity extends SettleWithdrawalActivity {

    @Override
    protected String requestScript() {
        return "get_settlement_history.php";
    }

    @Override
    protected RecyclerView.Adapter listAdapter(ArrayList<String> dataArray, String userNumber) {
        return new AdapterSettlementHistory(this, dataArray);
    }
}
