package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The stand-in backend's scripts for adding money, withdrawals and point transfers. */
class Wallet {

    /** Points moved from one user to another in one wallet, "laxmi" or "k_m". */
    static class Transfer {
        String time;
        StandInBackend.User sender;
        StandInBackend.User receiver;
        long amount;
        String wallet;
    }

    private final StandInBackend backend;
    private final Set<String> paidOrders = new HashSet<>();
    private final List<Transfer> transfers = new ArrayList<>();

    Wallet(StandInBackend backend) {
        this.backend = backend;
        backend.path("paytm/generateChecksum.php", this::checksum);
        backend.script("paytm_transaction.php", this::paytmTransaction);
        backend.script("withdrawal_request.php", this::withdrawLaxmi);
        backend.script("withdrawal_kalyan_mumbai.php", this::withdrawKalyanMumbai);
        backend.script("get_send_points_users.php", this::sendPointsUsers);
        backend.script("send_points_5_0_0_3.php", this::sendPoints);
        backend.script("get_send_points_transactions.php", this::sendPointsTransactions);
    }

    /** The payment gateway's checksum: SHA-256 of the order's fields sorted by name. */
    private String checksum(Map<String, String> p) {
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(p).entrySet()) {
            fields.append(field.getKey()).append('=').append(field.getValue()).append('|');
        }
        StringBuilder hash = new StringBuilder();
        try {
            // The hash here covers only the sorted name=value| text, with no merchant key or salt.
            // A real Paytm checksum is generated with the merchant's key, so it cannot be computed
            // from the order fields alone.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(fields.toString().getBytes(StandardCharsets.UTF_8))) {
                hash.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return "{\"CHECKSUMHASH\":\"" + hash + "\"}";
    }

    /** Credits a successful payment of a new order to the Laxmi wallet; replies the balance. */
    private String paytmTransaction(Map<String, String> p) {
        StandInBackend.User user = backend.user(p.get("user_number"));
        if (user == null) {
            return "";
        }
        String order = p.getOrDefault("order_id", "");
        if ("TXN_SUCCESS".equals(p.get("status")) && !order.isEmpty() && paidOrders.add(order)) {
            user.amount += new BigDecimal(p.get("txn_amount")).longValue();
        }
        return String.valueOf(user.amount);
    }

    /** A Laxmi withdrawal that leaves at least 100 points: deducted now, stored Pending; "1", else "0". */
    private String withdrawLaxmi(Map<String, String> p) {
        StandInBackend.User user = backend.user(p.get("user_number"));
        long amount = StandInBackend.amount(p.get("withdraw_amount"));
        if (user == null || amount <= 0 || user.amount - amount < 100) {
            return "0";
        }
        user.amount -= amount;
        String details = "A/c " + p.get("account_number") + " / " + p.get("user_name") + " / " + p.get("bank_name")
                + " / " + p.get("branch_name") + " / IFSC " + p.get("ifs_code");
        store(user, "laxmi", amount, clean(details));
        return "1";
    }

    /** A retailer withdraws commission, others Kalyan-Mumbai points leaving at least 100; "placed", else "error". */
    private String withdrawKalyanMumbai(Map<String, String> p) {
        StandInBackend.User user = backend.user(p.get("user_number"));
        long amount = StandInBackend.amount(p.get("withdraw_amount"));
        if (user == null || amount <= 0) {
            return "error";
        }
        if (user.type.equals("5")) {
            if (user.commission < amount) {
                return "error";
            }
            user.commission -= amount;
            store(user, "commission", amount, "");
        } else {
            if (user.kmAmount - amount < 100) {
                return "error";
            }
            user.kmAmount -= amount;
            store(user, "km", amount, "");
        }
        return "placed";
    }

    private void store(StandInBackend.User user, String kind, long amount, String details) {
        StandInBackend.Withdrawal withdrawal = new StandInBackend.Withdrawal();
        withdrawal.id = backend.withdrawals.size() + 1;
        withdrawal.userMobile = user.mobile;
        withdrawal.kind = kind;
        withdrawal.amount = amount;
        withdrawal.details = details;
        withdrawal.time = backend.now();
        backend.withdrawals.add(withdrawal);
    }

    /** The users this one may send points to, rows name~number joined by ","; "" for none. */
    private String sendPointsUsers(Map<String, String> p) {
        StandInBackend.User user = backend.user(p.get("user_number"));
        List<String> rows = new ArrayList<>();
        if (user != null) {
            for (StandInBackend.User to : backend.usersOf(user)) {
                rows.add(clean(to.name) + "~" + to.mobile);
            }
        }
        return String.join(",", rows);
    }

    /** Moves points to one of the sender's users in the wallet call_from names; "1", else "0". */
    private String sendPoints(Map<String, String> p) {
        StandInBackend.User sender = backend.user(p.get("sender_number"));
        StandInBackend.User receiver = backend.user(p.get("reciever_number"));
        long amount = StandInBackend.amount(p.get("amount"));
        String wallet = p.getOrDefault("call_from", "");
        boolean laxmi = wallet.equals("laxmi");
        if (sender == null || !backend.usersOf(sender).contains(receiver) || amount < 1 || amount > 100000
                || !(laxmi || wallet.equals("k_m")) || (laxmi ? sender.amount : sender.kmAmount) < amount) {
            return "0";
        }
        if (laxmi) {
            sender.amount -= amount;
            receiver.amount += amount;
        } else {
            sender.kmAmount -= amount;
            receiver.kmAmount += amount;
        }
        Transfer transfer = new Transfer();
        transfer.time = backend.now().format(StandInBackend.DATE_TIME);
        transfer.sender = sender;
        transfer.receiver = receiver;
        transfer.amount = amount;
        transfer.wallet = wallet;
        transfers.add(transfer);
        return "1";
    }

    /** The sender's transfers in one wallet, newest first, rows date~points~number~name joined by ","; "" for none. */
    private String sendPointsTransactions(Map<String, String> p) {
        List<String> rows = new ArrayList<>();
        for (Transfer t : transfers) {
            if (t.sender.mobile.equals(p.get("user_number")) && t.wallet.equals(p.get("call_from"))) {
                rows.add(0, t.time + "~" + t.amount + "~" + t.receiver.mobile + "~" + clean(t.receiver.name));
            }
        }
        return String.join(",", rows);
    }

    private static String clean(String text) {
        return text.replaceAll("[~,]", " ");
    }
}
