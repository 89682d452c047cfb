package com.belnetia.laxmiliveclubgames.games;

import static org.junit.Assert.assertEquals;

import com.belnetia.laxmiliveclubgames.BackendTestBase;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import backend.StandInBackend;

/** The stand-in's bet rules as the screens reach them through NetworkHelper. */
@RunWith(RobolectricTestRunner.class)
public class BetScriptsTest extends BackendTestBase {

    private static String post(String script, String user, String entries, String game) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", user);
        params.put("user_open_string", entries);
        params.put("game_name", game);
        params.put("remaining_points", "0");
        params.put("referral_code", null);
        return NetworkHelper.doConnection("http://localhost:" + StandInBackend.DEFAULT_PORT + "/app_files/" + script, params);
    }

    @Test
    public void refusesUnknownUserLowBalanceAndWrongNumbers() {
        StandInBackend.User user = backend.addUser("Low", "9200000001", "secret1", "3");
        user.amount = 50;
        assertEquals("0", post("add_day_single_digit.php", "9999999999", "5-10", "Single Open"));
        assertEquals("0", post("add_day_single_digit.php", user.mobile, "5-30~6-30", "Single Open"));
        assertEquals("error", post("add_day_single_digit.php", user.mobile, "55-10", "Single Open"));
        assertEquals("error", post("add_day_jodi.php", user.mobile, "4X12-10", "Open Sangam"));
        assertEquals(50, user.amount);
    }

    @Test
    public void sessionClosesWhenItsResultIsDeclared() {
        StandInBackend.User user = backend.addUser("Late", "9200000002", "secret1", "3");
        user.amount = 100;
        user.kmAmount = 100;
        backend.setNow(LocalDateTime.of(2026, 12, 17, 15, 30));
        try {
            assertEquals("deadline_passed", post("add_day_single_digit.php", user.mobile, "5-10", "Single Open"));
            assertEquals("1", post("add_day_single_digit.php", user.mobile, "5-10", "Single Close"));
            backend.declare(StandInBackend.KALYAN, LocalDate.of(2026, 12, 17), true, "128");
            assertEquals("deadline_passed", post("add_kalyan_jodi_5_0_0_3.php", user.mobile, "47-10", "Jodi"));
            assertEquals("128-1*-***", backend.resultText(StandInBackend.KALYAN, LocalDate.of(2026, 12, 17)));
        } finally {
            backend.setNow(LocalDateTime.of(2026, 12, 16, 10, 0));
        }
    }
}
