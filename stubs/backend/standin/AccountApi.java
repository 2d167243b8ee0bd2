/*
 * Stand-in endpoints for logging in (SMS code, password, WeChat binding), the user's profile,
 * addresses, VIP membership, verification, coupons, bills and messages.
 */
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import standin.StandInBackend.ApiError;
import standin.StandInBackend.Req;
import standin.State.User;

import static standin.StandInBackend.obj;

final class AccountApi {

    private final StandInBackend b;
    private final Data data;
    private final State state;

    AccountApi(StandInBackend b) {
        this.b = b;
        this.data = b.data;
        this.state = b.state;
    }

    void register() {
        String login = "app/LoginByMobile/";
        b.on(login + "sendValidateCodeToLogin/1", this::sendLoginCode);
        b.on(login + "loginByMobile/1", this::loginByCode);
        b.on(login + "loginByPwd/1", this::loginByPassword);
        b.on(login + "sendValidateCodeToRegister/1", r -> sendCode("register", need(r.s("zmdMobile"), "请输入手机号")));
        b.on(login + "insertPwdByMobie/1", this::registerUser);
        b.on(login + "sendValidateCodeToChangPwd/1", this::sendResetCode);
        b.on(login + "forgetPassword/1", this::resetPassword);
        b.on(login + "loginWechat/1", this::loginWechat);
        b.on(login + "sendValidateCodeToBinding/1", r -> sendCode("bind", need(r.s("mobile"), "请输入手机号")));
        b.on(login + "newWechatBinding/1", this::bindWechatPhone);
        b.auth(login + "getValidateCodeToChangPwd", r -> sendCode("changePwd", r.user().mobile));
        b.auth(login + "changePwdByValidateCode", this::changePassword);
        b.auth(login + "sendValidateCodeToChangeMobile", r -> sendCode("oldMobile", r.user().mobile));
        b.auth(login + "sendValidateCodeToNewobile", this::sendNewMobileCode);
        b.auth(login + "changeNewMObile", this::changeMobile);
        b.auth("app/wechat/user/binding", this::bindWechat);

        b.auth("app/zmdUser/GetUserDetailsByid", r -> userInfo(r.user(), null));
        b.auth("app/zmdUser/updateNickname", this::updateNickname);
        b.auth("app/zmdUser/upload", this::uploadAvatar);
        b.on("app/zmdUser/addDeviceNo", this::setDeviceNo);
        b.auth("app/zmdUser/freeVipLeft", this::freeVipLeft);
        b.auth("app/zmdUser/tipVipExpiry", this::vipExpiryTip);
        b.auth("app/zmdUser/cancelAccount", this::cancelAccount);
        b.auth("app/zmdUser/activeCancelOrderCount", r -> obj("activeCancelOrderCount", cancelsToday(r.user()),
                "activeCancelOrderTip", "每天最多可主动取消" + OrderApi.MAX_CANCELS_A_DAY + "次"));

        b.auth("app/address/list", r -> addresses(r.user()));
        b.auth("app/address/listBySkuIdsForBrand", r -> addresses(r.user()));
        b.auth("app/address/addOrUpdateReal", this::saveAddress);
        b.auth("app/address/delete/*", this::deleteAddress);
        b.auth("app/address/getDefault", r -> defaultAddress(r.user()));

        b.on("app/authentication/VipfeeList", r -> vipFees());
        b.auth("app/authentication/addVip", this::requestVip);
        b.auth("app/authentication/openList", r -> r.user().memberRecords);

        b.auth("app/coupon/getAllCoupon", this::coupons);
        b.auth("app/coupon/couponCount", r -> obj("allCount", String.valueOf(usableCoupons(r.user(), null, 0).size())));

        b.auth("app/bill/userList", this::bills);
        b.auth("app/bill/userDetail/*", r -> bill(r.user(), r.id));
        b.auth("app/bill/relateList/*", this::relatedBills);

        b.auth("app/zmdUserContact/get", this::verifyInfo);
        b.auth("app/zmdUserContact/addOrUpdate", this::saveVerify);
        b.auth("app/file/uploadImgs", r -> storeUploads(r));

        b.on("app/noticePlatform/list", r -> platformMessages());
        b.on("app/noticePlatform/detail/*", this::platformMessage);
        b.auth("app/noticePrivate/list", r -> StandInBackend.page(r.user().messages, r.i("pageNo", 1), r.i("pageSize", 20)));
        b.auth("app/noticePrivate/read", this::readMessage);
    }

    // ---- codes and logging in ----

    private static String need(String v, String message) {
        if (v == null) {
            throw new ApiError("20000", message);
        }
        return v;
    }

    /** Issues a 4-digit code for the phone; the stand-in's log takes the place of the SMS. */
    private Object sendCode(String purpose, String mobile) {
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        state.codes.put(purpose + ":" + mobile, code);
        System.out.println("[stand-in SMS] code for " + mobile + ": " + code);
        return null;
    }

    private void checkCode(String purpose, String mobile, String code) {
        String sent = state.codes.get(purpose + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError("20001", "验证码错误");
        }
        state.codes.remove(purpose + ":" + mobile);
    }

    /**
     * A phone with an account gets its login code; one without gets a register code and 20002, on
     * which the app opens registration with the phone filled in and the code step started.
     */
    private Object sendLoginCode(Req r) {
        String mobile = need(r.s("mobile"), "请输入手机号");
        if (!state.usersByMobile.containsKey(mobile)) {
            sendCode("register", mobile);
            throw new ApiError("20002", "该手机号未注册");
        }
        return sendCode("login", mobile);
    }

    private User userFor(String mobile) {
        return state.usersByMobile.computeIfAbsent(mobile, m -> {
            User u = new User();
            u.id = "U" + state.next();
            u.mobile = m;
            u.name = "用户" + m.substring(Math.max(0, m.length() - 4));
            for (JsonObject c : data.list("coupons")) {
                u.coupons.add(obj("id", "cr" + state.next(), "templateId", Data.s(c, "id"), "name", Data.s(c, "name"),
                        "type", Data.s(c, "type"), "amount", Data.s(c, "amount"), "useAmount", Data.s(c, "useAmount"),
                        "useEndTime", LocalDate.now().plusDays(Data.i(c, "days")).toString(), "status", "0",
                        "remarks", Data.s(c, "remarks"), "remarkShort", Data.s(c, "remarks"), "remarkFlag", false,
                        "img", data.url("/img/coupon-" + Data.s(c, "type") + ".png")));
            }
            StandInBackend.log("new user " + u.id + " for " + m);
            return u;
        });
    }

    private Object loggedIn(User u, String deviceNo) {
        if (deviceNo != null) {
            u.deviceNo = deviceNo;
        }
        return userInfo(u, state.newToken(u));
    }

    private Object loginByCode(Req r) {
        String mobile = need(r.s("zmdMobile"), "请输入手机号");
        checkCode("login", mobile, r.s("validateCode"));
        if (!state.usersByMobile.containsKey(mobile)) {
            throw new ApiError("20002", "该手机号未注册");
        }
        return loggedIn(state.usersByMobile.get(mobile), r.s("deviceNo"));
    }

    private Object loginByPassword(Req r) {
        User u = state.usersByMobile.get(String.valueOf(r.s("username")));
        if (u == null || u.password == null || !u.password.equals(r.s("password"))) {
            throw new ApiError("20003", "账号或密码错误");
        }
        return loggedIn(u, r.s("deviceNo"));
    }

    private Object registerUser(Req r) {
        String mobile = need(r.s("zmdMobile"), "请输入手机号");
        checkCode("register", mobile, r.s("validateCode"));
        User u = userFor(mobile);
        u.password = need(r.s("passWord"), "密码不能为空");
        return loggedIn(u, null);
    }

    private Object sendResetCode(Req r) {
        String mobile = need(r.s("zmdMobile"), "请输入手机号");
        if (!state.usersByMobile.containsKey(mobile)) {
            throw new ApiError("20002", "该手机号未注册");
        }
        return sendCode("reset", mobile);
    }

    private Object resetPassword(Req r) {
        String mobile = need(r.s("zmdMobile"), "请输入手机号");
        checkCode("reset", mobile, r.s("validateCode"));
        state.usersByMobile.get(mobile).password = need(r.s("passWord"), "密码不能为空");
        return null;
    }

    /** WeChat login: an open id bound to a user logs in; an unbound one answers 20017 to bind a phone. */
    private Object loginWechat(Req r) {
        // The open id is built from the authorisation code alone, with no call to WeChat. In
        // WeChat's own OAuth flow the server exchanges a one-time code for the user's open id.
        // Here the same code string must be sent again to reach the same bound user.
        String openId = "wx-" + need(r.s("code"), "微信授权失败");
        for (User u : state.usersByMobile.values()) {
            if (openId.equals(u.openId)) {
                return loggedIn(u, null);
            }
        }
        throw new ApiError("20017", "请绑定手机号", obj("openId", openId, "unionId", openId, "nickname", "微信用户",
                "headImgUrl", data.url("/img/wechat-avatar.png"), "sex", "0"));
    }

    private Object bindWechatPhone(Req r) {
        String mobile = need(r.s("zmdMobile"), "请输入短信手机号");
        checkCode("bind", mobile, r.s("validateCode"));
        User u = userFor(mobile);
        u.openId = r.s("openId");
        u.wxName = r.s("nickname");
        if (r.s("headImgUrl") != null && u.avatar == null) {
            u.avatar = r.s("headImgUrl");
        }
        return loggedIn(u, null);
    }

    private Object bindWechat(Req r) {
        r.user().openId = "wx-" + need(r.s("code"), "微信授权失败");
        r.user().wxName = "微信用户";
        return userInfo(r.user(), null);
    }

    private Object changePassword(Req r) {
        User u = r.user();
        checkCode("changePwd", u.mobile, r.s("validateCode"));
        u.password = need(r.s("passWord"), "请输入密码");
        return null;
    }

    private Object sendNewMobileCode(Req r) {
        User u = r.user();
        checkCode("oldMobile", u.mobile, r.s("validateCode"));
        String mobile = need(r.s("newMobile"), "请输入手机号");
        if (state.usersByMobile.containsKey(mobile)) {
            throw new ApiError("20004", "该手机号已注册");
        }
        return sendCode("newMobile", mobile);
    }

    private Object changeMobile(Req r) {
        User u = r.user();
        String mobile = need(r.s("newMobile"), "请输入手机号");
        checkCode("newMobile", mobile, r.s("newValidateCode"));
        state.usersByMobile.remove(u.mobile);
        u.mobile = mobile;
        state.usersByMobile.put(mobile, u);
        return null;
    }

    private Object cancelAccount(Req r) {
        User u = r.user();
        state.usersByMobile.remove(u.mobile);
        state.usersByToken.values().removeIf(x -> x == u);
        return null;
    }

    // ---- profile ----

    static boolean isVip(User u) {
        return u.vipExpire != null && !LocalDate.parse(u.vipExpire).isBefore(LocalDate.now());
    }

    /** The UserInfo shape; token is given only when a login issues one. */
    Map<String, Object> userInfo(User u, String token) {
        boolean vip = isVip(u);
        long unread = u.messages.stream().filter(m -> "0".equals(m.get("read"))).count();
        long toDeal = state.orders.stream().filter(o -> o.userId.equals(u.id) && !o.deleted && o.status == 0).count();
        return obj("nickname", u.openId == null ? null : u.wxName, "zmdName", u.name, "zmdHeadpic", u.avatar, "zmdMobile", u.mobile,
                "zmdUserNo", u.id, "X-Auth-Token", token, "usertype", "1", "openId", u.openId,
                "vipLevel", vip ? u.vipLevel : "0", "vipLevelPic", data.url(vip ? "/img/vip-1.png" : "/img/vip-0.png"),
                "vipLevelDescript", vip ? "会员" : "普通用户", "vipLevelText", vip ? "会员" : "开通会员",
                "vipName", u.name, "vipPhone", u.mobile, "vipCompany", "", "vipExpireDate", vip ? u.vipExpire : "",
                "totalToBeDeal", String.valueOf(toDeal), "satisfactionLevel", "5.0", "unreadCount", String.valueOf(unread));
    }

    private Object updateNickname(Req r) {
        r.user().name = need(r.s("userName"), "昵称不能为空");
        return null;
    }

    private Object uploadAvatar(Req r) {
        List<String> urls = storeUploads(r);
        if (urls.isEmpty()) {
            throw new ApiError("40001", "获取图片失败");
        }
        r.user().avatar = urls.get(0);
        return urls.get(0);
    }

    /** Keeps uploaded files and answers the URLs they are served at. */
    private List<String> storeUploads(Req r) {
        List<String> urls = new ArrayList<>();
        for (byte[] f : r.files) {
            String path = "/img/upload-" + state.next() + ".png";
            state.uploads.put(path, f);
            urls.add(data.url(path));
        }
        return urls;
    }

    private Object setDeviceNo(Req r) {
        if (r.user != null) {
            r.user.deviceNo = r.s("deviceNo");
        }
        return null;
    }

    /** No free VIP days are given, so there are none left to tell of. */
    private Object freeVipLeft(Req r) {
        return null;
    }

    /** The "VIP about to expire" tip, when at most 3 days are left. */
    private Object vipExpiryTip(Req r) {
        User u = r.user();
        if (!isVip(u)) {
            return null;
        }
        long days = LocalDate.now().until(LocalDate.parse(u.vipExpire)).getDays();
        return days <= 3 ? obj("leftDays", (int) days, "shareLink", data.url("/h5/page/invite")) : null;
    }

    static int cancelsToday(User u) {
        return Integer.parseInt(u.cancelsByDay.getOrDefault(State.today(), "0"));
    }

    // ---- addresses ----

    private List<Map<String, Object>> addresses(User u) {
        for (Map<String, Object> a : u.addresses) {
            a.put("canBuy", data.isOpen(String.valueOf(a.get("memCity"))) ? "1" : "0");
        }
        return new ArrayList<>(u.addresses);
    }

    static Map<String, Object> address(User u, String id) {
        for (Map<String, Object> a : u.addresses) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    static Map<String, Object> defaultAddress(User u) {
        for (Map<String, Object> a : u.addresses) {
            if ("1".equals(a.get("isdefault"))) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private String areaName(String id, String given) {
        JsonObject a = data.area(id);
        return given != null ? given : a == null ? "" : Data.s(a, "name");
    }

    private static String orElse(String v, String other) {
        return v != null ? v : other;
    }

    /** The id of the area named name under parent: the region picker hands back names only. */
    private String areaId(String parentId, String name) {
        for (JsonObject a : data.areasUnder(parentId)) {
            if (Data.s(a, "name").equals(name)) {
                return Data.s(a, "id");
            }
        }
        return null;
    }

    private Object saveAddress(Req r) {
        User u = r.user();
        String province = orElse(areaId("0", r.s("memProvinceText")), r.s("memProvince"));
        String city = orElse(areaId(province, r.s("memCityText")), r.s("memCity"));
        String area = orElse(areaId(city, r.s("memAreaText")), r.s("memArea"));
        if (r.s("memName") == null || r.s("memMobile") == null || area == null && city == null
                || r.s("address") == null) {
            throw new ApiError("30001", "请填写完整的收货信息");
        }
        Map<String, Object> a = r.s("id") == null ? null : address(u, r.s("id"));
        if (a == null) {
            a = obj("id", "a" + state.next());
            u.addresses.add(a);
        }
        for (String k : new String[]{"memName", "memMobile", "memProvince", "memCity", "memArea", "address",
                "latitude", "longitude", "label"}) {
            if (r.s(k) != null) {
                a.put(k, r.s(k));
            }
        }
        a.put("memProvince", province);
        a.put("memCity", city);
        a.put("memArea", area);
        a.put("memProvinceText", areaName(province, r.s("memProvinceText")));
        a.put("memCityText", areaName(city, r.s("memCityText")));
        a.put("memAreaText", areaName(area, r.s("memAreaText")));
        a.put("canBuy", data.isOpen(String.valueOf(a.get("memCity"))) ? "1" : "0");
        JsonObject c = data.config();
        a.put("businessStartTime", Data.s(c, "businessStartTime"));
        a.put("businessEndTime", Data.s(c, "businessEndTime"));
        boolean makeDefault = "1".equals(r.s("isdefault")) || u.addresses.size() == 1;
        if (makeDefault) {
            u.addresses.forEach(x -> x.put("isdefault", "2"));
        }
        a.put("isdefault", makeDefault ? "1" : a.getOrDefault("isdefault", "2"));
        return a;
    }

    private Object deleteAddress(Req r) {
        User u = r.user();
        Map<String, Object> a = address(u, r.id);
        if (a == null) {
            throw new ApiError("30002", "地址不存在");
        }
        u.addresses.remove(a);
        if ("1".equals(a.get("isdefault")) && !u.addresses.isEmpty()) {
            u.addresses.get(0).put("isdefault", "1");
        }
        return null;
    }

    // ---- VIP ----

    private List<Object> vipFees() {
        List<Object> out = new ArrayList<>();
        for (JsonObject f : data.list("vipFees")) {
            out.add(obj("id", Data.s(f, "id"), "title", Data.s(f, "title"), "price", Data.s(f, "price"),
                    "beforePrice", Data.d(f, "beforePrice"), "label", Data.s(f, "label")));
        }
        return out;
    }

    private Object requestVip(Req r) {
        String feeId = need(r.s("vipFeeId"), "请选择会员套餐");
        for (JsonObject f : data.list("vipFees")) {
            if (feeId.equals(Data.s(f, "id"))) {
                String sn = state.number("VIP");
                state.vipRequests.put(sn, new String[]{r.user().id, feeId});
                return obj("orderSn", sn, "payableAmount", Data.s(f, "price"));
            }
        }
        throw new ApiError("30003", "会员套餐不存在");
    }

    // ---- coupons ----

    /** The user's unused coupons of one kind ("0" goods, "1" logistics; null both) usable at an amount. */
    static List<Map<String, Object>> usableCoupons(User u, String type, double amount) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) {
            if ("0".equals(c.get("status")) && (type == null || type.equals(c.get("type")))
                    && (amount <= 0 || Double.parseDouble(String.valueOf(c.get("useAmount"))) <= amount)) {
                out.add(c);
            }
        }
        return out;
    }

    static Map<String, Object> coupon(User u, String id) {
        for (Map<String, Object> c : u.coupons) {
            if (c.get("id").equals(id) && "0".equals(c.get("status"))) {
                return c;
            }
        }
        return null;
    }

    /** couponType 0 goods / 1 logistics; type 1 usable, 2 used, 3 expired. */
    private Object coupons(Req r) {
        String kind = String.valueOf(r.i("couponType", 0));
        String status = String.valueOf(r.i("type", 1) - 1);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : r.user().coupons) {
            if (kind.equals(c.get("type")) && status.equals(c.get("status"))) {
                out.add(c);
            }
        }
        return out;
    }

    // ---- bills ----

    /**
     * The user's bills, newest first, from the money that moved in the stand-in: an order or brand
     * order with paidAt set is a payment (type "2", 出账), a finished after-sales record a refund of
     * the goods amount (type "1", 入账). Nothing here sets paidAt (no payment callback comes), so only
     * a run that marks an order paid as the callback would has bills.
     */
    private List<Map<String, Object>> billsOf(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Order o : state.orders) {
            if (o.userId.equals(u.id) && o.paidAt != null) {
                String name = data.fullName(data.sku(o.skuId));
                out.add(billItem("p" + o.id, "2", "采购付款", name, o.number, o.paidAt,
                        -(o.qty * o.price + o.logisticsFee - o.discount - o.logisticsDiscount)));
                if ("2".equals(o.aftermarketStatus)) {
                    out.add(billItem("r" + o.id, "1", "售后退款", name, o.number, orElse(OrderApi.logTime(o.logs, "售后完成"), o.paidAt), o.qty * o.price));
                }
            }
        }
        for (State.BrandOrder o : state.brandOrders) {
            if (o.userId.equals(u.id) && o.paidAt != null) {
                String name = Data.s(data.brandSku((String) o.lines.get(0)[0]), "title") + (o.lines.size() > 1 ? " 等" + o.lines.size() + "种" : "");
                out.add(billItem("p" + o.id, "2", "品牌订单付款", name, o.number, o.paidAt, -BrandApi.total(o)));
            }
        }
        out.sort((x, y) -> String.valueOf(y.get("billTime")).compareTo(String.valueOf(x.get("billTime"))));
        for (Map<String, Object> bill : out) {
            bill.put("hasRelate", out.stream().filter(x -> x.get("orderNumber").equals(bill.get("orderNumber"))).count() > 1 ? 1 : 0);
        }
        return out;
    }

    /** The AccountItem shape; amount is negative for money paid out. */
    private Map<String, Object> billItem(String id, String type, String title, String name, String number, String time, double amount) {
        String money = (amount < 0 ? "-" : "+") + StandInBackend.money(Math.abs(amount));
        return obj("billId", id, "billType", type, "title", title, "billTitle", title, "orderNumber", number,
                "fullGoodsName", name, "billTime", time, "billTimeText", time.substring(0, 16),
                "transactionId", ("1".equals(type) ? "RF" : "WX") + number, "payModeText", "微信支付",
                "tradeStatusText", "1".equals(type) ? "退款成功" : "支付成功", "billDescribe", title + " " + name,
                "billMoney", money, "billMoneyText", money, "billIcon", data.url("/img/bill-" + type + ".png"));
    }

    private Object bills(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> types = r.list("type");
        String from = r.s("billTimeStart");
        String to = r.s("billTimeEnd");
        String keyword = r.s("keyword");
        for (Map<String, Object> bill : billsOf(r.user())) {
            String day = String.valueOf(bill.get("billTime")).substring(0, 10);
            if (!types.isEmpty() && !types.contains(String.valueOf(bill.get("billType")))
                    || from != null && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0
                    || to != null && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0
                    || keyword != null && !(bill.get("title") + " " + bill.get("orderNumber") + " " + bill.get("fullGoodsName")).contains(keyword)) {
                continue;
            }
            out.add(bill);
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Map<String, Object> bill(User u, String id) {
        for (Map<String, Object> bill : billsOf(u)) {
            if (bill.get("billId").equals(id)) {
                return bill;
            }
        }
        throw new ApiError("30004", "账单不存在");
    }

    /** All bills of the bill's order, the bill itself marked current. */
    private Object relatedBills(Req r) {
        Map<String, Object> bill = bill(r.user(), r.id);
        List<Object> related = new ArrayList<>();
        for (Map<String, Object> other : billsOf(r.user())) {
            if (other.get("orderNumber").equals(bill.get("orderNumber"))) {
                other.put("current", other.get("billId").equals(bill.get("billId")) ? 1 : 0);
                related.add(other);
            }
        }
        return obj("relateList", related);
    }

    // ---- verification ----

    private Object verifyInfo(Req r) {
        if (r.user().verify == null) {
            throw new ApiError("70001", "暂无认证信息");
        }
        return r.user().verify;
    }

    private Object saveVerify(Req r) {
        Map<String, Object> v = obj("userInfoStatus", "1", "shopInfoStatus", "1");
        for (String k : new String[]{"trueName", "shopName", "contactName", "contaceMobile", "contactFront",
                "contactBack", "shopFront", "contactType"}) {
            v.put(k, r.s(k, ""));
        }
        r.user().verify = v;
        return null;
    }

    // ---- messages ----

    private List<Object> platformMessages() {
        return new ArrayList<>(data.list("platformMessages"));
    }

    private Object platformMessage(Req r) {
        for (JsonObject m : data.list("platformMessages")) {
            if (r.id.equals(Data.s(m, "id"))) {
                return m;
            }
        }
        throw new ApiError("30005", "消息不存在");
    }

    private Object readMessage(Req r) {
        User u = r.user();
        for (Map<String, Object> m : u.messages) {
            if (m.get("id").equals(r.s("id"))) {
                m.put("read", "1");
            }
        }
        return null;
    }
}
