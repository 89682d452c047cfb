/*
 * Shows a server page for the phone number passed in the launching intent in an embedded WebView,
 * with a progress dialog while it loads. The WebViewClient opens the dialog when a page starts and
 * closes it when that page finishes. onDestroy closes any dialog still open, and the action bar's
 * Up arrow acts as back.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnetia.laxmiliveclubgames.R;

public class MumbaiLoadForDist extends AppCompatActivity {
    /**
     * Shared by the WebViewClient callbacks and onDestroy; it stays null until the first page
     * starts loading.
     */
    private ProgressDialog progressBar;
    private WebView webView = null;
    private String strUserPhone = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mumbai_load_for_dist);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webViewMumbaiLoad);
        Intent intent = getIntent();
        // If the launcher passed no extra this is null, and string concatenation then puts the
        // text "null" into the query.
        strUserPhone = intent.getStringExtra("user_phone");
        System.out.println("user_phone:"+strUserPhone);
        WebSettings settings = webView.getSettings();
        // WebView runs no JavaScript by default, so the page's scripts run only because of this
        // setting.
        settings.setJavaScriptEnabled(true);

        // With a client set, link navigation stays inside this WebView, and the client's start and
        // finish hooks drive the dialog.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // A redirect starts the page again; the dialog already showing is kept, so
                // onPageFinished dismisses the only one.
                if (progressBar == null || !progressBar.isShowing()) {
                    progressBar = ProgressDialog.show(MumbaiLoadForDist.this, null,"Loading...");
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.dismiss();
            }

        });
        // The URL is page_address, then the script path, then the raw phone; for example, phone
        // 9876543210 gives ...show_load_to_dist_mumbai.php?username=9876543210, with no encoding
        // applied.
        webView.loadUrl(getString(R.string.page_address) + "app_files/show_load_to_dist_mumbai.php"+"?username="+strUserPhone);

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
            // The Up arrow goes back the same way the system back key does.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
