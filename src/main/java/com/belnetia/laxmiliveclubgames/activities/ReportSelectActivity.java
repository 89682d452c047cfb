/*
 * Shows fourteen report choices, seven for the day session and seven for the night session, and
 * opens ReportShowActivity for the one tapped. onCreate reads the "call_by" extra from its own
 * launching intent, looks up every choice's TextView and registers the activity itself as their
 * single click listener. onClick maps the tapped view's id to a "call_for" key and starts the
 * report screen with both extras. The "call_by" value is passed on unchanged, so whatever the
 * caller supplied reaches the report request, including null when the extra was absent.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;

/**
 * Serves as both the screen and the click listener for all its choices, so every tap arrives at
 * the one onClick below and is told apart only by view id.
 */
public class ReportSelectActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Kept as fields only so onCreate can register listeners on them; after that the views are
     * identified through v.getId() rather than through these references.
     */
    private TextView tvDayOpen , tvDayClose , tvDayJodi , tvDayOpenSangam , tvDayCloseSangam , tvDayOpenPatti , tvDayClosePatti;
    private TextView tvNightOpen , tvNightClose , tvNightJodi , tvNightOpenSangam , tvNightCloseSangam , tvNightOpenPatti , tvNightClosePatti;

    /**
     * Copied from the launching intent in onCreate and attached to every outgoing intent. It is
     * null until onCreate runs and stays null if the extra is missing.
     */
    private String call_by = null;

    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_report_select );
        // Turning on home-as-up is what makes the action bar's arrow arrive in
        // onOptionsItemSelected as android.R.id.home. getSupportActionBar returns null when the
        // theme has no action bar, which would make this call throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( "Report" );

        Intent intent = getIntent();
        call_by = intent.getStringExtra( "call_by" );


        // Each id must exist in activity_report_select; findViewById returns null for an id
        // missing from the layout, and the matching setOnClickListener call below would then
        // throw.
        tvDayOpen = ( TextView ) findViewById( R.id.tvDaySingleOpenReport );
        tvDayClose = ( TextView ) findViewById( R.id.tvDaySingleCloseReport );
        tvDayJodi = ( TextView ) findViewById( R.id.tvDayJodiReport );
        tvDayOpenSangam = ( TextView ) findViewById( R.id.tvDayOpenSangamReport );
        tvDayCloseSangam = ( TextView ) findViewById( R.id.tvDayCloseSangamReport );
        tvDayOpenPatti = ( TextView ) findViewById( R.id.tvDayOpenPattiReport );
        tvDayClosePatti = ( TextView ) findViewById( R.id.tvDayClosePattiReport );

        tvNightOpen = ( TextView ) findViewById( R.id.tvNightSingleOpenReport );
        tvNightClose = ( TextView ) findViewById( R.id.tvNightSingleCloseReport );
        tvNightJodi = ( TextView ) findViewById( R.id.tvNightJodiReport );
        tvNightOpenSangam = ( TextView ) findViewById( R.id.tvNightOpenSangamReport );
        tvNightCloseSangam = ( TextView ) findViewById( R.id.tvNightCloseSangamReport );
        tvNightOpenSangam = ( TextView ) findViewById( R.id.tvNightOpenSangamReport );
        tvNightCloseSangam = ( TextView ) findViewById( R.id.tvNightCloseSangamReport );
        tvNightOpenPatti = ( TextView ) findViewById( R.id.tvNightOpenPattiReport );
        tvNightClosePatti = ( TextView ) findViewById( R.id.tvNightClosePattiReport );


        // Every view gets the same listener, so a choice works only if its id also has a case in
        // onClick; a registered view with no case is silently ignored.
        tvDayOpen.setOnClickListener( this );
        tvDayClose.setOnClickListener( this );
        tvDayJodi.setOnClickListener( this );
        tvDayOpenSangam.setOnClickListener( this );
        tvDayCloseSangam.setOnClickListener( this );
        tvDayOpenPatti.setOnClickListener( this );
        tvDayClosePatti.setOnClickListener( this );

        tvNightOpen.setOnClickListener( this );
        tvNightClose.setOnClickListener( this );
        tvNightJodi.setOnClickListener( this );
        tvNightOpenSangam.setOnClickListener( this );
        tvNightCloseSangam.setOnClickListener( this );
        tvNightOpenPatti.setOnClickListener( this );
        tvNightClosePatti.setOnClickListener( this );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // The up arrow is treated exactly like the back key, so this screen closes and returns to
        // whatever screen was below it instead of launching a parent activity.
        if ( item.getItemId() == android.R.id.home )
        {
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected( item );
    }

    @Override
    public void onClick( View v )
    {
        // Every case builds a fresh intent to the same target with the same "call_by" value; only
        // the "call_for" string differs. That string has to be one of the keys
        // ReportShowActivity.readJson tests. For example, tapping tvNightJodiReport sends
        // "night_jodi", which the report screen reads as the open digit followed by the close
        // digit.
        switch ( v.getId() )
        {
            // The day cases use keys starting with "day_"; the night cases further down repeat the
            // same seven report kinds with a "night_" prefix.
            case R.id.tvDaySingleOpenReport:
                Intent dayOpenIntent = new Intent( this , ReportShowActivity.class );
                dayOpenIntent.putExtra( "call_by" , call_by );
                dayOpenIntent.putExtra( "call_for" , "day_open" );
                startActivity( dayOpenIntent );
                // Each break ends a case. Without it, control would fall into the next case and
                // start a second report screen for a choice the user did not tap.
                break;

            case R.id.tvDaySingleCloseReport:
                Intent dayCloseIntent = new Intent( this , ReportShowActivity.class );
                dayCloseIntent.putExtra( "call_by" , call_by );
                dayCloseIntent.putExtra( "call_for" , "day_close" );
                startActivity( dayCloseIntent );
                break;

            case R.id.tvDayJodiReport:
                Intent dayJodiIntent = new Intent( this , ReportShowActivity.class );
                dayJodiIntent.putExtra( "call_by" , call_by );
                dayJodiIntent.putExtra( "call_for" , "day_jodi" );
                startActivity( dayJodiIntent );
                break;

            case R.id.tvDayOpenSangamReport:
                Intent dayOpenSangamIntent = new Intent( this , ReportShowActivity.class );
                dayOpenSangamIntent.putExtra( "call_by" , call_by );
                dayOpenSangamIntent.putExtra( "call_for" , "day_open_sangam" );
                startActivity( dayOpenSangamIntent );
                break;

            case R.id.tvDayCloseSangamReport:
                Intent dayCloseSangamIntent = new Intent( this , ReportShowActivity.class );
                dayCloseSangamIntent.putExtra( "call_by" , call_by );
                dayCloseSangamIntent.putExtra( "call_for" , "day_close_sangam" );
                startActivity( dayCloseSangamIntent );
                break;

            case R.id.tvDayOpenPattiReport:
                Intent dayOpenPattiIntent = new Intent( this , ReportShowActivity.class );
                dayOpenPattiIntent.putExtra( "call_by" , call_by );
                dayOpenPattiIntent.putExtra( "call_for" , "day_open_patti" );
                startActivity( dayOpenPattiIntent );
                break;

            case R.id.tvDayClosePattiReport:
                Intent dayClosePattiIntent = new Intent( this , ReportShowActivity.class );
                dayClosePattiIntent.putExtra( "call_by" , call_by );
                dayClosePattiIntent.putExtra( "call_for" , "day_close_patti" );
                startActivity( dayClosePattiIntent );
                break;


            // Night keys mirror the day keys one for one, and the report screen reads the same
            // JSON fields for both sessions.
            case R.id.tvNightSingleOpenReport:
                Intent nightOpenIntent = new Intent( this , ReportShowActivity.class );
                nightOpenIntent.putExtra( "call_by" , call_by );
                nightOpenIntent.putExtra( "call_for" , "night_open" );
                startActivity( nightOpenIntent );
                break;

            case R.id.tvNightSingleCloseReport:
                Intent nightCloseIntent = new Intent( this , ReportShowActivity.class );
                nightCloseIntent.putExtra( "call_by" , call_by );
                nightCloseIntent.putExtra( "call_for" , "night_close" );
                startActivity( nightCloseIntent );
                break;

            case R.id.tvNightJodiReport:
                Intent nightJodiIntent = new Intent( this , ReportShowActivity.class );
                nightJodiIntent.putExtra( "call_by" , call_by );
                nightJodiIntent.putExtra( "call_for" , "night_jodi" );
                startActivity( nightJodiIntent );
                break;

            case R.id.tvNightOpenSangamReport:
                Intent nightOpenSangamIntent = new Intent( this , ReportShowActivity.class );
                nightOpenSangamIntent.putExtra( "call_by" , call_by );
                nightOpenSangamIntent.putExtra( "call_for" , "night_open_sangam" );
                startActivity( nightOpenSangamIntent );
                break;

            case R.id.tvNightCloseSangamReport:
                Intent nightCloseSangamIntent = new Intent( this , ReportShowActivity.class );
                nightCloseSangamIntent.putExtra( "call_by" , call_by );
                nightCloseSangamIntent.putExtra( "call_for" , "night_close_sangam" );
                startActivity( nightCloseSangamIntent );
                break;

            case R.id.tvNightOpenPattiReport:
                Intent nightOpenPattiIntent = new Intent( this , ReportShowActivity.class );
                nightOpenPattiIntent.putExtra( "call_by" , call_by );
                nightOpenPattiIntent.putExtra( "call_for" , "night_open_patti" );
                startActivity( nightOpenPattiIntent );
                break;

            case R.id.tvNightClosePattiReport:
                Intent nightClosePattiIntent = new Intent( this , ReportShowActivity.class );
                nightClosePattiIntent.putExtra( "call_by" , call_by );
                nightClosePattiIntent.putExtra( "call_for" , "night_close_patti" );
                startActivity( nightClosePattiIntent );
                break;
        }
    }
}
