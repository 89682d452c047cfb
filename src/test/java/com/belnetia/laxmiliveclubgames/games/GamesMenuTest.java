/*
 * Drives the games menu in each market through its patti, sangam and jackpot screens, then checks
 * the wallet badge, the stored balances and the bet the backend records. menu signs in a new
 * player with 500 in both wallets and starts GamesActivity. open clicks a tile and builds whatever
 * screen that click started. add fills in and adds one entry, and play chains these steps with one
 * removal and a submit. Every menu call overwrites the player field, so later checks refer to the
 * most recently created player.
 */
package com.belnetia.laxmiliveclubgames.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.activities.GamesActivity;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/** The games menu's tiles and the patti, sangam and jackpot screens they open. */
@RunWith(RobolectricTestRunner.class)
public class GamesMenuTest extends BackendTestBase {

    private static final String[] ALL = {"day", "night", "kalyan", "mumbai"};
    private static final String[] KM = {"kalyan", "mumbai"};

    private StandInBackend.User player;

    /**
     * Day and night use the main wallet and badge, and the other markets use the km ones; the same
     * test also picks view keys and the start_from extra.
     */
    private static boolean laxmi(String market) {
        return market.equals("day") || market.equals("night");
    }

    private GamesActivity menu(String market) {
        // For example, day becomes day_games, while kalyan is passed unchanged.
        String startFrom = laxmi(market) ? market + "_games" : market;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamesActivity.class).putExtra("start_from", startFrom);
        // The mobile grows with the backend's user count, so each call registers a player under a
        // new number, 9100000000 plus the count at that moment.
        player = backend.addUser("Player", String.valueOf(9100000000L + backend.users.size()), "secret1", "3");
        player.amount = 500;
        player.kmAmount = 500;
        // The session is set through a plain activity that is never set up, before the menu is
        // built, so the menu starts already signed in.
        signIn(Robolectric.buildActivity(GamesActivity.class).get(), player);
        return Robolectric.buildActivity(GamesActivity.class, intent).setup().get();
    }

    private Activity open(String market, String tile) throws Exception {
        GamesActivity menu = menu(market);
        view(menu, tile).performClick();
        // This reads the intent the tile click started; a tile that starts nothing leaves it null,
        // and the next line then fails.
        Intent next = shadowOf(menu).getNextStartedActivity();
        // The started screen is built from the class named in the intent, and the intent is passed
        // on so the screen sees the same extras.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private void add(Activity screen, String key, String points, String... number) {
        // One value fills the single number field; two values fill the open field and then the
        // close field.
        if (number.length == 1) {
            ((EditText) view(screen, "et_" + key)).setText(number[0]);
        } else {
            ((EditText) view(screen, "et_" + key + "_open")).setText(number[0]);
            ((EditText) view(screen, "et_" + key + "_close")).setText(number[1]);
        }
        ((EditText) view(screen, "et_" + key + "_points")).setText(points);
        view(screen, "btn_" + key + "_add").performClick();
        // Posted main-looper work runs here, so the badge and the list show the added entry before
        // the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String badge(Activity screen, String market) {
        TextView badge = screen.getWindow().getDecorView().findViewById(laxmi(market) ? R.id.actionbar_points_textview : R.id.actionbar_km_points_textview);
        return badge.getText().toString();
    }

    /** Opens the kind's tile in each market, adds two entries, removes the first, submits; columns: open|close|patti_one|patti_two. */
    private void play(String[] markets, String tile, String kind, String game, String[] first, String[] second, String columns) throws Exception {
        for (String market : markets) {
            // Only the day and night patti screens put single into the key: day with open_patti
            // gives day_single_open_patti, while kalyan gives kalyan_open_patti.
            String key = market + (laxmi(market) && kind.endsWith("patti") ? "_single_" : "_") + kind;
            Activity screen = open(market, tile);
            add(screen, key, "20", first);
            add(screen, key, "30", second);
            // Adding 20 and then 30 takes the 500 badge down to 450.
            assertEquals("450", badge(screen, market));

            RecyclerView list = view(screen, "rv_" + key + "_list");
            // Measuring and laying out the list creates its view holders; without this step the
            // holder lookup at position 0 returns null.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_day_single_open_remove).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Removing the 20-point entry returns its points: 450 plus 20 makes 470.
            assertEquals("470", badge(screen, market));

            view(screen, "btn_" + key + "_submit").performClick();
            AlertDialog done = waitForDialog();
            assertEquals("Done.", shadowOf(done).getTitle().toString());
            // The success dialog must survive a back press, so only its positive button closes it.
            done.onBackPressed();
            assertTrue(done.isShowing());
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Both the session preference and the backend balance must read 470, which means only
            // the 30-point entry was charged.
            assertEquals("470", SessionManager.getSessionManager(screen).getPreference(laxmi(market) ? "user_amount" : "user_km_amount"));
            assertEquals(470, laxmi(market) ? player.amount : player.kmAmount);

            // The newest recorded bet must be the surviving 30-point entry; for openSangam, the
            // second entry {4, 123} is stored as open 4 and patti two 123, which gives 4|||123.
            StandInBackend.Bet bet = backend.bets.get(backend.bets.size() - 1);
            assertEquals(player.mobile + " " + market + " " + game + " 30 " + columns,
                    bet.userMobile + " " + bet.market + " " + bet.game + " " + bet.amount + " "
                            + bet.open + "|" + bet.close + "|" + bet.pattiOne + "|" + bet.pattiTwo);
        }
    }

    @Test
    public void openPatti() throws Exception {
        play(ALL, "tv_games_single_open_patti", "open_patti", "Open Patti", new String[]{"128"}, new String[]{"456"}, "||456|");
    }

    @Test
    public void closePatti() throws Exception {
        play(ALL, "tv_games_single_close_patti", "close_patti", "Close Patti", new String[]{"128"}, new String[]{"236"}, "|||236");
    }

    @Test
    public void openSangam() throws Exception {
        play(ALL, "tv_games_open_sanagm", "open_sangam", "Open Sangam", new String[]{"1", "128"}, new String[]{"4", "123"}, "4|||123");
    }

    @Test
    public void closeSangam() throws Exception {
        // On this screen the open field takes the patti and the close field takes the digit, so
        // {123, 7} is stored as close 7 and patti one 123.
        play(ALL, "tv_games_close_sangam", "close_sangam", "Close Sangam", new String[]{"128", "1"}, new String[]{"123", "7"}, "|7|123|");
    }

    @Test
    public void jackpot() throws Exception {
        play(KM, "tv_games_jackpot", "jackpot", "Jackpot", new String[]{"128", "456"}, new String[]{"123", "456"}, "||123|456");
    }

    @Test
    public void jackpotTileOnlyForKalyanAndMumbai() {
        for (String market : ALL) {
            int visibility = view(menu(market), "ll_games_jackpot").getVisibility();
            assertEquals(market, laxmi(market) ? View.GONE : View.VISIBLE, visibility);
        }
    }

    @Test
    public void shortPattiAndHalfSangamAreRefused() throws Exception {
        Activity patti = open("night", "tv_games_single_open_patti");
        // A two-digit patti is refused with an error on the field, and nothing is charged, so the
        // badge stays at 500.
        add(patti, "night_single_open_patti", "20", "12");
        assertEquals("Please enter patti", ((EditText) view(patti, "et_night_single_open_patti")).getError().toString());
        assertEquals("500", badge(patti, "night"));

        Activity sangam = open("mumbai", "tv_games_close_sangam");
        // The empty second value goes to the close field, which holds the digit on this screen.
        add(sangam, "mumbai_close_sangam", "20", "123", "");
        assertEquals("Please enter digit!", ((EditText) view(sangam, "et_mumbai_close_sangam_close")).getError().toString());
        assertEquals("500", badge(sangam, "mumbai"));
    }
}
