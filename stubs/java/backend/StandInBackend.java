package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * Stand-in for the app's PHP backend (the scripts under host_address): a small HTTP server that
 * keeps users, wallets, bets and results in memory, seeded from stubs/standin-data.properties, and
 * computes every reply from them. Its clock can be set with setNow or -Dstandin.now=2026-12-16T10:00.
 * Run alone: mvn -B compile exec:java (port 8765).
 */
public class StandInBackend {

    public static final int DEFAULT_PORT = 8765;
    public static final String DATA_FILE = "stubs/standin-data.properties";
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final String DAY = "day";
    public static final String NIGHT = "night";
    public static final String KALYAN = "kalyan";
    public static final String MUMBAI = "mumbai";

    /** A script of the backend: takes the request's fields, returns the reply's body. */
    public interface Script {
        String run(Map<String, String> params);
    }

    public static class User {
        public int id;
        public String name;
        public String mobile;
        public String password;
        public String type;
        public String referralCode = "";
        public String distributorCode = "";
        public String email = "";
        public long amount;
        public long kmAmount;
        public long commission;
        public LocalDateTime registered;
    }

    public static class Bet {
        public int id;
        public String userMobile;
        public String market;
        public String game;
        public String open = "";
        public String close = "";
        public String pattiOne = "";
        public String pattiTwo = "";
        public long amount;
        public LocalDateTime time;
        public String referralCode;
        public String distCode;
    }

    /** A withdrawal request: kind "laxmi", "km" or "commission"; status "Pending" until settled. */
    public static class Withdrawal {
        public int id;
        public String userMobile;
        public String kind;
        public long amount;
        public String details = "";
        public LocalDateTime time;
        public String status = "Pending";
        public String settledBy = "";
    }

    /** A market's result of one day; a null patti is not declared yet. */
    public static class Result {
        public String openPatti;
        public String closePatti;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Bet> bets = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final Map<String, Result> results = new HashMap<>();
    public final Properties data = new Properties();
    public final Random random = new Random();
    private final Map<String, Script> scripts = new LinkedHashMap<>();
    private LocalDateTime fixedNow;
    private LocalDate laxmiCheckedUpTo;
    private HttpServer server;

    public StandInBackend() throws IOException {
        try (InputStream in = new FileInputStream(DATA_FILE)) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (int i = 1; data.getProperty("user." + i) != null; i++) {
            String[] f = data.getProperty("user." + i).split(",");
            User user = addUser(f[0], f[1], f[2], f[3]);
            user.amount = Long.parseLong(f[4]);
            user.kmAmount = Long.parseLong(f[5]);
        }
        String now = System.getProperty("standin.now");
        if (now != null && !now.isEmpty()) {
            fixedNow = LocalDateTime.parse(now);
        }
        new Games(this);
        new Accounts(this);
        new Wallet(this);
        new Settlements(this);
        new Histories(this);
        new Pages(this);
    }

    public static void main(String[] args) throws IOException {
        StandInBackend backend = new StandInBackend();
        backend.start(DEFAULT_PORT);
        System.out.println("Stand-in backend on http://localhost:" + backend.server.getAddress().getPort() + "/app_files/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a script under host_address, e.g. "add_day_jodi.php"; returns the one it replaces. */
    public Script script(String name, Script script) {
        return scripts.put("app_files/" + name, script);
    }

    /** Registers a script by its whole path on this server. */
    public void path(String path, Script script) {
        scripts.put(path, script);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        parse(body.toString(StandardCharsets.UTF_8), params);
        Script script = scripts.get(path);
        String reply;
        int status = 200;
        if (script == null) {
            status = 404;
            reply = "no such script";
        } else {
            synchronized (this) {
                declareLaxmiResults();
                reply = script.run(params);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- clock ----

    public synchronized void setNow(LocalDateTime now) {
        fixedNow = now;
    }

    public LocalDateTime now() {
        return fixedNow != null ? fixedNow : LocalDateTime.now();
    }

    public LocalDate today() {
        return now().toLocalDate();
    }

    // ---- users ----

    public synchronized User addUser(String name, String mobile, String password, String type) {
        User user = new User();
        user.id = users.size() + 1;
        user.name = name;
        user.mobile = mobile;
        user.password = password;
        user.type = type;
        user.registered = now();
        users.add(user);
        return user;
    }

    public synchronized User user(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The users under this one: everybody else for types 1 and 2, his distributor's or referred users for 4 and 5. */
    public synchronized List<User> usersOf(User of) {
        List<User> list = new ArrayList<>();
        for (User user : users) {
            boolean under;
            switch (of.type) {
                case "1":
                case "2":
                    under = user != of;
                    break;
                case "4":
                    under = of.mobile.equals(user.distributorCode);
                    break;
                case "5":
                    under = of.mobile.equals(user.referralCode);
                    break;
                default:
                    under = false;
            }
            if (under) {
                list.add(user);
            }
        }
        return list;
    }

    // ---- markets and results ----

    /** Whether the market takes no bets at all on that day. */
    public static boolean closedDay(String market, LocalDate date) {
        DayOfWeek day = date.getDayOfWeek();
        if (day == DayOfWeek.SUNDAY) {
            return true;
        }
        return day == DayOfWeek.SATURDAY && (market.equals(NIGHT) || market.equals(MUMBAI));
    }

    public Result result(String market, LocalDate date) {
        return results.computeIfAbsent(market + "/" + date, k -> new Result());
    }

    /** Declares one session (open or close) of a market's result on a day. */
    public synchronized void declare(String market, LocalDate date, boolean open, String patti) {
        Result result = result(market, date);
        if (open) {
            result.openPatti = patti;
        } else {
            result.closePatti = patti;
        }
    }

    /** The single digit of a patti: the last digit of the sum of its digits. */
    public static String digit(String patti) {
        int sum = 0;
        for (char c : patti.toCharArray()) {
            sum += c - '0';
        }
        return String.valueOf(sum % 10);
    }

    /** A whole number of points, or -1 when the text is not one. */
    public static long amount(String text) {
        return text != null && text.matches("[0-9]{1,9}") ? Long.parseLong(text) : -1;
    }

    /** The result text as the main screen shows it, e.g. 128-15-456, 128-1*-***, ***. */
    public String resultText(String market, LocalDate date) {
        Result r = result(market, date);
        if (r.openPatti == null) {
            return "***";
        }
        String close = r.closePatti == null ? "*" : digit(r.closePatti);
        return r.openPatti + "-" + digit(r.openPatti) + close + "-" + (r.closePatti == null ? "***" : r.closePatti);
    }

    /** Open sangam, open digit X close patti, e.g. 1X456. */
    public String openSangamText(String market, LocalDate date) {
        Result r = result(market, date);
        return (r.openPatti == null ? "*" : digit(r.openPatti)) + "X" + (r.closePatti == null ? "***" : r.closePatti);
    }

    /** Close sangam, open patti X close digit, e.g. 128X5. */
    public String closeSangamText(String market, LocalDate date) {
        Result r = result(market, date);
        return (r.openPatti == null ? "***" : r.openPatti) + "X" + (r.closePatti == null ? "*" : digit(r.closePatti));
    }

    /** Laxmi Day opens at 15:00 and closes at 17:00, Night at 21:00 and 23:00: each session is drawn at its time. */
    public static LocalTime laxmiTime(String market, boolean open) {
        if (market.equals(DAY)) {
            return open ? LocalTime.of(15, 0) : LocalTime.of(17, 0);
        }
        return open ? LocalTime.of(21, 0) : LocalTime.of(23, 0);
    }

    private void declareLaxmiResults() {
        LocalDateTime now = now();
        LocalDate date = laxmiCheckedUpTo == null ? now.toLocalDate() : laxmiCheckedUpTo;
        for (; !date.isAfter(now.toLocalDate()); date = date.plusDays(1)) {
            for (String market : new String[]{DAY, NIGHT}) {
                if (closedDay(market, date)) {
                    continue;
                }
                Result r = result(market, date);
                if (r.openPatti == null && !now.isBefore(date.atTime(laxmiTime(market, true)))) {
                    r.openPatti = randomPatti();
                }
                if (r.closePatti == null && !now.isBefore(date.atTime(laxmiTime(market, false)))) {
                    r.closePatti = randomPatti();
                }
            }
        }
        laxmiCheckedUpTo = now.toLocalDate();
    }

    private String randomPatti() {
        return String.format("%03d", random.nextInt(1000));
    }

    /** Whether a session still takes bets now: not on a closed day and not once its result is declared (Laxmi: its time). */
    public boolean sessionOpen(String market, boolean open) {
        LocalDateTime now = now();
        if (closedDay(market, now.toLocalDate())) {
            return false;
        }
        if (market.equals(DAY) || market.equals(NIGHT)) {
            return now.toLocalTime().isBefore(laxmiTime(market, open));
        }
        Result r = result(market, now.toLocalDate());
        return (open ? r.openPatti : r.closePatti) == null;
    }
}
