/*
 * Runs one background POST as soon as the screen opens and writes the reply to a text file. The
 * request carries the distributor number along with the market and session that each subclass
 * constructor fixes. Subclasses add nothing but those two strings, so the request, the parsing and
 * the file naming are shared. The rows are also shown on screen, whether or not the file could be
 * written.
 */
package com.belnetia.laxmiliveclubgames.activity_download_load;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.CheckForSDCard;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one session's load (total amount per number) of the distributor in the "user_phone"
 * extra and saves it as a text file in the Downloads folder of the external storage.
 */
public abstract class LoadDownload extends AppCompatActivity {
    /**
     * market and session are sent as they are and also name the file: "kalyan" and "open" give
     * kalyan_open_load.txt.
     */
    private final String market;
    private final String session;
    private String userPhone = null;
    private TextView tvFile = null;
    private TextView tvRows = null;

    LoadDownload(String market, String session) {
        this.market = market;
        this.session = session;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_download);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userPhone = getIntent().getStringExtra("user_phone");
        tvFile = (TextView) findViewById(R.id.tv_load_download_file);
        tvRows = (TextView) findViewById(R.id.tv_load_download_rows);
        // The download starts only when external storage is reported present; otherwise the screen
        // shows a message and no request is made.
        if (CheckForSDCard.isSDCardPresent()) {
            new DownloadLoadTask().execute();
        } else {
            tvFile.setText("No SD card found, the load can't be saved.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks the Up press as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public class DownloadLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(LoadDownload.this);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg) {
            Map<String, String> map = new HashMap<>();
            map.put("user_number", userPhone);
            map.put("market", market);
            map.put("session", session);
            return NetworkHelper.doConnection(getString(R.string.host_address) + "download_load.php", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Either word anywhere in the body counts as a failed connection; an empty body means
            // there were no bets in this session.
            if (result.contains("TIMEOUT") || result.contains("FAIL")) {
                showDialog("Couldn't connect !!!", "Please check your Network Connection and try again.");
            } else if (result.equals("")) {
                showDialog("No Data Found!", "No any betting in this session today");
            } else {
                StringBuilder rows = new StringBuilder();
                // Each comma-separated row becomes one line with "~" shown as " - ", so
                // "123~50,456~20" turns into "123 - 50" and "456 - 20" on two lines.
                for (String row : result.split(",")) {
                    rows.append(row.replace("~", " - ")).append("\n");
                }
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(dir, market + "_" + session + "_load.txt");
                try {
                    // Creates the Downloads folder if it is missing; the result is ignored because
                    // mkdirs also returns false when the folder already exists.
                    dir.mkdirs();
                    // FileWriter without append replaces any file of the same name, so a later
                    // download of the same session overwrites the earlier one.
                    FileWriter writer = new FileWriter(file);
                    writer.write(rows.toString());
                    writer.close();
                    tvFile.setText("Saved to " + file.getAbsolutePath());
                } catch (IOException e) {
                    tvFile.setText("Couldn't save " + file.getAbsolutePath());
                }
                tvRows.setText(rows.toString());
            }
        }
    }
}
