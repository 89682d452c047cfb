package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The stand-in backend's scripts for settling withdrawals, retailer points and Kalyan/Mumbai results. */
class Settlements {

    private final StandInBackend backend;

    Settlements(StandInBackend backend) {
        this.backend = backend;
        backend.script("get_withdrawal_requests.php", p -> list(p.get("user_number"), "laxmi", true));
        backend.script("get_withdrawal_requests_km.php", p -> list(p.get("user_number"), "km", true));
        backend.script("get_retailer_withdrawal_km.php", p -> list(p.get("user_number"), "commission", true));
        backend.script("get_settlement_history.php", p -> list(p.get("user_number"), "laxmi", false));
        backend.script("settle_withdrawal.php", p -> settle(p.get("user_number"), p.get("withdrawal_id"), "laxmi"));
        backend.script("settle_withdrawal_km.php", p -> settle(p.get("user_number"), p.get("withdrawal_id"), "km"));
        backend.script("settle_retailer_withdrawal_km.php", p -> settleCommission(p.get("withdrawal_id")));
        backend.script("get_retailers.php", this::retailers);
        backend.script("edit_retailer_points.php", this::editRetailerPoints);
        backend.script("set_mumbai_kalyan_result.php", this::setResult);
    }

    /**
     * The withdrawals of one kind made by the user's users, joined by ",": pending ones as rows
     * id~number~name~amount (laxmi, commission) or id~number~amount (km), or all of them as
     * date~points~details~number~name~settledBy~status for the settlement history.
     */
    private String list(String userNumber, String kind, boolean pendingOnly) {
        StandInBackend.User of = backend.user(userNumber);
        if (of == null) {
            return "0";
        }
        List<StandInBackend.User> under = backend.usersOf(of);
        List<String> rows = new ArrayList<>();
        for (StandInBackend.Withdrawal w : backend.withdrawals) {
            StandInBackend.User user = backend.user(w.userMobile);
            if (!w.kind.equals(kind) || !under.contains(user) || (pendingOnly && !w.status.equals("Pending"))) {
                continue;
            }
            if (!pendingOnly) {
                rows.add(w.time.format(StandInBackend.DATE_TIME) + "~" + w.amount + "~" + w.details
                        + "~" + user.mobile + "~" + user.name + "~" + w.settledBy + "~" + w.status);
            } else if (kind.equals("km")) {
                rows.add(w.id + "~" + user.mobile + "~" + w.amount);
            } else {
                rows.add(w.id + "~" + user.mobile + "~" + user.name + "~" + w.amount);
            }
        }
        return String.join(",", rows);
    }

    /** Marks a pending withdrawal of one of the settler's users settled by him. */
    private String settle(String settlerNumber, String id, String kind) {
        StandInBackend.User settler = backend.user(settlerNumber);
        StandInBackend.Withdrawal w = pending(id, kind);
        if (settler == null || w == null || !backend.usersOf(settler).contains(backend.user(w.userMobile))) {
            return "0";
        }
        w.status = "Settled";
        w.settledBy = settler.mobile;
        return "1";
    }

    /** A retailer's commission withdrawal is settled by his distributor, the only one who lists it. */
    private String settleCommission(String id) {
        StandInBackend.Withdrawal w = pending(id, "commission");
        if (w == null) {
            return "0";
        }
        w.status = "Settled";
        w.settledBy = backend.user(w.userMobile).distributorCode;
        return "1";
    }

    private StandInBackend.Withdrawal pending(String id, String kind) {
        for (StandInBackend.Withdrawal w : backend.withdrawals) {
            if (String.valueOf(w.id).equals(id) && w.kind.equals(kind) && w.status.equals("Pending")) {
                return w;
            }
        }
        return null;
    }

    /** The distributor's retailers as name~number~K-M points, joined by ",". */
    private String retailers(Map<String, String> p) {
        StandInBackend.User distributor = backend.user(p.get("user_phone"));
        if (distributor == null) {
            return "0";
        }
        List<String> rows = new ArrayList<>();
        for (StandInBackend.User user : backend.usersOf(distributor)) {
            if (user.type.equals("5")) {
                rows.add(user.name + "~" + user.mobile + "~" + user.kmAmount);
            }
        }
        return String.join(",", rows);
    }

    /**
     * Sets a retailer's K-M points, taking the rise from the distributor's own K-M wallet or giving
     * the cut back to it: "1", "0" when the distributor has too little, "error" otherwise.
     */
    private String editRetailerPoints(Map<String, String> p) {
        StandInBackend.User distributor = backend.user(p.get("user_phone"));
        StandInBackend.User retailer = backend.user(p.get("retailer_number"));
        long points = StandInBackend.amount(p.get("points"));
        if (distributor == null || retailer == null || !retailer.type.equals("5")
                || !distributor.mobile.equals(retailer.distributorCode) || points < 0) {
            return "error";
        }
        long rise = points - retailer.kmAmount;
        if (distributor.kmAmount < rise) {
            return "0";
        }
        distributor.kmAmount -= rise;
        retailer.kmAmount += rise;
        return "1";
    }

    /** An admin declares today's Kalyan or Mumbai open or close patti, closing that session for bets. */
    private String setResult(Map<String, String> p) {
        StandInBackend.User admin = backend.user(p.get("user_number"));
        String market = p.getOrDefault("market", "");
        String session = p.getOrDefault("session", "");
        String patti = p.getOrDefault("patti", "");
        if (admin == null || !(admin.type.equals("1") || admin.type.equals("2"))) {
            return "0";
        }
        if (!(market.equals(StandInBackend.KALYAN) || market.equals(StandInBackend.MUMBAI))
                || !(session.equals("open") || session.equals("close")) || !patti.matches("[0-9]{3}")) {
            return "error";
        }
        backend.declare(market, backend.today(), session.equals("open"), patti);
        return "1";
    }
}
