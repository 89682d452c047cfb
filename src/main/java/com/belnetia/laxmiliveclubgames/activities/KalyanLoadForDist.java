/*
 * Shows a server-rendered page inside a WebView for the number passed in the user_phone extra.
 * JavaScript is enabled, and a loading dialog covers each page load until the WebView reports it
 * finished.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnetia.laxmiliveclubgames.R;

public class KalyanLoadForDist extends AppCompatActivity {
    private WebView webView = null;
    private ProgressDialog progressBar;
    private String userPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kalyan_load_for_dist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.webViewKalyanLoad);
        userPhone = getIntent().getStringExtra("user_phone");
        System.out.println("user_phone:" + userPhone);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new dialog is made only when none is showing, so repeated page starts, such as
                // those from redirects, never stack dialogs.
                if (progressBar == null || !progressBar.isShowing()) {
                    progressBar = ProgressDialog.show(KalyanLoadForDist.this, null, "Loading...");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Depends on onPageStarted having already created the dialog for this load.
                progressBar.dismiss();
            }
        });
        // Address is the page_address resource plus a fixed script path, with the extra appended
        // as the username query value; a missing extra is appended as the text "null".
        webView.loadUrl(getString(R.string.page_address) + "app_files/show_load_to_dist_kalyan.php?username="+userPhone);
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
        // Home goes through the normal back path; every item still falls through to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
