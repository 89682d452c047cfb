package com.belnetia.laxmiliveclubgames.activities;

import android.support.v7.widget.RecyclerView;

import com.belnetia.laxmiliveclubgames.adapters.AdapterKMSettleWithdrawal;

import java.util.ArrayList;

/**
 * Lists the pending Kalyan-Mumbai withdrawals of the user's users; the adapter settles a tapped
 * one and restarts this screen.
 */
public class SettleWithdrawalKMActivity extends SettleWithdrawalActivity {

    @Override
    protected String requestScript() {
        return "get_withdrawal_requests_km.php";
    }

    @Override
    protected RecyclerView.Adapter listAdapter(ArrayList<String> dataArray, String userNumber) {
        return new AdapterKMSettleWithdrawal(this, dataArray, userNumber);
    }
}
