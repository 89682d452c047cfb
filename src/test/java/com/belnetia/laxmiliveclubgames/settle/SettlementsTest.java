/*
 * Drives the settlement screens against the in-memory backend. Each test seeds users and
 * withdrawals straight into the backend's lists, opens an activity through the base class, and
 * works its list and dialogs. It then checks both what the screen shows and the backend objects
 * the screen changed. The helpers share one path: wait for a RecyclerView's adapter, lay the list
 * out so rows exist, then walk the row tap, confirm, Done, and restart sequence the settle screens
 * have in common. Other tests cover the retailer points editor, commission from a Mumbai bet, and
 * a declared Kalyan open result refusing later bets.
 */
package com.belnetia.laxmiliveclubgames.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.EditRetailerPoints;
import com.belnetia.laxmiliveclubgames.activities.SetMumbaiKalyanResult;
import com.belnetia.laxmiliveclubgames.activities.SettleKMRetailerAmount;
import com.belnetia.laxmiliveclubgames.activities.SettleWithdrawalActivity;
import com.belnetia.laxmiliveclubgames.activities.SettleWithdrawalKMActivity;
import com.belnetia.laxmiliveclubgames.activities.SettlementHistoryActivity;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;
import com.belnetia.laxmiliveclubgames.kalyan.GameKalyanSingleOpen;
import com.belnetia.laxmiliveclubgames.mumbai.GameMumbaiSingleOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

/** Settling withdrawals, the settlement history, retailer points and Kalyan/Mumbai results. */
@RunWith(RobolectricTestRunner.class)
public class SettlementsTest extends BackendTestBase {

    /**
     * Both the name and the mobile come from the user count taken before the add, so each call
     * gets a fresh mobile. For example, with 2 users present the new one is User2 on 9200000002.
     * Type codes follow the sign-up script: 3 member, 4 distributor, 5 retailer. The tests link a
     * member to a retailer, or a retailer to a distributor, by putting the other user's mobile in
     * referralCode or distributorCode.
     */
    private StandInBackend.User user(String type, String referralCode, String distributorCode) {
        StandInBackend.User user = backend.addUser("User" + backend.users.size(), String.valueOf(9200000000L + backend.users.size()), "secret1", type);
        user.referralCode = referralCode;
        user.distributorCode = distributorCode;
        return user;
    }

    /**
     * The id is one past the current count, so ids run 1, 2, 3 in creation order. Status is not
     * set here; a withdrawal nobody settles later reads Pending.
     */
    private StandInBackend.Withdrawal withdrawal(StandInBackend.User user, String kind, long amount) {
        StandInBackend.Withdrawal w = new StandInBackend.Withdrawal();
        w.id = backend.withdrawals.size() + 1;
        w.userMobile = user.mobile;
        w.kind = kind;
        w.amount = amount;
        w.details = "A/c 1234 IFSC ABCD0001";
        w.time = backend.now();
        backend.withdrawals.add(w);
        return w;
    }

    /**
     * The adapter arrives only after the screen loads its data, hence the wait. Measuring and
     * laying out at 480x800 is what makes findViewHolderForAdapterPosition return bound rows
     * instead of null.
     */
    private RecyclerView loadedList(Activity activity, String id) {
        RecyclerView list = view(activity, id);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The next dialog of either kind (framework or support) that is not a progress dialog. */
    private static Dialog nextDialog(Dialog before) {
        // Comparing with the previous dialog skips the one already showing. Progress dialogs shown
        // while a request runs are passed over, so the caller gets the result dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        // Uses the appcompat alertTitle view, so it fits the support AlertDialogs that the points
        // and result screens show.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void click(Dialog dialog) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the caller looks for the
        // next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first row, confirms, and returns the screen restarted by the Done dialog's OK (Back leaves it open). */
    private Activity settleFirstRow(Activity activity, String listId) {
        // Tapping row 0 opens a confirmation dialog for that withdrawal. Screens differ in whether
        // it is a framework or a support AlertDialog, hence the two branches below.
        loadedList(activity, listId).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm instanceof AlertDialog) {
            ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The cast requires the Done dialog to be a framework AlertDialog on every settle screen;
        // a support one would fail with ClassCastException.
        AlertDialog done = (AlertDialog) nextDialog(confirm);
        assertEquals("Done", shadowOf(done).getTitle().toString());
        // Back must not dismiss Done, so the screen can only move on through OK.
        done.onBackPressed();
        assertTrue(done.isShowing());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK restarts the same activity. Its intent builds the fresh instance whose list no longer
        // holds the settled row.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getClass().getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(activity.getClass(), restart).setup().get();
    }

    @Test
    public void adminSettlesLaxmiWithdrawalAndHistoryShowsIt() {
        // The admin on 9000000001 already exists in the backend before the test adds anyone.
        StandInBackend.User admin = backend.user("9000000001");
        StandInBackend.Withdrawal first = withdrawal(user("3", "", ""), "laxmi", 300);
        StandInBackend.Withdrawal second = withdrawal(user("3", "", ""), "laxmi", 400);

        Activity settle = open(SettleWithdrawalActivity.class, admin, null);
        assertEquals(2, loadedList(settle, "rv_settle_withdrawal").getAdapter().getItemCount());
        RecyclerView reloaded = loadedList(settleFirstRow(settle, "rv_settle_withdrawal"), "rv_settle_withdrawal");
        assertEquals(1, reloaded.getAdapter().getItemCount());
        assertEquals("400", ((TextView) reloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_adapter_sp_amount)).getText().toString());
        // Row 0 held the 300 withdrawal, so first is Settled and second, the remaining 400 row,
        // stays Pending.
        assertEquals("Settled", first.status);
        assertEquals("Pending", second.status);

        Activity history = open(SettlementHistoryActivity.class, admin, null);
        RecyclerView rows = loadedList(history, "rv_settle_withdrawal");
        TextView settledStatus = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_settle_history_status);
        TextView settledBy = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_settle_history_settled_by);
        TextView pendingStatus = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_settle_history_status);
        assertEquals("Status: Settled", settledStatus.getText().toString());
        assertEquals("Settled By: 9000000001", settledBy.getText().toString());
        assertEquals("Status: Pending", pendingStatus.getText().toString());
        assertEquals(history.getResources().getColor(R.color.red), pendingStatus.getCurrentTextColor());

        // A one-row reply whose status field is empty shows the label prints exactly what the
        // server sends after "Status: ", with no text of its own.
        backend.script("get_settlement_history.php", p -> "2026-12-16 10:00:00~300~A/c 1234~9200000001~User1~~");
        rows = loadedList(open(SettlementHistoryActivity.class, admin, null), "rv_settle_withdrawal");
        assertEquals("Status: ", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_settle_history_status)).getText().toString());
    }

    @Test
    public void retailerSettlesOnlyHisMembersKMWithdrawal() {
        StandInBackend.User retailer = user("5", "", "");
        StandInBackend.Withdrawal his = withdrawal(user("3", retailer.mobile, ""), "km", 250);
        StandInBackend.Withdrawal other = withdrawal(user("3", "", ""), "km", 150);

        Activity settle = open(SettleWithdrawalKMActivity.class, retailer, null);
        assertEquals(1, loadedList(settle, "rv_settle_withdrawal").getAdapter().getItemCount());
        Activity reloaded = settleFirstRow(settle, "rv_settle_withdrawal");
        assertEquals(0, loadedList(reloaded, "rv_settle_withdrawal").getAdapter().getItemCount());
        assertEquals("Settled", his.status);
        assertEquals(retailer.mobile, his.settledBy);
        assertEquals("Pending", other.status);
    }

    @Test
    public void membersMumbaiBetEarnsCommissionThatDistributorSettles() {
        StandInBackend.User distributor = user("4", "", "");
        StandInBackend.User retailer = user("5", "", distributor.mobile);
        StandInBackend.User member = user("3", retailer.mobile, distributor.mobile);
        member.kmAmount = 500;

        Activity game = open(GameMumbaiSingleOpen.class, member, null);
        ((EditText) view(game, "et_mumbai_single_open")).setText("5");
        ((EditText) view(game, "et_mumbai_single_open_points")).setText("200");
        view(game, "btn_mumbai_single_open_add").performClick();
        view(game, "btn_mumbai_single_open_submit").performClick();
        assertEquals("Done.", shadowOf(waitForDialog()).getTitle().toString());
        assertEquals(10, retailer.commission);

        StandInBackend.Withdrawal commission = withdrawal(retailer, "commission", 10);
        Activity settle = open(SettleKMRetailerAmount.class, distributor, null);
        settleFirstRow(settle, "rv_settle_withdrawal");
        assertEquals("Settled", commission.status);
        assertEquals(distributor.mobile, commission.settledBy);
    }

    @Test
    public void distributorSetsRetailerPointsFromHisWalletButNotPastIt() {
        StandInBackend.User distributor = user("4", "", "");
        distributor.kmAmount = 1000;
        StandInBackend.User retailer = user("5", "", distributor.mobile);
        retailer.kmAmount = 200;
        // The user_phone extra is the distributor's own mobile.
        Activity screen = open(EditRetailerPoints.class, distributor, new Intent().putExtra("user_phone", distributor.mobile));
        ListView list = view(screen, "lv_edit_retailer_points");
        waitFor(() -> list.getAdapter() != null);

        assertEquals("Done", editFirst(list, "500"));
        assertEquals(500, retailer.kmAmount);
        assertEquals(700, distributor.kmAmount);
        assertEquals("700", SessionManager.getSessionManager(screen).getPreference("user_km_amount"));

        // OK on the Done dialog reloads the list. The wait makes sure row 0 shows the new 500
        // before the second edit, so that edit starts from fresh data.
        click(ShadowDialog.getLatestDialog());
        waitFor(() -> list.getAdapter().getItem(0).toString().contains("500 points"));
        assertEquals("Insufficient Points", editFirst(list, "1201"));
        assertEquals(500, retailer.kmAmount);
        assertEquals(700, distributor.kmAmount);
    }

    /**
     * Taps row 0, types into the first child of the dialog's custom area, confirms, and returns
     * the title of the dialog that follows.
     */
    private String editFirst(ListView list, String points) {
        list.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) edit.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(points);
        click(edit);
        return title(nextDialog(edit));
    }

    @Test
    public void declaredKalyanOpenClosesItsBets() {
        Activity screen = open(SetMumbaiKalyanResult.class, backend.user("9000000001"), null);
        ((EditText) view(screen, "et_result_patti")).setText("128");
        // Remembered so nextDialog waits for the result dialog rather than returning a dialog
        // already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        view(screen, "tv_btn_set_result").performClick();
        assertEquals("Done", title(nextDialog(before)));
        assertEquals("128-1*-***", backend.resultText(StandInBackend.KALYAN, backend.today()));

        StandInBackend.User member = user("3", "", "");
        member.kmAmount = 500;
        Activity game = open(GameKalyanSingleOpen.class, member, null);
        ((EditText) view(game, "et_Kalyan_single_open")).setText("5");
        ((EditText) view(game, "et_Kalyan_single_open_points")).setText("20");
        view(game, "btn_Kalyan_single_open_add").performClick();
        view(game, "btn_Kalyan_single_open_submit").performClick();
        assertEquals("Play Time Ended.", shadowOf(waitForDialog()).getTitle().toString());
        assertEquals(500, member.kmAmount);
    }
}
