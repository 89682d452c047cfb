/*
 * Menu screen offering eight game types for one of four markets chosen by the "start_from" intent
 * extra: "day_games", "night_games", "mumbai" or "kalyan". onCreate uses the market to set the
 * title and background and to show or hide the jackpot row. onClick then pairs the tapped row with
 * the market to launch the matching game screen. The extra is read once in onCreate and must be
 * non-null, since both methods call equals on it.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanClosePatti;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanCloseSangam;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanJackpot;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanJodi;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanOpenPatti;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanOpenSangam;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanSingleClose;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanSingleOpen;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiClosePatti;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiCloseSangam;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiJackpot;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiJodi;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiOpenPatti;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiOpenSangam;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiSingleClose;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiSingleOpen;

public class GamesActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvSingleOpen = null, tvSingleClose = null, tvJodi = null,
            tvSingleOpenPatti = null, tvSingleClosePatti = null, tvOpenSangam = null,
            tvCloseSangam = null, tvJackpot = null;
    private LinearLayout llJackpot = null;
    /**
     * Market key shared by onCreate, for the look of the screen, and by onClick, for which game
     * screen opens.
     */
    private String startFrom = null;
    private RelativeLayout rlMain = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        startFrom = getIntent().getStringExtra("start_from");

        rlMain = (RelativeLayout) findViewById(R.id.rl_main_games);

        tvSingleOpen = (TextView) findViewById(R.id.tv_games_single_open);
        tvSingleClose = (TextView) findViewById(R.id.tv_games_single_close);
        tvJodi = (TextView) findViewById(R.id.tv_games_jodi);
        tvSingleOpenPatti = (TextView) findViewById(R.id.tv_games_single_open_patti);
        tvSingleClosePatti = (TextView) findViewById(R.id.tv_games_single_close_patti);
        tvOpenSangam = (TextView) findViewById(R.id.tv_games_open_sanagm);
        tvCloseSangam = (TextView) findViewById(R.id.tv_games_close_sangam);
        tvJackpot = (TextView) findViewById(R.id.tv_games_jackpot);
        llJackpot = (LinearLayout) findViewById(R.id.ll_games_jackpot);

        // Day and night markets hide the jackpot row; mumbai and kalyan show it. Mumbai reuses the
        // night background and kalyan the day one. Any other value keeps the layout's defaults.
        if (startFrom.equals("day_games")) {
            getSupportActionBar().setTitle("Laxmi Day Games");
            rlMain.setBackgroundResource(R.drawable.laxmi_day_bg);
            llJackpot.setVisibility(View.GONE);
        } else if (startFrom.equals("night_games")) {
            getSupportActionBar().setTitle("Laxmi Night Games");
            rlMain.setBackgroundResource(R.drawable.laxmi_night_bg);
            llJackpot.setVisibility(View.GONE);
        } else if (startFrom.equals("mumbai")) {
            getSupportActionBar().setTitle("Main Mumbai Games");
            rlMain.setBackgroundResource(R.drawable.laxmi_night_bg);
            llJackpot.setVisibility(View.VISIBLE);
        } else if (startFrom.equals("kalyan")) {
            getSupportActionBar().setTitle("Kalyan Games");
            rlMain.setBackgroundResource(R.drawable.laxmi_day_bg);
            llJackpot.setVisibility(View.VISIBLE);
        }

        // All eight rows share this activity as their listener, and onClick tells them apart by
        // view id.
        tvSingleOpen.setOnClickListener(this);
        tvSingleClose.setOnClickListener(this);
        tvJodi.setOnClickListener(this);
        tvSingleOpenPatti.setOnClickListener(this);
        tvSingleClosePatti.setOnClickListener(this);
        tvOpenSangam.setOnClickListener(this);
        tvCloseSangam.setOnClickListener(this);
        tvJackpot.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Each case tries the markets in the same order: day, night, mumbai, kalyan. An unknown
        // market matches nothing, so the tap does nothing.
        switch (view.getId()) {
            case R.id.tv_games_single_open:
                if (startFrom.equals("day_games")) {
                    startActivity(new Intent(GamesActivity.this, GameDaySingleOpen.class));
                } else if (startFrom.equals("night_games")) {
                    // Night single open goes to GameNightSingleOpen, the entry screen for that
                    // game.
                    startActivity(new Intent(GamesActivity.this, GameNightSingleOpen.class));
                } else if (startFrom.equals("mumbai")) {
                    startActivity(new Intent(GamesActivity.this, GameMumbaiSingleOpen.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanSingleOpen.class));
                }
                break;
            case R.id.tv_games_single_close:
                if (startFrom.equals("day_games")) {
                    startActivity(new Intent(GamesActivity.this, GameDaySingleClose.class));
                } else if (startFrom.equals("night_games")) {
                    startActivity(new Intent(GamesActivity.this, GameNightSingleClose.class));
                } else if (startFrom.equals("mumbai")) {
                    startActivity(new Intent(GamesActivity.this, GameMumbaiSingleClose.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanSingleClose.class));
                }
                break;
            case R.id.tv_games_jodi:
                if (startFrom.equals("day_games")) {
                    startActivity(new Intent(GamesActivity.this, GameDayJodi.class));
                } else if (startFrom.equals("night_games")) {
                    startActivity(new Intent(GamesActivity.this, GameNightJodi.class));
                } else if (startFrom.equals("mumbai")) {
                    startActivity(new Intent(GamesActivity.this, GameMumbaiJodi.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanJodi.class));
                }
                break;
            case R.id.tv_games_single_open_patti:
                if (startFrom.equals("day_games")) {
                    startActivity(new Intent(GamesActivity.this, GameDaySingleOpenPatti.class));
                } else if (startFrom.equals("night_games")) {
                    startActivity(new Intent(GamesActivity.this, GameNightSingleOpenPatti.class));
                } else if (startFrom.equals("mumbai")) {
                    // The mumbai and kalyan patti screens are named without "Single" (OpenPatti,
                    // ClosePatti), unlike the day and night ones.
                    startActivity(new Intent(GamesActivity.this, GameMumbaiOpenPatti.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanOpenPatti.class));
                }
                break;
            case R.id.tv_games_single_close_patti:
                if (startFrom.equals("day_games")) {
                    startActivity(new Intent(GamesActivity.this, GameDaySingleClosePatti.class));
                } else if (startFrom.equals("night_games")) {
                    startActivity(new Intent(GamesActivity.this, GameNightSingleClosePatti.class));
                } else if (startFrom.equals("mumbai")) {
                    startActivity(new Intent(GamesActivity.this, GameMumbaiClosePatti.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanClosePatti.class));
                }
                break;
            // The case id is spelled "sanagm", matching the view looked up in onCreate.
            case R.id.tv_games_open_sanagm:
                if (startFrom.equals("day_games")) {
                    startActivity(new Intent(GamesActivity.this, GameDayOpenSangam.class));
                } else if (startFrom.equals("night_games")) {
                    startActivity(new Intent(GamesActivity.this, GameNightOpenSangam.class));
                } else if (startFrom.equals("mumbai")) {
                    startActivity(new Intent(GamesActivity.this, GameMumbaiOpenSangam.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanOpenSangam.class));
                }
                break;
            case R.id.tv_games_close_sangam:
                if (startFrom.equals("day_games")) {
                    startActivity(new Intent(GamesActivity.this, GameDayCloseSangam.class));
                } else if (startFrom.equals("night_games")) {
                    startActivity(new Intent(GamesActivity.this, GameNightCloseSangam.class));
                } else if (startFrom.equals("mumbai")) {
                    startActivity(new Intent(GamesActivity.this, GameMumbaiCloseSangam.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanCloseSangam.class));
                }
                break;
            case R.id.tv_games_jackpot:
                // Only mumbai and kalyan have a jackpot screen; for day or night markets the row
                // is hidden, and a tap on it would do nothing.
                if (startFrom.equals("mumbai")) {
                    startActivity(new Intent(GamesActivity.this, GameMumbaiJackpot.class));
                } else if (startFrom.equals("kalyan")) {
                    startActivity(new Intent(GamesActivity.this, GameKalyanJackpot.class));
                }
                break;
            default:
                break;
        }
    }
}
