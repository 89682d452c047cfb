/*
 * Shows the fixed bank_account_text string resource in the shared info-text layout, the same
 * layout ContactUsActivity fills, under a "Bank Account" action bar title.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;

public class BankAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_text);
        getSupportActionBar().setTitle("Bank Account");
        ((TextView) findViewById(R.id.tv_info_text)).setText(R.string.bank_account_text);
    }
}
