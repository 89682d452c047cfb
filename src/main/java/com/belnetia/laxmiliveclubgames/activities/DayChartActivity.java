package com.belnetia.laxmiliveclubgames.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnetia.laxmiliveclubgames.R;

/**
 * Shows the day chart web page in a WebView with JavaScript enabled. The page URL is fixed and
 * takes no user parameter.
 */
public class DayChartActivity extends AppCompatActivity {

    private WebView webView = null;
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_chart);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webViewDayChart);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon)
            {
                super.onPageStarted(webView, url, favicon);
                // A redirect starts the page again; the dialog already showing is kept, so the
                // one in the field is the one dismissed when loading finishes.
                if (progressBar == null || !progressBar.isShowing()) {
                    progressBar = ProgressDialog.show(DayChartActivity.this, null,"Loading...");
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);
                progressBar.dismiss();
            }

        });
        webView.loadUrl(getString(R.string.page_address) + "play_laxmi/LaxmiDayChart.php");
    }

    @Override
    protected void onDestroy() {
        // A screen closed while its page loads takes its loading dialog with it.
        if (progressBar != null) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            // Up in the action bar is handled like the back button and closes the chart.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
