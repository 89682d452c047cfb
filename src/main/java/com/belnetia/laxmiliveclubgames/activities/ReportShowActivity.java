/*
 * Fetches one report from the server for the chosen session and bet type and lists it. onCreate
 * reads "call_by" and "call_for" from the intent and starts GetReportTask when NetworkHelper
 * reports a connection; with no connection it shows a toast and the list stays empty. On a
 * background thread the task posts both values to get_report.php, and readJson turns the reply
 * into "number~amount" strings stored in the activity's dataArray field. Back on the UI thread,
 * onPostExecute compares the raw reply with known status messages and shows a matching alert, or
 * otherwise hands dataArray to AdapterReport on a vertical list.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.adapters.AdapterReport;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each run of onCreate starts one request. A recreated activity, for example after rotation, runs
 * onCreate again and sends a new request.
 */
public class ReportShowActivity extends AppCompatActivity
{
    private String call_by = null;
    /**
     * Chooses which JSON fields readJson combines into each row. readJson reads this activity
     * field, not the task's own copy.
     */
    private String call_for = null;

    private TextView tvHeading = null;
    private RecyclerView rvReportData = null;
    /**
     * Shared between threads: it is written in doInBackground and read in onPostExecute, which
     * AsyncTask runs only after doInBackground has returned. It is null after a parse failure;
     * otherwise it holds one entry per element of result_data, in the order the server sent them.
     */
    private ArrayList <String> dataArray = null;
    /**
     * Assigned only on the success path of onPostExecute, so it stays null whenever an alert is
     * shown instead.
     */
    public AdapterReport adapterReport;


    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_report_show );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( "Report" );

        Intent intent = getIntent();
        call_by =  intent.getStringExtra( "call_by" );
        call_for = intent.getStringExtra( "call_for" );

        tvHeading = ( TextView ) findViewById( R.id.tv_report_heading );
        rvReportData = ( RecyclerView ) findViewById( R.id.rv_report_data );

        // Debug output to standard out so the values received from the intent can be checked.
        System.out.println( "call_by: " + call_by + "  call_for: " + call_for );

        // With no connection no task is created, so no progress dialog appears and the screen
        // stays empty apart from the toast.
        if( NetworkHelper.isNetworkOn( ReportShowActivity.this ) )
        {
            // The task is given its own copies of both values to send as form fields; the activity
            // keeps its fields for readJson.
            new GetReportTask( ReportShowActivity.this , call_by , call_for ).execute();
        }
        else
        {
            Toast.makeText( this , "No Network Connection!" , Toast.LENGTH_SHORT ).show();
        }
    }



    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if ( item.getItemId() == android.R.id.home )
        {
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected( item );
    }




    /**
     * Builds one display string per element of result_data. Worked example: the element
     * {"open":"5","close":"7","amount":"100"} with call_for "day_jodi" yields "57~100". With
     * "night_open_sangam", open "5", patti_two "123" and amount "20", it yields "5X123~20". If
     * call_for matches none of the branches, number stays empty and the row becomes "~100". A key
     * missing from an element throws JSONException partway through the loop.
     */
    private void readJson( String data ) throws JSONException
    {
        JSONObject jobject = new JSONObject( data );

        // The list is replaced before the array lookup; when reading fails, the caller drops
        // the list again.
        dataArray = new ArrayList <> ();

        // getJSONArray throws when result_data is absent or is JSON null. The reply
        // {"result_data":null} therefore ends here with an exception, and onPostExecute recognises
        // that exact reply before it looks at dataArray.
        JSONArray jArray = jobject.getJSONArray( "result_data" );

        JSONObject j = null;

        for( int i = 0; i < jArray.length(); i++ )
        {
            j = jArray.getJSONObject( i );

            String amount = j.getString( "amount" );

            String number = "";

            // Each key matches exactly one branch. The day and night variants share a branch
            // because both sessions use the same field names.
            if( call_for.equals( "day_open" ) || call_for.equals( "night_open" ) )
            {
                number = j.getString( "open" );
            }
            else if( call_for.equals( "day_close" ) || call_for.equals( "night_close" ) )
            {
                number = j.getString( "close" );
            }
            else if( call_for.equals( "day_jodi" ) || call_for.equals( "night_jodi" ) )
            {
                number = j.getString( "open" ) + j.getString( "close" );
            }
            else if( call_for.equals( "day_open_patti" ) || call_for.equals( "night_open_patti" ) )
            {
                number = j.getString( "patti_one" );
            }
            else if( call_for.equals( "day_close_patti" ) || call_for.equals( "night_close_patti" ) )
            {
                number = j.getString( "patti_two" );
            }
            else if( call_for.equals( "day_open_sangam" ) || call_for.equals( "night_open_sangam" ) )
            {
                // Sangam rows join two fields with an "X": open with patti_two here, and patti_one
                // with close in the next branch.
                number = j.getString( "open" ) + "X" + j.getString( "patti_two" );
            }
            else if( call_for.equals( "day_close_sangam" ) || call_for.equals( "night_close_sangam" ) )
            {
                number = j.getString( "patti_one" ) + "X" + j.getString( "close" );
            }

            // The number and the amount are joined with "~" into the single string stored per row.
            number = number + "~" + amount;

            System.out.println( number );

            dataArray.add( number );
        }
    }





    /**
     * An inner, non-static class, so it can write the activity's dataArray and, on completion,
     * reach rvReportData, isFinishing and the fragment manager.
     */
    public class GetReportTask extends AsyncTask< Void , Void , String >
    {
        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so every
         * request shows exactly one progress dialog.
         */
        private ProgressDialog pd = null;
        private Context context = null;
        private String call_by = null;
        private String call_for = null;

        GetReportTask( Context context , String call_by , String call_for )
        {
            this.context = context;
            this.call_by = call_by;
            this.call_for = call_for;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // context is the activity passed in by onCreate; a dialog needs an activity context to
            // attach its window.
            pd = new ProgressDialog( context );
            pd.setMessage( "Please wait..." );
            // Taps outside the dialog do not dismiss it while the request is running.
            pd.setCanceledOnTouchOutside( false );
            pd.show();
        }


        @Override
        protected String doInBackground( Void... params )
        {
            // The file name is appended directly to the host_address resource with no separator
            // added, so the resource value has to supply the trailing slash.
            String url = context.getResources().getString( R.string.host_address ) + "get_report.php";

            // Sent as the request's form fields; either value may be null if the launching intent
            // lacked it.
            Map <String , String> data = new HashMap <> ();
            data.put( "call_by" , call_by );
            data.put( "call_for" , call_for );

            // Runs on the background thread, so the blocking network call does not hold up the UI.
            String response = NetworkHelper.doConnection( url , data );

            // A parse failure leaves no list. The raw response is still returned so that
            // onPostExecute can recognise the server's plain-text status replies, such as "sunday"
            // or "time passed", which are not JSON.
            try
            {
                readJson( response );
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
                dataArray = null;
            }

            return response;
        }



        @Override
        protected void onPostExecute( String result )
        {
            // Everything below runs on the UI thread, after doInBackground has returned.
            super.onPostExecute( result );

            // A screen closed or rotated away while loading has no window left to show anything in.
            if( getSupportFragmentManager().isDestroyed() )
            {
                return;
            }
            // The dialog is dismissed before the isFinishing check, so a finishing activity does
            // not leave it on screen.
            pd.dismiss();
            if( isFinishing() )
            {
                return;
            }

            // Checks run in order and the first match wins. "TIMEOUT" and "FAIL" match anywhere in
            // the response; the later ones must equal the whole string. Any other response that
            // could be read is shown as report data.
            if( result.contains( "TIMEOUT" ) )
            {
                // Shown when the response contains "TIMEOUT". OK only closes the dialog and sends
                // no new request.
                new AlertDialog.Builder( context )
                        .setTitle( "Couldn't connect !!!" )
                        .setMessage( "Do you want to try again ?" )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setPositiveButton( "OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface di , int which )
                            {
                                di.dismiss();
                            }
                        } )
                        .setOnKeyListener( new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey( DialogInterface di , int keyCode , KeyEvent event )
                            {
                                // Returning false lets the back key continue to the dialog's
                                // default handling, which closes it; the check only logs the key.
                                if( keyCode == KeyEvent.KEYCODE_BACK )
                                {
                                    System.out.println( "back" );
                                }

                                return false;
                            }
                        } )
                        .show().setCanceledOnTouchOutside( false );
            }
            else if( result.contains( "FAIL" ) )
            {
                new AlertDialog.Builder( context )
                        .setTitle( "Couldn't connect !!!" )
                        .setMessage( "Do you want to try again ?" )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setPositiveButton( "OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface di , int which )
                            {
                                di.dismiss();
                            }
                        } )
                        .setOnKeyListener( new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey( DialogInterface di , int keyCode , KeyEvent event )
                            {
                                if( keyCode == KeyEvent.KEYCODE_BACK )
                                {
                                    System.out.println( "back" );
                                }
                                return false;
                            }
                        } )
                        .show().setCanceledOnTouchOutside( false );
            }
            else if( result.equals( "" ) )
            {
                // An empty response gets the "Failed to connect" alert. In this branch the back
                // key also dismisses the dialog explicitly before default handling runs.
                new AlertDialog.Builder( context )
                        .setTitle( "Failed to connect !!!" )
                        .setMessage( "Please try again." )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setPositiveButton( "OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface di , int which )
                            {
                                di.dismiss();
                            }
                        } )
                        .setOnKeyListener( new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey( DialogInterface di , int keyCode , KeyEvent event )
                            {
                                if( keyCode == KeyEvent.KEYCODE_BACK )
                                {
                                    System.out.println( "back" );
                                    di.dismiss();
                                }
                                return false;
                            }
                        } )
                        .show().setCanceledOnTouchOutside( false );
            }
            else if( result.equals( "sunday" ) )
            {
                // The server's "sunday" reply is not JSON, so readJson already failed and
                // dataArray is null; this branch must come before the dataArray check for the
                // specific message to appear.
                new AlertDialog.Builder( context )
                        .setTitle( "Today is Sunday!" )
                        .setMessage( "Betting is close for today." )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setPositiveButton( "OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface di , int which )
                            {
                                di.dismiss();
                            }
                        } )
                        .setOnKeyListener( new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey( DialogInterface di , int keyCode , KeyEvent event )
                            {
                                if( keyCode == KeyEvent.KEYCODE_BACK )
                                {
                                    System.out.println( "back" );
                                    di.dismiss();
                                }
                                return false;
                            }
                        } )
                        .show().setCanceledOnTouchOutside( false );
            }

            else if( result.equals( "time passed" ) )
            {
                // Matches only the exact text "time passed", with no surrounding whitespace or
                // different letter case.
                new AlertDialog.Builder( context )
                        .setTitle( "Restricted !" )
                        .setMessage( "We cannot show report before deadline passed and after result." )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setPositiveButton( "OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface di , int which )
                            {
                                di.dismiss();
                            }
                        } )
                        .setOnKeyListener( new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey( DialogInterface di , int keyCode , KeyEvent event )
                            {
                                if( keyCode == KeyEvent.KEYCODE_BACK )
                                {
                                    System.out.println( "back" );
                                }
                                return false;
                            }
                        } )
                        .show().setCanceledOnTouchOutside( false );
            }

            else if( result.equals( "{\"result_data\":null}" ) )
            {
                // Only this exact spelling matches; a reply with added spaces or other formatting
                // falls through to the dataArray check and shows the generic failure alert
                // instead.
                new AlertDialog.Builder( context )
                        .setTitle( "No Data Found!" )
                        .setMessage( "No any betting today" )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setPositiveButton( "OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface di , int which )
                            {
                                di.dismiss();
                            }
                        } )
                        .setOnKeyListener( new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey( DialogInterface di , int keyCode , KeyEvent event )
                            {
                                if( keyCode == KeyEvent.KEYCODE_BACK )
                                {
                                    System.out.println( "back" );
                                }
                                return false;
                            }
                        } )
                        .show().setCanceledOnTouchOutside( false );
            }

            else if( dataArray == null )
            {
                // Catches any other reply that could not be parsed. This is the only alert here
                // with no key listener, so the back key gets just the default handling.
                new AlertDialog.Builder( context )
                        .setTitle( "Failed to connect !!!" )
                        .setMessage( "Please try again." )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setPositiveButton( "OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface di , int which )
                            {
                                di.dismiss();
                            }
                        } )
                        .show().setCanceledOnTouchOutside( false );
            }

            else
            {
                // Reached only when parsing succeeded. An empty result_data array reaches this
                // point too and produces an empty list with no alert.
                adapterReport = new AdapterReport( ReportShowActivity.this , dataArray );
                adapterReport.hasStableIds();
                LinearLayoutManager llm = new LinearLayoutManager( ReportShowActivity.this );
                // Rows are stacked vertically, one per entry of dataArray, in the order readJson
                // added them.
                llm.setOrientation( LinearLayoutManager.VERTICAL );
                rvReportData.setLayoutManager( llm );
                rvReportData.setAdapter( adapterReport );
            }
        }
    }
}
