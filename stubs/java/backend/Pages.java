package backend;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

/** The stand-in backend's scripts for the chart, live result and load pages and the load downloads. */
class Pages {

    private final StandInBackend backend;

    Pages(StandInBackend backend) {
        this.backend = backend;
        backend.path("play_laxmi/LaxmiDayChart.php", p -> chart(StandInBackend.DAY, "Laxmi Day Chart"));
        backend.path("play_laxmi/LaxmiNightChart.php", p -> chart(StandInBackend.NIGHT, "Laxmi Night Chart"));
        backend.path("videos.php", p -> page("Laxmi Live Result", "<tr><td>Laxmi Day</td><td>"
                + backend.resultText(StandInBackend.DAY, backend.today()) + "</td></tr><tr><td>Laxmi Night</td><td>"
                + backend.resultText(StandInBackend.NIGHT, backend.today()) + "</td></tr>"));
        for (String market : new String[]{StandInBackend.KALYAN, StandInBackend.MUMBAI}) {
            backend.script("show_load_to_dist_" + market + ".php", p -> page(Character.toUpperCase(market.charAt(0)) + market.substring(1) + " Load",
                    "<tr><th colspan=\"2\">Open</th></tr>" + rows(load(market, p.get("username"), true))
                    + "<tr><th colspan=\"2\">Close</th></tr>" + rows(load(market, p.get("username"), false))));
        }
        backend.script("download_load.php", p -> {
            StringBuilder reply = new StringBuilder();
            for (Map.Entry<String, Long> row : load(p.get("market"), p.get("user_number"), "open".equals(p.get("session"))).entrySet()) {
                reply.append(reply.length() == 0 ? "" : ",").append(row.getKey()).append("~").append(row.getValue());
            }
            return reply.toString();
        });
    }

    /** Every declared result of a Laxmi market, one row per date. */
    private String chart(String market, String title) {
        Map<LocalDate, String> byDate = new TreeMap<>();
        for (Map.Entry<String, StandInBackend.Result> result : backend.results.entrySet()) {
            if (result.getKey().startsWith(market + "/") && result.getValue().openPatti != null) {
                LocalDate date = LocalDate.parse(result.getKey().substring(market.length() + 1));
                byDate.put(date, backend.resultText(market, date));
            }
        }
        return page(title, rows(byDate));
    }

    /** Today's total amount per number in one session of a market, over the bets of a distributor's users. */
    private Map<String, Long> load(String market, String distributor, boolean openSession) {
        Map<String, Long> totals = new TreeMap<>();
        for (StandInBackend.Bet bet : backend.bets) {
            String left = bet.open + bet.pattiOne;
            String right = bet.close + bet.pattiTwo;
            if (bet.market.equals(market) && bet.distCode.equals(distributor) && !left.isEmpty() == openSession
                    && bet.time.toLocalDate().equals(backend.today())) {
                String number = left.isEmpty() || right.isEmpty() || bet.game.equals("Jodi") ? left + right : left + "X" + right;
                totals.merge(number, bet.amount, Long::sum);
            }
        }
        return totals;
    }

    private static String rows(Map<?, ?> load) {
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<?, ?> row : load.entrySet()) {
            rows.append("<tr><td>").append(row.getKey()).append("</td><td>").append(row.getValue()).append("</td></tr>");
        }
        return rows.toString();
    }

    private static String page(String title, String rows) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><table border=\"1\">"
                + rows + "</table></body></html>";
    }
}
