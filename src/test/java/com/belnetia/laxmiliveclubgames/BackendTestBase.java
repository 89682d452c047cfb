package com.belnetia.laxmiliveclubgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Starts a fresh stand-in backend per test class on host_address's port, with its clock on a
 * Wednesday morning, and gives each test a new SessionManager.
 */
public abstract class BackendTestBase {

    protected static StandInBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        long giveUp = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                backend.start(StandInBackend.DEFAULT_PORT);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void freshSession() throws Exception {
        backend.setNow(LocalDateTime.of(2026, 12, 16, 10, 0));
        Field instance = SessionManager.class.getDeclaredField("sessionManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Stores the user's fields in the preferences as LoginActivity does after a sign-in. */
    protected static void signIn(Activity context, StandInBackend.User user) {
        SessionManager session = SessionManager.getSessionManager(context);
        session.setPreference("user_name", user.name);
        session.setPreference("user_mobile", user.mobile);
        session.setPreference("user_amount", String.valueOf(user.amount));
        session.setPreference("user_km_amount", String.valueOf(user.kmAmount));
        session.setPreference("user_referral_code", user.referralCode);
        session.setPreference("user_id", String.valueOf(user.id));
        session.setPreference("user_type", user.type);
        session.setPreference("user_pwd", user.password);
        session.setPreference("commission", String.valueOf(user.commission));
        session.setPreference("distributor_code", user.distributorCode);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long giveUp = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > giveUp) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a new alert dialog after a request and returns it. */
    protected static AlertDialog waitForDialog() {
        return dialogSince(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The first alert dialog, not a progress one, shown after before (dialogs may show while an activity is set up). */
    protected static AlertDialog dialogSince(AlertDialog before) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Signs the user in and starts the screen with the intent. */
    protected static <T extends Activity> T open(Class<T> screen, StandInBackend.User user, Intent intent) {
        signIn(Robolectric.buildActivity(screen).get(), user);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }
}
