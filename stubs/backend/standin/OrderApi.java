/*
 * Stand-in endpoints for purchase requests (ordinary orders): publishing, supplier offers and
 * accepting one, coupons and payment, shipping, receipt, comments and ratings, records.
 * The supplier side is simulated: each shop in the data file makes an offer on a new request, and a
 * paid delivery order ships when the buyer reminds the seller.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.StandInBackend.ApiError;
import standin.StandInBackend.Req;
import standin.State.Order;
import standin.State.User;

import static standin.StandInBackend.money;
import static standin.StandInBackend.obj;

final class OrderApi {

    static final int MAX_CANCELS_A_DAY = 3;

    private static final String[][] TABS = {
            {"0", "待接单"}, {"1", "待付款"}, {"2", "待发货"}, {"3", "待收货"}, {"4", "待评价"}, {"5", "售后"}};

    private final StandInBackend b;
    private final Data data;
    private final State state;

    OrderApi(StandInBackend b) {
        this.b = b;
        this.data = b.data;
        this.state = b.state;
    }

    void register() {
        b.auth("app/order/add", r -> publish(r, false));
        b.auth("app/order/buySelf", r -> publish(r, true));
        b.auth("app/order/predictTime", r -> predictTime(2));
        b.auth("app/order/predictTimeSelf", r -> predictTime(1));
        b.auth("app/order/logisticsFeeList", this::logisticsFees);
        b.auth("app/order/buySelfCalculate", this::selfCalculate);

        b.auth("app/order/tab", this::tabs);
        b.auth("app/order/listByStatus20200819", r -> list(r, r.s("status")));
        b.auth("app/order/demandListByStatus", r -> list(r, r.s("status")).get("list"));
        b.auth("app/order/demandDetail/*", r -> item(state.order(r.id, r.user()), r.user()));
        b.auth("app/order/detail/*", r -> item(state.order(r.id, r.user()), r.user()));
        b.auth("app/discuss/order/list", this::offers);
        b.auth("app/discuss/order/deal", this::acceptOffer);
        b.auth("app/order/user/userWaitAcceptTip/*", this::waitTip);
        b.auth("app/order/user/tip", r -> null);
        b.auth("app/order/renewCancelTime/*", this::renew);
        b.auth("app/order/adjust", this::adjust);
        b.auth("app/order/cancel/*", this::cancel);
        b.auth("app/order/del/*", this::delete);
        b.auth("app/order/confirmOrder", this::confirm);
        b.auth("app/order/deliverRemind/*", this::remind);
        b.auth("app/order/writeOffCode/*", r -> obj("title", "提货码", "qrCode", "PICKUP-" + state.order(r.id, r.user()).number));
        b.auth("app/order/logs20200819/*", r -> records(state.order(r.id, r.user())));
        b.auth("app/order/logs", r -> records(state.order(r.s("orderId"), r.user())).get("list"));
        b.auth("app/zmdGoods/skuStandard/detailByOrderId/*", this::orderStandard);
        b.auth("app/order/detailsOfOrderAftermarket/*", r -> aftermarket(state.order(r.id, r.user())));
        b.auth("app/order/dealAftermarket/*", this::confirmAftermarket);

        b.auth("app/coupon/getCouponByOrder/*", this::orderCoupons);
        b.auth("app/order/couponCalcuate/*", this::applyCoupons);
        b.auth("app/pay/unifiedorder", this::pay);
        b.auth("app/pay/wechat/unifiedorder", r -> {
            payable(r.user(), r.list("orderIds"), null, null);
            return wxPayInfo(state);
        });
        b.auth("app/order/pay/*", r -> {
            payable(r.user(), List.of(r.id), null, null);
            return null;
        });

        b.auth("app/comment/commentToShop", this::comment);
        b.auth("app/comment/getShopComment", this::shopComments);
        b.auth("app/comment/getAllCommentOfBuyer", this::buyerComments);
        b.auth("app/shop/score", this::shopScore);
        b.auth("app/zmdUser/score", this::buyerScore);

        b.on("app/order/recenBargaintListBySource", this::recentDeals);
        b.on("app/order/recentList", this::recentSales);
        b.auth("app/sys/api/indexData", this::indexData);
    }

    static Object noAftermarket() {
        throw new ApiError("60401", "该订单暂无售后记录");
    }

    // ---- publishing ----

    /** One order per item of orderitems; delivery to addressId, or pickup at dmcId. */
    private Object publish(Req r, boolean self) {
        User u = r.user();
        if (AccountApi.cancelsToday(u) >= MAX_CANCELS_A_DAY) {
            throw new ApiError("60301", "您今天已主动取消" + MAX_CANCELS_A_DAY + "次采购，明天再来发布吧");
        }
        Map<String, Object> address = null;
        if (!self) {
            address = AccountApi.address(u, String.valueOf(r.s("addressId")));
            if (address == null) {
                throw new ApiError("60303", "请选择收货地址");
            }
            if (!data.isOpen(String.valueOf(address.get("memCity")))) {
                throw new ApiError("60304", "当前收货地址暂未开通采购服务");
            }
        }
        List<Order> made = new ArrayList<>();
        for (JsonElement e : r.array("orderitems")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject sku = data.sku(Data.s(it, "skuId"));
            if (sku == null) {
                throw new ApiError("40004", "商品不存在");
            }
            int qty = Data.i(it, "goodsQty");
            double price = Data.d(it, "goodsPrice");
            if (qty < Data.i(sku, "buyLimitMin") || qty > Data.i(sku, "buyLimitMax")) {
                throw new ApiError("60305", data.fullName(sku) + " 采购数量需在" + Data.i(sku, "buyLimitMin") + "-" + Data.i(sku, "buyLimitMax") + "件之间");
            }
            if (price < Data.d(sku, "goodsPriceMin")) {
                throw new ApiError("60306", "该商品价格不能低于" + money(Data.d(sku, "goodsPriceMin")) + "元");
            }
            Order o = new Order();
            o.id = "o" + state.next();
            o.number = state.number("CG");
            o.userId = u.id;
            o.skuId = Data.s(sku, "id");
            o.standardId = Data.s(it, "standardId");
            o.qty = qty;
            o.price = price;
            o.type = self ? 0 : 1;
            o.address = address == null ? null : new java.util.LinkedHashMap<>(address);
            o.warehouseId = self ? r.s("dmcId") : null;
            o.memName = r.s("memName");
            o.memMobile = r.s("memMobile");
            o.logisticsFee = self ? 0 : qty * Data.d(data.root, "logisticsFeePerPiece");
            o.logs.add(new String[]{State.now(), "发布采购", "采购需求已发布，等待供应商报价"});
            makeOffers(o);
            made.add(o);
        }
        if (made.isEmpty()) {
            throw new ApiError("60307", "请至少选择一件商品");
        }
        List<Object> out = new ArrayList<>();
        for (Order o : made) {
            state.orders.add(o);
            out.add(obj("orderId", o.id, "orderNumber", o.number));
            if (!o.offers.isEmpty()) {
                state.message(u, "1", o.id, "收到新报价", data.fullName(data.sku(o.skuId)) + " 已有" + o.offers.size() + "家供应商报价");
            }
        }
        return out;
    }

    /**
     * The simulated supply side: a bid below the goods' price tip gets no offer; otherwise every shop offers,
     * the first at the bid price, the others a little above.
     */
    private void makeOffers(Order o) {
        o.offers.clear();
        if (o.price < Data.d(data.sku(o.skuId), "buyPriceTip")) {
            return;
        }
        int n = 0;
        for (JsonObject shop : data.list("shops")) {
            double price = Math.round(o.price * (1 + 0.03 * n++) * 100) / 100.0;
            o.offers.add(obj("orderDiscussId", "d" + state.next(), "orderId", o.id, "shopId", Data.s(shop, "shopId"),
                    "supplierNo", Data.s(shop, "supplierNo"), "shopHeadpic", Data.s(shop, "shopHeadPic"),
                    "satisfactionLevel", Data.s(shop, "satisfactionLevel"), "shopOrderQty", String.valueOf(shopOrders(Data.s(shop, "shopId"))),
                    "goodsPrice", money(price), "goodsQty", String.valueOf(o.qty), "goodsTotalMoney", money(price * o.qty),
                    "logisticsFee", money(o.logisticsFee), "orderTotalMoney", money(price * o.qty + o.logisticsFee),
                    "fullGoodsName", data.fullName(data.sku(o.skuId)), "discussStatus", 0, "cancelTime", o.expiration));
        }
    }

    private int shopOrders(String shopId) {
        return (int) state.orders.stream().filter(o -> shopId.equals(o.shopId)).count();
    }

    private Object predictTime(int days) {
        LocalDate d = LocalDate.now().plusDays(days);
        return obj("predictTime", d.toString(), "predictTimeText", "预计" + d.toString().substring(5) + "送达",
                "predictTimeRichText", "预计<font color='#3256e1'>" + d.toString().substring(5) + "</font>送达");
    }

    private Object logisticsFees(Req r) {
        double perPiece = Data.d(data.root, "logisticsFeePerPiece");
        double goodsTotal = 0, feeTotal = 0;
        List<Object> fees = new ArrayList<>();
        for (JsonElement e : r.array("orderitems")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject sku = data.sku(Data.s(it, "skuId"));
            int qty = Data.i(it, "goodsQty");
            goodsTotal += qty * Data.d(it, "goodsPrice");
            feeTotal += qty * perPiece;
            fees.add(fee(sku == null ? "" : data.fullName(sku), qty, perPiece));
        }
        return obj("goodsTotalMoney", money(goodsTotal), "totalLogisticsFee", money(feeTotal), "logisticsFeeList", fees);
    }

    static Map<String, Object> fee(String name, int qty, double perPiece) {
        return obj("fullGoodsName", name, "fullGoodsNameText", "商品", "goodsQty", String.valueOf(qty), "goodsQtyText", "数量",
                "unitLogisticsFee", money(perPiece), "unitLogisticsFeeText", "单件物流费",
                "logisticsFee", money(qty * perPiece), "logisticsFeeText", "物流费");
    }

    /** A warehouse in the DeliveryAddressItem shape, for self-pickup. */
    static Map<String, Object> warehouseAddress(JsonObject w) {
        return obj("id", Data.s(w, "id"), "memName", Data.s(w, "label"), "memMobile", Data.s(w, "mobile"),
                "memProvinceText", "", "memCityText", "", "memAreaText", "", "address", Data.s(w, "fullAddress"),
                "latitude", Data.s(w, "latitude"), "longitude", Data.s(w, "longitude"), "label", Data.s(w, "label"),
                "isdefault", "2", "canBuy", "1", "businessStartTime", Data.s(w, "businessStartTime"),
                "businessEndTime", Data.s(w, "businessEndTime"));
    }

    private Object selfCalculate(Req r) {
        double total = 0;
        List<Object> items = new ArrayList<>();
        for (JsonElement e : r.array("orderitems")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject sku = data.sku(Data.s(it, "skuId"));
            total += Data.i(it, "goodsQty") * Data.d(it, "goodsPrice");
            items.add(obj("skuId", Data.s(it, "skuId"), "standardId", Data.s(it, "standardId"), "goodsQty", Data.i(it, "goodsQty"),
                    "goodsPrice", Data.d(it, "goodsPrice"), "fullGoodsName", sku == null ? null : data.fullName(sku),
                    "title", sku == null ? null : Data.s(data.goods(Data.s(sku, "goodsId")), "name"),
                    "skuText", sku == null ? null : Data.s(sku, "skuText")));
        }
        return obj("bestTimeText", "下单后次日" + Data.s(data.warehouse(null), "businessStartTime") + "起可提货",
                "goodsTotalMoney", money(total), "zmdAddress", warehouseAddress(data.warehouse(null)),
                "defaultAddress", AccountApi.defaultAddress(r.user()), "orderitems", items);
    }

    // ---- lists and details ----

    private static String statusText(Order o) {
        switch (o.status) {
            case 0: return "待接单";
            case 1: return "待付款";
            case 2: return o.type == 0 ? "待提货" : "待发货";
            case 3: return "待收货";
            case 4: return "待评价";
            case 5: return "已完成";
            default: return "已取消";
        }
    }

    private static List<String> operations(Order o) {
        switch (o.status) {
            case 0: return List.of("cancel", "adjust");
            case 1: return List.of("cancel", "pay");
            case 2: return o.type == 0 ? List.of("writeOff", "confirm") : List.of("deliverRemind");
            case 3: return List.of("tracking", "follow", "confirm");
            case 4: return afterSales(o, "del", "comment");
            case 5: return afterSales(o, "del", "commented");
            default: return List.of("del");
        }
    }

    /** A received order offers after-sales, or its record once the platform opened one. */
    private static List<String> afterSales(Order o, String... ops) {
        List<String> out = new ArrayList<>(List.of(ops));
        out.add(o.aftermarketStatus == null ? "aftermarket" : "1".equals(o.aftermarketStatus) ? "dealAftermarket" : "viewAftermarket");
        return out;
    }

    /** The OrderItem shape. */
    Map<String, Object> item(Order o, User u) {
        JsonObject sku = data.sku(o.skuId);
        JsonObject goods = data.goods(Data.s(sku, "goodsId"));
        JsonObject shop = data.shop(o.shopId);
        JsonObject standard = data.standard(o.standardId);
        double goodsTotal = o.qty * o.price;
        double total = goodsTotal + o.logisticsFee - o.discount - o.logisticsDiscount;
        Map<String, Object> logistics;
        if (o.type == 1) {
            Map<String, Object> a = o.address;
            logistics = obj("id", "l" + o.id, "consigneeName", a.get("memName"), "consigneeMobile", a.get("memMobile"),
                    "consigneeProvinceText", a.get("memProvinceText"), "consigneeCityText", a.get("memCityText"),
                    "consigneeAreaText", a.get("memAreaText"), "consigneeAddress", a.get("address"),
                    "consigneeAddressId", a.get("id"), "consigneeCity", a.get("memCity"),
                    "consignorName", shop == null ? null : Data.s(shop, "shopName"), "consignorMobile", Data.s(data.config(), "serviceTel"),
                    "logisticsFee", money(o.logisticsFee), "unitLogisticsFee", money(Data.d(data.root, "logisticsFeePerPiece")),
                    "expectTime", LocalDate.now().plusDays(2) + " 18:00:00");
            if (o.status >= 3 && shop != null) {
                // what the tracking screen shows of a shipped order: the shop's truck and when it left
                logistics.putAll(obj("consignorPlateNumber", Data.s(shop, "plateNumber"), "consignorDriverName", Data.s(shop, "driverName"),
                        "consignorDriverMobile", Data.s(shop, "driverMobile"), "consignorDepartureTime", logTime(o.logs, "已发货")));
            }
        } else {
            JsonObject w = data.warehouse(o.warehouseId);
            logistics = obj("id", "l" + o.id, "consigneeName", o.memName, "consigneeMobile", o.memMobile,
                    "dmcFullAddress", Data.s(w, "fullAddress"), "dmcLatitude", Data.s(w, "latitude"),
                    "dmcLongitude", Data.s(w, "longitude"), "dmcMobile", Data.s(w, "mobile"), "dmcLabel", Data.s(w, "label"),
                    "dmcBusinessStartTime", Data.s(w, "businessStartTime"), "dmcBusinessEndTime", Data.s(w, "businessEndTime"),
                    "logisticsFee", money(0));
        }
        String detail = o.status == 0 ? "已有" + o.offers.size() + "家供应商报价"
                : o.status == 1 ? "请在" + o.expiration + "前完成支付" : statusText(o);
        return obj("type", o.type, "orderId", o.id, "orderNumber", o.number, "orderBuyerName", u.name, "orderBuyerid", u.id,
                "orderShopName", shop == null ? null : Data.s(shop, "shopName"), "orderShopId", o.shopId,
                "orderTime", o.created, "orderStarttime", o.created, "orderExpiration", o.expiration, "orderPayTime", o.paidAt,
                "orderTakingTime", o.shopId == null ? null : o.created, "orderFinishTime", o.finishedAt,
                "areaId", o.address == null ? null : o.address.get("memCity"), "zmdUserNo", u.id,
                "orderTakingId", o.shopId, "outTradeNo", o.paidAt == null ? null : "WX" + o.number, "logistics", logistics,
                "orderLogs", records(o).get("list"), "orderAreas", o.address == null ? null : List.of(o.address),
                "bestTime", LocalDate.now().plusDays(2).toString(), "bestTimeText", "预计" + LocalDate.now().plusDays(2).toString().substring(5) + "送达",
                "orderTotalMoney", money(total), "orderDiscountMoney", money(o.discount),
                "orderLogisticsDiscountMoney", money(o.logisticsDiscount), "tradeStatus", o.status, "tradeStatusText", statusText(o),
                "tradeStatusDetail", detail, "operation", operations(o), "waitDetail", "已有" + o.offers.size() + "家供应商报价",
                "goodsId", Data.s(goods, "id"), "skuId", o.skuId, "goodsTitle", Data.s(goods, "name"),
                "standardTitle", standard == null ? null : Data.s(standard, "title"), "standardId", o.standardId,
                "shopHeadpic", shop == null ? null : Data.s(shop, "shopHeadPic"), "userHeadpic", u.avatar,
                "goodsPic", Data.s(sku, "goodsPic"), "imgUrl", Data.s(sku, "goodsPic"), "detailIcon", data.url("/img/status-" + o.status + ".png"),
                "goodsQty", String.valueOf(o.qty), "goodsPrice", money(o.price), "goodsTotalMoney", money(goodsTotal),
                "supplierNo", shop == null ? null : Data.s(shop, "supplierNo"), "fullGoodsName", data.fullName(sku),
                "skuText", Data.s(sku, "skuText"), "shopOrderQty", shop == null ? null : String.valueOf(shopOrders(o.shopId)),
                "userOrderQty", String.valueOf(mine(u).size()), "satisfactionLevel", shop == null ? null : Data.s(shop, "satisfactionLevel"));
    }

    /** When the order's record of that title was written, or null. */
    static String logTime(List<String[]> logs, String title) {
        for (String[] log : logs) {
            if (log[1].equals(title)) {
                return log[0];
            }
        }
        return null;
    }

    private List<Order> mine(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : state.orders) {
            if (o.userId.equals(u.id) && !o.deleted) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** Tab "5" (after-sales) holds the orders with an after-sales record. */
    private static boolean inTab(Order o, String status) {
        return status == null || ("5".equals(status) ? o.aftermarketStatus != null : status.equals(String.valueOf(o.status)));
    }

    /** type "8": the six status counts; any other type: "all" first, then the six. */
    private Object tabs(Req r) {
        List<Order> mine = mine(r.user());
        List<Object> out = new ArrayList<>();
        if (!"8".equals(r.s("type"))) {
            out.add(obj("status", "", "name", "全部", "count", String.valueOf(mine.size())));
        }
        for (String[] t : TABS) {
            out.add(obj("status", t[0], "name", t[1], "count", String.valueOf(mine.stream().filter(o -> inTab(o, t[0])).count())));
        }
        return out;
    }

    private Map<String, Object> list(Req r, String status) {
        String keyword = r.s("keyword");
        List<Object> out = new ArrayList<>();
        for (Order o : mine(r.user())) {
            if (inTab(o, status) && (keyword == null || o.number.contains(keyword) || data.fullName(data.sku(o.skuId)).contains(keyword))) {
                out.add(item(o, r.user()));
            }
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Map<String, Object> records(Order o) {
        List<Object> list = new ArrayList<>();
        for (String[] log : o.logs) {
            list.add(0, obj("occurrenceTime", log[0], "title", log[1], "description", log[2]));
        }
        return obj("expectTimeText", o.status >= 4 || o.status < 0 ? null : "预计" + LocalDate.now().plusDays(2) + "送达", "list", list);
    }

    private Object orderStandard(Req r) {
        Order o = state.order(r.id, r.user());
        JsonObject st = data.standard(o.standardId);
        JsonObject sku = data.sku(o.skuId);
        return obj("fullGoodsName", data.fullName(sku), "goodsQty", String.valueOf(o.qty), "goodsPrice", money(o.price),
                "goodsPic", Data.s(sku, "goodsPic"), "summary", st == null ? null : Data.s(st, "summary"),
                "attrs", st == null ? null : st.get("attrs"));
    }

    /** The RefundDetail shape: the whole goods amount is refunded. */
    private Map<String, Object> aftermarket(Order o) {
        if (o.aftermarketStatus == null) {
            noAftermarket();
        }
        boolean open = "1".equals(o.aftermarketStatus);
        return obj("status", o.aftermarketStatus, "statusText", open ? "待确认" : "售后完成",
                "statusDetail", open ? "平台已处理，请确认售后结果" : "售后已完成", "createTime", o.finishedAt,
                "reason", o.aftermarketReason, "description", "客服电话受理", "photos", List.of(data.url("/img/aftermarket-" + o.id + ".png")),
                "refundMoney", money(o.qty * o.price), "goodsQty", String.valueOf(o.qty), "goodsPrice", money(o.price),
                "fullGoodsName", data.fullName(data.sku(o.skuId)), "statusDescribeOne", open ? "退款将原路退回" : null);
    }

    private Object confirmAftermarket(Req r) {
        Order o = state.order(r.id, r.user());
        if (!"1".equals(o.aftermarketStatus)) {
            throw new ApiError("60602", "当前售后不能确认");
        }
        o.aftermarketStatus = "2";
        o.logs.add(new String[]{State.now(), "售后完成", "买家已确认售后结果"});
        return null;
    }

    // ---- offers and changes ----

    private Object offers(Req r) {
        Order o = state.order(String.valueOf(r.s("orderId")), r.user());
        List<Map<String, Object>> out = new ArrayList<>(o.status == 0 ? o.offers : List.of());
        if (r.i("sort", -1) == 0) {
            out.sort(Comparator.comparingDouble(m -> Double.parseDouble((String) m.get("goodsPrice"))));
        } else if (r.i("sort", -1) == 1) {
            out.sort(Comparator.comparingDouble(m -> -Double.parseDouble((String) m.get("satisfactionLevel"))));
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Object acceptOffer(Req r) {
        User u = r.user();
        String id = r.s("orderDiscussId");
        for (Order o : mine(u)) {
            for (Map<String, Object> offer : o.offers) {
                if (offer.get("orderDiscussId").equals(id)) {
                    if (o.status != 0) {
                        throw new ApiError("60602", "该采购已成交或已取消");
                    }
                    if (State.now().compareTo(String.valueOf(offer.get("cancelTime"))) > 0) {
                        throw new ApiError("60601", "该报价已失效");
                    }
                    o.shopId = (String) offer.get("shopId");
                    o.price = Double.parseDouble((String) offer.get("goodsPrice"));
                    o.status = 1;
                    o.expiration = State.later(30);
                    o.logs.add(new String[]{State.now(), "订单成交", "已接受" + Data.s(data.shop(o.shopId), "shopName") + "的报价"});
                    return null;
                }
            }
        }
        throw new ApiError("60601", "该报价已失效");
    }

    private Object waitTip(Req r) {
        Order o = state.order(r.id, r.user());
        return o.status == 0 && o.offers.isEmpty()
                ? obj("type", "1", "title", "暂无供应商报价", "content", "可以调整价格或数量后重新等待报价", "targetId", o.id) : null;
    }

    private Object renew(Req r) {
        Order o = state.order(r.id, r.user());
        if (o.status != 0) {
            throw new ApiError("60602", "该采购已成交或已取消");
        }
        o.expiration = State.later(120);
        o.offers.forEach(offer -> offer.put("cancelTime", o.expiration));
        o.logs.add(new String[]{State.now(), "延长有效期", "采购有效期延长至" + o.expiration});
        return null;
    }

    private Object adjust(Req r) {
        Order o = state.order(String.valueOf(r.s("orderId")), r.user());
        if (o.status != 0) {
            throw new ApiError("60602", "该采购已成交或已取消");
        }
        o.price = Double.parseDouble(r.s("goodsPrice", String.valueOf(o.price)));
        o.qty = r.i("goodsQty", o.qty);
        if (o.type == 1) {
            o.logisticsFee = o.qty * Data.d(data.root, "logisticsFeePerPiece");
        }
        o.logs.add(new String[]{State.now(), "调整采购", "调整为 ¥" + money(o.price) + " × " + o.qty + "件"});
        makeOffers(o);
        return null;
    }

    private Object cancel(Req r) {
        User u = r.user();
        Order o = state.order(r.id, u);
        if (o.status != 0 && o.status != 1) {
            throw new ApiError("60602", "当前状态不能取消");
        }
        o.status = -1;
        o.finishedAt = State.now();
        o.logs.add(new String[]{State.now(), "取消采购", "买家取消了采购"});
        u.cancelsByDay.merge(State.today(), "1", (a, c) -> String.valueOf(Integer.parseInt(a) + 1));
        return null;
    }

    private Object delete(Req r) {
        Order o = state.order(r.id, r.user());
        if (o.status >= 0 && o.status < 4) {
            throw new ApiError("60602", "进行中的订单不能删除");
        }
        o.deleted = true;
        return null;
    }

    private Object confirm(Req r) {
        User u = r.user();
        Order o = state.order(String.valueOf(r.s("orderId")), u);
        if (o.status != 3 && !(o.status == 2 && o.type == 0)) {
            throw new ApiError("60602", "当前状态不能确认收货");
        }
        o.status = 4;
        o.finishedAt = State.now();
        o.logs.add(new String[]{State.now(), "确认收货", "买家已确认收货"});
        JsonObject shop = data.shop(o.shopId);
        state.buyerComments.add(0, obj("userId", u.id, "zmdName", Data.s(shop, "shopName"), "zmdHeadPic", Data.s(shop, "shopHeadPic"),
                "content", "交易顺利，付款及时", "publishDate", State.now(), "satisfactionLevel", 5.0f,
                "zmdUserNo", u.id, "supplierNo", Data.s(shop, "supplierNo")));
        return null;
    }

    /** The simulated seller ships a paid delivery order when reminded. */
    private Object remind(Req r) {
        User u = r.user();
        Order o = state.order(r.id, u);
        if (o.status == 2 && o.type == 1) {
            o.status = 3;
            o.logs.add(new String[]{State.now(), "已发货", Data.s(data.shop(o.shopId), "shopName") + "已发货"});
            state.message(u, "2", o.id, "订单已发货", data.fullName(data.sku(o.skuId)) + " 已发货");
        }
        return null;
    }

    // ---- coupons and payment ----

    private Object orderCoupons(Req r) {
        User u = r.user();
        Order o = state.order(r.id, u);
        double goodsTotal = o.qty * o.price;
        List<Object> canUse = new ArrayList<>(), cannotUse = new ArrayList<>(), canLog = new ArrayList<>(), cannotLog = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) {
            if (!"0".equals(c.get("status"))) {
                continue;
            }
            boolean fits = Double.parseDouble(String.valueOf(c.get("useAmount"))) <= goodsTotal;
            if ("1".equals(c.get("type"))) {
                (o.logisticsFee > 0 ? canLog : cannotLog).add(c);
            } else {
                (fits ? canUse : cannotUse).add(c);
            }
        }
        return obj("canUse", canUse, "cannotUse", cannotUse, "canUseLogistics", canLog, "cannotUseLogistics", cannotLog);
    }

    private void choose(Order o, User u, String couponId, String logisticsCouponId) {
        Map<String, Object> c = couponId == null ? null : AccountApi.coupon(u, couponId);
        Map<String, Object> lc = logisticsCouponId == null ? null : AccountApi.coupon(u, logisticsCouponId);
        o.discount = c == null ? 0 : Math.min(o.qty * o.price, Double.parseDouble(String.valueOf(c.get("amount"))));
        o.logisticsDiscount = lc == null ? 0 : Math.min(o.logisticsFee, Double.parseDouble(String.valueOf(lc.get("amount"))));
    }

    private Object applyCoupons(Req r) {
        Order o = state.order(r.id, r.user());
        choose(o, r.user(), r.s("couponReceiveId"), r.s("logisticsCouponReceiveId"));
        return item(o, r.user());
    }

    /** The WxPayInfo shape: the prepay parameters the app hands to the WeChat pay SDK. */
    static Map<String, Object> wxPayInfo(State state) {
        // Answers a fixed partnerId and sign with a made-up prepayId. Unlike parameters from a
        // prepay order created through WeChat Pay's unified order API, these name no real
        // transaction, so the WeChat pay SDK cannot complete a payment with them.
        return obj("partnerId", "standin", "prepayId", "wx" + state.next(), "packageValue", "Sign=WXPay",
                "nonceStr", Long.toHexString(System.nanoTime()),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "standin");
    }

    static Map<String, Object> payInfo(State state) {
        return obj("payType", "1", "thirdResult", wxPayInfo(state));
    }

    /**
     * Answers the prepay parameters for VIP orders (by sn) and purchase orders (by number); they stay
     * unpaid, as no payment callback reaches the stand-in.
     */
    private Object pay(Req r) {
        User u = r.user();
        List<String> orders = new ArrayList<>();
        for (String n : r.list("orderNumbers")) {
            if (!state.vipRequests.containsKey(n)) {
                orders.add(n);
            }
        }
        if (!orders.isEmpty()) {
            payable(u, orders, r.s("couponReceiveId"), r.s("logisticsCouponReceiveId"));
        }
        return payInfo(state);
    }

    /** Checks that the orders wait for payment and applies the chosen coupons to their amounts. */
    private void payable(User u, List<String> ids, String couponId, String logisticsCouponId) {
        if (ids.isEmpty()) {
            throw new ApiError("60501", "没有要支付的订单");
        }
        for (String id : ids) {
            Order o = state.order(id, u);
            if (o.status != 1) {
                throw new ApiError("60502", "订单" + o.number + "不是待付款状态");
            }
            choose(o, u, couponId, logisticsCouponId);
        }
    }

    // ---- comments and ratings ----

    private Object comment(Req r) {
        User u = r.user();
        Order o = state.order(String.valueOf(r.s("orderId")), u);
        if (o.status != 4) {
            throw new ApiError("60602", "当前状态不能评价");
        }
        float level = (r.i("qualityLevel", 5) + r.i("serviceLevel", 5)) / 2f;
        state.shopComments.add(0, obj("shopId", o.shopId, "orderId", o.id, "zmdName", u.name, "zmdHeadPic", u.avatar,
                "content", r.s("content", ""), "publishDate", State.now(), "satisfactionLevel", level,
                "zmdUserNo", u.id, "supplierNo", Data.s(data.shop(o.shopId), "supplierNo")));
        o.status = 5;
        o.logs.add(new String[]{State.now(), "已评价", "买家已评价"});
        return null;
    }

    private static boolean atLevel(Map<String, Object> c, int level) {
        float v = (Float) c.get("satisfactionLevel");
        return level == 0 || level == 1 && v >= 4 || level == 2 && v >= 3 && v < 4 || level == 3 && v < 3;
    }

    private Object shopComments(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : state.shopComments) {
            if (String.valueOf(c.get("shopId")).equals(r.s("shopId")) && atLevel(c, r.i("level", 0))) {
                out.add(c);
            }
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Object buyerComments(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : state.buyerComments) {
            if (c.get("userId").equals(r.user().id) && atLevel(c, r.i("level", 0))) {
                out.add(c);
            }
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Object shopScore(Req r) {
        JsonObject shop = data.shop(r.s("shopId"));
        if (shop == null) {
            throw new ApiError("40004", "店铺不存在");
        }
        double sum = 0;
        int n = 0;
        for (Map<String, Object> c : state.shopComments) {
            if (Data.s(shop, "shopId").equals(c.get("shopId"))) {
                sum += (Float) c.get("satisfactionLevel");
                n++;
            }
        }
        return obj("shopName", Data.s(shop, "shopName"), "shopHeadPic", Data.s(shop, "shopHeadPic"), "shopDays", Data.s(shop, "shopDays"),
                "supplierNo", Data.s(shop, "supplierNo"), "shopOrderQty", String.valueOf(shopOrders(Data.s(shop, "shopId"))),
                "satisfactionLevel", n == 0 ? Data.s(shop, "satisfactionLevel") : String.format(java.util.Locale.ROOT, "%.1f", sum / n));
    }

    private Object buyerScore(Req r) {
        User u = r.user();
        long days = LocalDate.parse(u.created.substring(0, 10)).until(LocalDate.now()).getDays() + 1;
        return obj("zmdName", u.name, "ZmdHeadpic", u.avatar, "satisfactionLevel", "5.0", "days", String.valueOf(days),
                "orderQty", String.valueOf(mine(u).stream().filter(o -> o.status >= 2).count()));
    }

    // ---- recent deals ----

    private List<Order> deals(String skuId) {
        List<Order> out = new ArrayList<>();
        for (Order o : state.orders) {
            if (o.status >= 1 && (skuId == null || skuId.equals(o.skuId))) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static String masked(String name) {
        return name == null || name.isEmpty() ? "用户" : name.charAt(0) + "**";
    }

    private Object recentDeals(Req r) {
        List<Object> out = new ArrayList<>();
        for (Order o : deals(r.s("skuId"))) {
            User buyer = state.userById(o.userId);
            out.add(obj("userHeadpic", buyer == null ? null : buyer.avatar, "content",
                    masked(buyer == null ? null : buyer.name) + " 以¥" + money(o.price) + "采购了" + o.qty + "件"));
        }
        return out;
    }

    private Map<String, Object> sale(Order o) {
        User buyer = state.userById(o.userId);
        return obj("orderStarttime", o.created, "skuId", o.skuId, "standardId", o.standardId,
                "orderBuyerName", masked(buyer == null ? null : buyer.name), "fullGoodsName", data.fullName(data.sku(o.skuId)),
                "goodsPrice", money(o.price), "goodsQty", String.valueOf(o.qty), "goodsTotalMoney", money(o.price * o.qty),
                "orderShopName", Data.s(data.shop(o.shopId), "shopName"));
    }

    private Object recentSales(Req r) {
        List<Object> out = new ArrayList<>();
        for (Order o : deals(r.s("skuId"))) {
            out.add(sale(o));
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Object indexData(Req r) {
        List<Order> mine = mine(r.user());
        List<Object> recent = new ArrayList<>();
        for (Order o : deals(null)) {
            if (recent.size() < 10) {
                recent.add(sale(o));
            }
        }
        int users = state.usersByMobile.size();
        return obj("totalToBeDeal", (int) mine.stream().filter(o -> o.status == 0).count(),
                "totalToBePaid", (int) mine.stream().filter(o -> o.status == 1).count(),
                "totalChoose", 0, "todayCategory", data.list("categories").size(), "todayArea", data.list("prices").size(),
                "userQty", String.valueOf(users), "shopQty", String.valueOf(data.list("shops").size()),
                "totalDealOrder", String.valueOf(deals(null).size()), "todayOrder", String.valueOf(state.orders.size()),
                "todayDealOrder", String.valueOf(deals(null).size()), "orders", recent);
    }
}
