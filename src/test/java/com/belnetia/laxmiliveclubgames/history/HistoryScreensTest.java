/*
 * Checks the bettings, history, played-history and report screens against bets placed directly
 * through the backend's HTTP scripts. member builds a distributor, retailer and member chain and
 * places two bets through bet. The screens are then opened, and their content is read back by
 * laying out the window and joining every visible TextView through texts, tabs and rows.
 * dialogTitle captures the alert a screen raises when a reply is empty, unreadable or refused.
 * Some tests move the backend clock or swap script handlers, and the swapped handlers are put back
 * afterwards.
 */
package com.belnetia.laxmiliveclubgames.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.DayHistory;
import com.belnetia.laxmiliveclubgames.activities.KMPlayersHistoryForDistributor;
import com.belnetia.laxmiliveclubgames.activities.KMPlayersHistoryForRetailer;
import com.belnetia.laxmiliveclubgames.activities.MyBettingActivity;
import com.belnetia.laxmiliveclubgames.activities.NightHistory;
import com.belnetia.laxmiliveclubgames.activities.ReportSelectActivity;
import com.belnetia.laxmiliveclubgames.activities.ReportShowActivity;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/** My bettings, day and night history, users' played history and reports, through the screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest extends BackendTestBase {

    /** A member who bet day single open 5 for 20 and Kalyan jodi 47 for 10, under a retailer and a distributor. */
    private static StandInBackend.User member(String suffix) {
        // Each mobile is a fixed prefix plus the suffix, so suffix 03 gives distributor
        // 9400000003, which a test later looks up by that number.
        StandInBackend.User distributor = backend.addUser("Dist " + suffix, "94000000" + suffix, "secret1", "4");
        StandInBackend.User retailer = backend.addUser("Shop " + suffix, "95000000" + suffix, "secret1", "5");
        // These lines link the chain upward: the retailer to the distributor, and the member to
        // the retailer through referralCode and to the distributor directly.
        retailer.distributorCode = distributor.mobile;
        StandInBackend.User member = backend.addUser("Ravi " + suffix, "93000000" + suffix, "secret1", "3");
        member.referralCode = retailer.mobile;
        member.distributorCode = distributor.mobile;
        member.amount = 500;
        member.kmAmount = 500;
        // Each entry is written as number-points, so 5-20 is 20 points on 5; a reply of 1 means
        // the script accepted the bet.
        assertEquals("1", bet("add_day_single_digit.php", member, "5-20", "Single Open"));
        assertEquals("1", bet("add_kalyan_jodi_5_0_0_3.php", member, "47-10", "Jodi"));
        return member;
    }

    private static String bet(String script, StandInBackend.User user, String entries, String game) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", user.mobile);
        params.put("user_open_string", entries);
        params.put("game_name", game);
        // This posts straight to the script and skips the screens; several entries are joined by a
        // tilde, as 3-20~4-5 in the report test shows.
        return NetworkHelper.doConnection("http://localhost:" + StandInBackend.DEFAULT_PORT + "/app_files/" + script, params);
    }

    /** Starts a screen and returns the title of the first alert dialog it shows after its progress dialog. */
    private static String dialogTitle(Runnable start) {
        // The newest alert is noted first, so that dialogSince accepts only a dialog shown after
        // start runs.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        start.run();
        return shadowOf(dialogSince(before)).getTitle().toString();
    }

    private static Intent myBettings(String phone, String callBy, String date) {
        return new Intent().putExtra("user_phone", phone).putExtra("call_by", callBy).putExtra("date_of_betting", date);
    }

    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs give every view a real size, so lists and pagers lay out and
        // create their children.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The texts shown in a view, "|"-joined. */
    private static String texts(View view) {
        // Invisible and gone views add nothing, and neither does anything beneath them.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Any TextView subclass ends the walk; a row showing Jodi, 47 and 10 gives
            // Jodi|47|10|.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither text nor a group skips this loop and adds an empty string; the
        // children of a group are read in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The tab titles and each tab's shown texts. */
    private static String tabs(Activity activity, String pagerId) {
        ViewPager pager = view(activity, pagerId);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The switch happens without animation, so the chosen page is current at once.
            pager.setCurrentItem(i, false);
            // Two layout passes run before reading, so any views added during the first pass are
            // measured and placed by the second.
            layout(activity);
            layout(activity);
            // Each tab adds one line of the form Title: texts, ending in a newline.
            all.append(adapter.getPageTitle(i)).append(": ").append(texts(adapter.getItem(i).getView())).append("\n");
        }
        return all.toString();
    }

    private static String rows(Activity activity, String listId) {
        layout(activity);
        return texts(view(activity, listId));
    }

    /** Waits for the played-history list, opens its first row and returns the texts shown. */
    private static String expandFirst(Activity activity, String listId) {
        RecyclerView list = view(activity, listId);
        // The list gets its adapter only after the reply arrives, so this wait keeps the click
        // from landing on an empty list.
        waitFor(() -> list.getAdapter() != null);
        layout(activity);
        // Clicking the row expands it, and the second layout brings the totals and Get More into
        // the text that is read.
        list.getChildAt(0).findViewById(R.id.ll_users_history_row).performClick();
        layout(activity);
        return texts(list);
    }

    @Test
    public void myBettingsListsTodaysBetsPerMarketWithTheTotal() {
        StandInBackend.User member = member("01");
        MyBettingActivity activity = open(MyBettingActivity.class, member, myBettings(member.mobile, "member", ""));
        TextView total = view(activity, "tvTotalTodayBettingAmount");
        waitFor(() -> total.getText().length() > 0);
        // This is 20 on day plus 10 on Kalyan, shown as a decimal.
        assertEquals("30.0", total.getText().toString());
        // Every tab keeps its header row; the night and Mumbai tabs have nothing else.
        assertEquals("Laxmi Day: Game|Number|Points|Single Open|5|20|\nLaxmi Night: Game|Number|Points|\n"
                + "Kalyan: Game|Number|Points|Jodi|47|10|\nMumbai: Game|Number|Points|\n", tabs(activity, "viewPagerMyBettings"));
    }

    @Test
    public void noBetsGiveNoDataFound() {
        StandInBackend.User idle = backend.addUser("Idle", "9300000099", "secret1", "3");
        assertEquals("No Data Found!", dialogTitle(() -> open(MyBettingActivity.class, idle, myBettings(idle.mobile, "member", ""))));
    }

    @Test
    public void nextDayTheDayHistoryListsThePastBetsAndTheNightHistoryNone() {
        StandInBackend.User member = member("02");
        // Moving the backend clock ahead makes the member's bets past ones; the expected history
        // has just the Laxmi Day and Kalyan tabs.
        backend.setNow(LocalDateTime.of(2026, 12, 17, 10, 0));
        DayHistory day = open(DayHistory.class, member, new Intent());
        waitFor(() -> ((ViewPager) view(day, "viewPagerHistory")).getAdapter() != null);
        assertEquals("Laxmi Day: Date|Game|Points|16 Dec|Single Open: 5|20|\nKalyan: Date|Game|Points|16 Dec|Jodi: 47|10|\n",
                tabs(day, "viewPagerHistory"));

        // The member never bet at night, so the night history reports no data.
        assertEquals("No Data Found!", dialogTitle(() -> open(NightHistory.class, member, new Intent())));
    }

    @Test
    public void distributorSeesRetailersThenMembersThenTheMembersKalyanMumbaiBets() {
        StandInBackend.User member = member("03");
        StandInBackend.User distributor = backend.user("9400000003");
        KMPlayersHistoryForDistributor byDistributor = open(KMPlayersHistoryForDistributor.class, distributor, new Intent());
        // The date picker is shown at start under the tag My Date.
        assertNotNull(byDistributor.getSupportFragmentManager().findFragmentByTag("My Date"));
        // The month argument is zero-based, so 11 reaches the next screen as month 12 in
        // date_of_betting, with time 00:00:00.
        byDistributor.onDateSet(null, 2026, 11, 16);
        // The third field reads 0 for the retailer, and 490 for the member below, which matches
        // 500 less the member's 10-point Kalyan jodi; that jodi is also the Kalyan total here.
        assertEquals("Shop 03|9500000003|0|Mumbai Total Played Amount:0|Kalyan Total Played Amount:10|Get More|",
                expandFirst(byDistributor, "rv_km_user_played_history_distributor"));
        view(byDistributor, "tv_btn_users_history_get_more").performClick();
        Intent retailer = shadowOf(byDistributor).getNextStartedActivity();
        assertEquals("2026-12-16 00:00:00", retailer.getStringExtra("date_of_betting"));

        KMPlayersHistoryForRetailer byRetailer = Robolectric.buildActivity(KMPlayersHistoryForRetailer.class, retailer).setup().get();
        assertEquals("Ravi 03|9300000003|490|Mumbai Total Played Amount:0|Kalyan Total Played Amount:10|Get More|",
                expandFirst(byRetailer, "rv_km_user_played_history_retailer"));
        view(byRetailer, "tv_btn_users_history_get_more").performClick();
        Intent bettings = shadowOf(byRetailer).getNextStartedActivity();
        assertEquals(member.mobile, bettings.getStringExtra("user_phone"));

        MyBettingActivity userBetting = Robolectric.buildActivity(MyBettingActivity.class, bettings).setup().get();
        TextView total = view(userBetting, "tvTotalTodayBettingAmount");
        waitFor(() -> total.getText().length() > 0);
        // Only the 10-point Kalyan bet counts on this screen: the 20-point day bet is left out,
        // and only the Kalyan and Mumbai tabs appear.
        assertEquals("10.0", total.getText().toString());
        assertEquals("Kalyan: Game|Number|Points|Jodi|47|10|\nMumbai: Game|Number|Points|\n", tabs(userBetting, "viewPagerMyBettings"));
    }

    @Test
    public void reportSumsTodaysBetsPerNumberOfTheChosenKind() {
        StandInBackend.User a = backend.addUser("A", "9300000051", "secret1", "3");
        StandInBackend.User b = backend.addUser("B", "9300000052", "secret1", "3");
        // The report sums each number across users: 3 gets 20 from a and 15 from b, 35 in all, and
        // 4 gets 5.
        a.amount = b.amount = 100;
        assertEquals("1", bet("add_night_single_digit.php", a, "3-20~4-5", "Single Open"));
        assertEquals("1", bet("add_night_single_digit.php", b, "3-15", "Single Open"));
        StandInBackend.User admin = backend.user("9000000001");
        ReportSelectActivity select = open(ReportSelectActivity.class, admin, new Intent().putExtra("call_by", "1"));
        view(select, "tvNightSingleOpenReport").performClick();
        Intent show = shadowOf(select).getNextStartedActivity();
        assertEquals("night_open", show.getStringExtra("call_for"));
        ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, show).setup().get();
        RecyclerView list = view(report, "rv_report_data");
        waitFor(() -> list.getAdapter() != null);
        // Each row reads the number and then its sum.
        assertEquals("3|35|4|5|", rows(report, "rv_report_data"));
    }

    @Test
    public void reportWithoutBetsOrOnSundayTellsSo() {
        Intent jodi = new Intent().putExtra("call_by", "2").putExtra("call_for", "night_jodi");
        assertEquals("No Data Found!", dialogTitle(() -> open(ReportShowActivity.class, backend.user("9000000001"), jodi)));
        // With the backend clock on a Sunday, the report refuses before listing anything; this
        // second start signs no one in again.
        backend.setNow(LocalDateTime.of(2026, 12, 20, 10, 0));
        assertEquals("Today is Sunday!", dialogTitle(() -> Robolectric.buildActivity(ReportShowActivity.class, jodi).setup()));
    }

    @Test
    public void repliesThatCannotBeReadShowAnErrorAndNoList() {
        StandInBackend.User member = member("04");
        // backend.script returns the handler it replaces, and the finally block puts each previous
        // handler back.
        StandInBackend.Script bettings = backend.script("get_my_todays_bettings_new.php", p -> "<html>error</html>");
        StandInBackend.Script history = backend.script("get_bettings_history.php", p -> "<html>error</html>");
        // The second report row has no amount, and the screen treats that reply as unreadable too.
        StandInBackend.Script report = backend.script("get_report.php", p -> "{\"result_data\":[{\"open\":\"3\",\"amount\":\"35\"},{\"open\":\"4\"}]}");
        try {
            // A one-slot array lets the lambdas hand back the screen they started.
            Activity[] screen = new Activity[1];
            assertEquals("Failed to connect !!!", dialogTitle(() -> screen[0] = open(MyBettingActivity.class, member, myBettings(member.mobile, "member", ""))));
            assertNull(((ViewPager) view(screen[0], "viewPagerMyBettings")).getAdapter());
            // After a failed reply the pager or list has no adapter, and the total stays blank.
            assertEquals("", ((TextView) view(screen[0], "tvTotalTodayBettingAmount")).getText().toString());
            assertEquals("Failed to connect !!!", dialogTitle(() -> screen[0] = open(DayHistory.class, member, new Intent())));
            assertNull(((ViewPager) view(screen[0], "viewPagerHistory")).getAdapter());
            Intent open = new Intent().putExtra("call_by", "1").putExtra("call_for", "night_open");
            assertEquals("Failed to connect !!!", dialogTitle(() -> screen[0] = Robolectric.buildActivity(ReportShowActivity.class, open).setup().get()));
            assertNull(((RecyclerView) view(screen[0], "rv_report_data")).getAdapter());
        } finally {
            backend.script("get_my_todays_bettings_new.php", bettings);
            backend.script("get_bettings_history.php", history);
            backend.script("get_report.php", report);
        }
    }

    @Test
    public void screensLeftWhileLoadingShowNothingLater() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // This task holds the serial AsyncTask executor for up to 10 seconds, so the screens'
        // loads wait behind it until both screens are gone.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        Intent jodi = new Intent().putExtra("call_by", "1").putExtra("call_for", "night_jodi");
        // The report screen is destroyed, and the bettings screen has its newest alert cancelled
        // and is finished, all before either load can run.
        Robolectric.buildActivity(ReportShowActivity.class, jodi).setup().pause().stop().destroy();
        MyBettingActivity bettings = open(MyBettingActivity.class, backend.user("9000000001"), myBettings("9300000099", "member", ""));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        bettings.finish();
        // Releasing the latch lets the queued loads run; the executor runs tasks one at a time and
        // in order, so requestsDone counts down only after those loads.
        left.countDown();
        CountDownLatch requestsDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(requestsDone::countDown);
        requestsDone.await(10, TimeUnit.SECONDS);
        // Results posted back to the main thread are delivered here; since no result dialog may
        // appear, the newest alert must still be the ProgressDialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }
}
