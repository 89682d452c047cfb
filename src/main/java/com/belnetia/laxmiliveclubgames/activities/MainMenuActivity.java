/*
 * Runs the main screen shown after sign-in: a navigation drawer, a four-tab strip over a
 * ViewPager, and a wallet badge in the action bar. onCreate hides every drawer item except logout
 * and starts GetResultTask, which calls a host endpoint, splits the reply on "~", writes the
 * fields into SessionManager preferences, and then shows the drawer items allowed for the stored
 * user type before attaching a fresh PagerViewAdapter. Tab taps and page swipes both end in
 * changeTabs, which restyles the strip. While the activity is started, a main-thread Handler loop
 * checks the clock every second and re-runs the same fetch at four fixed times of day; onPause and
 * onStop remove that loop, and onResume and onStart start it again.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activity_download_load.KalyanCloseLoadDownload;
import com.belnetia.laxmiliveclubgames.activity_download_load.KalyanOpenLoadDownload;
import com.belnetia.laxmiliveclubgames.activity_download_load.MumbaiCloseLoadDownload;
import com.belnetia.laxmiliveclubgames.activity_download_load.MumbaiOpenLoadDownload;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.helpers.VersionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own drawer listener and its own click listener, so one
 * onNavigationItemSelected handles every drawer entry and one onClick, switching on view id,
 * handles the four tab labels and the two game entries.
 */
public class MainMenuActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Kept as a field rather than a local because GetResultTask changes drawer item visibility
     * later, from onPostExecute, once the user type and the server reply are known.
     */
    private NavigationView navigationView;
    /**
     * Shared preference store: user name, type, mobile and wallet amounts are read from it, and
     * the fields of every successful result fetch are written back into it under fixed keys.
     */
    private SessionManager sessionManager;
    private TextView tvUserName = null;
    /**
     * Wallet views live in the action bar badge, not in the layout, so they stay null until
     * onCreateOptionsMenu inflates the badge and looks them up.
     */
    private TextView tvWalletBalance = null;
    private TextView tvWalletKMBalance = null;
    /**
     * Pattern for the server timestamp that arrives as field 11 of the result reply, for example
     * "2020-01-05 15:00:10"; it is only used from onPostExecute, which runs on the main thread.
     */
    private SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Read once in onCreate from the "user_type" preference; the codes "1" to "5" pick which
     * drawer items appear, and the value is also handed to every GetResultTask that is started.
     */
    private String userType = null;
    private String userNumber = null;
    /**
     * Built in checkTime; it reposts itself each run, so the loop keeps going until onPause or
     * onStop remove it from the handler.
     */
    Runnable refreshRunnable;
    /**
     * One second between clock checks, which is what lets the exact-second time strings in
     * checkTime ever match.
     */
    final long delayMillis = 1000;
    /**
     * Null until the first checkTime call; onResume and onRestart use the null test to decide
     * whether a new loop has to be built.
     */
    Handler handler = null;
    /**
     * Tab labels above the pager; positions 0 to 3 map to Laxmi, Mumbai, Kalyan and AndarBahar in
     * both onClick and changeTabs.
     */
    private TextView tvTabLaxmi = null, tvTabMumbai = null, tvTabKalyan = null, tvTabAndarBahar = null;
    /**
     * Gets its adapter only from GetResultTask, so the pages stay empty until a fetch has come
     * back without an error marker.
     */
    private ViewPager viewPager = null;
    /**
     * Replaced by a new instance on every non-error fetch, including the timed refreshes, so the
     * pager is rebuilt after each reload.
     */
    private PagerViewAdapter pagerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sessionManager=SessionManager.getSessionManager(this);
        // Marks the session as active with "1"; logout writes "0" to the same key.
        sessionManager.setPreference("app_state","1");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // syncState after adding the toggle as a drawer listener makes the toolbar icon match the
        // drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header at index 0 holds the user name view filled in below.
        View headerView = navigationView.getHeaderView(0);

        // Every role-specific item starts hidden and only logout is shown, so if the fetch never
        // succeeds the user can still sign out; GetResultTask's onPostExecute turns on the items
        // for the user type.
        Menu nav_menu = navigationView.getMenu();
        nav_menu.findItem(R.id.nav_profile).setVisible(false);
        nav_menu.findItem(R.id.nav_laxmi_day).setVisible(false);
        nav_menu.findItem(R.id.nav_laxmi_night).setVisible(false);
        nav_menu.findItem(R.id.nav_laxmi_live_result).setVisible(false);
        nav_menu.findItem(R.id.nav_request_amount).setVisible(false);
        nav_menu.findItem(R.id.nav_withdraw_amount).setVisible(false);
        nav_menu.findItem(R.id.nav_history_day).setVisible(false);
        nav_menu.findItem(R.id.nav_history_night).setVisible(false);
        nav_menu.findItem(R.id.nav_send_points).setVisible(false);
        nav_menu.findItem(R.id.nav_reports).setVisible(false);
        nav_menu.findItem(R.id.nav_day_chart).setVisible(false);
        nav_menu.findItem(R.id.nav_night_chart).setVisible(false);
        nav_menu.findItem(R.id.nav_settle_withdrawal).setVisible(false);
        nav_menu.findItem(R.id.nav_settle_history).setVisible(false);
        nav_menu.findItem(R.id.nav_instructions).setVisible(false);
        nav_menu.findItem(R.id.nav_contact_us).setVisible(false);
        nav_menu.findItem(R.id.nav_bank_account).setVisible(false);
        nav_menu.findItem(R.id.nav_logout).setVisible(true);
        nav_menu.findItem(R.id.nav_add_distributor).setVisible(false);
        nav_menu.findItem(R.id.nav_add_retailer).setVisible(false);
        nav_menu.findItem(R.id.nav_add_member).setVisible(false);
        nav_menu.findItem(R.id.nav_my_bettings).setVisible(false);
        nav_menu.findItem(R.id.nav_send_point_transactions).setVisible(false);
        nav_menu.findItem(R.id.nav_set_mumbai_kalyan_result).setVisible(false);
        nav_menu.findItem(R.id.nav_kalyan_dist_collection).setVisible(false);
        nav_menu.findItem(R.id.nav_mumbai_dist_collection).setVisible(false);
        nav_menu.findItem(R.id.nav_settle_withdrawal_km_retailer).setVisible(false);
        nav_menu.findItem(R.id.nav_users_history).setVisible(false);
        nav_menu.findItem(R.id.nav_edit_retailer_point).setVisible(false);
        nav_menu.findItem(R.id.nav_download_load_kalyan_open).setVisible(false);
        nav_menu.findItem(R.id.nav_download_load_kalyan_close).setVisible(false);
        nav_menu.findItem(R.id.nav_download_load_mumbai_open).setVisible(false);
        nav_menu.findItem(R.id.nav_download_load_mumbai_close).setVisible(false);

        // Both the stored user type and mobile are read here once; later drawer branches that need
        // the mobile read the preference again rather than using this field.
        userType=sessionManager.getPreference("user_type");
        userNumber=sessionManager.getPreference("user_mobile");
        String userName=sessionManager.getPreference("user_name");
        System.out.println("UserType: "+userType+" Name:"+userName);
        tvUserName = (TextView) headerView.findViewById(R.id.tv_nav_user_name);
        // If no name is stored, the header simply shows whatever getPreference returned for the
        // missing key.
        tvUserName.setText( userName);

        tvTabLaxmi = (TextView) findViewById(R.id.tv_tab_laxmi);
        tvTabMumbai = (TextView) findViewById(R.id.tv_tab_mumbai);
        tvTabKalyan = (TextView) findViewById(R.id.tv_tab_kalyan);
        tvTabAndarBahar = (TextView) findViewById(R.id.tv_tab_andar_bahar);

        // All four labels send their taps to this activity's onClick, which only moves the pager;
        // the restyling happens when the pager reports the page change.
        tvTabLaxmi.setOnClickListener(this);
        tvTabMumbai.setOnClickListener(this);
        tvTabKalyan.setOnClickListener(this);
        tvTabAndarBahar.setOnClickListener(this);

        // Starting colours and sizes are the same as changeTabs(0), since the pager opens on page
        // 0 and no page-selected event fires for that first page.
        tvTabLaxmi.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabBright));
        tvTabMumbai.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabMumbaiLight));
        tvTabKalyan.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabKalyanLight));
        tvTabAndarBahar.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabABLight));

        tvTabLaxmi.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen._10sdp));
        tvTabMumbai.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen._7sdp));
        tvTabKalyan.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen._7sdp));
        tvTabAndarBahar.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen._7sdp));

        viewPager = (ViewPager) findViewById(R.id.tabs_view_pager);
        // Only onPageSelected does work, so both swipes and programmatic setCurrentItem calls from
        // onClick end up in changeTabs with the new position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        View parentLayout = findViewById(android.R.id.content);
        // The first result fetch runs only when a network is present; otherwise a snackbar is
        // shown, the drawer keeps only logout, and the pager stays without an adapter until a
        // timed refresh succeeds.
        if (NetworkHelper.isNetworkOn(MainMenuActivity.this)) {
            new GetResultTask(MainMenuActivity.this,userType).execute();
        } else {
            Snackbar.make(parentLayout, "No Network Connection, Please try again.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        // AppUpdater checks the Play Store listing for this package and, with cancelable set to
        // false, shows a dialog the user cannot dismiss by tapping outside it.
        AppUpdater appUpdater = new AppUpdater(MainMenuActivity.this);
        appUpdater
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setDisplay(Display.DIALOG)
                .setCancelable(false);
        appUpdater
                .setButtonDoNotShowAgain("")
        .start();
    }
    /**
     * Highlights the selected tab with its bright colour and the _10sdp size and sets the other
     * three to their light colours and _7sdp; for example position 2 makes the Kalyan label bright
     * and large and the rest small. Positions outside 0 to 3 leave every label unchanged.
     */
    private void changeTabs(int position) {
        // Each branch resolves both sizes again from resources, so a change to the dimension
        // values applies here and in onCreate alike.
        if (position == 0) {
            float bigSize=this.getResources().getDimension(R.dimen._10sdp);
            float smallSize=this.getResources().getDimension(R.dimen._7sdp);
            tvTabLaxmi.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabBright));
            tvTabLaxmi.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            tvTabMumbai.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabMumbaiLight));
            tvTabMumbai.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabKalyan.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabKalyanLight));
            tvTabKalyan.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabAndarBahar.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabABLight));
            tvTabAndarBahar.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
        }
        if (position == 1) {
            float bigSize=this.getResources().getDimension(R.dimen._10sdp);
            float smallSize=this.getResources().getDimension(R.dimen._7sdp);
            tvTabLaxmi.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabLight));
            tvTabLaxmi.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabMumbai.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabMumbaiBright));
            tvTabMumbai.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            tvTabKalyan.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabKalyanLight));
            tvTabKalyan.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabAndarBahar.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabABLight));
            tvTabAndarBahar.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
        }
        if (position == 2) {
            float bigSize=this.getResources().getDimension(R.dimen._10sdp);
            float smallSize=this.getResources().getDimension(R.dimen._7sdp);
            tvTabLaxmi.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabLight));
            tvTabLaxmi.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabMumbai.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabMumbaiLight));
            tvTabMumbai.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabKalyan.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabKalyanBright));
            tvTabKalyan.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            tvTabAndarBahar.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabABLight));
            tvTabAndarBahar.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
        }
        if (position == 3) {
            float bigSize=this.getResources().getDimension(R.dimen._10sdp);
            float smallSize=this.getResources().getDimension(R.dimen._7sdp);
            tvTabLaxmi.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabLight));
            tvTabLaxmi.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabMumbai.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabMumbaiLight));
            tvTabMumbai.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabKalyan.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabKalyanLight));
            tvTabKalyan.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            tvTabAndarBahar.setTextColor(ContextCompat.getColor(MainMenuActivity.this, R.color.textTabABBright));
            tvTabAndarBahar.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
        }
    }
    /**
     * Compares the installed versionName with the "app_version_name" preference and offers a Play
     * Store download when the two strings differ in any way.
     */
    private void checkForUpdate( ) {
        try {
            String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            System.out.println("version:"+versionName);
            // Nothing happens when this preference is missing or empty, because the null and
            // isEmpty checks below guard the whole dialog.
            String latestVersion = sessionManager.getPreference("app_version_name");
            if (latestVersion != null && !latestVersion.isEmpty() && !latestVersion.equals("")) {
                // A plain string comparison: "1.2" against "1.10" counts as different and shows
                // the dialog, with no check of which one is newer.
                if (!versionName.equals(latestVersion)) {
                    new AlertDialog.Builder(MainMenuActivity.this)
                            .setTitle("Update Available!")
                            .setMessage("New version " + latestVersion + " is available to download.\nPlease Download")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String appPackageName = getPackageName();
                                    // The market: URI opens the store app; when no activity can
                                    // handle it, ActivityNotFoundException triggers the https
                                    // store page as a fallback.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            })
                            .setNegativeButton("Remind me", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show().setCanceledOnTouchOutside(false);

                } else {
                    System.out.println("Same Version");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch(RuntimeException e){
            e.printStackTrace();
        }

    }
    // Checks the clock every second and reloads the results at fixed times of day.
    private void checkTime() {
        // Runs on the main looper, so the runnable may touch views and start GetResultTask, whose
        // onPreExecute must run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        refreshRunnable=new Runnable() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                int mSecond = c.get(Calendar.SECOND);
                // Numbers are not zero-padded, so 15:00:10 becomes "15 : 0 : 10", which is the
                // form the comparisons below expect.
                String current_time=String.valueOf(mHour)+" : "+String.valueOf(mMinute)+" : "+String.valueOf(mSecond);
                Log.e("Current Time",current_time);
                // Matches only at 15:00:10, 17:00:10, 21:00:10 and 23:00:10; a tick has to land
                // inside that exact second for the reload to run.
                if(current_time.equals("15 : 0 : 10")||current_time.equals("17 : 0 : 10")||current_time.equals("21 : 0 : 10")||current_time.equals("23 : 0 : 10")) {
                    Log.e("Refreshed_Activity", current_time);
                    // Network is checked again at each scheduled time; without it only a snackbar
                    // is shown and the next chance is the next listed time.
                    if(NetworkHelper.isNetworkOn(MainMenuActivity.this)){
                        new GetResultTask(MainMenuActivity.this, userType).execute();
                    }else{
                        Snackbar.make(findViewById(android.R.id.content), "No Network Connection, Please try again.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
                // Reposting at the end of every run, whether or not the time matched, keeps the
                // loop alive; the next run is at the start of the next second, so none is skipped.
                handler.postDelayed(this,delayMillis - System.currentTimeMillis() % delayMillis);
            }
        };
        // post rather than postDelayed makes the first clock check happen right away instead of
        // after one second.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the clock loop each time the activity becomes visible; onPause and onStop stop it
        // again.
        checkTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, before the loop check below.
        VersionHelper.refreshActionBarMenu(MainMenuActivity.this);
        // After onStart the handler is already set; a resume after a pause alone starts again
        // the loop that onPause stopped.
        if(handler==null){
            checkTime();
        }else{
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    @Override
    protected void onRestart() {
        // Same guard as in onResume: a loop is only started here when no handler has been created.
        if(handler==null){
            checkTime();
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // Removing the runnable stops the per-second loop while the activity is not in the
        // foreground; onStop removes it again for the case where it was reposted in between.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(refreshRunnable);
        super.onStop();
    }

    /**
     * Flags the session as signed out, wipes the "login" preference file and opens the login
     * screen on a new, cleared task.
     */
    private void logout() {
        sessionManager.setPreference("user_logged_in","0");
        sessionManager.setPreference("app_state","0");
        SharedPreferences loginPreferences=getSharedPreferences("login", Context.MODE_PRIVATE);
        // commit writes synchronously, so the cleared "login" values are on disk before the login
        // screen starts and reads them.
        loginPreferences.edit().clear().commit();
        Intent intent=new Intent(MainMenuActivity.this,MainLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the back stack,
        // so back from the login screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // The badge item gets a custom layout as its action view, and both wallet text views are
        // found inside that layout, not in the activity layout.
        MenuItem item = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(item, R.layout.badge_menu);
        LinearLayout badgeLayout = (LinearLayout) MenuItemCompat.getActionView(item );

        // Wallet amounts come from preferences only; this method reads them each time the options
        // menu is created.
        String userPoints =sessionManager.getPreference( "user_amount");
        String userKMPoints = sessionManager.getPreference( "user_km_amount");
        tvWalletBalance = (TextView) badgeLayout.findViewById(R.id.actionbar_points_textview);
        tvWalletKMBalance = (TextView) badgeLayout.findViewById(R.id.actionbar_km_points_textview);
        // String.valueOf on a null String reference goes to the Object overload and shows the text
        // "null" when the preference is missing.
        tvWalletBalance.setText(String.valueOf(userPoints));
        tvWalletKMBalance.setText(String.valueOf(userKMPoints));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each branch opens one screen; several destinations are shared and are told their mode
        // through a "start_from", "call_from" or "call_by" extra, for example
        // WithdrawalSelectionActivity with "withdraw", "send_points" or "send_points_trans".
        if (id == R.id.nav_profile) {
            // Handle the profile
            Intent intent = new Intent(MainMenuActivity.this, ProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_laxmi_day) {
            //Handle the day games
            Intent intent = new Intent(MainMenuActivity.this, GamesActivity.class);
            intent.putExtra("start_from", "day_games");
            startActivity(intent);
        } else if (id == R.id.nav_laxmi_night) {
            //Handle the night games
            Intent intent = new Intent(MainMenuActivity.this, GamesActivity.class);
            intent.putExtra("start_from", "night_games");
            startActivity(intent);
        } else if (id == R.id.nav_laxmi_live_result) {
            //Handle the live result
            Intent intent = new Intent(MainMenuActivity.this, LiveVideosActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_request_amount) {
            //Handle request amount
            Intent intent = new Intent(MainMenuActivity.this,RequestAmountActivity.class);
            startActivity(intent);
        }else if (id == R.id.nav_withdraw_amount) {
            //Handle request withdraw amount
            Intent intent = new Intent(MainMenuActivity.this,WithdrawalSelectionActivity.class);
            intent.putExtra("start_from","withdraw");
            startActivity(intent);
        } else if (id == R.id.nav_history_day) {
            //Handle history
            Intent intent = new Intent(MainMenuActivity.this, DayHistory.class);
            startActivity(intent);
        } else if (id == R.id.nav_history_night) {
            //Handle history
            Intent intent = new Intent(MainMenuActivity.this,NightHistory.class);
            startActivity(intent);
        } else if (id == R.id.nav_day_chart) {
            //Handle day chart
            Intent intent = new Intent(MainMenuActivity.this,DayChartActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_night_chart) {
            //Handle night chart
            Intent intent = new Intent(MainMenuActivity.this,NightChartActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_send_points) {
            //Handle send points
            Intent intent = new Intent(MainMenuActivity.this,WithdrawalSelectionActivity.class);
            intent.putExtra("start_from","send_points");
            startActivity(intent);
        } else if (id == R.id.nav_settle_withdrawal) {
            //Handle settle withdrawal
            if(userType.equals("5")||userType.equals("4")) {//user types 4 and 5 settle KM withdrawals
                // Type "4" or "5" opens the KM settle screen; every other type, including a type
                // not listed, opens SettleWithdrawalActivity.
                Intent intent = new Intent(MainMenuActivity.this, SettleWithdrawalKMActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(MainMenuActivity.this, SettleWithdrawalActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_settle_history) {
            //Handle settlement history
            Intent intent = new Intent(MainMenuActivity.this, SettlementHistoryActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_instructions) {
            //Handle instructions

            Intent intent = new Intent(MainMenuActivity.this, InstructionsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_contact_us) {
            //Handle contact us

            Intent intent = new Intent(MainMenuActivity.this, ContactUsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_bank_account) {
            //Handle bank_account

            Intent intent = new Intent(MainMenuActivity.this, BankAccountActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            //Handle Logout
            logout();
        }else if(id == R.id.nav_add_distributor){
            Intent intent = new Intent(MainMenuActivity.this, AddDistributorRetailer.class);
            intent.putExtra("call_from","distributor");
            startActivity(intent);
        }else if(id == R.id.nav_add_retailer){
            Intent intent = new Intent(MainMenuActivity.this, AddDistributorRetailer.class);
            intent.putExtra("call_from","retailer");
            startActivity(intent);
        }else if(id == R.id.nav_add_member){
            Intent intent = new Intent(MainMenuActivity.this, AddDistributorRetailer.class);
            intent.putExtra("call_from","user");
            startActivity(intent);
        }else if(id == R.id.nav_reports){
            Intent intent = new Intent(MainMenuActivity.this,ReportSelectActivity.class);
            // The reports screen receives the stored user type code as "call_by".
            intent.putExtra("call_by",userType);
            startActivity(intent);
        }else if(id==R.id.nav_my_bettings){
            Intent intent = new Intent(MainMenuActivity.this, MyBettingActivity.class);
            // The betting list is scoped to the signed-in user by the stored mobile, with "member"
            // as the caller and an empty date.
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            intent.putExtra("call_by","member");
            intent.putExtra("date_of_betting","");
            startActivity(intent);
        }else if (id == R.id.nav_send_point_transactions) {
            //Handle send points transactions
            Intent intent = new Intent(MainMenuActivity.this,WithdrawalSelectionActivity.class);
            intent.putExtra("start_from","send_points_trans");
            startActivity(intent);
        }else if(id==R.id.nav_mumbai_dist_collection){
            Intent intent = new Intent(MainMenuActivity.this, MumbaiLoadForDist.class);
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            startActivity(intent);
        }else if(id==R.id.nav_kalyan_dist_collection){
            Intent intent = new Intent(MainMenuActivity.this, KalyanLoadForDist.class);
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            startActivity(intent);
        }else if(id==R.id.nav_set_mumbai_kalyan_result){
            Intent intent = new Intent(MainMenuActivity.this, SetMumbaiKalyanResult.class);
            startActivity(intent);
        }else if(id==R.id.nav_settle_withdrawal_km_retailer){
            Intent intent = new Intent(MainMenuActivity.this, SettleKMRetailerAmount.class);
            startActivity(intent);
        }else if(id==R.id.nav_users_history){
            // Reads "user_type" from preferences again instead of the field; type "4" gets the
            // distributor history, and any other type gets the retailer history for its own mobile
            // with "self" as caller.
            if(sessionManager.getPreference("user_type").equals("4")){
                Intent intent = new Intent(MainMenuActivity.this, KMPlayersHistoryForDistributor.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(MainMenuActivity.this, KMPlayersHistoryForRetailer.class);
                intent.putExtra("retailer_id",sessionManager.getPreference("user_mobile"));
                intent.putExtra("call_by", "self");
                intent.putExtra("date_of_betting", "");
                startActivity(intent);
            }
        }else if(id==R.id.nav_edit_retailer_point){
            Intent intent = new Intent(MainMenuActivity.this, EditRetailerPoints.class);
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            startActivity(intent);
        }else if(id==R.id.nav_download_load_kalyan_open){
            // The four download entries differ only in their target activity; each passes the
            // stored mobile as "user_phone".
            Intent intent = new Intent(MainMenuActivity.this, KalyanOpenLoadDownload.class);
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            startActivity(intent);
        }else if(id==R.id.nav_download_load_kalyan_close){
            Intent intent = new Intent(MainMenuActivity.this, KalyanCloseLoadDownload.class);
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            startActivity(intent);
        }else if(id==R.id.nav_download_load_mumbai_open){
            Intent intent = new Intent(MainMenuActivity.this, MumbaiOpenLoadDownload.class);
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            startActivity(intent);
        }else if(id==R.id.nav_download_load_mumbai_close){
            Intent intent = new Intent(MainMenuActivity.this, MumbaiCloseLoadDownload.class);
            intent.putExtra("user_phone",sessionManager.getPreference("user_mobile"));
            startActivity(intent);
        }

        // Runs for every id, including ones with no branch, so the drawer always closes and
        // returning true marks the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The tab cases only move the pager; changeTabs restyles the labels when the pager reports
        // the page change.
        switch (v.getId()){
            case R.id.tv_tab_laxmi:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_mumbai :
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_tab_kalyan :
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_tab_andar_bahar :
                viewPager.setCurrentItem(3);
                break;
            case R.id.ll_laxmi_day:
                // User type "4" is refused here with a toast instead of opening the games screen,
                // the same type whose day and night drawer entries GetResultTask keeps hidden.
                if(sessionManager.getPreference("user_type").equals("4")){
                    Toast.makeText(this, "You Cannot Play!", Toast.LENGTH_SHORT).show();
                }else {
                    //Handle the games menu
                    Intent intent = new Intent(MainMenuActivity.this, GamesActivity.class);
                    // The same GamesActivity serves both sessions; "day_games" or "night_games" in
                    // "start_from" selects which one.
                    intent.putExtra("start_from", "day_games");
                    startActivity(intent);
                }
                break;
            case R.id.ll_laxmi_night:
                if(sessionManager.getPreference("user_type").equals("4")){
                    Toast.makeText(this, "You Cannot Play!", Toast.LENGTH_SHORT).show();
                }else {
                    //Handle the games menu
                    Intent intent = new Intent(MainMenuActivity.this, GamesActivity.class);
                    intent.putExtra("start_from", "night_games");
                    startActivity(intent);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Parses the server timestamp and logs its millisecond value next to the device's current
     * time; it only writes to the log and changes no state.
     */
    private void dateTimeChecker(String serverTime) {
        try {
            serverDateFormat.parse(serverTime);
            System.out.println("current time in millis:"+System.currentTimeMillis());
            Calendar cl = Calendar.getInstance();
            cl.setTime(serverDateFormat.parse(serverTime));
            System.out.println("Server time in millis:"+cl.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class, so onPostExecute can reach the activity's navigationView,
     * sessionManager and viewPager directly.
     */
    public class GetResultTask extends AsyncTask<Void,Void,String> {

        private ProgressDialog pd=null;
        private Context context=null;
        private String userName = null;
        private String userMobile = null;
        private String userPassword = null;
        /**
         * Its own copy of the user type, set by the constructor; the menu branches in
         * onPostExecute read this field, not the activity's.
         */
        private String userType = null;
        private String userDob = null;
        private String userBlood = null;

        GetResultTask(Context c,String userType){
            this.context=c;
            this.userType=userType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is built from the context passed in, so that context must be an
            // activity for the dialog to show.
            pd=new ProgressDialog(context);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Endpoint address is the host_address string resource followed by the script name;
            // the request is sent with an empty parameter map.
            String url=context.getResources().getString(R.string.host_address)+
                    "get_result_with_mum_kal.php";
            Map<String,String> dataToSend=new HashMap<String,String>();

            // Runs off the main thread; the reply string is handed unchanged to onPostExecute,
            // which tests it for the markers below.
            String response= NetworkHelper.doConnection(url,dataToSend);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A screen that was closed while loading has nothing left to show the reply in. The
            // progress dialog is dismissed before branching, so it closes on every other outcome.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            pd.dismiss();
            if (isFinishing()) {
                return;
            }
            // Markers are tested in order, so a reply containing both "TIMEOUT" and "FAIL" gets
            // the timeout dialog.
            if (s.contains("TIMEOUT")) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Couldn't connect !!!")
                        .setMessage("Do you want to try again ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back on this dialog finishes the activity, which relies on the
                                // context being an Activity; returning false leaves the key to the
                                // dialog's own handling as well.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.out.println("back");
                                    ((Activity) context).finish();
                                }
                                return false;
                            }
                        })
                        .show();
                // Outside taps do not dismiss the timeout dialog; only OK or back close it.
                alertDialog.setCanceledOnTouchOutside(false);

            } else if (s.contains("FAIL")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't find you")
                        .setMessage("Please check your Network Connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (s.equals("")) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't find you")
                        .setMessage("Please check your credentials and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                try{
                    // Expects at least 18 "~"-separated fields, for example "Sunday~d~n~..." with
                    // index 0 the weekday name used by the type "2" branch. Java's split drops
                    // trailing empty strings, so empty final fields make the array shorter and an
                    // index read fails.
                    String[] result = s.split("~");
                    String today=result[0];
                    String day_data = result[1];
                    String night_data = result[2];
                    String day_open_sangam=result[3];
                    String day_close_sangam=result[4];
                    String night_open_sangam=result[5];
                    String night_close_sangam=result[6];
                    String km_amount=result[7];
                    String bazaar=result[8];
                    String bettings=result[9];
                    String settlement=result[10];
                    String serverDateTime=result[11];
                    String kalyan_data = result[12];
                    String mumbai_data = result[13];
                    String kalyan_open_sangam=result[14];
                    String kalyan_close_sangam=result[15];
                    String mumbai_open_sangam=result[16];
                    String mumbai_close_sangam=result[17];

                    // Only logs the server time against the device time.
                    dateTimeChecker(serverDateTime);
                    System.out.println("dayData :"+day_data);
                    System.out.println("nightData :"+night_data);
                    System.out.println("today :"+today);

                    // Each store overwrites the previous fetch's value under the same key, so
                    // after a timed refresh the preferences hold only the latest reply.
                    sessionManager.setPreference("day_data", day_data);
                    sessionManager.setPreference("night_data", night_data);
                    sessionManager.setPreference("today", today);
                    sessionManager.setPreference("day_open_sangam", day_open_sangam);
                    sessionManager.setPreference("day_close_sangam", day_close_sangam);
                    sessionManager.setPreference("night_open_sangam", night_open_sangam);
                    sessionManager.setPreference("night_close_sangam", night_close_sangam);
                    sessionManager.setPreference("kalyan_data", kalyan_data);
                    sessionManager.setPreference("mumbai_data", mumbai_data);
                    sessionManager.setPreference("kalyan_open_sangam", kalyan_open_sangam);
                    sessionManager.setPreference("kalyan_close_sangam", kalyan_close_sangam);
                    sessionManager.setPreference("mumbai_open_sangam", mumbai_open_sangam);
                    sessionManager.setPreference("mumbai_close_sangam", mumbai_close_sangam);

                    // Each known type turns on its own set of drawer items on top of the
                    // all-hidden start from onCreate; a type outside "1" to "5" keeps only logout.
                    if (userType != null && !userType.equals("") && !userType.isEmpty()) {
                        if (userType.equals("1")) {
                            Menu nav_menu = navigationView.getMenu();
                            nav_menu.findItem(R.id.nav_profile).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_day).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_night).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_live_result).setVisible(true);
                            nav_menu.findItem(R.id.nav_request_amount).setVisible(true);
                            nav_menu.findItem(R.id.nav_history_day).setVisible(true);
                            nav_menu.findItem(R.id.nav_history_night).setVisible(true);
                            nav_menu.findItem(R.id.nav_send_points).setVisible(true);
                            nav_menu.findItem(R.id.nav_reports).setVisible(true);
                            nav_menu.findItem(R.id.nav_day_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_night_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_withdrawal).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_history).setVisible(true);
                            nav_menu.findItem(R.id.nav_instructions).setVisible(true);
                            nav_menu.findItem(R.id.nav_contact_us).setVisible(true);
                            nav_menu.findItem(R.id.nav_bank_account).setVisible(false);
                            nav_menu.findItem(R.id.nav_logout).setVisible(true);
                            nav_menu.findItem(R.id.nav_add_retailer).setVisible(false);
                            nav_menu.findItem(R.id.nav_add_distributor).setVisible(true);
                            nav_menu.findItem(R.id.nav_add_member).setVisible(false);
                            nav_menu.findItem(R.id.nav_my_bettings).setVisible(true);
                            nav_menu.findItem(R.id.nav_send_point_transactions).setVisible(true);
                            nav_menu.findItem(R.id.nav_set_mumbai_kalyan_result).setVisible(true);

                        } else if (userType.equals("2")) {
                            // When field 0 is exactly "Sunday", type "2" gets the same items as on
                            // other days except that the request amount entry is hidden.
                            if(today.equals("Sunday")){//on sundays the request amount item is hidden
                                Menu nav_menu = navigationView.getMenu();
                                nav_menu.findItem(R.id.nav_profile).setVisible(true);
                                nav_menu.findItem(R.id.nav_laxmi_day).setVisible(true);
                                nav_menu.findItem(R.id.nav_laxmi_night).setVisible(true);
                                nav_menu.findItem(R.id.nav_laxmi_live_result).setVisible(true);
                                nav_menu.findItem(R.id.nav_request_amount).setVisible(false);
                                nav_menu.findItem(R.id.nav_history_day).setVisible(true);
                                nav_menu.findItem(R.id.nav_history_night).setVisible(true);
                                nav_menu.findItem(R.id.nav_send_points).setVisible(true);
                                nav_menu.findItem(R.id.nav_reports).setVisible(true);
                                nav_menu.findItem(R.id.nav_day_chart).setVisible(true);
                                nav_menu.findItem(R.id.nav_night_chart).setVisible(true);
                                nav_menu.findItem(R.id.nav_settle_withdrawal).setVisible(true);
                                nav_menu.findItem(R.id.nav_settle_history).setVisible(true);
                                nav_menu.findItem(R.id.nav_instructions).setVisible(true);
                                nav_menu.findItem(R.id.nav_contact_us).setVisible(true);
                                nav_menu.findItem(R.id.nav_bank_account).setVisible(false);
                                nav_menu.findItem(R.id.nav_add_retailer).setVisible(false);
                                nav_menu.findItem(R.id.nav_add_distributor).setVisible(true);
                                nav_menu.findItem(R.id.nav_add_member).setVisible(false);
                                nav_menu.findItem(R.id.nav_my_bettings).setVisible(true);
                                nav_menu.findItem(R.id.nav_send_point_transactions).setVisible(true);
                                nav_menu.findItem(R.id.nav_set_mumbai_kalyan_result).setVisible(true);

                            }else{
                                Menu nav_menu = navigationView.getMenu();
                                nav_menu.findItem(R.id.nav_profile).setVisible(true);
                                nav_menu.findItem(R.id.nav_laxmi_day).setVisible(true);
                                nav_menu.findItem(R.id.nav_laxmi_night).setVisible(true);
                                nav_menu.findItem(R.id.nav_laxmi_live_result).setVisible(true);
                                nav_menu.findItem(R.id.nav_request_amount).setVisible(true);
                                nav_menu.findItem(R.id.nav_history_day).setVisible(true);
                                nav_menu.findItem(R.id.nav_history_night).setVisible(true);
                                nav_menu.findItem(R.id.nav_reports).setVisible(true);
                                nav_menu.findItem(R.id.nav_day_chart).setVisible(true);
                                nav_menu.findItem(R.id.nav_night_chart).setVisible(true);
                                nav_menu.findItem(R.id.nav_send_points).setVisible(true);
                                nav_menu.findItem(R.id.nav_settle_withdrawal).setVisible(true);
                                nav_menu.findItem(R.id.nav_settle_history).setVisible(true);
                                nav_menu.findItem(R.id.nav_instructions).setVisible(true);
                                nav_menu.findItem(R.id.nav_contact_us).setVisible(true);
                                nav_menu.findItem(R.id.nav_bank_account).setVisible(false);
                                nav_menu.findItem(R.id.nav_add_retailer).setVisible(false);
                                nav_menu.findItem(R.id.nav_add_distributor).setVisible(true);
                                nav_menu.findItem(R.id.nav_add_member).setVisible(false);
                                nav_menu.findItem(R.id.nav_my_bettings).setVisible(true);
                                nav_menu.findItem(R.id.nav_send_point_transactions).setVisible(true);
                                nav_menu.findItem(R.id.nav_set_mumbai_kalyan_result).setVisible(true);
                            }

                        }  else if (userType.equals("3")) {
                            Menu nav_menu = navigationView.getMenu();
                            nav_menu.findItem(R.id.nav_profile).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_day).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_night).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_live_result).setVisible(true);
                            nav_menu.findItem(R.id.nav_request_amount).setVisible(true);
                            nav_menu.findItem(R.id.nav_withdraw_amount).setVisible(true);
                            nav_menu.findItem(R.id.nav_history_day).setVisible(true);
                            nav_menu.findItem(R.id.nav_history_night).setVisible(true);
                            nav_menu.findItem(R.id.nav_send_points).setVisible(false);
                            nav_menu.findItem(R.id.nav_reports).setVisible(false);
                            nav_menu.findItem(R.id.nav_day_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_night_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_withdrawal).setVisible(false);
                            nav_menu.findItem(R.id.nav_settle_history).setVisible(false);
                            nav_menu.findItem(R.id.nav_instructions).setVisible(true);
                            nav_menu.findItem(R.id.nav_contact_us).setVisible(true);
                            nav_menu.findItem(R.id.nav_bank_account).setVisible(false);
                            nav_menu.findItem(R.id.nav_logout).setVisible(true);
                            nav_menu.findItem(R.id.nav_add_retailer).setVisible(false);
                            nav_menu.findItem(R.id.nav_add_distributor).setVisible(false);
                            nav_menu.findItem(R.id.nav_add_member).setVisible(false);
                            nav_menu.findItem(R.id.nav_my_bettings).setVisible(true);
                            nav_menu.findItem(R.id.nav_send_point_transactions).setVisible(false);
                        } else if (userType.equals("4")) {
                            // Type "4" has day and night play and their histories hidden but gets
                            // the collection, KM retailer settlement, point editing and Kalyan
                            // download entries; the Mumbai downloads stay hidden.
                            Menu nav_menu = navigationView.getMenu();
                            nav_menu.findItem(R.id.nav_profile).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_day).setVisible(false);
                            nav_menu.findItem(R.id.nav_laxmi_night).setVisible(false);
                            nav_menu.findItem(R.id.nav_laxmi_live_result).setVisible(true);
                            nav_menu.findItem(R.id.nav_request_amount).setVisible(true);
                            nav_menu.findItem(R.id.nav_withdraw_amount).setVisible(true);
                            nav_menu.findItem(R.id.nav_history_day).setVisible(false);
                            nav_menu.findItem(R.id.nav_history_night).setVisible(false);
                            nav_menu.findItem(R.id.nav_send_points).setVisible(true);
                            nav_menu.findItem(R.id.nav_reports).setVisible(false);
                            nav_menu.findItem(R.id.nav_day_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_night_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_withdrawal).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_history).setVisible(false);
                            nav_menu.findItem(R.id.nav_instructions).setVisible(true);
                            nav_menu.findItem(R.id.nav_contact_us).setVisible(true);
                            nav_menu.findItem(R.id.nav_bank_account).setVisible(false);
                            nav_menu.findItem(R.id.nav_logout).setVisible(true);
                            nav_menu.findItem(R.id.nav_add_retailer).setVisible(true);
                            nav_menu.findItem(R.id.nav_add_distributor).setVisible(false);
                            nav_menu.findItem(R.id.nav_add_member).setVisible(false);
                            nav_menu.findItem(R.id.nav_my_bettings).setVisible(false);
                            nav_menu.findItem(R.id.nav_send_point_transactions).setVisible(true);
                            nav_menu.findItem(R.id.nav_kalyan_dist_collection).setVisible(true);
                            nav_menu.findItem(R.id.nav_mumbai_dist_collection).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_withdrawal_km_retailer).setVisible(true);
                            nav_menu.findItem(R.id.nav_users_history).setVisible(true);
                            nav_menu.findItem(R.id.nav_edit_retailer_point).setVisible(true);
                            nav_menu.findItem(R.id.nav_download_load_kalyan_open).setVisible(true);
                            nav_menu.findItem(R.id.nav_download_load_kalyan_close).setVisible(true);
                            nav_menu.findItem(R.id.nav_download_load_mumbai_open).setVisible(false);
                            nav_menu.findItem(R.id.nav_download_load_mumbai_close).setVisible(false);
                        } else if (userType.equals("5")) {
                            // Type "5" can play and gets add member and users history, while
                            // reports and settlement history stay hidden.
                            Menu nav_menu = navigationView.getMenu();
                            nav_menu.findItem(R.id.nav_profile).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_day).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_night).setVisible(true);
                            nav_menu.findItem(R.id.nav_laxmi_live_result).setVisible(true);
                            nav_menu.findItem(R.id.nav_request_amount).setVisible(true);
                            nav_menu.findItem(R.id.nav_withdraw_amount).setVisible(true);
                            nav_menu.findItem(R.id.nav_history_day).setVisible(true);
                            nav_menu.findItem(R.id.nav_history_night).setVisible(true);
                            nav_menu.findItem(R.id.nav_send_points).setVisible(true);
                            nav_menu.findItem(R.id.nav_reports).setVisible(false);
                            nav_menu.findItem(R.id.nav_day_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_night_chart).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_withdrawal).setVisible(true);
                            nav_menu.findItem(R.id.nav_settle_history).setVisible(false);
                            nav_menu.findItem(R.id.nav_instructions).setVisible(true);
                            nav_menu.findItem(R.id.nav_contact_us).setVisible(true);
                            nav_menu.findItem(R.id.nav_bank_account).setVisible(false);
                            nav_menu.findItem(R.id.nav_logout).setVisible(true);
                            nav_menu.findItem(R.id.nav_add_retailer).setVisible(false);
                            nav_menu.findItem(R.id.nav_add_distributor).setVisible(false);
                            nav_menu.findItem(R.id.nav_add_member).setVisible(true);
                            nav_menu.findItem(R.id.nav_my_bettings).setVisible(true);
                            nav_menu.findItem(R.id.nav_send_point_transactions).setVisible(true);
                            nav_menu.findItem(R.id.nav_users_history).setVisible(true);
                        }
                    }
                }catch(Exception e){
                    // A reply that can't be read is shown as a server error, and the pager keeps
                    // what it had.
                    e.printStackTrace();
                    new AlertDialog.Builder(context)
                            .setTitle("Server error!")
                            .setMessage("Please try again!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    return;
                }
                pagerViewAdapter = new PagerViewAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerViewAdapter);
            }
        }
    }
}
