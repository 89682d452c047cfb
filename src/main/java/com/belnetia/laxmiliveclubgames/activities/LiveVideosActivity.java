/*
 * Shows a server-hosted videos page in a WebView, with a modal loading dialog while each page
 * loads. A main-thread Runnable reposts itself about once per second and restarts the activity at
 * four fixed wall-clock seconds if the network is on. onCreate posts that Runnable first, onStop
 * removes it, onRestart posts it again and onDestroy removes it, so it only ticks while the
 * activity is in the foreground. An inner AsyncTask can fetch a "~"-separated reply of six video
 * paths and play each non-empty one in its VideoView after prefixing startUrl.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LiveVideosActivity extends AppCompatActivity {
    private VideoView videoDayWindow1 = null;
    private VideoView videoDayWindow2 = null;
    private VideoView videoDayWindow3 = null;
    private VideoView videoNightWindow1 = null;
    private VideoView videoNightWindow2 = null;
    private VideoView videoNightWindow3 = null;
    private TextView tvDayVideo1Reload = null;
    private TextView tvDayVideo2Reload = null;
    private TextView tvDayVideo3Reload = null;
    private TextView tvNightVideo1Reload = null;
    private TextView tvNightVideo2Reload = null;
    private TextView tvNightVideo3Reload = null;
    /**
     * Prefix joined directly to each path from the server, with no separator added: a path
     * "/v1.mp4" becomes startUrl + "/v1.mp4".
     */
    private String startUrl = "https://live-portal.example";
    private WebView webView = null;
    /**
     * Created in onPageStarted and reused while it is showing; dismissed in onPageFinished and
     * again in onDestroy.
     */
    private ProgressDialog progressBar;

    /**
     * Tick period in milliseconds; also the modulus that lines each later tick up with the next
     * whole second.
     */
    final long delayMillis = 1000;
    Handler handler = null;
    Runnable refreshRunnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_videos);
        // The up arrow is handled in onOptionsItemSelected, where it acts as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.webViewVideos);
        webView.setWebChromeClient(new WebChromeClient() );
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets page media start playing without a tap; JavaScript and DOM storage are enabled for
        // the page's scripts.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Show loader on url load
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new dialog is made only when none is showing, so a redirect chain that fires
                // onPageStarted several times still shows one dialog.
                if (progressBar == null || !progressBar.isShowing()) {
                    progressBar = ProgressDialog.show(LiveVideosActivity.this, null,
                            "Loading...");
                }
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Relies on onPageStarted having created progressBar for this load.
                progressBar.dismiss();
            }
        });
        // The host string resource and "videos.php" are concatenated with nothing between them.
        webView.loadUrl(getString(R.string.page_address) + "videos.php");



        // Bound to the main looper so the Runnable can call finish, startActivity and Snackbar on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // get Current Time
                Calendar calendar = Calendar.getInstance();
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                int seconds = calendar.get(Calendar.SECOND);

                // Fields are not zero-padded, so 3:00:10 PM gives "15 : 0 : 10"; the literal
                // comparisons below only match this exact format.
                String currentTime =String.valueOf(hours)+" : "+String.valueOf(minutes)+" : "+String.valueOf(seconds);
                Log.e("Current Time",currentTime);

                // reload the screen at fixed times of the day
                if(currentTime.equals("15 : 0 : 10") || currentTime.equals("17 : 0 : 10") || currentTime.equals("21 : 0 : 10") || currentTime.equals("23 : 0 : 10"))
                {
                    Log.e("Refreshed_Activity", currentTime);
                    // When offline at a matching second only a snackbar appears; the next tick's
                    // time string no longer matches, so there is no retry until the next listed
                    // time.
                    if (NetworkHelper.isNetworkOn(LiveVideosActivity.this)) {
                        // The intent is read before finish() so the replacement instance starts
                        // with the same intent and extras.
                        Intent i = getIntent();
                        //restart current activity
                        finish();
                        startActivity(i);
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "No Network Connection, Please try again.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
                // The next run is at the start of the next second, so a late run skips none.
                handler.postDelayed(this, delayMillis - System.currentTimeMillis() % delayMillis);
            }
        }; //end of refresh runnable.
        // First tick runs at once; every later tick is scheduled by the Runnable itself.
        handler.post(refreshRunnable);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped no ticks run, so a listed second that passes in this time triggers no
        // restart.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with onStop; the first start is covered by the post in onCreate.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog still showing when the activity ends mid-load, for example after
        // a timed restart.
        if (progressBar != null) {
            progressBar.dismiss();
        }
        super.onDestroy();
        // Removes any pending tick so the Runnable does not fire for a destroyed instance.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow behaves like the back button; other items go to the default handling.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a blocking dialog, posts to get_videos.php off the UI thread, then picks a result
     * branch in order: reply contains "TIMEOUT", contains "FAIL", is exactly empty, else is parsed
     * as video paths.
     */
    public class GetVideosTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;
        private Context context = null;
        private String userName = null;
        private String userMobile = null;
        private String userPassword = null;
        private String userType = null;
        private String userDob = null;
        private String userBlood = null;

        /**
         * The context must be an Activity: it hosts the dialogs and is cast to Activity when back
         * is pressed in the timeout dialog.
         */
        GetVideosTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg) {
            String myUrl = context.getResources().getString(R.string.host_address)+"get_videos.php";
            Map<String, String> map = new HashMap<>();
            // The map is empty, so the request carries no parameters.
            String result = NetworkHelper.doConnection(myUrl, map);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Checked first, so any reply containing "TIMEOUT" anywhere gets the retry dialog even
            // if it also contains "FAIL".
            if(result.contains("TIMEOUT")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back in this dialog closes the host activity; returning false leaves the
                        // normal back handling of the dialog in place.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            System.out.println("back");
                            ((Activity) context).finish();
                        }
                        return false;
                    }
                })
                        .show()
                        .setCanceledOnTouchOutside(false);
            }
            else if(result.contains("FAIL")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't find you")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else if(result.equals("")){
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't find you")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else{
                try{
                    // Needs at least six fields. split drops trailing empty strings, so "a~b~c~~~"
                    // yields three elements and index 3 throws, which the catch below only logs.
                    String[] resultArray = result.split("~");
                    String day1 = resultArray[0];
                    String day2 = resultArray[1];
                    String day3 = resultArray[2];
                    String night1 = resultArray[3];
                    String night2 = resultArray[4];
                    String night3 = resultArray[5];

                    // Each window starts only when its own field is non-empty: "a~~c~d~e~f" starts
                    // five windows and leaves the second day window untouched.
                    if(day1 != null  && !day1.isEmpty() && !day1.equals("")) {
                        videoDayWindow1.setVideoPath(startUrl+day1);
                        videoDayWindow1.start();
                    }
                    if(day2 != null  && !day2.isEmpty() && !day2.equals("")) {
                        videoDayWindow2.setVideoPath(startUrl+day2);
                        videoDayWindow2.start();
                    }
                    if(day3 != null  && !day3.isEmpty() && !day3.equals("")) {
                        videoDayWindow3.setVideoPath(startUrl+day3);
                        videoDayWindow3.start();
                    }
                    if(night1 != null  && !night1.isEmpty() && !night1.equals("")) {
                        videoNightWindow1.setVideoPath(startUrl+night1);
                        videoNightWindow1.start();
                    }
                    if(night2 != null  && !night2.isEmpty() && !night2.equals("")) {
                        videoNightWindow2.setVideoPath(startUrl+night2);
                        videoNightWindow2.start();
                    }
                    if(night3 != null  && !night3.isEmpty() && !night3.equals("")) {
                        videoNightWindow3.setVideoPath(startUrl+night3);
                        videoNightWindow3.start();
                    }



                }
                catch (Exception ex){
                    // Any parse or playback error is printed only; no dialog is shown.
                    ex.printStackTrace();
                }
            }
        }
    }





}
