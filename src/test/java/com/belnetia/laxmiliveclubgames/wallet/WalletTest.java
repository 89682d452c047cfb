/*
 * Exercises the wallet screens against the backend: adding money through the payment SDK,
 * withdrawing from the Laxmi and Kalyan-Mumbai wallets, sending points to referred members, and
 * listing sent points. Each test seeds users with 1000 in both balances and drives the screens. It
 * then checks three things: the dialog title, the backend user or withdrawal record, and the
 * session preference the app caches. Helpers reach screens through the wallet selection screen in
 * a start_from mode, wait for its list to reach an exact row count, confirm success dialogs by OK
 * only, and fill the bank form by position. One test swaps the SDK's static ending hook and
 * restores it in a finally block, so the other tests keep the unpaid outcome.
 */
package com.belnetia.laxmiliveclubgames.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.RequestAmountActivity;
import com.belnetia.laxmiliveclubgames.activities.WithdrawalActivity;
import com.belnetia.laxmiliveclubgames.activities.WithdrawalKalyanMumbai;
import com.belnetia.laxmiliveclubgames.activities.WithdrawalSelectionActivity;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.StandInBackend;

/** Adding money, the two withdrawals, sending points and the sent points list, with their refusals. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends BackendTestBase {

    /**
     * The name and mobile come from the user count taken before the add, so mobiles never repeat.
     * Both balances start at 1000, which every worked balance below subtracts from or adds to.
     */
    private StandInBackend.User user(String type, String referralCode) {
        StandInBackend.User user = backend.addUser("User " + backend.users.size(), String.valueOf(9200000000L + backend.users.size()), "secret1", type);
        user.amount = 1000;
        user.kmAmount = 1000;
        user.referralCode = referralCode;
        return user;
    }

    /**
     * Reads from the application context, so the value is visible whichever activity wrote it.
     */
    private String pref(String key) {
        return SessionManager.getSessionManager(RuntimeEnvironment.getApplication()).getPreference(key);
    }

    /** Back leaves the success dialog open, so only its OK, which stores the new balance, closes it. */
    private static void ok(AlertDialog dialog) {
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the OK handler's posted work, including any restart, before the caller reads
        // balances.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** Opens the wallet choice in a mode, picks a wallet and returns the screen it starts or itself. */
    private Activity choose(StandInBackend.User user, String startFrom, int wallet) {
        // The tests use three start_from modes: withdraw, send_points and send_points_trans.
        Intent intent = new Intent().putExtra("start_from", startFrom);
        WithdrawalSelectionActivity selection = open(WithdrawalSelectionActivity.class, user, intent);
        selection.findViewById(wallet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(selection).getNextStartedActivity();
        // No started activity means the selection screen handles the choice itself. In send_points
        // and send_points_trans modes it fills its own rv_withdrawal_selection list.
        if (next == null) {
            return selection;
        }
        try {
            // The next screen's class is taken by name from the started intent and set up with
            // that same intent.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waiting for an exact count, not just an adapter, matters because the adapter can exist
     * before its rows arrive, or can still hold a filtered set.
     */
    private RecyclerView list(Activity selection, int rows) {
        RecyclerView list = view(selection, "rv_withdrawal_selection");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void addMoneyEndsUnpaid() {
        StandInBackend.User member = user("3", "");
        RequestAmountActivity screen = open(RequestAmountActivity.class, member, new Intent());
        ((EditText) view(screen, "et_request_amount")).setText("500");
        view(screen, "tv_btn_amount_request").performClick();
        waitFor(() -> "Payment Transaction Failed ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, member.amount);
        assertEquals("1000", pref("user_amount"));
    }

    @Test
    public void addMoneyPaidCreditsOnce() {
        StandInBackend.User member = user("3", "");
        // Saved so the finally block can put the hook back for later tests.
        PaytmPGService.Ending unpaid = PaytmPGService.ending;
        PaytmPGService.ending = (order, callback) -> {
            Bundle paid = new Bundle();
            paid.putString("STATUS", "TXN_SUCCESS");
            paid.putString("PAYMENTMODE", "UPI");
            paid.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
            // Echoes the request's order id and amount, with ".00" appended: 500 becomes 500.00.
            paid.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT") + ".00");
            // The success response is delivered twice. Two Done. dialogs appear, but the balance
            // must rise by 500 only once.
            callback.onTransactionResponse(paid);
            callback.onTransactionResponse(paid);
        };
        try {
            RequestAmountActivity screen = open(RequestAmountActivity.class, member, new Intent());
            ((EditText) view(screen, "et_request_amount")).setText("500");
            view(screen, "tv_btn_amount_request").performClick();
            AlertDialog done = waitForDialog();
            assertEquals("Done.", title(done));
            // Both dialogs must be shown before OK, so the balance check also covers the second
            // response.
            waitFor(() -> ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                    && "Done.".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count() == 2);
            ok(done);
            // 1000 plus one 500 is 1500, in both the session and the backend.
            assertEquals("1500", pref("user_amount"));
            assertEquals(1500, member.amount);
        } finally {
            PaytmPGService.ending = unpaid;
        }
    }

    @Test
    public void withdrawLaxmiWithBankDetails() {
        StandInBackend.User member = user("3", "");
        Activity screen = choose(member, "withdraw", R.id.tv_btn_select_laxmi_wallet);
        assertEquals(WithdrawalActivity.class, screen.getClass());
        fill(screen, "300", "123456789012", "Ramesh Kumar", "SBI", "Andheri", "SBIN0001234");
        view(screen, "tv_btn_withdraw_request").performClick();
        AlertDialog done = waitForDialog();
        assertEquals("Done", title(done));
        ok(done);
        assertEquals("700", pref("user_amount"));
        assertEquals(700, member.amount);
        StandInBackend.Withdrawal request = backend.withdrawals.get(backend.withdrawals.size() - 1);
        assertEquals(member.mobile, request.userMobile);
        assertEquals("laxmi", request.kind);
        assertEquals(300, request.amount);
        assertEquals("Pending", request.status);
        // OK also restarted the screen; the rebuilt one must show the stored 700 in its action
        // bar.
        Activity again = Robolectric.buildActivity(WithdrawalActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("700", ((TextView) again.getWindow().getDecorView().findViewById(R.id.actionbar_points_textview)).getText().toString());
    }

    @Test
    public void withdrawLaxmiRefusals() {
        StandInBackend.User member = user("3", "");
        Activity screen = open(WithdrawalActivity.class, member, new Intent());
        fill(screen, "300", "123456789012", "Ramesh Kumar", "SBI", "Andheri", "");
        view(screen, "tv_btn_withdraw_request").performClick();
        assertEquals("Please enter IFS code!", ((EditText) view(screen, "et_withdraw_IFS_code")).getError().toString());
        fill(screen, "950", "123456789012", "Ramesh Kumar", "SBI", "Andheri", "SBIN0001234");
        // Two seconds pass on the main looper before each repeated tap, letting delayed work from
        // the previous tap run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(screen, "tv_btn_withdraw_request").performClick();
        assertEquals("Must have remain 100 points in your wallet.", ((EditText) view(screen, "et_withdraw_amount")).getError().toString());
        // Only the backend changes here; the screen's own check still passes with 300 against the
        // 1000 it loaded.
        member.amount = 350;
        fill(screen, "300", "123456789012", "Ramesh Kumar", "SBI", "Andheri", "SBIN0001234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(screen, "tv_btn_withdraw_request").performClick();
        assertEquals("Error", title(waitForDialog()));
        assertEquals(350, member.amount);
        assertEquals(0, backend.withdrawals.stream().filter(w -> w.userMobile.equals(member.mobile)).count());
    }

    /**
     * Values map by position to amount, account number, name, bank, branch and IFS code. Fewer
     * than six values throws ArrayIndexOutOfBoundsException.
     */
    private void fill(Activity screen, String... values) {
        String[] ids = {"et_withdraw_amount", "et_withdraw_account_no", "et_withdraw_name", "et_withdraw_bank_name", "et_withdraw_branch_name", "et_withdraw_IFS_code"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) view(screen, ids[i])).setText(values[i]);
        }
    }

    @Test
    public void withdrawKalyanMumbaiAndCommission() {
        StandInBackend.User member = user("3", "");
        Activity screen = choose(member, "withdraw", R.id.tv_btn_select_km_wallet);
        assertEquals(WithdrawalKalyanMumbai.class, screen.getClass());
        ((EditText) view(screen, "et_km_withdraw_amount")).setText("300");
        view(screen, "tv_btn_km_withdraw_request").performClick();
        AlertDialog done = waitForDialog();
        assertEquals("Done", title(done));
        ok(done);
        assertEquals("700", pref("user_km_amount"));
        assertEquals(700, member.kmAmount);
        assertEquals("km", backend.withdrawals.get(backend.withdrawals.size() - 1).kind);

        StandInBackend.User retailer = user("5", "");
        retailer.commission = 200;
        screen = open(WithdrawalKalyanMumbai.class, retailer, new Intent());
        ((EditText) view(screen, "et_km_withdraw_amount")).setText("150");
        // Lowered after the screen loaded 200, so only the server sees 100 and refuses the 150.
        retailer.commission = 100;
        view(screen, "tv_btn_km_withdraw_request").performClick();
        assertEquals("Failed !", title(waitForDialog()));
        retailer.commission = 200;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(screen, "tv_btn_km_withdraw_request").performClick();
        ok(waitForDialog());
        assertEquals("50", pref("commission"));
        assertEquals(50, retailer.commission);
        assertEquals(1000, retailer.kmAmount);
        StandInBackend.Withdrawal request = backend.withdrawals.get(backend.withdrawals.size() - 1);
        assertEquals("commission", request.kind);
        assertEquals(150, request.amount);
        assertEquals("Pending", request.status);
    }

    /**
     * The two-second idle lets delayed work from the previous send finish before this row is
     * tapped. The amount goes into the row's popup, and the returned dialog is the server's
     * answer.
     */
    private AlertDialog send(RecyclerView list, int row, String amount) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.etSendPointsAmount)).setText(amount);
        popup.findViewById(R.id.btnSendPoint).performClick();
        return waitForDialog();
    }

    @Test
    public void sendPointsTwiceThenListThem() {
        StandInBackend.User retailer = user("5", "");
        retailer.kmAmount = 500;
        StandInBackend.User first = user("3", retailer.mobile);
        StandInBackend.User second = user("3", retailer.mobile);
        // A member not referred by the retailer; the list must still hold only 2 rows.
        user("3", "");
        Activity selection = choose(retailer, "send_points", R.id.tv_btn_select_km_wallet);
        RecyclerView list = list(selection, 2);
        ((EditText) view(selection, "et_send_points_search")).setText(second.mobile.substring(6));
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) view(selection, "et_send_points_search")).setText("");
        list = list(selection, 2);

        AlertDialog success = send(list, 0, "100");
        assertEquals("Success", title(success));
        ok(success);
        ok(send(list, 1, "50"));
        assertEquals("350", pref("user_km_amount"));
        assertEquals(350, retailer.kmAmount);
        assertEquals(1100, first.kmAmount);
        assertEquals(1050, second.kmAmount);

        // Clearing the referral link makes the server refuse, even though the row is still on
        // screen.
        second.referralCode = "";
        assertEquals("Failed!", title(send(list, 1, "10")));
        second.referralCode = retailer.mobile;
        // 30 is more than the 20 left, so the send fails and no balance moves.
        retailer.kmAmount = 20;
        assertEquals("Failed!", title(send(list, 0, "30")));
        assertEquals(20, retailer.kmAmount);
        assertEquals(1100, first.kmAmount);
        // The failed sends left the cached 350 alone, although the backend now holds 20.
        assertEquals("350", pref("user_km_amount"));

        Activity transactions = choose(retailer, "send_points_trans", R.id.tv_btn_select_km_wallet);
        RecyclerView rows = list(transactions, 2);
        TextView name = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_settle_history_name);
        TextView number = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_settle_history_phone);
        TextView points = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_settle_history_amount);
        // Row 1 holds the earlier 100 send to first and row 0 the later 50, so the newest send
        // comes first.
        assertEquals(first.name + " " + first.mobile + " 100", name.getText() + " " + number.getText() + " " + points.getText());
        points = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_settle_history_amount);
        assertEquals("50", points.getText().toString());

        // The Laxmi wallet has no sent points in this mode, so the screen answers with a No Data
        // Found! dialog.
        choose(retailer, "send_points_trans", R.id.tv_btn_select_laxmi_wallet);
        waitFor(() -> "No Data Found!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
