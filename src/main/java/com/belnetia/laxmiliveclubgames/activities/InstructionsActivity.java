/*
 * Shows a fixed instructions text: it reuses the shared info-text layout, titles the action bar
 * "Instructions" and fills its one text view from a string resource.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;

public class InstructionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_text);
        getSupportActionBar().setTitle("Instructions");
        ((TextView) findViewById(R.id.tv_info_text)).setText(R.string.instructions_text);
    }
}
