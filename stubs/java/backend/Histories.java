package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/** The stand-in backend's scripts for bettings, histories, users' played history and reports. */
class Histories {

    private final StandInBackend backend;

    Histories(StandInBackend backend) {
        this.backend = backend;
        backend.script("get_my_todays_bettings_new.php", this::myBettings);
        backend.script("get_bettings_history.php", this::history);
        backend.script("get_users_played_history_for_distributor.php", p -> playedHistory(p, true));
        backend.script("get_users_played_history_for_retailer.php", p -> playedHistory(p, false));
        backend.script("get_report.php", this::report);
    }

    /** The user's bets of date_of_betting (today when empty); Kalyan and Mumbai only for a retailer's look. */
    private String myBettings(Map<String, String> p) {
        String mobile = p.getOrDefault("user_phone", "");
        LocalDate date = date(p.getOrDefault("date_of_betting", ""));
        boolean kmOnly = "retailer".equals(p.get("call_by"));
        return gameData(bet -> bet.userMobile.equals(mobile) && bet.time.toLocalDate().equals(date)
                && (!kmOnly || bet.market.equals(StandInBackend.KALYAN) || bet.market.equals(StandInBackend.MUMBAI)));
    }

    /** The user's bets before today in the day markets (Laxmi Day, Kalyan) or the night ones (Laxmi Night, Mumbai). */
    private String history(Map<String, String> p) {
        String mobile = p.getOrDefault("user_phone", "");
        boolean night = "night".equals(p.get("history_of"));
        LocalDate today = backend.today();
        return gameData(bet -> bet.userMobile.equals(mobile) && bet.time.toLocalDate().isBefore(today)
                && (bet.market.equals(StandInBackend.NIGHT) || bet.market.equals(StandInBackend.MUMBAI)) == night);
    }

    private String gameData(Predicate<StandInBackend.Bet> which) {
        List<String> rows = new ArrayList<>();
        for (int i = backend.bets.size() - 1; i >= 0; i--) {
            StandInBackend.Bet bet = backend.bets.get(i);
            if (which.test(bet)) {
                String idKey = bet.market.equals(StandInBackend.DAY) ? "play_janata_day_id"
                        : bet.market.equals(StandInBackend.NIGHT) ? "play_janata_night_id" : "play_" + bet.market + "_id";
                rows.add("{\"" + idKey + "\":\"" + bet.id + "\",\"datetime\":\"" + bet.time.format(StandInBackend.DATE_TIME)
                        + "\",\"amount\":\"" + bet.amount + "\",\"gamename\":\"" + bet.game + "\"," + numbers(bet));
            }
        }
        return "{\"game_data\":" + (rows.isEmpty() ? "null" : "[" + String.join(",", rows) + "]") + "}";
    }

    private static String numbers(StandInBackend.Bet bet) {
        return "\"open\":\"" + bet.open + "\",\"close\":\"" + bet.close + "\",\"patti_one\":\"" + bet.pattiOne
                + "\",\"patti_two\":\"" + bet.pattiTwo + "\"}";
    }

    /**
     * Rows "name~number~mumbaiTotal~kalyanTotal~points" for a distributor's retailers (totals of the
     * members they referred) or a retailer's members (their own totals), on history_date.
     */
    private String playedHistory(Map<String, String> p, boolean ofDistributor) {
        StandInBackend.User of = backend.user(p.getOrDefault("user_phone", ""));
        if (of == null) {
            return "";
        }
        LocalDate date = date(p.getOrDefault("history_date", ""));
        List<String> rows = new ArrayList<>();
        for (StandInBackend.User user : backend.usersOf(of)) {
            if (ofDistributor && !user.type.equals("5")) {
                continue;
            }
            Predicate<StandInBackend.Bet> whose = ofDistributor ? bet -> user.mobile.equals(bet.referralCode)
                    : bet -> user.mobile.equals(bet.userMobile);
            rows.add(user.name + "~" + user.mobile + "~" + total(whose, StandInBackend.MUMBAI, date) + "~"
                    + total(whose, StandInBackend.KALYAN, date) + "~" + user.kmAmount);
        }
        return String.join(",", rows);
    }

    private long total(Predicate<StandInBackend.Bet> whose, String market, LocalDate date) {
        long total = 0;
        for (StandInBackend.Bet bet : backend.bets) {
            if (bet.market.equals(market) && bet.time.toLocalDate().equals(date) && whose.test(bet)) {
                total += bet.amount;
            }
        }
        return total;
    }

    /** Today's bets of one market and kind (call_for "day_open" ... "night_close_patti") summed per number. */
    private String report(Map<String, String> p) {
        if (backend.today().getDayOfWeek() == DayOfWeek.SUNDAY) {
            return "sunday";
        }
        String callFor = p.getOrDefault("call_for", "");
        String market = callFor.startsWith("night_") ? StandInBackend.NIGHT : StandInBackend.DAY;
        String kind = callFor.substring(callFor.indexOf('_') + 1);
        String game = kind.equals("open") ? "Single Open" : kind.equals("close") ? "Single Close" : kind.equals("jodi") ? "Jodi"
                : kind.equals("open_patti") ? "Open Patti" : kind.equals("close_patti") ? "Close Patti"
                : kind.equals("open_sangam") ? "Open Sangam" : "Close Sangam";
        Map<String, Long> sums = new TreeMap<>();
        for (StandInBackend.Bet bet : backend.bets) {
            if (bet.market.equals(market) && bet.game.equals(game) && bet.time.toLocalDate().equals(backend.today())) {
                sums.merge(numbers(bet), bet.amount, Long::sum);
            }
        }
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, Long> sum : sums.entrySet()) {
            rows.add("{\"amount\":\"" + sum.getValue() + "\"," + sum.getKey());
        }
        return "{\"result_data\":" + (rows.isEmpty() ? "null" : "[" + String.join(",", rows) + "]") + "}";
    }

    /** A date as the app sends it, "2020-1-5 00:00:00" (not padded), or today when empty. */
    private LocalDate date(String text) {
        if (text.trim().isEmpty()) {
            return backend.today();
        }
        String[] f = text.trim().split(" ")[0].split("-");
        return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }
}
