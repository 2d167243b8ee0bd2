/*
 * What the app sent the stand-in backend, kept in memory for one server instance. The server
 * handles one request at a time, so nothing here needs a lock.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String later(long minutes) {
        return LocalDateTime.now().plusMinutes(minutes).format(TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** A registered user and everything kept for them. */
    static final class User {
        String id;
        String mobile;
        String name;
        String avatar;
        String password;
        String openId;
        /** The WeChat nickname, kept while the account is bound to WeChat. */
        String wxName;
        String deviceNo;
        String created = now();
        String vipLevel = "0";
        String vipExpire;
        final List<Map<String, Object>> addresses = new ArrayList<>();
        /** Brand cart: brand sku id to quantity, in the order added. */
        final Map<String, Integer> cart = new LinkedHashMap<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();
        final Set<String> follows = new HashSet<>();
        final Set<String> brandFollows = new HashSet<>();
        final Set<String> collectedNews = new HashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> memberRecords = new ArrayList<>();
        final Map<String, String> cancelsByDay = new HashMap<>();
        Map<String, Object> verify;
    }

    /** A purchase request (ordinary order): one sku, bid price and quantity, then the accepted offer. */
    static final class Order {
        String id;
        String number;
        String userId;
        String skuId;
        String standardId;
        int qty;
        double price;
        /** 1 delivery to an address, 0 self-pickup at a warehouse. */
        int type = 1;
        Map<String, Object> address;
        String warehouseId;
        String memName;
        String memMobile;
        /** 0 waiting for offers, 1 to pay, 2 paid (to ship), 3 shipped, 4 received, 5 commented, -1 cancelled. */
        int status;
        String created = now();
        String expiration = later(120);
        String paidAt;
        String finishedAt;
        String shopId;
        double logisticsFee;
        double discount;
        double logisticsDiscount;
        boolean deleted;
        /**
         * After-sales record the platform opens when the buyer calls the service line: null none,
         * "1" result waiting for the buyer's confirmation, "2" done.
         */
        String aftermarketStatus;
        String aftermarketReason;
        final List<Map<String, Object>> offers = new ArrayList<>();
        final List<String[]> logs = new ArrayList<>();
    }

    /** A brand (direct-sale) order: several brand skus, delivered or picked up. */
    static final class BrandOrder {
        String id;
        String number;
        String userId;
        /** Each line: skuId, qty, price. */
        final List<Object[]> lines = new ArrayList<>();
        int type = 1;
        Map<String, Object> address;
        String warehouseId;
        String memName;
        String memMobile;
        String remark;
        /** 1 to pay, 2 paid (to ship or pick up), 3 shipped, 4 received, -1 cancelled. */
        int status = 1;
        String created = now();
        String expiration = later(30);
        String paidAt;
        String finishedAt;
        double logisticsFee;
        double discount;
        String couponId;
        boolean deleted;
        final List<String[]> logs = new ArrayList<>();
    }

    private int seq = 1000;
    final Map<String, User> usersByMobile = new HashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    /** "purpose:mobile" to the code sent for it. */
    final Map<String, String> codes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<BrandOrder> brandOrders = new ArrayList<>();
    /** Comments buyers posted on shops, and ratings shops gave buyers. */
    final List<Map<String, Object>> shopComments = new ArrayList<>();
    final List<Map<String, Object>> buyerComments = new ArrayList<>();
    /** VIP purchase requests by order sn: user id and fee id. */
    final Map<String, String[]> vipRequests = new HashMap<>();
    final List<Map<String, Object>> shares = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    int next() {
        return ++seq;
    }

    String number(String prefix) {
        return prefix + LocalDate.now().toString().replace("-", "") + next();
    }

    User userByToken(String token) {
        return token == null || token.isEmpty() ? null : usersByToken.get(token);
    }

    User userById(String id) {
        for (User u : usersByMobile.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, u);
        return token;
    }

    Order order(String id, User u) {
        for (Order o : orders) {
            if (!o.deleted && (o.id.equals(id) || o.number.equals(id)) && o.userId.equals(u.id)) {
                return o;
            }
        }
        throw new StandInBackend.ApiError("60001", "订单不存在");
    }

    BrandOrder brandOrder(String id, User u) {
        for (BrandOrder o : brandOrders) {
            if (!o.deleted && (o.id.equals(id) || o.number.equals(id)) && o.userId.equals(u.id)) {
                return o;
            }
        }
        throw new StandInBackend.ApiError("60001", "订单不存在");
    }

    /** A service message for the user (noticePrivate). */
    void message(User u, String type, String targetId, String title, String content) {
        u.messages.add(0, StandInBackend.obj("id", "msg" + next(), "title", title, "content", content,
                "createTime", now(), "type", type, "targetId", targetId, "read", "0"));
    }
}
