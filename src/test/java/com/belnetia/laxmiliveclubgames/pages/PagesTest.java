/*
 * Checks the web-page screens by reading the address their WebView loaded and fetching that page
 * from the backend, and checks the file the load download saves. page fetches the page for one
 * screen, and distributorWithBets places Kalyan single bets for members inside and outside one
 * distributor. The other tests drive the WebViewClient callbacks, the screen lifecycle and the
 * main looper's clock to check the loading dialog and the live page's refresh timer. Several tests
 * set the backend clock first, because the pages depend on the current time.
 */
package com.belnetia.laxmiliveclubgames.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.activities.DayChartActivity;
import com.belnetia.laxmiliveclubgames.activities.KalyanLoadForDist;
import com.belnetia.laxmiliveclubgames.activities.LiveVideosActivity;
import com.belnetia.laxmiliveclubgames.activities.MumbaiLoadForDist;
import com.belnetia.laxmiliveclubgames.activities.NightChartActivity;
import com.belnetia.laxmiliveclubgames.activity_download_load.KalyanOpenLoadDownload;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import backend.StandInBackend;

/** The chart, live result and distributor load pages, and the load downloads. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends BackendTestBase {

    /** Opens the screen and returns the page the stand-in serves at the address its WebView loaded. */
    private static String page(Class<? extends Activity> screen, String webViewId, String userPhone) {
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("user_phone", userPhone)).setup().get();
        // Robolectric only records the address the WebView was asked to load, so the page is
        // fetched separately, with no parameters.
        String url = shadowOf((WebView) view(activity, webViewId)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8765/"));
        return NetworkHelper.doConnection(url, new HashMap<>());
    }

    private static String distributorWithBets() {
        StandInBackend.User dist = backend.addUser("Dist", "9200000001", "secret1", "4");
        for (String[] bet : new String[][]{{"9200000002", "Single Open", "5-20"}, {"9200000003", "Single Open", "5-30"},
                {"9200000003", "Single Close", "5-40"}, {"9200000004", "Single Open", "5-70"}}) {
            // An existing member is reused, so both bets on 9200000003 come from one user.
            StandInBackend.User member = backend.user(bet[0]) != null ? backend.user(bet[0]) : backend.addUser("M", bet[0], "secret1", "3");
            // The 9200000004 member belongs to a different distributor, so its 70 points must stay
            // out of this distributor's load.
            member.distributorCode = bet[0].equals("9200000004") ? "9299999999" : dist.mobile;
            // The wallet is reset before every bet, including the second bet by the reused member.
            member.kmAmount = 1000;
            Map<String, String> params = new HashMap<>();
            params.put("user_number", member.mobile);
            params.put("game_name", bet[1]);
            params.put("user_open_string", bet[2]);
            assertEquals("1", NetworkHelper.doConnection("http://localhost:8765/app_files/add_kalyan_single_digit_5_0_0_3.php", params));
        }
        return dist.mobile;
    }

    @Test
    public void chartsListTheResultsOfEveryDay() {
        backend.setNow(LocalDateTime.of(2026, 12, 16, 23, 30));
        // This first visit, made while the clock is on the earlier day, is never read; only the
        // pages fetched after the clock moves are checked.
        page(NightChartActivity.class, "webViewNightChart", null);
        backend.setNow(LocalDateTime.of(2026, 12, 17, 23, 30));
        String night = page(NightChartActivity.class, "webViewNightChart", null);
        String day = page(DayChartActivity.class, "webViewDayChart", null);
        for (LocalDate date : new LocalDate[]{LocalDate.of(2026, 12, 16), LocalDate.of(2026, 12, 17)}) {
            // Each day's row holds the date and that day's result as the backend formats it.
            assertTrue(night, night.contains("<td>" + date + "</td><td>" + backend.resultText("night", date) + "</td>"));
            assertTrue(day, day.contains("<td>" + date + "</td><td>" + backend.resultText("day", date) + "</td>"));
        }
    }

    @Test
    public void liveShowsTodaysResults() {
        backend.setNow(LocalDateTime.of(2026, 12, 16, 17, 30));
        String live = page(LiveVideosActivity.class, "webViewVideos", null);
        String dayResult = backend.resultText("day", LocalDate.of(2026, 12, 16));
        // A result has the form three digits, two digits, three digits.
        assertTrue(dayResult, dayResult.matches("[0-9]{3}-[0-9]{2}-[0-9]{3}"));
        assertTrue(live, live.contains("<td>Laxmi Day</td><td>" + dayResult + "</td>"));
        // At this hour the night result has not come out yet, so it shows as ***.
        assertTrue(live, live.contains("<td>Laxmi Night</td><td>***</td>"));
    }

    @Test
    public void liveStopsRefreshingOnceClosed() {
        Robolectric.buildActivity(LiveVideosActivity.class).setup().destroy();
        // Refresh ticks are counted as log lines tagged Current Time; after destroy, three seconds
        // of looper time must add none.
        int ticks = ShadowLog.getLogsForTag("Current Time").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ticks, ShadowLog.getLogsForTag("Current Time").size());
    }

    private static boolean dialogShowing() {
        // Returns true if any dialog shown so far is still up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pagesShowOneLoadingDialogThroughRedirectsAndCloseItWithTheScreen() {
        // The two arrays pair up by index, each screen with its WebView id, so they must keep the
        // same order and length.
        String[] webViews = {"webViewNightChart", "webViewDayChart", "webViewVideos", "webViewMumbaiLoad", "webViewKalyanLoad"};
        Class<?>[] screens = {NightChartActivity.class, DayChartActivity.class, LiveVideosActivity.class, MumbaiLoadForDist.class, KalyanLoadForDist.class};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    screens[i].asSubclass(Activity.class), new Intent().putExtra("user_phone", "9200000001")).setup();
            WebView web = view(controller.get(), webViews[i]);
            WebViewClient client = shadowOf(web).getWebViewClient();
            String url = shadowOf(web).getLastLoadedUrl();
            client.onPageStarted(web, url, null);
            // Two starts, the second of them a redirect, are followed by a single finish, and that
            // one finish must close the dialog.
            client.onPageStarted(web, url + "&redirected", null);
            client.onPageFinished(web, url + "&redirected");
            assertFalse(screens[i].getSimpleName(), dialogShowing());
            // Starting again shows the dialog, and destroying the screen must dismiss it.
            client.onPageStarted(web, url, null);
            controller.pause().stop().destroy();
            assertFalse(screens[i].getSimpleName(), dialogShowing());
        }
    }

    @Test
    public void liveRefreshRestsWhileTheScreenIsHidden() {
        // The screen is paused and stopped right after setup, so the timer must not tick while it
        // is hidden; restarting and resuming it must bring the ticks back.
        ActivityController<LiveVideosActivity> live = Robolectric.buildActivity(LiveVideosActivity.class).setup().pause().stop();
        int ticks = ShadowLog.getLogsForTag("Current Time").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ticks, ShadowLog.getLogsForTag("Current Time").size());
        live.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("Current Time").size() > ticks);
    }

    @Test
    public void loadPagesAndDownloadSumTheDistributorsBetsPerSession() throws Exception {
        String dist = distributorWithBets();
        String kalyan = page(KalyanLoadForDist.class, "webViewKalyanLoad", dist);
        // Open for 5 is 20 plus 30 from the two members under this distributor, 50 in all, and
        // close for 5 is 40; the outside member's 70 is absent.
        assertTrue(kalyan, kalyan.contains("<th colspan=\"2\">Open</th></tr><tr><td>5</td><td>50</td></tr><tr><th colspan=\"2\">Close</th></tr><tr><td>5</td><td>40</td></tr></table>"));
        String mumbai = page(MumbaiLoadForDist.class, "webViewMumbaiLoad", dist);
        // Every bet was on Kalyan, so the Mumbai load has no row for 5.
        assertFalse(mumbai, mumbai.contains("<td>5</td>"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity download = Robolectric.buildActivity(KalyanOpenLoadDownload.class, new Intent().putExtra("user_phone", dist)).setup().get();
        TextView file = view(download, "tv_load_download_file");
        // The saved-path text appears only after the background save finishes.
        waitFor(() -> file.getText().length() > 0);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kalyan_open_load.txt");
        assertEquals("Saved to " + saved.getAbsolutePath(), file.getText().toString());
        // Only the open session is written, one number - sum per line, so the close 40 does not
        // appear.
        assertEquals("5 - 50\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals("5 - 50\n", ((TextView) view(download, "tv_load_download_rows")).getText().toString());
    }

    @Test
    public void downloadWithoutCardSavesNothing() {
        // With the card removed, the message is set during setup, so it is read without waiting,
        // and no file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity download = Robolectric.buildActivity(KalyanOpenLoadDownload.class, new Intent().putExtra("user_phone", "9200000001")).setup().get();
        assertEquals("No SD card found, the load can't be saved.", ((TextView) view(download, "tv_load_download_file")).getText().toString());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kalyan_open_load.txt").exists());
    }
}
