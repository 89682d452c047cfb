/*
 * Drives the account screens under Robolectric against the backend that BackendTestBase starts,
 * checking both what each screen shows and which users and fields the backend ends up with. Tests
 * move between screens the way a user would: a helper waits for the Intent an activity starts and
 * builds the next activity from it, so each screen's own navigation is exercised. Typing, tapping,
 * field errors, drawer items and dialog titles are handled through small helpers. One-time codes
 * are taken from the last message logged under "SendOtpVerification".
 */
package com.belnetia.laxmiliveclubgames.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.AddDistributorRetailer;
import com.belnetia.laxmiliveclubgames.activities.BankAccountActivity;
import com.belnetia.laxmiliveclubgames.activities.ContactUsActivity;
import com.belnetia.laxmiliveclubgames.activities.DayChartActivity;
import com.belnetia.laxmiliveclubgames.activities.DayHistory;
import com.belnetia.laxmiliveclubgames.activities.EditRetailerPoints;
import com.belnetia.laxmiliveclubgames.activities.ForgotPassword;
import com.belnetia.laxmiliveclubgames.activities.GamesActivity;
import com.belnetia.laxmiliveclubgames.activities.InstructionsActivity;
import com.belnetia.laxmiliveclubgames.activities.KMPlayersHistoryForDistributor;
import com.belnetia.laxmiliveclubgames.activities.KMPlayersHistoryForRetailer;
import com.belnetia.laxmiliveclubgames.activities.KalyanLoadForDist;
import com.belnetia.laxmiliveclubgames.activities.LiveVideosActivity;
import com.belnetia.laxmiliveclubgames.activities.LoginActivity;
import com.belnetia.laxmiliveclubgames.activities.MainLoginActivity;
import com.belnetia.laxmiliveclubgames.activities.MainMenuActivity;
import com.belnetia.laxmiliveclubgames.activities.MobileVerificationActivity;
import com.belnetia.laxmiliveclubgames.activities.MumbaiLoadForDist;
import com.belnetia.laxmiliveclubgames.activities.MyBettingActivity;
import com.belnetia.laxmiliveclubgames.activities.NightChartActivity;
import com.belnetia.laxmiliveclubgames.activities.NightHistory;
import com.belnetia.laxmiliveclubgames.activities.ProfileActivity;
import com.belnetia.laxmiliveclubgames.activities.ReportSelectActivity;
import com.belnetia.laxmiliveclubgames.activities.RequestAmountActivity;
import com.belnetia.laxmiliveclubgames.activities.SetForgotPasswordActivity;
import com.belnetia.laxmiliveclubgames.activities.SetMumbaiKalyanResult;
import com.belnetia.laxmiliveclubgames.activities.SettleKMRetailerAmount;
import com.belnetia.laxmiliveclubgames.activities.SettleWithdrawalActivity;
import com.belnetia.laxmiliveclubgames.activities.SettleWithdrawalKMActivity;
import com.belnetia.laxmiliveclubgames.activities.SettlementHistoryActivity;
import com.belnetia.laxmiliveclubgames.activities.SignUpActivity;
import com.belnetia.laxmiliveclubgames.activities.WithdrawalSelectionActivity;
import com.belnetia.laxmiliveclubgames.activity_download_load.KalyanCloseLoadDownload;
import com.belnetia.laxmiliveclubgames.activity_download_load.KalyanOpenLoadDownload;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.services.CountDownService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/** Launch, sign-up, OTP, sign-in, forgot password, the main screen and its drawer, adding users, profile pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends BackendTestBase {

    /**
     * Turns the class name in the intent's component into an activity class and builds it with
     * setup(), passing the intent along so its extras are seen; an unknown class name fails the
     * test.
     */
    private static Activity build(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, then opens it; a second start of it is dropped. */
    private static Activity next(Activity from) {
        // peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
        // then takes it off the queue.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes what it returns, so the empty loop drains any further
        // starts and the next call to next() sees only new ones.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the launcher opens the sign-in screen by itself and again on the tap
        }
        return build(intent);
    }

    private static void click(Activity activity, String id) {
        // Before the tap, fake time moves on one second so tasks posted with short delays have
        // run; after it, idle() runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /**
     * Returns null when the field shows no error, so assertEquals can check for its absence.
     */
    private static String error(Activity activity, String id) {
        CharSequence error = ((EditText) view(activity, id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Goes from the launcher to the sign-in screen and on to the main screen, typing the mobile
     * with a "+91 " prefix as every form here does.
     */
    private static Activity signInThroughLogin(String mobile, String password) {
        Activity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        click(launcher, "ll_main_sign_in");
        Activity login = next(launcher);
        type(login, "et_email", "+91 " + mobile);
        type(login, "et_password", password);
        click(login, "tv_btn_login");
        return mainScreen(next(login));
    }

    /** Waits for the main screen's results and its pages. */
    private static Activity mainScreen(Activity menu) {
        // The activity's text is the failure message, so a wrong screen is named.
        assertTrue(String.valueOf(menu), menu instanceof MainMenuActivity);
        // The main screen counts as ready once its pager has an adapter and the day result view is
        // found.
        waitFor(() -> ((ViewPager) view(menu, "tabs_view_pager")).getAdapter() != null && view(menu, "tv_result_laxmi_day") != null);
        return menu;
    }

    private static Activity drawer(Activity menu, int item) {
        ((NavigationView) view(menu, "nav_view")).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return next(menu);
    }

    /**
     * A TreeSet keeps the names sorted, so comparisons ignore menu order and failures list names
     * in a stable order.
     */
    private static Set<String> visibleItems(Activity menu) {
        Menu items = ((NavigationView) view(menu, "nav_view")).getMenu();
        Set<String> visible = new TreeSet<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).isVisible()) {
                visible.add(menu.getResources().getResourceEntryName(items.getItem(i).getItemId()));
            }
        }
        return visible;
    }

    /**
     * Reads the title through ShadowAlertDialog; a dialog that is not an android.app.AlertDialog
     * fails the cast.
     */
    private static String title(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    private static void logout(Activity menu) {
        // Logging out from the drawer must lead back to the launcher.
        Activity launcher = drawer(menu, R.id.nav_logout);
        assertTrue(launcher instanceof MainLoginActivity);
    }

    @Test
    public void launcherRoutesOnAppState() {
        // A first launch stays open, and its two buttons lead to sign-up and sign-in.
        Activity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        assertFalse(launcher.isFinishing());
        click(launcher, "ll_main_sign_up");
        assertTrue(next(launcher) instanceof SignUpActivity);
        click(launcher, "ll_main_sign_in");
        assertTrue(next(launcher) instanceof LoginActivity);

        // A later launch finishes at once and forwards to LoginActivity; with "app_state" set to
        // "2" it forwards to SignUpActivity instead.
        Activity again = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        SessionManager.getSessionManager(again).setPreference("app_state", "2");
        again = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        assertEquals(SignUpActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills the sign-up form, expects the verification screen, enters the logged code and taps the
     * success popup's OK. It returns the verification screen for the caller to follow.
     */
    private Activity signUp(String name, String mobile, String password, String referral) {
        Activity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        click(launcher, "ll_main_sign_up");
        Activity signUp = next(launcher);
        type(signUp, "et_sign_up_name", name);
        type(signUp, "et_sign_up_mobile", "+91 " + mobile);
        type(signUp, "et_sign_up_password", password);
        type(signUp, "et_sign_up_referral", referral);
        click(signUp, "tv_btn_sign_up");
        Activity verification = next(signUp);
        assertTrue(verification instanceof MobileVerificationActivity);
        verifyLoggedOtp(verification);
        return verification;
    }

    /**
     * An account signed up with a referral becomes type "3", keeps the referral as given, and sees
     * withdraw but not send-points in its drawer. It can then sign in again with the same
     * password.
     */
    @Test
    public void signUpLandsOnMembersMainScreenAndSignsInAgain() {
        Activity verification = signUp("New Member", "9100000001", "member1", "9000000001");
        Activity menu = mainScreen(next(verification));
        StandInBackend.User member = backend.user("9100000001");
        assertEquals("3", member.type);
        assertEquals("9000000001", member.referralCode);
        assertEquals("New Member", ((TextView) menu.findViewById(R.id.tv_nav_user_name)).getText().toString());
        assertTrue(visibleItems(menu).contains("nav_withdraw_amount"));
        assertFalse(visibleItems(menu).contains("nav_send_points"));

        // After logout the same credentials sign in through the login screen, and the stored type
        // is read back.
        logout(menu);
        Activity again = signInThroughLogin("9100000001", "member1");
        assertEquals("3", SessionManager.getSessionManager(again).getPreference("user_type"));
    }

    /**
     * Signing up with a mobile that already has an account shows "Couldn't create user!" and
     * leaves the backend's user count unchanged.
     */
    @Test
    public void signUpWithTakenMobileIsRefused() {
        int users = backend.users.size();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        signUp("Copy", "9000000001", "secret1", "");
        assertEquals("Couldn't create user!", title(dialogSince(before)));
        assertEquals(users, backend.users.size());
    }

    /**
     * Opens verification directly for the forgot-password flow and checks that a wrong code fails
     * and the logged one succeeds. It then runs the countdown service by hand and reads the timer.
     */
    @Test
    public void otpWrongThenLoggedCodeAndCountdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileVerificationActivity.class);
        intent.putExtra("mobile", "+91 9000000001");
        intent.putExtra("call_from", "forgot_password");
        Activity verification = Robolectric.buildActivity(MobileVerificationActivity.class, intent).setup().get();
        // Idling lets the code be issued and logged before loggedOtp reads it.
        shadowOf(Looper.getMainLooper()).idle();
        String code = loggedOtp();

        // Any code other than the real one will do; if the real code is "0000", "1111" is used
        // instead.
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertEquals("Failed", otpResult(verification, wrong));
        assertEquals("Success", otpResult(verification, code));

        // The screen has asked for CountDownService. Robolectric does not run started services, so
        // the test builds the service from that intent and calls startCommand itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CountDownService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CountDownService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first tick is posted at once and shows 120 seconds as 02:00; after one more second
        // of fake time the next broadcast shows 01:59.
        assertEquals(" Time left: 02:00", ((TextView) view(verification, "tv_timer")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(" Time left: 01:59", ((TextView) view(verification, "tv_timer")).getText().toString());
    }

    private static String otpResult(Activity verification, String code) {
        // Puts one digit into each of the four boxes, et_otp_1 to et_otp_4.
        for (int i = 0; i < 4; i++) {
            type(verification, "et_otp_" + (i + 1), code.substring(i, i + 1));
        }
        Dialog before = ShadowDialog.getLatestDialog();
        click(verification, "tv_btn_verify");
        // Waits for a new support-library AlertDialog, the result popup, rather than any platform
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvResult)).getText().toString();
    }

    /** The code of the OTP stand-in's last initiate(). */
    private static String loggedOtp() {
        // Takes the last message under the tag, whose final four characters are the code.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SendOtpVerification");
        String logged = logs.get(logs.size() - 1).msg;
        return logged.substring(logged.length() - 4);
    }

    /** Checks that the screen sent nothing and opened nothing yet, then enters the right OTP and taps the success popup's OK. */
    private static void verifyLoggedOtp(Activity verification) {
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        assertTrue(shadowOf(verification).peekNextStartedActivity() == null);
        assertEquals("Success", otpResult(verification, loggedOtp()));
        // Tapping the success popup's button lets the screen move on; idle() runs that navigation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_success_verification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A stored sign-in keeps the type, the balance and an empty distributor code. A later launch
     * then goes through LoginActivity straight to the main screen without any typing.
     */
    @Test
    public void signInStoresTheUserAndIsRemembered() {
        Activity menu = signInThroughLogin("9000000001", "admin123");
        SessionManager session = SessionManager.getSessionManager(menu);
        assertEquals("1", session.getPreference("user_type"));
        assertEquals("10000", session.getPreference("user_km_amount"));
        assertEquals("", session.getPreference("distributor_code"));

        Activity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        Activity login = next(launcher);
        assertTrue(next(login) instanceof MainMenuActivity);
    }

    /**
     * Field checks come in order: empty id, short number, empty password, short password. Only a
     * well-formed but wrong password reaches the backend, which answers "Couldn't find you", and
     * no screen opens.
     */
    @Test
    public void loginFieldErrorsAndWrongPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "tv_btn_login");
        assertEquals("please provide user id.", error(login, "et_email"));
        type(login, "et_email", "+91 90000");
        click(login, "tv_btn_login");
        assertEquals("check number", error(login, "et_email"));
        type(login, "et_email", "+91 9000000001");
        click(login, "tv_btn_login");
        assertEquals("please enter password!", error(login, "et_password"));
        type(login, "et_password", "admin");
        click(login, "tv_btn_login");
        assertEquals("check your password!", error(login, "et_password"));
        type(login, "et_password", "admin999");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(login, "tv_btn_login");
        AlertDialog dialog = dialogSince(before);
        assertEquals("Couldn't find you", title(dialog));
        assertEquals("Please check your credentials and try again.", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /**
     * A user added straight to the backend resets the password through login, forgot password,
     * verification and the set-password screen. A mismatch is refused on the form, the matching
     * password is stored, and the new password signs in.
     */
    @Test
    public void forgotPasswordSetsANewOne() {
        backend.addUser("Forgetful", "9400000001", "oldpass1", "3");
        Activity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        click(launcher, "ll_main_sign_in");
        Activity login = next(launcher);
        click(login, "tv_forgot_password");
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPassword);
        type(forgot, "et_forgot_mobile", "+91 9400000001");
        click(forgot, "tv_btn_send_otp");
        Activity verification = next(forgot);
        verifyLoggedOtp(verification);
        Activity setPassword = next(verification);
        assertTrue(setPassword instanceof SetForgotPasswordActivity);
        type(setPassword, "et_new_password", "newpass1");
        type(setPassword, "et_confirm_password", "newpass2");
        click(setPassword, "tv_btn_set_password");
        assertEquals("passwords do not match!", error(setPassword, "et_confirm_password"));
        type(setPassword, "et_confirm_password", "newpass1");
        click(setPassword, "tv_btn_set_password");
        Activity loginAgain = next(setPassword);
        assertTrue(loginAgain instanceof LoginActivity);
        assertEquals("newpass1", backend.user("9400000001").password);
        signInThroughLogin("9400000001", "newpass1");
    }

    /**
     * Kalyan's open and close results are declared for today while Laxmi day has none, so the day
     * result shows "***" and betting is open.
     */
    @Test
    public void mainScreenShowsResultsTabsBadgeAndPlays() {
        StandInBackend.User member = backend.addUser("Player", "9100000002", "secret1", "3");
        member.amount = 250;
        backend.declare(StandInBackend.KALYAN, backend.today(), true, "128");
        backend.declare(StandInBackend.KALYAN, backend.today(), false, "456");
        signIn(Robolectric.buildActivity(MainLoginActivity.class).get(), member);
        Activity menu = mainScreen(Robolectric.buildActivity(MainMenuActivity.class).setup().get());

        assertEquals("***", ((TextView) view(menu, "tv_result_laxmi_day")).getText().toString());
        assertEquals("Betting is open, tap to play", ((TextView) view(menu, "tv_laxmi_day_betting_status")).getText().toString());
        // The badge lives in the action bar, so it is looked up from the decor view; it shows the
        // member's amount, not kmAmount.
        TextView badge = menu.getWindow().getDecorView().findViewById(R.id.actionbar_points_textview);
        assertEquals("250", badge.getText().toString());
        click(menu, "tv_tab_kalyan");
        // Tapping the Kalyan tab moves the pager to page 2.
        assertEquals(2, ((ViewPager) view(menu, "tabs_view_pager")).getCurrentItem());
        // The expected texts match the last digit of each declared number's digit sum: 1+2+8=11
        // gives 1 and 4+5+6=15 gives 5. That yields 128-15-456, with open sangam 1X456 and close
        // sangam 128X5.
        assertEquals("128-15-456", ((TextView) view(menu, "tv_result_kalyan")).getText().toString());
        assertEquals("1X456", ((TextView) view(menu, "tv_result_kalyan_open_sangam")).getText().toString());
        assertEquals("128X5", ((TextView) view(menu, "tv_result_kalyan_close_sangam")).getText().toString());
        click(menu, "ll_kalyan_play");
        Intent games = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamesActivity.class.getName(), games.getComponent().getClassName());
        // The play tap opens GamesActivity with start_from set to "kalyan".
        assertEquals("kalyan", games.getStringExtra("start_from"));
    }

    /**
     * Three checks on the main screen: its clock keeps logging after pause and resume, a result
     * reply that arrives after it is destroyed sets no pages, and an HTML reply shows "Server
     * error!" without pages.
     */
    @Test
    public void mainScreenKeepsItsClockAfterAPauseAndShowsNoUnreadableOrLateReply() throws Exception {
        signIn(Robolectric.buildActivity(MainLoginActivity.class).get(), backend.addUser("Player", "9100000012", "secret1", "3"));
        ActivityController<MainMenuActivity> shown = Robolectric.buildActivity(MainMenuActivity.class).setup();
        mainScreen(shown.get());
        shown.pause().resume();
        // The count of "Current Time" logs must grow over three seconds of fake time, so the clock
        // runs again after resume.
        int ticks = ShadowLog.getLogsForTag("Current Time").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("Current Time").size() > ticks);
        shown.pause().stop().destroy();

        CountDownLatch left = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor, so the next screen's result request waits in the
        // queue until that screen is gone.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ActivityController<MainMenuActivity> leaving = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Cancels the dialog the screen showed while loading, then finishes and destroys the
        // screen before the request can run.
        ShadowDialog.getLatestDialog().cancel();
        leaving.get().finish();
        leaving.pause().stop().destroy();
        // Frees the executor; the queued request now runs against a destroyed screen.
        left.countDown();
        CountDownLatch fetched = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one after another, so this latch opens only once the queued
        // request has finished; idle() then delivers its result.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The late reply must not give the destroyed screen a pager adapter.
        assertEquals(null, ((ViewPager) view(leaving.get(), "tabs_view_pager")).getAdapter());

        // script swaps the reply for get_result_with_mum_kal.php and returns the previous one,
        // which the finally block puts back for later tests.
        StandInBackend.Script results = backend.script("get_result_with_mum_kal.php", p -> "<html>error</html>");
        try {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            assertEquals("Server error!", title(dialogSince(before)));
            assertEquals(null, ((ViewPager) view(menu, "tabs_view_pager")).getAdapter());
        } finally {
            backend.script("get_result_with_mum_kal.php", results);
        }
    }

    /**
     * For each user type the drawer must show exactly the expected items, and each visible item
     * must open the expected screen.
     */
    @Test
    public void drawerPerUserTypeOpensEachScreen() {
        Map<String, Map<String, Class<?>>> expected = new HashMap<>();
        Map<String, Class<?>> common = new HashMap<>();
        common.put("nav_profile", ProfileActivity.class);
        common.put("nav_laxmi_live_result", LiveVideosActivity.class);
        common.put("nav_request_amount", RequestAmountActivity.class);
        common.put("nav_day_chart", DayChartActivity.class);
        common.put("nav_night_chart", NightChartActivity.class);
        common.put("nav_instructions", InstructionsActivity.class);
        common.put("nav_contact_us", ContactUsActivity.class);
        common.put("nav_logout", MainLoginActivity.class);
        // The maps are built by copying and extending. player adds games and history to the common
        // items; types "1" and "2" add the management items; "3" adds withdraw; "5" builds on "3";
        // "4" starts again from the common set.
        Map<String, Class<?>> player = new HashMap<>(common);
        player.put("nav_laxmi_day", GamesActivity.class);
        player.put("nav_laxmi_night", GamesActivity.class);
        player.put("nav_history_day", DayHistory.class);
        player.put("nav_history_night", NightHistory.class);
        player.put("nav_my_bettings", MyBettingActivity.class);
        Map<String, Class<?>> admin = new HashMap<>(player);
        admin.put("nav_send_points", WithdrawalSelectionActivity.class);
        admin.put("nav_send_point_transactions", WithdrawalSelectionActivity.class);
        admin.put("nav_reports", ReportSelectActivity.class);
        admin.put("nav_settle_withdrawal", SettleWithdrawalActivity.class);
        admin.put("nav_settle_history", SettlementHistoryActivity.class);
        admin.put("nav_add_distributor", AddDistributorRetailer.class);
        admin.put("nav_set_mumbai_kalyan_result", SetMumbaiKalyanResult.class);
        expected.put("1", admin);
        expected.put("2", admin);
        Map<String, Class<?>> member = new HashMap<>(player);
        member.put("nav_withdraw_amount", WithdrawalSelectionActivity.class);
        expected.put("3", member);
        Map<String, Class<?>> distributor = new HashMap<>(common);
        distributor.put("nav_withdraw_amount", WithdrawalSelectionActivity.class);
        distributor.put("nav_send_points", WithdrawalSelectionActivity.class);
        distributor.put("nav_send_point_transactions", WithdrawalSelectionActivity.class);
        distributor.put("nav_settle_withdrawal", SettleWithdrawalKMActivity.class);
        distributor.put("nav_add_retailer", AddDistributorRetailer.class);
        distributor.put("nav_kalyan_dist_collection", KalyanLoadForDist.class);
        distributor.put("nav_mumbai_dist_collection", MumbaiLoadForDist.class);
        distributor.put("nav_settle_withdrawal_km_retailer", SettleKMRetailerAmount.class);
        distributor.put("nav_users_history", KMPlayersHistoryForDistributor.class);
        distributor.put("nav_edit_retailer_point", EditRetailerPoints.class);
        distributor.put("nav_download_load_kalyan_open", KalyanOpenLoadDownload.class);
        distributor.put("nav_download_load_kalyan_close", KalyanCloseLoadDownload.class);
        expected.put("4", distributor);
        Map<String, Class<?>> retailer = new HashMap<>(member);
        retailer.put("nav_send_points", WithdrawalSelectionActivity.class);
        retailer.put("nav_send_point_transactions", WithdrawalSelectionActivity.class);
        retailer.put("nav_settle_withdrawal", SettleWithdrawalKMActivity.class);
        retailer.put("nav_add_member", AddDistributorRetailer.class);
        retailer.put("nav_users_history", KMPlayersHistoryForRetailer.class);
        expected.put("5", retailer);

        for (String type : new String[]{"1", "2", "3", "4", "5"}) {
            // The type digit is put into the mobile, so each type gets a new account.
            StandInBackend.User user = backend.addUser("Type " + type, "91000001" + type + "0", "secret1", type);
            signIn(Robolectric.buildActivity(MainLoginActivity.class).get(), user);
            Activity menu = mainScreen(Robolectric.buildActivity(MainMenuActivity.class).setup().get());
            assertEquals("type " + type, new TreeSet<>(expected.get(type).keySet()), visibleItems(menu));
            Menu items = ((NavigationView) view(menu, "nav_view")).getMenu();
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.getItem(i);
                if (item.isVisible()) {
                    // Every item is opened from the same main screen; next() drains extra starts,
                    // so each check sees only its own screen.
                    Activity screen = drawer(menu, item.getItemId());
                    assertEquals(expected.get(type).get(menu.getResources().getResourceEntryName(item.getItemId())), screen.getClass());
                }
            }
        }
    }

    /**
     * Adds a user through the drawer's add screen, which then opens verification. When no email is
     * given, the email field must be hidden. After verification the result dialog must be titled
     * "Done".
     */
    private static void addThroughDrawer(Activity menu, int item, String name, String mobile, String password, String email) {
        Activity add = drawer(menu, item);
        type(add, "et_add_name", name);
        type(add, "et_add_mobile", "+91 " + mobile);
        type(add, "et_add_password", password);
        if (email != null) {
            type(add, "et_add_email", email);
        } else {
            assertEquals(View.GONE, view(add, "et_add_email").getVisibility());
        }
        click(add, "tv_btn_add");
        // Captured after the tap, so the "Done" dialog must come later than anything the add
        // screen showed.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        verifyLoggedOtp(next(add));
        assertEquals("Done", title(dialogSince(before)));
    }

    /**
     * Each level adds the next through the drawer. The new distributor is type "4" with the given
     * email, and its retailer is type "5" with the distributor's mobile as distributor code. The
     * retailer's member is type "3", with the retailer's mobile as referral and the distributor's
     * code passed down.
     */
    @Test
    public void adminAddsDistributorWhoAddsRetailerWhoAddsMember() {
        Activity admin = signInThroughLogin("9000000001", "admin123");
        addThroughDrawer(admin, R.id.nav_add_distributor, "Dist One", "9200000001", "dist123", "dist@example.com");
        logout(admin);
        StandInBackend.User distributor = backend.user("9200000001");
        assertEquals("4", distributor.type);
        assertEquals("dist@example.com", distributor.email);

        Activity dist = signInThroughLogin("9200000001", "dist123");
        assertTrue(visibleItems(dist).contains("nav_add_retailer"));
        addThroughDrawer(dist, R.id.nav_add_retailer, "Shop One", "9200000002", "shop123", "shop@example.com");
        logout(dist);
        StandInBackend.User retailer = backend.user("9200000002");
        assertEquals("5", retailer.type);
        assertEquals("9200000001", retailer.distributorCode);

        Activity shop = signInThroughLogin("9200000002", "shop123");
        assertTrue(visibleItems(shop).contains("nav_add_member"));
        addThroughDrawer(shop, R.id.nav_add_member, "Member One", "9200000003", "memb123", null);
        logout(shop);
        StandInBackend.User member = backend.user("9200000003");
        assertEquals("3", member.type);
        assertEquals("9200000002", member.referralCode);
        assertEquals("9200000001", member.distributorCode);

        Activity memberMenu = signInThroughLogin("9200000003", "memb123");
        // A member cannot add members but does see its bettings.
        assertFalse(visibleItems(memberMenu).contains("nav_add_member"));
        assertTrue(visibleItems(memberMenu).contains("nav_my_bettings"));
    }

    /**
     * A retailer's profile shows its name, mobile, type text, distributor code and both balances;
     * the instructions, contact and bank pages show their string resources.
     */
    @Test
    public void profileInstructionsContactAndBankAccountPages() {
        StandInBackend.User retailer = backend.addUser("Shop Two", "9300000001", "secret1", "5");
        retailer.distributorCode = "9000000001";
        retailer.amount = 40;
        retailer.kmAmount = 70;
        signIn(Robolectric.buildActivity(MainLoginActivity.class).get(), retailer);
        Activity menu = mainScreen(Robolectric.buildActivity(MainMenuActivity.class).setup().get());
        Activity profile = drawer(menu, R.id.nav_profile);
        assertEquals("Shop Two", ((TextView) view(profile, "tv_profile_name")).getText().toString());
        assertEquals("9300000001", ((TextView) view(profile, "tv_profile_mobile")).getText().toString());
        assertEquals("Retailer", ((TextView) view(profile, "tv_profile_type")).getText().toString());
        assertEquals("9000000001", ((TextView) view(profile, "tv_profile_distributor_code")).getText().toString());
        assertEquals("40", ((TextView) view(profile, "tv_profile_amount")).getText().toString());
        assertEquals("70", ((TextView) view(profile, "tv_profile_km_amount")).getText().toString());

        Activity instructions = drawer(menu, R.id.nav_instructions);
        assertEquals(instructions.getString(R.string.instructions_text), ((TextView) view(instructions, "tv_info_text")).getText().toString());
        Activity contact = drawer(menu, R.id.nav_contact_us);
        assertEquals(contact.getString(R.string.contact_us_text), ((TextView) view(contact, "tv_info_text")).getText().toString());
        // The bank page is built directly rather than opened from the drawer.
        Activity bank = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
        assertEquals(bank.getString(R.string.bank_account_text), ((TextView) view(bank, "tv_info_text")).getText().toString());
    }
}
