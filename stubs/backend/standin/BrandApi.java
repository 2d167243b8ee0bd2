/*
 * Stand-in endpoints for brand (direct-sale) shopping: brands and their skus, follows and restock
 * requests, the brand cart, checkout (delivery or self-pickup), payment and brand orders.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInBackend.ApiError;
import standin.StandInBackend.Req;
import standin.State.BrandOrder;
import standin.State.User;

import static standin.StandInBackend.money;
import static standin.StandInBackend.obj;

final class BrandApi {

    private static final String[][] TABS = {{"1", "待付款"}, {"2", "待发货"}, {"3", "待收货"}, {"4", "已完成"}};

    private final StandInBackend b;
    private final Data data;
    private final State state;

    BrandApi(StandInBackend b) {
        this.b = b;
        this.data = b.data;
        this.state = b.state;
    }

    void register() {
        b.on("app/brand/list", r -> brands());
        b.on("app/zmdGoods/sku/getBrandSalesList", this::salesList);
        b.on("app/sys/api/recommendDirectlySkus", r -> skuItems(r, null, null, Data.s(data.cityOf(r.s("areaId")), "id")));
        b.on("app/Search/brandSkuHotSearch", this::hotSearch);
        b.on("app/zmdGoods/sku/brandSkuDetail/*", this::detail);
        b.on("app/zmdGoods/sku/brandSkuStock/*", r -> obj("stock", Data.i(need(r.id), "stock")));
        b.member("app/sys/api/avgPriceListBrand", this::priceChart);
        b.auth("app/collectSku/getIsDelStatus", r -> obj("id", r.s("skuId"), "is_collect", r.user().brandFollows.contains(r.s("skuId")) ? "1" : "0"));
        b.auth("app/collectSku/isCollect", r -> CatalogApi.toggle(r.user().brandFollows, r.s("skuId")));
        b.auth("app/collectSku/brandSkuList", this::followed);
        b.auth("app/collectSku/cancelCollect", r -> {
            r.user().brandFollows.removeAll(r.list("skuIds"));
            return null;
        });
        b.auth("app/zmdGoods/sku/brandSkuReplenish/*", this::replenish);

        b.auth("app/brandOrder/cartList", r -> cart(r.user()));
        b.auth("app/brandOrder/addCart", r -> setCart(r, true));
        b.auth("app/brandOrder/editCart", r -> setCart(r, false));
        b.auth("app/brandOrder/deleteCart", this::deleteCart);
        b.auth("app/brandOrder/cartCalculate", this::cartCalculate);

        b.auth("app/brandOrder/buyCalculate", this::deliveryCalculate);
        b.auth("app/brandOrder/buyCalculateSelf", this::selfCalculateFromChoice);
        b.auth("app/brandOrder/buySelfCalculate", this::selfCalculate);
        b.auth("app/brandOrder/buyDelivery", this::buyDelivery);
        b.auth("app/brandOrder/buySelf", this::buySelf);
        b.auth("app/pay/unifiedBrandOrder", this::pay);

        b.auth("app/brandOrder/tab", this::tabs);
        b.auth("app/brandOrder/listByStatus", this::list);
        b.auth("app/brandOrder/detail/*", r -> detail(state.brandOrder(r.id, r.user())));
        b.auth("app/brandOrder/cancel/*", this::cancel);
        b.auth("app/brandOrder/del/*", this::delete);
        b.auth("app/brandOrder/confirm/*", this::confirm);
        b.auth("app/brandOrder/deliverRemind/*", this::remind);
        // The pickup code is the fixed text PICKUP- followed by the order number, so it is the
        // same on every request for that order.
        b.auth("app/brandOrder/writeOffCode/*", r -> obj("title", "提货码", "qrCode", "PICKUP-" + state.brandOrder(r.id, r.user()).number));
        b.auth("app/brandOrder/again/*", this::again);
        b.auth("app/brandOrder/logs/*", r -> records(state.brandOrder(r.id, r.user())));
        b.auth("app/brandOrder/deliveryLogisticsFeeList/*", this::feeDetail);
        b.auth("app/brandOrder/aftermarketDetail/*", r -> OrderApi.noAftermarket());
    }

    private JsonObject need(String skuId) {
        JsonObject s = data.brandSku(skuId);
        if (s == null) {
            throw new ApiError("40004", "商品不存在");
        }
        return s;
    }

    // ---- brand goods ----

    private List<Object> brands() {
        List<Object> out = new ArrayList<>();
        for (JsonObject br : data.list("brands")) {
            List<String> texts = new ArrayList<>();
            List<String> photos = new ArrayList<>();
            for (JsonObject s : data.list("brandSkus")) {
                if (Data.s(br, "id").equals(Data.s(s, "brandId"))) {
                    texts.add(Data.s(s, "title"));
                    photos.add(pic(s));
                }
            }
            out.add(obj("id", Data.s(br, "id"), "brandName", Data.s(br, "brandName"), "brandIcon", Data.s(br, "brandIcon"),
                    "goodsId", Data.s(br, "goodsId"), "skuText", String.join(" / ", texts), "photoList", photos,
                    "buyLimitMinText", "整箱起批"));
        }
        return out;
    }

    private String pic(JsonObject s) {
        return data.url("/img/brand-sku-" + Data.s(s, "id") + ".png");
    }

    private static String unit(JsonObject s) {
        return Data.s(s, "unit") == null ? "件" : Data.s(s, "unit");
    }

    /** The price of a brand sku at a quantity (ladder prices apply from their minimum). */
    private static double priceAt(JsonObject s, int qty) {
        double price = Data.d(s, "goodsPrice");
        for (JsonElement e : s.getAsJsonArray("ladder")) {
            JsonObject l = e.getAsJsonObject();
            if (qty >= Data.i(l, "minQty")) {
                price = Math.min(price, Data.d(l, "goodsPrice"));
            }
        }
        return price;
    }

    /** The BrandSkuItem shape (with the user's cart quantity and follow state). */
    Map<String, Object> skuItem(JsonObject s, User u) {
        JsonObject br = data.brand(Data.s(s, "brandId"));
        JsonObject c = data.category(Data.s(s, "categoryId"));
        String id = Data.s(s, "id");
        int stock = Data.i(s, "stock");
        int inCart = u == null ? 0 : u.cart.getOrDefault(id, 0);
        List<Object> ladder = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("ladder")) {
            JsonObject l = e.getAsJsonObject();
            ladder.add(obj("goodsPrice", "¥" + money(Data.d(l, "goodsPrice")), "minQty", Data.i(l, "minQty"),
                    "qtyTipText", "满" + Data.i(l, "minQty") + unit(s) + "后#" + money(Data.d(l, "goodsPrice")) + "元/" + unit(s)));
        }
        List<String> photos = new ArrayList<>(List.of(pic(s), data.url("/img/brand-sku-" + id + "-2.png")));
        return obj("id", id, "goodsId", Data.s(s, "goodsId"), "categoryId", Data.s(s, "categoryId"), "categoryName", Data.s(c, "name"),
                "brandName", Data.s(br, "brandName"), "brandIcon", Data.s(br, "brandIcon"), "titleIcon", Data.s(br, "brandIcon"),
                "skuText", Data.s(s, "title") + " " + Data.s(s, "skuText"), "state", stock > 0 ? "1" : "2",
                "goodsPrice", Data.d(s, "goodsPrice"), "goodsPriceText", "¥" + money(Data.d(s, "goodsPrice")),
                "goodsPriceMaText", "/" + unit(s), "sellBaseOn", 1, "sellBaseOnText", unit(s), "sellBaseOnMaText", "/" + unit(s),
                "baseOnText", "按" + unit(s), "stock", stock, "stockText", "库存" + stock + unit(s),
                "buyLimitMin", Data.i(s, "buyLimitMin"), "buyLimitMinText", Data.i(s, "buyLimitMin") + unit(s) + "起批",
                "buyLimitMinMaText", Data.i(s, "buyLimitMin") + unit(s), "goodsQty", inCart, "goodsQtyText", inCart + unit(s),
                "goodsPic", pic(s), "isLadderPrice", ladder.isEmpty() ? 0 : 1, "goodsSkuLadderPriceTextList", ladder,
                "is_collect", u != null && u.brandFollows.contains(id) ? "1" : "0", "collectionSelectFlag", false,
                "volText", Data.s(s, "skuText"), "bestTimeText", "预计" + LocalDate.now().plusDays(1).toString().substring(5) + "送达",
                "priceUpdateTimeText", "价格更新于" + State.today(), "attrs", s.get("attrs"),
                "photoList", photos, "detailPhotoList", new ArrayList<>(photos));
    }

    /** Brand skus of the brand, matching the keyword, delivered to the city. */
    private List<Object> skuItems(Req r, String brandId, String keyword, String city) {
        List<Object> out = new ArrayList<>();
        for (JsonObject s : data.list("brandSkus")) {
            if ((brandId == null || brandId.equals(Data.s(s, "brandId")))
                    && (keyword == null || (Data.s(s, "title") + Data.s(s, "skuText")).contains(keyword))
                    && deliveredTo(s, city)) {
                out.add(skuItem(s, r.user));
            }
        }
        return out;
    }

    /** The city of the user's delivery address addressId, or null. */
    private static String cityOfAddress(Req r) {
        Map<String, Object> a = r.user == null || r.s("addressId") == null ? null : AccountApi.address(r.user, r.s("addressId"));
        return a == null ? null : String.valueOf(a.get("memCity"));
    }

    /** Whether the sku is delivered to the city (null: any; a sku without areaIds: every city). */
    private static boolean deliveredTo(JsonObject s, String city) {
        return city == null || Data.strings(s, "areaIds").isEmpty() || Data.strings(s, "areaIds").contains(city);
    }

    /** The list for the delivery address addressId: the skus delivered to its city. */
    private Object salesList(Req r) {
        return skuItems(r, r.s("brandId"), r.s("keyword"), cityOfAddress(r));
    }

    private Object hotSearch(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject s : data.list("brandSkus")) {
            if (deliveredTo(s, cityOfAddress(r))) {
                out.add(obj("id", Data.s(s, "id"), "goodsId", Data.s(s, "goodsId"), "categoryId", Data.s(s, "categoryId"), "name", Data.s(s, "title")));
            }
        }
        return out;
    }

    private Object detail(Req r) {
        JsonObject s = need(r.id);
        Map<String, Object> item = skuItem(s, r.user);
        item.put("description", Data.s(s, "description"));
        item.put("shareInfo", obj("shareLink", data.url("/h5/share/brand/" + r.id), "title", Data.s(s, "title"),
                "content", Data.s(s, "description"), "shareIcon", pic(s)));
        return item;
    }

    private Object priceChart(Req r) {
        JsonObject s = need(r.s("skuId"));
        LocalDate to = LocalDate.now();
        LocalDate from = to.minusDays(6);
        try {
            to = r.s("endDate") == null ? to : LocalDate.parse(r.s("endDate").substring(0, 10));
            from = r.s("startDate") == null ? to.minusDays(6) : LocalDate.parse(r.s("startDate").substring(0, 10));
        } catch (RuntimeException ignored) {
            // an unreadable date keeps the last 7 days
        }
        double p = Data.d(s, "goodsPrice");
        // CatalogApi.series is given only the sku's current price and 95% and 105% of it, so no
        // recorded price history feeds this chart.
        return CatalogApi.series(p, p * 0.95, p * 1.05, from, to, Data.s(s, "id"));
    }

    private Object followed(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : new ArrayList<>(r.user().brandFollows)) {
            if (data.brandSku(id) != null) {
                out.add(skuItem(data.brandSku(id), r.user()));
            }
        }
        return out;
    }

    private Object replenish(Req r) {
        JsonObject s = need(r.id);
        state.message(r.user(), "0", r.id, "补货提醒已登记", Data.s(s, "title") + " 到货后将通知您");
        return null;
    }

    // ---- cart ----

    /** The CartItem shape for a sku and quantity; tipText says why a line can't be bought. */
    private Map<String, Object> cartItem(JsonObject s, int qty) {
        Map<String, Object> it = skuItem(s, null);
        int stock = Data.i(s, "stock");
        String tip = stock == 0 ? "已售罄" : qty > stock ? "库存不足" : qty < Data.i(s, "buyLimitMin") ? "最低起购量" + Data.i(s, "buyLimitMin") : null;
        return obj("id", it.get("id"), "skuText", it.get("skuText"), "goodsPic", it.get("goodsPic"), "brandName", it.get("brandName"),
                "brandIcon", it.get("brandIcon"), "categoryId", it.get("categoryId"), "categoryName", it.get("categoryName"),
                "state", it.get("state"), "stock", stock, "stockText", it.get("stockText"), "buyLimitMin", it.get("buyLimitMin"),
                "buyLimitMinText", it.get("buyLimitMinText"), "buyLimitMinMaText", it.get("buyLimitMinMaText"),
                "sellBaseOnText", it.get("sellBaseOnText"), "goodsQty", qty, "goodsQtyText", qty + unit(s),
                "goodsPrice", priceAt(s, qty), "goodsPriceText", "¥" + money(priceAt(s, qty)), "tipText", tip, "isSelect", false);
    }

    private List<Object> cart(User u) {
        List<Object> out = new ArrayList<>();
        u.cart.forEach((id, qty) -> {
            if (data.brandSku(id) != null) {
                out.add(cartItem(data.brandSku(id), qty));
            }
        });
        return out;
    }

    private Object setCart(Req r, boolean add) {
        User u = r.user();
        JsonObject s = need(r.s("skuId"));
        int qty = r.i("goodsQty", 0);
        int total = add ? u.cart.getOrDefault(Data.s(s, "id"), 0) + qty : qty;
        if (total > Data.i(s, "stock")) {
            throw new ApiError("60701", "剩余库存" + Data.i(s, "stock") + unit(s));
        }
        if (total <= 0) {
            u.cart.remove(Data.s(s, "id"));
        } else {
            u.cart.put(Data.s(s, "id"), total);
        }
        return null;
    }

    private Object deleteCart(Req r) {
        User u = r.user();
        r.list("skuIds").forEach(u.cart::remove);
        return null;
    }

    /** The chosen lines of a chooseList: sku and quantity. */
    private List<Object[]> chosen(JsonObject body) {
        List<Object[]> out = new ArrayList<>();
        if (body.has("chooseList") && body.get("chooseList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("chooseList")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject s = need(Data.s(c, "skuId"));
                int qty = Data.i(c, "goodsQty");
                if (qty > Data.i(s, "stock")) {
                    throw new ApiError("60701", Data.s(s, "title") + " 库存不足");
                }
                out.add(new Object[]{Data.s(s, "id"), qty, priceAt(s, qty)});
            }
        }
        if (out.isEmpty()) {
            throw new ApiError("60702", "请至少选中一件商品");
        }
        return out;
    }

    private static double goodsTotal(List<Object[]> lines) {
        double t = 0;
        for (Object[] l : lines) {
            t += (Integer) l[1] * (Double) l[2];
        }
        return t;
    }

    private static int pieces(List<Object[]> lines) {
        int n = 0;
        for (Object[] l : lines) {
            n += (Integer) l[1];
        }
        return n;
    }

    private Object cartCalculate(Req r) {
        List<Object[]> lines = chosen(r.body);
        return obj("goodsTotalMoney", money(goodsTotal(lines)), "goodsTotalMoneyText", "¥" + money(goodsTotal(lines)),
                "chooseLength", String.valueOf(lines.size()), "chooseLengthText", "已选" + lines.size() + "种");
    }

    // ---- checkout ----

    private List<Object> lineItems(List<Object[]> lines) {
        List<Object> out = new ArrayList<>();
        for (Object[] l : lines) {
            out.add(cartItem(data.brandSku((String) l[0]), (Integer) l[1]));
        }
        return out;
    }

    private Map<String, Object> coupons(User u, double goodsTotal, boolean withLogistics) {
        List<Object> canUse = new ArrayList<>(), cannotUse = new ArrayList<>(), canLog = new ArrayList<>(), cannotLog = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) {
            if (!"0".equals(c.get("status"))) {
                continue;
            }
            if ("1".equals(c.get("type"))) {
                (withLogistics ? canLog : cannotLog).add(c);
            } else {
                (Double.parseDouble(String.valueOf(c.get("useAmount"))) <= goodsTotal ? canUse : cannotUse).add(c);
            }
        }
        return obj("canUse", canUse, "cannotUse", cannotUse, "canUseLogistics", canLog, "cannotUseLogistics", cannotLog);
    }

    private double couponAmount(User u, String id, double cap) {
        Map<String, Object> c = id == null ? null : AccountApi.coupon(u, id);
        return c == null ? 0 : Math.min(cap, Double.parseDouble(String.valueOf(c.get("amount"))));
    }

    private Object deliveryCalculate(Req r) {
        User u = r.user();
        List<Object[]> lines = chosen(r.body);
        double goods = goodsTotal(lines);
        double perPiece = Data.d(data.root, "logisticsFeePerPiece");
        double fee = pieces(lines) * perPiece;
        double discount = couponAmount(u, r.s("couponReceiveId"), goods);
        double feeDiscount = couponAmount(u, r.s("logisticsCouponReceiveId"), fee);
        Map<String, Object> address = r.s("addressId") != null ? AccountApi.address(u, r.s("addressId")) : AccountApi.defaultAddress(u);
        List<Object> fees = new ArrayList<>();
        for (Object[] l : lines) {
            fees.add(OrderApi.fee(Data.s(data.brandSku((String) l[0]), "title"), (Integer) l[1], perPiece));
        }
        Map<String, Object> out = obj("chooseLength", lines.size(), "type", 1, "skuList", lineItems(lines), "defaultAddress", address,
                "goodsTotalMoney", money(goods), "goodsTotalMoneyText", "¥" + money(goods),
                "logisticsFee", money(fee), "logisticsFeeText", "¥" + money(fee), "logisticsFeeList", fees,
                "orderDiscountMoney", money(discount), "orderLogisticsDiscountMoney", money(feeDiscount),
                "orderOriginMoney", money(goods + fee), "orderTotalMoney", money(goods + fee - discount - feeDiscount),
                "bestTimeText", "预计" + LocalDate.now().plusDays(2).toString().substring(5) + "送达");
        out.putAll(coupons(u, goods, true));
        return out;
    }

    /** One self-pickup group (WareInfo) at the warehouse. */
    private Map<String, Object> wareInfo(User u, List<Object[]> lines, String couponId, String memName, String memMobile, String remark) {
        double goods = goodsTotal(lines);
        double discount = couponAmount(u, couponId, goods);
        JsonObject w = data.warehouse(null);
        Map<String, Object> info = obj("skuList", lineItems(lines), "goodsTotalMoney", money(goods),
                "orderDiscountMoney", money(discount), "orderTotalMoney", money(goods - discount),
                "zmdAddress", OrderApi.warehouseAddress(w), "extraName", memName, "extraMobile", memMobile, "remark", remark,
                "bestTimeText", "次日" + Data.s(w, "businessStartTime") + "起可提货",
                "selfOrderTimeTip", "营业时间 " + Data.s(w, "businessStartTime") + "-" + Data.s(w, "businessEndTime"),
                "selectCoupon", couponId == null ? null : AccountApi.coupon(u, couponId));
        Map<String, Object> c = coupons(u, goods, false);
        info.put("canUse", c.get("canUse"));
        info.put("cannotUse", c.get("cannotUse"));
        return info;
    }

    private Map<String, Object> selfSummary(User u, List<Map<String, Object>> groups) {
        double total = 0;
        int kinds = 0;
        for (Map<String, Object> g : groups) {
            total += Double.parseDouble((String) g.get("orderTotalMoney"));
            kinds += ((List<?>) g.get("skuList")).size();
        }
        return obj("defaultAddress", AccountApi.defaultAddress(u), "orderTotalMoney", money(total),
                "chooseLength", String.valueOf(kinds), "brandOrderList", groups);
    }

    private Object selfCalculateFromChoice(Req r) {
        User u = r.user();
        return selfSummary(u, List.of(wareInfo(u, chosen(r.body), null, null, null, null)));
    }

    /** The groups of a brandOrderList body: each a chooseList with contact, remark and coupon. */
    private List<JsonObject> groups(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.array("brandOrderList")) {
            out.add(e.getAsJsonObject());
        }
        if (out.isEmpty()) {
            throw new ApiError("60702", "请至少选中一件商品");
        }
        return out;
    }

    private Object selfCalculate(Req r) {
        User u = r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject g : groups(r)) {
            out.add(wareInfo(u, chosen(g), Data.s(g, "couponReceiveId"), Data.s(g, "memName"), Data.s(g, "memMobile"), Data.s(g, "remark")));
        }
        return selfSummary(u, out);
    }

    private BrandOrder newOrder(User u, List<Object[]> lines, int type, String couponId) {
        BrandOrder o = new BrandOrder();
        o.id = "bo" + state.next();
        o.number = state.number("PP");
        o.userId = u.id;
        o.lines.addAll(lines);
        o.type = type;
        o.couponId = couponId;
        o.discount = couponAmount(u, couponId, goodsTotal(lines));
        o.logs.add(new String[]{State.now(), "提交订单", "订单已提交，请在" + o.expiration + "前支付"});
        return o;
    }

    private Object placed(User u, List<BrandOrder> made, boolean fromCart) {
        double total = 0;
        List<Object> list = new ArrayList<>();
        for (BrandOrder o : made) {
            state.brandOrders.add(o);
            total += total(o);
            list.add(item(o));
            if (fromCart) {
                o.lines.forEach(l -> u.cart.remove((String) l[0]));
            }
        }
        return obj("brandOrderList", list, "orderExpiration", made.get(0).expiration, "totalFee", money(total));
    }

    private Object buyDelivery(Req r) {
        User u = r.user();
        Map<String, Object> address = AccountApi.address(u, String.valueOf(r.s("addressId")));
        if (address == null) {
            throw new ApiError("60303", "请先选择收货地址");
        }
        List<Object[]> lines = chosen(r.body);
        BrandOrder o = newOrder(u, lines, 1, r.s("couponReceiveId"));
        o.address = new LinkedHashMap<>(address);
        o.remark = r.s("remark");
        o.logisticsFee = pieces(lines) * Data.d(data.root, "logisticsFeePerPiece")
                - couponAmount(u, r.s("logisticsCouponReceiveId"), pieces(lines) * Data.d(data.root, "logisticsFeePerPiece"));
        return placed(u, List.of(o), r.i("fromCart", 0) == 1);
    }

    private Object buySelf(Req r) {
        User u = r.user();
        List<BrandOrder> made = new ArrayList<>();
        for (JsonObject g : groups(r)) {
            BrandOrder o = newOrder(u, chosen(g), 0, Data.s(g, "couponReceiveId"));
            o.warehouseId = Data.s(g, "addressId");
            o.memName = Data.s(g, "memName");
            o.memMobile = Data.s(g, "memMobile");
            o.remark = Data.s(g, "remark");
            if (o.memName == null || o.memMobile == null) {
                throw new ApiError("60703", "请填写预留信息");
            }
            made.add(o);
        }
        return placed(u, made, r.i("fromCart", 0) == 1);
    }

    static double total(BrandOrder o) {
        return goodsTotal(o.lines) + o.logisticsFee - o.discount;
    }

    /** Answers the prepay parameters; the orders stay unpaid, as no payment callback reaches the stand-in. */
    private Object pay(Req r) {
        User u = r.user();
        List<String> numbers = r.list("orderNumbers");
        if (numbers.isEmpty()) {
            throw new ApiError("60501", "没有要支付的订单");
        }
        for (String n : numbers) {
            BrandOrder o = state.brandOrder(n, u);
            if (o.status != 1) {
                throw new ApiError("60502", "订单" + o.number + "不是待付款状态");
            }
        }
        return OrderApi.payInfo(state);
    }

    // ---- brand orders ----

    private static String statusText(BrandOrder o) {
        switch (o.status) {
            case 1: return "待付款";
            case 2: return o.type == 0 ? "待提货" : "待发货";
            case 3: return "待收货";
            case 4: return "已完成";
            default: return "已取消";
        }
    }

    private static List<String> operations(BrandOrder o) {
        switch (o.status) {
            case 1: return List.of("cancel", "pay");
            case 2: return o.type == 0 ? List.of("writeOff", "confirm") : List.of("deliverRemind");
            case 3: return List.of("confirm");
            case 4: return List.of("del", "again");
            default: return List.of("del", "again");
        }
    }

    /** The BrandOrderItem shape. */
    Map<String, Object> item(BrandOrder o) {
        List<Object> items = new ArrayList<>();
        int count = 0;
        for (Object[] l : o.lines) {
            Map<String, Object> it = skuItem(data.brandSku((String) l[0]), null);
            it.put("goodsQty", l[1]);
            it.put("goodsQtyText", "×" + l[1]);
            it.put("goodsPrice", l[2]);
            it.put("goodsPriceText", "¥" + money((Double) l[2]));
            items.add(it);
            count += (Integer) l[1];
        }
        double goods = goodsTotal(o.lines);
        return obj("chooseLength", o.lines.size(), "type", o.type, "brandOrderItemCount", "共" + count + "件",
                "brandOrderId", o.id, "brandOrderNumber", o.number, "brandOrderItems", items, "tradeStatus", o.status,
                "tradeStatusText", statusText(o), "remark", o.remark,
                "bestTimeText", o.type == 0 ? "次日起可提货" : "预计" + LocalDate.now().plusDays(2).toString().substring(5) + "送达",
                "orderExpiration", o.expiration, "goodsTotalMoney", money(goods), "goodsTotalMoneyText", "¥" + money(goods),
                "logisticsFee", money(o.logisticsFee), "logisticsFeeText", "¥" + money(o.logisticsFee),
                "orderDiscountMoney", money(o.discount), "orderLogisticsDiscountMoney", money(0),
                "orderOriginMoney", money(goods + o.logisticsFee), "orderTotalMoney", money(total(o)), "operation", operations(o));
    }

    private Object detail(BrandOrder o) {
        Map<String, Object> d = item(o);
        Map<String, Object> logistics;
        if (o.type == 1) {
            Map<String, Object> a = o.address;
            logistics = obj("consigneeName", a.get("memName"), "consigneeMobile", a.get("memMobile"),
                    "consigneeFullAddress", "" + a.get("memProvinceText") + a.get("memCityText") + a.get("memAreaText") + a.get("address"));
        } else {
            JsonObject w = data.warehouse(o.warehouseId);
            logistics = obj("consigneeName", o.memName, "consigneeMobile", o.memMobile, "dmcFullAddress", Data.s(w, "fullAddress"),
                    "dmcLatitude", Data.s(w, "latitude"), "dmcLongitude", Data.s(w, "longitude"), "dmcLabel", Data.s(w, "label"),
                    "dmcMobile", Data.s(w, "mobile"), "dmcBusinessStartTime", Data.s(w, "businessStartTime"),
                    "dmcBusinessEndTime", Data.s(w, "businessEndTime"));
        }
        d.putAll(obj("detailIcon", data.url("/img/status-" + o.status + ".png"), "orderTime", o.created, "orderPayTime", o.paidAt,
                "orderFinishTime", o.finishedAt, "tradeStatusDetail", o.status == 1 ? "请在" + o.expiration + "前完成支付" : statusText(o),
                "logistics", logistics, "outTradeNo", o.paidAt == null ? null : "WX" + o.number));
        return d;
    }

    private List<BrandOrder> mine(User u) {
        List<BrandOrder> out = new ArrayList<>();
        for (BrandOrder o : state.brandOrders) {
            if (o.userId.equals(u.id) && !o.deleted) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** type "6": the four status counts; any other type: "all" first, then the four. */
    private Object tabs(Req r) {
        List<BrandOrder> mine = mine(r.user());
        List<Object> out = new ArrayList<>();
        if (!"6".equals(r.s("type"))) {
            out.add(obj("status", "", "name", "全部", "count", String.valueOf(mine.size())));
        }
        for (String[] t : TABS) {
            out.add(obj("status", t[0], "name", t[1], "count",
                    String.valueOf(mine.stream().filter(o -> t[0].equals(String.valueOf(o.status))).count())));
        }
        return out;
    }

    private Object list(Req r) {
        String status = r.s("status");
        String keyword = r.s("keyword");
        List<Object> out = new ArrayList<>();
        for (BrandOrder o : mine(r.user())) {
            boolean match = keyword == null || o.number.contains(keyword);
            for (Object[] l : o.lines) {
                match |= keyword != null && Data.s(data.brandSku((String) l[0]), "title").contains(keyword);
            }
            if ((status == null || status.equals(String.valueOf(o.status))) && match) {
                out.add(item(o));
            }
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Object cancel(Req r) {
        BrandOrder o = state.brandOrder(r.id, r.user());
        if (o.status != 1) {
            throw new ApiError("60602", "当前状态不能取消");
        }
        o.status = -1;
        o.finishedAt = State.now();
        o.logs.add(new String[]{State.now(), "取消订单", "买家取消了订单"});
        return null;
    }

    private Object delete(Req r) {
        BrandOrder o = state.brandOrder(r.id, r.user());
        if (o.status >= 1 && o.status < 4) {
            throw new ApiError("60602", "进行中的订单不能删除");
        }
        o.deleted = true;
        return null;
    }

    private Object confirm(Req r) {
        BrandOrder o = state.brandOrder(r.id, r.user());
        if (o.status != 3 && !(o.status == 2 && o.type == 0)) {
            throw new ApiError("60602", "当前状态不能确认收货");
        }
        o.status = 4;
        o.finishedAt = State.now();
        o.logs.add(new String[]{State.now(), "确认收货", "买家已确认收货"});
        return null;
    }

    /** The simulated warehouse ships a paid delivery order when reminded. */
    private Object remind(Req r) {
        User u = r.user();
        BrandOrder o = state.brandOrder(r.id, u);
        if (o.status == 2 && o.type == 1) {
            o.status = 3;
            o.logs.add(new String[]{State.now(), "已发货", "仓库已发货"});
            state.message(u, "2", o.id, "品牌订单已发货", "订单" + o.number + " 已发货");
        }
        return null;
    }

    /** Buying again puts the order's lines back into the cart. */
    private Object again(Req r) {
        User u = r.user();
        BrandOrder o = state.brandOrder(r.id, u);
        for (Object[] l : o.lines) {
            u.cart.merge((String) l[0], (Integer) l[1], Integer::sum);
        }
        return null;
    }

    private Object records(BrandOrder o) {
        List<Object> list = new ArrayList<>();
        for (String[] log : o.logs) {
            list.add(0, obj("occurrenceTime", log[0], "title", log[1], "description", log[2]));
        }
        return obj("expectTimeText", o.status == 2 || o.status == 3 ? "预计" + LocalDate.now().plusDays(2) + "送达" : null, "list", list);
    }

    private Object feeDetail(Req r) {
        BrandOrder o = state.brandOrder(r.id, r.user());
        double perPiece = Data.d(data.root, "logisticsFeePerPiece");
        List<Object> fees = new ArrayList<>();
        for (Object[] l : o.lines) {
            fees.add(OrderApi.fee(Data.s(data.brandSku((String) l[0]), "title"), (Integer) l[1], o.type == 1 ? perPiece : 0));
        }
        return obj("goodsTotalMoney", money(goodsTotal(o.lines)), "totalLogisticsFee", money(o.logisticsFee), "logisticsFeeList", fees);
    }
}
