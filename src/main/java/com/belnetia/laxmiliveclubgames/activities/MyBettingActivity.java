/*
 * Fetches one user's bettings for a chosen date and shows them in tabs, one tab per game. onCreate
 * reads the phone, the caller kind and the date from the intent, and starts GetMyBettingsTask when
 * the phone is usable and the network is on. In the background the task posts these three values,
 * and readJson parses the reply into one list of "~"-joined rows per game, plus a running total
 * held in activity fields. Back on the main thread, onPostExecute turns known error replies into
 * alert dialogs. Otherwise it shows the total and builds the tab fragments from the lists: two
 * tabs for a retailer caller, four for any other.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.adapters.AdapterMyBettings;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.tabs.KalyanFragment;
import com.belnetia.laxmiliveclubgames.tabs.LaxmiDayFragment;
import com.belnetia.laxmiliveclubgames.tabs.LaxmiNightFragment;
import com.belnetia.laxmiliveclubgames.tabs.MumbaiFragment;
import com.belnetia.laxmiliveclubgames.tabs.MyBettingsTabAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBettingActivity extends AppCompatActivity {

    private RecyclerView rvHistoryData = null;
    private AdapterMyBettings adapterMyBettings;

    /**
     * Holds every parsed row across all games; null marks a failed parse, which onPostExecute
     * reports as a connection failure.
     */
    private ArrayList<String> dataArray = null;
    /**
     * This and the next three lists each feed one tab fragment through its arguments bundle, under
     * the keys day_array, night_array, kalyan_array and mumbai_array.
     */
    private ArrayList<String> laxmiDayDataArray = null;
    private ArrayList<String> laxmiNightDataArray = null;
    private ArrayList<String> kalyanDataArray = null;
    private ArrayList<String> mumbaiDataArray = null;
    private SessionManager sessionManager;
    private String strUserPhone = null;
    /**
     * The value "retailer" changes the heading and title and cuts the tabs down to Kalyan and
     * Mumbai.
     */
    private String call_by = null;
    private String date_of_betting = null;
    private TextView tvTotalAmount = null;
    private TextView tvHeading = null;
    /**
     * readJson adds every row's amount to this without resetting it, so the sum starts from 0.0
     * for each activity instance.
     */
    private Double dTotalAmount = 0.0;
    private MyBettingsTabAdapter adapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_betting);
        sessionManager =SessionManager.getSessionManager(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("My Betting");

        Intent intent = getIntent();
        strUserPhone = intent.getStringExtra("user_phone");
        call_by = intent.getStringExtra("call_by");
        date_of_betting = intent.getStringExtra("date_of_betting");

        System.out.println("userNumber:"+strUserPhone);
        System.out.println("callBy:"+call_by);
        System.out.println("tempSelectedDate:"+date_of_betting);

        rvHistoryData = (RecyclerView) findViewById(R.id.rv_my_betting);
        viewPager = (ViewPager) findViewById(R.id.viewPagerMyBettings);
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutMyBettings);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalTodayBettingAmount);
        tvHeading = (TextView) findViewById(R.id.tv_my_betting_heading);

        // The call_by extra must be present, because equals is called on it. Any value other than
        // "retailer" keeps the "My Betting" title.
        if (call_by.equals("retailer")){
            tvHeading.setText("User Betting");
            actionBar.setTitle("User Betting");
        }

        ((SimpleItemAnimator) rvHistoryData.getItemAnimator()).setSupportsChangeAnimations(false);
        // A null phone, the text "null" and an empty string are all rejected; in each of these
        // cases nothing is fetched and no dialog appears.
        if (strUserPhone != null && !strUserPhone.equals("null") && !strUserPhone.isEmpty()){
            if (NetworkHelper.isNetworkOn(this)) {
                // The activity is passed as the context, so the task's progress and alert dialogs
                // attach to this screen.
                new GetMyBettingsTask(this, strUserPhone, call_by, date_of_betting).execute();
            } else {
                Toast.makeText(this, "No Network Connection!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) // This is the back button shown at topLeft in the Action bar
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As a non-static inner class, the task reads and writes the activity's lists, total and views
     * directly. Its own call_by field shadows the activity's field, holding the same value.
     */
    public class GetMyBettingsTask extends AsyncTask<Void, Void, String>
    {
        private ProgressDialog progressDialog = null;
        private Context context = null;
        private String userNumber = null;
        private String call_by = null;
        private String date_of_betting = null;

        private String userId = null;

        GetMyBettingsTask(Context context, String userNumber, String call_by, String date_of_betting)
        {
            this.context = context;
            this.userNumber = userNumber;
            this.call_by = call_by;
            this.date_of_betting = date_of_betting;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The dialog is created on the main thread before the background work starts. A touch
            // outside does not close it, but back still can, since cancelable is left at its
            // default.
            progressDialog  = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            String host = context.getResources().getString(R.string.host_address);
            String url = host + "get_my_todays_bettings_new.php";

            Map<String , String> userData = new HashMap<String, String>();
            userData.put("user_phone", userNumber);
            userData.put("call_by", call_by);
            userData.put("date_of_betting", date_of_betting);

            // onPostExecute checks this reply text for the markers TIMEOUT and FAIL and for an
            // empty string.
            String json = NetworkHelper.doConnection(url, userData);
            try
            {
                // A reply that is not a JSON object with a "game_data" array throws here. The
                // lists are then dropped and the raw reply still reaches onPostExecute, which
                // shows an error for it unless it is one of the replies it knows.
                readJson(json);

            } catch (JSONException e) {
                e.printStackTrace();
                // Only dataArray is cleared here. The per-game lists keep whatever readJson added
                // before the failure, but no branch uses them once dataArray is null.
                dataArray = null;
            }
            // The raw reply is returned whether or not parsing succeeded, so the error branches
            // can inspect it.
            return json;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            // A screen closed or rotated away while loading has no window left to show anything in.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            // The dialog is dismissed before the isFinishing check, so it also closes on a screen
            // that is finishing.
            progressDialog.dismiss();
            if (isFinishing()) {
                return;
            }
            // The checks run in order and the first match wins. The marker tests use contains, so
            // they match the text anywhere in the reply, even inside valid JSON.
            if (s.contains("TIMEOUT"))
            {
                // Although the message offers to try again, OK only dismisses the dialog; the task
                // is not started again.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                // The handler only logs, and returning false leaves the
                                // default handling, so back still closes the dialog.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");

                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }
            else if(s.contains("FAIL"))
            {
                // Same dialog as the timeout case, shown for a reply that contains FAIL.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");

                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }

            else if(s.equals(""))
            {
                // An empty reply gets a plain failure dialog with no retry prompt.
                new AlertDialog.Builder(context)
                        .setTitle("Failed to connect !!!")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");

                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }
            else if(s.equals("{\"game_data\":null}"))
            {
                // For this exact reply getJSONArray throws on the null value, so dataArray is null
                // as well. Because this branch comes first, the user sees "No Data Found" instead
                // of a connection failure.
                new AlertDialog.Builder(context)
                        .setTitle("No Data Found!")
                        .setMessage("No any betting to show.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");

                                }
                                return false;
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }
            else if(dataArray == null)
            {
                // Catches every other parse failure. Unlike the dialogs above, this one sets no
                // key listener.
                new AlertDialog.Builder(context)
                        .setTitle("Failed to connect !!!")
                        .setMessage("Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK" , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }
            else
            {
                // String.valueOf of a Double always shows a decimal part. For example, amounts
                // "10" and "25.5" show as 35.5, and a whole sum of 35 shows as 35.0.
                tvTotalAmount.setText(String.valueOf(dTotalAmount));

                // A retailer caller gets only the Kalyan and Mumbai lists; the Day and Night lists
                // are parsed but not shown.
                if (call_by.equals("retailer")){
                    KalyanFragment kalyanFragment = new KalyanFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putStringArrayList("kalyan_array",kalyanDataArray);
                    // Every fragment gets call_by "my_betting", whatever caller kind the intent
                    // carried.
                    bundle4.putString("call_by", "my_betting");
                    kalyanFragment.setArguments(bundle4);

                    MumbaiFragment mumbaiFragment = new MumbaiFragment();
                    Bundle bundle5 = new Bundle();
                    bundle5.putStringArrayList("mumbai_array", mumbaiDataArray);
                    bundle5.putString("call_by", "my_betting");
                    mumbaiFragment.setArguments(bundle5);

                    // Each successful load builds a new adapter, which replaces any adapter
                    // already set on the pager.
                    adapter = new MyBettingsTabAdapter(getSupportFragmentManager());
                    adapter.addFragment(kalyanFragment, "Kalyan");
                    adapter.addFragment(mumbaiFragment, "Mumbai");
                    viewPager.setAdapter(adapter);
                    // Links the tab strip to the pager, so tapping a tab and swiping pages stay in
                    // step.
                    tabLayout.setupWithViewPager(viewPager);

                }else {
                    LaxmiDayFragment laxmiDayFragment = new LaxmiDayFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putStringArrayList("day_array",laxmiDayDataArray);
                    bundle1.putString("call_by","my_betting");
                    laxmiDayFragment.setArguments(bundle1);

                    LaxmiNightFragment laxmiNightFragment = new LaxmiNightFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putStringArrayList("night_array",laxmiNightDataArray);
                    bundle2.putString("call_by","my_betting");
                    laxmiNightFragment.setArguments(bundle2);

                    KalyanFragment kalyanFragment = new KalyanFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putStringArrayList("kalyan_array",kalyanDataArray);
                    bundle3.putString("call_by","my_betting");
                    kalyanFragment.setArguments(bundle3);

                    MumbaiFragment mumbaiFragment = new MumbaiFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putStringArrayList("mumbai_array",mumbaiDataArray);
                    bundle4.putString("call_by", "my_betting");
                    mumbaiFragment.setArguments(bundle4);

                    adapter = new MyBettingsTabAdapter(getSupportFragmentManager());
                    adapter.addFragment(laxmiDayFragment,"Laxmi Day");
                    adapter.addFragment(laxmiNightFragment,"Laxmi Night");
                    adapter.addFragment(kalyanFragment,"Kalyan");
                    adapter.addFragment(mumbaiFragment,"Mumbai");
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                }
            }
        }
    }

    /**
     * Rebuilds the per-game lists from the reply. The lists are replaced before parsing, so a
     * failure partway leaves them holding only the rows read so far, and the caller drops them.
     */
    private void readJson(String json) throws JSONException
    {

        // If the reply is not a JSON object, this throws before any list is replaced, and the
        // previous lists stay as they were.
        JSONObject jsonObject = new JSONObject(json);
        dataArray = new ArrayList<>();
        laxmiDayDataArray = new ArrayList<>();
        laxmiNightDataArray = new ArrayList<>();
        kalyanDataArray = new ArrayList<>();
        mumbaiDataArray = new ArrayList<>();

        // Throws when game_data is missing or not an array, a null value included. By that point
        // the lists have already been replaced with empty ones.
        JSONArray gameDataArray = jsonObject.getJSONArray("game_data");

        for (int i = 0; i < gameDataArray.length(); i++){
            JSONObject gameDataObject = gameDataArray.getJSONObject(i);
            // Each row must have datetime, amount and gamename; if any is missing, getString
            // throws and the rest of the reply is left unread.
            String str_date_time = gameDataObject.getString("datetime");
            String str_amount = gameDataObject.getString("amount");
            String str_game_name = gameDataObject.getString("gamename");
            // A game name outside the chain below keeps this empty number.
            String gameNumber = "";

            // The number is built from the row's fields according to the game name. For example,
            // Jodi with open "4" and close "7" gives "47", and Open Sangam with open "4" and
            // patti_two "123" gives "4X123".
            if (str_game_name.equals("Single Open")){
                gameNumber = gameDataObject.getString("open");
            }else if (str_game_name.equals("Single Close")){
                gameNumber = gameDataObject.getString("close");
            }else if (str_game_name.equals("Jodi")){
                gameNumber = gameDataObject.getString("open") + gameDataObject.getString("close");
            }else if (str_game_name.equals("Open Patti")){
                gameNumber = gameDataObject.getString("patti_one");
            }else if (str_game_name.equals("Close Patti")){
                gameNumber = gameDataObject.getString("patti_two");
            }else if (str_game_name.equals("Open Sangam")){
                gameNumber = gameDataObject.getString("open") + "X" + gameDataObject.getString("patti_two");
            }else if (str_game_name.equals("Close Sangam")){
                gameNumber = gameDataObject.getString("patti_one") + "X" + gameDataObject.getString("close");
            }else if (str_game_name.equals("Jackpot")){
                gameNumber = gameDataObject.getString("patti_one") + "X" + gameDataObject.getString("patti_two");
            }

            // A row is added to every list whose id key it carries, and str ends as the text for
            // the last match. For example, a row with play_kalyan_id, amount "50", game Jodi and
            // number 47 becomes "Kalyan~<datetime>~50~Jodi~47". A row with none of the keys leaves
            // str as "", which still goes into dataArray, and its amount is still counted.
            String str = "";
            if (gameDataObject.has("play_janata_day_id")){
                str = "Day"+"~"+str_date_time+"~"+str_amount+"~"+str_game_name+"~"+gameNumber+"";
                laxmiDayDataArray.add(str);
            }
            if (gameDataObject.has("play_janata_night_id")){
                str = "Night"+"~"+str_date_time+"~"+str_amount+"~"+str_game_name+"~"+gameNumber+"";
                laxmiNightDataArray.add(str);
            }
            if (gameDataObject.has("play_kalyan_id")){
                str = "Kalyan"+"~"+str_date_time+"~"+str_amount+"~"+str_game_name+"~"+gameNumber+"";
                kalyanDataArray.add(str);
            }
            if (gameDataObject.has("play_mumbai_id")){
                str = "Mumbai"+"~"+str_date_time+"~"+str_amount+"~"+str_game_name+"~"+gameNumber+"";
                mumbaiDataArray.add(str);
            }

            // The amount must be numeric text such as "50" or "25.5"; otherwise parseDouble throws
            // NumberFormatException.
            dTotalAmount = dTotalAmount + Double.parseDouble(str_amount);

            System.out.println(str);
            // dataArray receives one entry per row, so its size equals the length of game_data.
            dataArray.add(str);
        }
    }
}
