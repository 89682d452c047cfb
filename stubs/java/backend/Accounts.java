package backend;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

/** The stand-in backend's scripts for sign-up, sign-in, password and the main screen's results. */
class Accounts {

    private final StandInBackend backend;

    Accounts(StandInBackend backend) {
        this.backend = backend;
        backend.script("new_login.php", this::login);
        backend.script("new_sign_up.php", this::signUp);
        backend.script("set_forgot_password.php", this::setPassword);
        backend.script("get_result_with_mum_kal.php", p -> results());
    }

    /** name~mobile~amount~referral~id~reg_date~type~password~distributor code ("0" for none)~app version~km amount~commission, or "0". */
    private String login(Map<String, String> p) {
        StandInBackend.User user = backend.user(p.getOrDefault("user_mobile", ""));
        if (user == null || !user.password.equals(p.get("user_password"))) {
            return "0";
        }
        return String.join("~", user.name, user.mobile, String.valueOf(user.amount), user.referralCode,
                String.valueOf(user.id), user.registered.format(StandInBackend.DATE_TIME), user.type, user.password,
                user.distributorCode.isEmpty() ? "0" : user.distributorCode, backend.data.getProperty("app_version_name"),
                String.valueOf(user.kmAmount), String.valueOf(user.commission));
    }

    /** Creates a member, distributor or retailer and replies its id; "0" for a mobile already taken or bad input. */
    private String signUp(Map<String, String> p) {
        String type;
        switch (p.getOrDefault("user_type", "")) {
            case "member":
                type = "3";
                break;
            case "distributor":
                type = "4";
                break;
            case "retailer":
                type = "5";
                break;
            default:
                return "0";
        }
        String name = p.getOrDefault("user_name", "").trim();
        String mobile = p.getOrDefault("user_mobile", "");
        String password = p.getOrDefault("user_password", "");
        if (name.isEmpty() || name.contains("~") || !mobile.matches("[0-9]{10}") || password.length() < 6
                || password.contains("~") || backend.user(mobile) != null) {
            return "0";
        }
        StandInBackend.User user = backend.addUser(name, mobile, password, type);
        user.referralCode = p.getOrDefault("user_referral", "").replace("~", "");
        user.distributorCode = p.getOrDefault("distributor_code", "").replace("~", "");
        user.email = p.getOrDefault("email", "").replace("~", "");
        return String.valueOf(user.id);
    }

    /** Sets a new password for a mobile: "1", or "0" for an unknown mobile or a password under 6 characters. */
    private String setPassword(Map<String, String> p) {
        StandInBackend.User user = backend.user(p.getOrDefault("user_mobile", ""));
        String password = p.getOrDefault("user_password", "");
        if (user == null || password.length() < 6 || password.contains("~")) {
            return "0";
        }
        user.password = password;
        return "1";
    }

    /** The 18 fields of the main screen: weekday, the Laxmi results and sangams, four unused counters, server time, the Kalyan and Mumbai results and sangams. */
    private String results() {
        LocalDate today = backend.today();
        String day = StandInBackend.DAY, night = StandInBackend.NIGHT, kalyan = StandInBackend.KALYAN, mumbai = StandInBackend.MUMBAI;
        return String.join("~", today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                backend.resultText(day, today), backend.resultText(night, today),
                backend.openSangamText(day, today), backend.closeSangamText(day, today),
                backend.openSangamText(night, today), backend.closeSangamText(night, today),
                "0", "0", "0", "0", backend.now().format(StandInBackend.DATE_TIME),
                backend.resultText(kalyan, today), backend.resultText(mumbai, today),
                backend.openSangamText(kalyan, today), backend.closeSangamText(kalyan, today),
                backend.openSangamText(mumbai, today), backend.closeSangamText(mumbai, today));
    }
}
