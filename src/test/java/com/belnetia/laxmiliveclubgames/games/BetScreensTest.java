package com.belnetia.laxmiliveclubgames.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GameDayJodi;
import com.belnetia.laxmiliveclubgames.activities.GameDaySingleClose;
import com.belnetia.laxmiliveclubgames.activities.GameDaySingleOpen;
import com.belnetia.laxmiliveclubgames.activities.GameNightJodi;
import com.belnetia.laxmiliveclubgames.activities.GameNightSingleClose;
import com.belnetia.laxmiliveclubgames.activities.GameNightSingleOpen;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanJodi;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanSingleClose;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanSingleOpen;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiJodi;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiSingleClose;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiSingleOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/** The twelve existing bet screens: add two entries, remove one, submit, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class BetScreensTest extends BackendTestBase {

    private Class<? extends Activity> screen;
    private String key;
    /**
     * True only for the day and night markets; it decides whether the checks read the amount
     * badge, preference and user field or their km counterparts.
     */
    private boolean laxmi;

    /**
     * Must run before open(), which builds whatever activity class is stored here.
     */
    private void screen(Class<? extends Activity> screen, String key, String market) {
        this.screen = screen;
        this.key = key;
        this.laxmi = market.equals("day") || market.equals("night");
    }

    private StandInBackend.User player;
    private ActivityController<? extends Activity> controller;

    private Activity open(long balance) {
        // The mobile number is 9100000000 plus the current user count, e.g. 9100000002 when two
        // users exist.
        player = backend.addUser("Player", String.valueOf(9100000000L + backend.users.size()), "secret1", "3");
        // Both balances get the same points, so the test works whichever balance the market
        // spends.
        player.amount = balance;
        player.kmAmount = balance;
        // This unstarted activity only serves as the context for signIn; the screen under test is
        // built and set up afterwards, once the session holds the player.
        Activity activity = Robolectric.buildActivity(screen).get();
        signIn(activity, player);
        controller = Robolectric.buildActivity(screen).setup();
        return controller.get();
    }

    private void add(Activity activity, String number, String points) {
        ((EditText) view(activity, "et_" + key)).setText(number);
        ((EditText) view(activity, "et_" + key + "_points")).setText(points);
        view(activity, "btn_" + key + "_add").performClick();
        // Runs the UI work the click posted to the main looper, so the caller's assertions see the
        // updated list, errors and badge.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String badge(Activity activity) {
        // Day and night screens show their balance in a different action-bar view than the other
        // markets.
        TextView badge = activity.getWindow().getDecorView().findViewById(laxmi ? R.id.actionbar_points_textview : R.id.actionbar_km_points_textview);
        return badge.getText().toString();
    }

    @Test
    public void daySingleOpen() {
        addRemoveAndSubmit(GameDaySingleOpen.class, "day_single_open", "day", "Single Open", "5", "7");
    }

    @Test
    public void daySingleClose() {
        addRemoveAndSubmit(GameDaySingleClose.class, "day_single_close", "day", "Single Close", "5", "7");
    }

    @Test
    public void dayJodi() {
        addRemoveAndSubmit(GameDayJodi.class, "day_jodi", "day", "Jodi", "05", "47");
    }

    @Test
    public void nightSingleOpen() {
        addRemoveAndSubmit(GameNightSingleOpen.class, "night_single_open", "night", "Single Open", "5", "7");
    }

    @Test
    public void nightSingleClose() {
        addRemoveAndSubmit(GameNightSingleClose.class, "night_single_close", "night", "Single Close", "5", "7");
    }

    @Test
    public void nightJodi() {
        addRemoveAndSubmit(GameNightJodi.class, "night_jodi", "night", "Jodi", "05", "47");
    }

    @Test
    public void kalyanSingleOpen() {
        addRemoveAndSubmit(GameKalyanSingleOpen.class, "Kalyan_single_open", "kalyan", "Single Open", "5", "7");
    }

    @Test
    public void kalyanSingleClose() {
        addRemoveAndSubmit(GameKalyanSingleClose.class, "kalyan_single_close", "kalyan", "Single Close", "5", "7");
    }

    @Test
    public void kalyanJodi() {
        addRemoveAndSubmit(GameKalyanJodi.class, "kalyan_jodi", "kalyan", "Jodi", "05", "47");
    }

    @Test
    public void mumbaiSingleOpen() {
        addRemoveAndSubmit(GameMumbaiSingleOpen.class, "mumbai_single_open", "mumbai", "Single Open", "5", "7");
    }

    @Test
    public void mumbaiSingleClose() {
        addRemoveAndSubmit(GameMumbaiSingleClose.class, "mumbai_single_close", "mumbai", "Single Close", "5", "7");
    }

    @Test
    public void mumbaiJodi() {
        addRemoveAndSubmit(GameMumbaiJodi.class, "mumbai_jodi", "mumbai", "Jodi", "05", "47");
    }

    /**
     * Traced with a balance of 500: adding 20 and then 30 shows 450, removing the first entry
     * gives back 20 for 470, and submitting leaves 470 with only the 30-point bet on the second
     * number stored.
     */
    private void addRemoveAndSubmit(Class<? extends Activity> screen, String key, String market, String game, String first, String second) {
        screen(screen, key, market);
        Activity activity = open(500);
        add(activity, first, "20");
        add(activity, second, "30");
        assertEquals("450", badge(activity));

        RecyclerView list = view(activity, "rv_" + key + "_list");
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Every screen's list rows use the day single open adapter's remove button id.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_day_single_open_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("470", badge(activity));

        view(activity, "btn_" + key + "_submit").performClick();
        AlertDialog done = waitForDialog();
        assertEquals("Done.", shadowOf(done).getTitle().toString());
        // The back press must leave the success dialog open; only its positive button closes it.
        done.onBackPressed();
        assertTrue(done.isShowing());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the stored preference and the backend user's balance must both match
        // the 470 the badge showed.
        assertEquals("470", SessionManager.getSessionManager(activity).getPreference(laxmi ? "user_amount" : "user_km_amount"));
        assertEquals(470, laxmi ? player.amount : player.kmAmount);

        StandInBackend.Bet bet = backend.bets.get(backend.bets.size() - 1);
        assertEquals(player.mobile, bet.userMobile);
        assertEquals(market, bet.market);
        assertEquals(game, bet.game);
        assertEquals(30, bet.amount);
        // The stored open and close strings joined must give back the second number entered, so a
        // Jodi of "47" reads "47" again.
        assertEquals(second, bet.open + bet.close);
    }

    /**
     * With a balance of 100: an empty digit and empty points each set a field error, and 200
     * points exceeds the balance, so a snackbar appears and the badge stays at 100.
     */
    @Test
    public void fieldErrorsAndInsufficientPoints() {
        screen(GameKalyanJodi.class, "kalyan_jodi", "kalyan");
        String first = "47";
        Activity activity = open(100);
        add(activity, "", "20");
        assertEquals("Please enter digit!", ((EditText) view(activity, "et_" + key)).getError().toString());
        add(activity, first, "");
        assertEquals("Please enter points!", ((EditText) view(activity, "et_" + key + "_points")).getError().toString());
        add(activity, first, "200");
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Insufficient Points to play", snackbar.getText().toString());
        assertEquals("100", badge(activity));
    }

    @Test
    public void closedMarketEndsPlayTime() {
        screen(GameNightSingleOpen.class, "night_single_open", "night");
        // The backend clock is set to 10:00, a time at which the night market refuses bets, so the
        // balance stays at 500.
        backend.setNow(java.time.LocalDateTime.of(2026, 12, 20, 10, 0));
        Activity activity = open(500);
        add(activity, "5", "20");
        view(activity, "btn_" + key + "_submit").performClick();
        assertEquals("Play Time Ended.", shadowOf(waitForDialog()).getTitle().toString());
        assertEquals(500, player.amount);
    }

    @Test
    public void unexpectedReplyIsNoSuccess() {
        for (boolean mumbai : new boolean[]{true, false}) {
            if (mumbai) {
                screen(GameMumbaiSingleClose.class, "mumbai_single_close", "mumbai");
            } else {
                screen(GameNightSingleClose.class, "night_single_close", "night");
            }
            String script = mumbai ? "add_mumbai_single_digit_5_0_0_3.php" : "add_night_single_digit.php";
            Activity activity = open(500);
            add(activity, "5", "20");
            // The replaced handler is kept and put back at the next step once the dialog is up, so
            // the next loop round and later tests get normal replies.
            StandInBackend.Script placed = backend.script(script, params -> "<b>Warning</b>: mysqli_connect(): Too many connections");
            view(activity, "btn_" + key + "_submit").performClick();
            AlertDialog reply = waitForDialog();
            backend.script(script, placed);
            assertEquals("Couldn't connect !!!", shadowOf(reply).getTitle().toString());
            reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A reply that is neither success nor refusal must leave the stored balance at 500.
            assertEquals("500", SessionManager.getSessionManager(activity).getPreference(laxmi ? "user_amount" : "user_km_amount"));
        }
    }

    @Test
    public void replyAfterTheScreenIsLeftOrRotatedShowsNothing() throws Exception {
        for (boolean leave : new boolean[]{true, false}) {
            if (leave) {
                screen(GameKalyanSingleClose.class, "kalyan_single_close", "kalyan");
            } else {
                screen(GameNightJodi.class, "night_jodi", "night");
            }
            Activity activity = open(500);
            add(activity, leave ? "5" : "05", "20");
            AlertDialog progress;
            // The click, the capture of the progress dialog and the leave or recreate all happen
            // while this thread holds the backend object's monitor; any backend code synchronized
            // on the same object waits until the block ends.
            synchronized (backend) {
                view(activity, "btn_" + key + "_submit").performClick();
                progress = ShadowAlertDialog.getLatestAlertDialog();
                if (leave) {
                    activity.onBackPressed();
                    controller.pause().stop().destroy();
                } else {
                    controller.recreate();
                }
            }
            CountDownLatch replied = new CountDownLatch(1);
            // AsyncTask.execute queues this task on the default serial executor, so the latch
            // opens only after earlier tasks on that executor have finished.
            AsyncTask.execute(replied::countDown);
            assertTrue(replied.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog is still the progress dialog, which shows that the late reply
            // opened no new dialog on the destroyed or recreated screen.
            assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
