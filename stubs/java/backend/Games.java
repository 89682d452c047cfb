package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The bet scripts of the stand-in backend: one pair per market, each taking every game kind. */
class Games {

    private final StandInBackend backend;

    Games(StandInBackend backend) {
        this.backend = backend;
        for (String market : new String[]{StandInBackend.DAY, StandInBackend.NIGHT}) {
            backend.script("add_" + market + "_single_digit.php", p -> addBets(market, p));
            backend.script("add_" + market + "_jodi.php", p -> addBets(market, p));
        }
        for (String market : new String[]{StandInBackend.KALYAN, StandInBackend.MUMBAI}) {
            backend.script("add_" + market + "_single_digit_5_0_0_3.php", p -> addBets(market, p));
            backend.script("add_" + market + "_jodi_5_0_0_3.php", p -> addBets(market, p));
        }
    }

    private String addBets(String market, Map<String, String> p) {
        StandInBackend.User user = backend.user(p.get("user_number"));
        if (user == null) {
            return "0";
        }
        String game = p.getOrDefault("game_name", "");
        String entries = p.getOrDefault("user_open_string", "");
        if (entries.isEmpty()) {
            return "error";
        }
        List<StandInBackend.Bet> batch = new ArrayList<>();
        long total = 0;
        for (String entry : entries.split("~")) {
            String[] parts = entry.split("-", 2);
            long points = parts.length == 2 ? StandInBackend.amount(parts[1]) : -1;
            if (points <= 0) {
                return "error";
            }
            StandInBackend.Bet bet = bet(game, parts[0]);
            if (bet == null) {
                return "error";
            }
            bet.amount = points;
            total += bet.amount;
            batch.add(bet);
        }
        boolean openSession = !game.equals("Single Close") && !game.equals("Close Patti");
        if (!backend.sessionOpen(market, openSession)) {
            return "deadline_passed";
        }
        boolean laxmi = market.equals(StandInBackend.DAY) || market.equals(StandInBackend.NIGHT);
        if ((laxmi ? user.amount : user.kmAmount) < total) {
            return "0";
        }
        if (laxmi) {
            user.amount -= total;
        } else {
            user.kmAmount -= total;
            StandInBackend.User retailer = backend.user(user.referralCode);
            if (retailer != null && retailer.type.equals("5")) {
                retailer.commission += total * Long.parseLong(backend.data.getProperty("retailer_commission_percent", "0")) / 100;
            }
        }
        for (StandInBackend.Bet bet : batch) {
            bet.id = backend.bets.size() + 1;
            bet.userMobile = user.mobile;
            bet.market = market;
            bet.game = game;
            bet.time = backend.now();
            bet.referralCode = user.referralCode;
            bet.distCode = user.distributorCode;
            backend.bets.add(bet);
        }
        return "1";
    }

    /** A bet whose number columns are filled from number as game needs, or null when the number does not fit it. */
    static StandInBackend.Bet bet(String game, String number) {
        StandInBackend.Bet bet = new StandInBackend.Bet();
        String[] sides = number.split("X", -1);
        switch (game) {
            case "Single Open":
                if (!number.matches("[0-9]")) return null;
                bet.open = number;
                break;
            case "Single Close":
                if (!number.matches("[0-9]")) return null;
                bet.close = number;
                break;
            case "Jodi":
                if (!number.matches("[0-9]{2}")) return null;
                bet.open = number.substring(0, 1);
                bet.close = number.substring(1);
                break;
            case "Open Patti":
                if (!number.matches("[0-9]{3}")) return null;
                bet.pattiOne = number;
                break;
            case "Close Patti":
                if (!number.matches("[0-9]{3}")) return null;
                bet.pattiTwo = number;
                break;
            case "Open Sangam":
                if (!number.matches("[0-9]X[0-9]{3}")) return null;
                bet.open = sides[0];
                bet.pattiTwo = sides[1];
                break;
            case "Close Sangam":
                if (!number.matches("[0-9]{3}X[0-9]")) return null;
                bet.pattiOne = sides[0];
                bet.close = sides[1];
                break;
            case "Jackpot":
                if (!number.matches("[0-9]{3}X[0-9]{3}")) return null;
                bet.pattiOne = sides[0];
                bet.pattiTwo = sides[1];
                break;
            default:
                return null;
        }
        return bet;
    }
}
