package com.belnetia.laxmiliveclubgames.activities;

import android.support.v7.widget.RecyclerView;

import com.belnetia.laxmiliveclubgames.adapters.AdapterKMRetailerAmount;

import java.util.ArrayList;

/**
 * Lists the pending commission withdrawals of the distributor's retailers; the adapter settles a
 * tapped one and restarts this screen.
 */
public class SettleKMRetailerAmount extends SettleWithdrawalActivity {

    @Override
    protected String requestScript() {
        return "get_retailer_withdrawal_km.php";
    }

    @Override
    protected RecyclerView.Adapter listAdapter(ArrayList<String> dataArray, String userNumber) {
        return new AdapterKMRetailerAmount(this, dataArray);
    }
}
