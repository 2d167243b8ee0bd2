/*
 * Stand-in endpoints for what the data file holds: areas, categories, goods, SKUs and standards,
 * price quotations and charts, banners, news, config, the app version, hot searches; plus the
 * user's follows, news collections and shares.
 */
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import standin.StandInBackend.ApiError;
import standin.StandInBackend.Req;

import static standin.StandInBackend.money;
import static standin.StandInBackend.obj;

final class CatalogApi {

    private final StandInBackend b;
    private final Data data;
    private final State state;

    CatalogApi(StandInBackend b) {
        this.b = b;
        this.data = b.data;
        this.state = b.state;
    }

    void register() {
        // areas
        b.on("app/ZmdArea/selectAllArea", r -> areas(r.s("parentid", "0"), false));
        b.on("app/ZmdArea/selectAllCity", r -> allCities());
        b.on("app/ZmdArea/selectArea", r -> areas(r.s("parentid", "0"), r.i("open", 0) == 1));
        b.on("app/ZmdArea/selectOpenBrandArea", r -> areas(r.s("parentid", "0"), true));
        b.on("app/ZmdArea/selectCanBuyArea", r -> areas(r.s("parentid", "0"), true));
        b.on("app/ZmdArea/selectHistoryArea", r -> quotedAreas(r.s("parentid", "0"), list(r.s("categoryId")),
                list(r.s("goodsId")), list(r.s("skuId"))));
        b.on("app/ZmdArea/listRecentAreas", r -> quotedAreas(r.s("parentid", "0"), r.list("categoryIds"),
                r.list("goodsIds"), r.list("skuIds")));
        b.on("app/ZmdArea/selectNearCity", r -> nearCity(r));
        b.on("app/ZmdArea/selectAreaByParam", this::areaByName);

        // categories, goods, skus
        b.on("app/zmdGoods/selectCategory", r -> categories(null, true));
        b.on("app/zmdGoods/selectHistoryCategory", r -> categories(quoted(p -> true, this::categoryOfPrice), false));
        b.on("app/zmdGoods/listRecentCategories", r -> categories(quoted(inAreas(r.list("areaIds")), this::categoryOfPrice), false));
        b.on("app/zmdGoods/category/detail/*", r -> data.categoryItem(need(data.category(r.id)), false));
        b.on("app/zmdGoods/getListByParam", r -> goods(r.s("categoryId"), r.s("title"), null));
        b.on("app/zmdGoods/getHistoryListByParam", r -> goods(r.s("categoryId"), null, quoted(p -> true, this::goodsOfPrice)));
        b.on("app/zmdGoods/listRecentGoodses", r -> recentGoods(r.list("categoryIds"), r.list("areaIds")));
        b.on("app/zmdGoods/goods/detail/*", r -> data.goodItem(need(data.goods(r.id))));
        b.on("app/zmdGoods/marketGoodsList", this::search);
        b.on("app/zmdGoods/item/getListByParam", this::specs);
        b.on("app/zmdGoods/sku/getListByParam", r -> skus(r, r.s("goodsId"), null));
        b.on("app/zmdGoods/sku/getHistoryListByParam", r -> skus(r, r.s("goodsId"), quoted(p -> true, p -> Data.s(p, "skuId"))));
        b.on("app/zmdGoods/listRecentSkus", this::recentSkus);
        b.on("app/zmdGoods/sku/detail/*", this::skuDetail);
        b.on("app/zmdGoods/sku/getSalesListByParam", this::salesList);
        b.on("app/zmdGoods/skuStandard/getListByParam", this::standards);
        b.on("app/Search/GetHotItemSearch", r -> hotSearch());

        // quotations
        b.on("app/prices/pageCategories", r -> quotations(r, "category", inAreas(r.list("areaIds")).and(in(r.list("ids"), this::categoryOfPrice))));
        b.on("app/prices/pageGoods", r -> quotations(r, "goods", inAreas(r.list("areaIds"))
                .and(in(r.list("categoryIds"), this::categoryOfPrice)).and(in(r.list("ids"), this::goodsOfPrice))));
        b.on("app/prices/pageSkus", r -> quotations(r, "sku", inAreas(r.list("areaIds")).and(in(r.list("categoryIds"), this::categoryOfPrice))
                .and(in(r.list("goodsIds"), this::goodsOfPrice)).and(in(r.list("ids"), p -> Data.s(p, "skuId")))));
        b.on("app/prices/pageCategoriesByAreaId", r -> quotations(r, "category", inAreas(list(r.s("id")))));
        b.on("app/prices/pageGoodsByAreaId", r -> quotations(r, "goods", inAreas(list(r.s("id")))));
        b.on("app/prices/pageSkusByAreaId", r -> quotations(r, "sku", inAreas(list(r.s("id")))));
        b.on("app/prices/pageAreasByCategoryId", r -> quotations(r, "area", in(list(r.s("id")), this::categoryOfPrice)));
        b.on("app/prices/pageGoodsByCategoryId", r -> quotations(r, "goods", in(list(r.s("id")), this::categoryOfPrice)));
        b.on("app/prices/pageSkusByCategoryId", r -> quotations(r, "sku", in(list(r.s("id")), this::categoryOfPrice)));
        b.on("app/sys/api/recentPrice", r -> priceInfo(r, byId(r.s("skuId"), p -> Data.s(p, "skuId")), cityOfArea(r.s("areaId"))));
        b.on("app/sys/api/recentPriceBySource", r -> priceInfo(r, byId(r.s("skuId"), p -> Data.s(p, "skuId")), cityOfAddress(r)));
        b.on("app/sys/api/recentPriceByGoods", r -> priceInfo(r, byId(r.s("goodsId"), this::goodsOfPrice), cityOfArea(r.s("areaId"))));
        b.on("app/sys/api/recentPriceByCategory", r -> priceInfo(r, byId(r.s("categoryId"), this::categoryOfPrice), cityOfArea(r.s("areaId"))));
        b.member("app/sys/api/avgPriceListBySource", r -> series(r, byId(r.s("skuId"), p -> Data.s(p, "skuId")), cityOfAddress(r)));
        b.on("app/sys/api/avgPriceListByGoods", r -> series(r, byId(r.s("goodsId"), this::goodsOfPrice), cityOfArea(r.s("areaId"))));
        b.member("app/sys/api/dailyPriceList", r -> series(r, byId(r.s("skuId"), p -> Data.s(p, "skuId")), cityOfArea(r.s("areaId"))));
        b.member("app/sys/api/dailyPriceListByGoods", r -> series(r, byId(r.s("goodsId"), this::goodsOfPrice), cityOfArea(r.s("areaId"))));
        b.member("app/sys/api/dailyPriceListByCategory", r -> series(r, byId(r.s("categoryId"), this::categoryOfPrice), cityOfArea(r.s("areaId"))));
        b.on("app/sys/api/dailyDataByArea", r -> dailyData(inAreas(list(r.s("areaId")))));
        b.on("app/sys/api/dailyDataByCategory", r -> dailyData(in(list(r.s("categoryId")), this::categoryOfPrice)));
        b.on("app/sys/api/getSuccessRate", r -> obj("successRate", "85%"));
        b.on("app/sys/api/getSuccessRateBySource", r -> obj("successRate", "85%"));
        b.on("app/sys/api/getShareLink", this::shareLink);
        b.on("app/sys/api/hotSaleBroadcast", this::hotSaleBroadcast);
        b.on("app/sys/api/hotSaleByArea", this::hotBuyList);
        b.on("app/sys/api/recommendSkus", r -> recommended(r.s("areaId")));
        b.on("app/sys/api/indexRecommendSku20201023", r -> StandInBackend.page(recommended(r.s("areaId")), 1, 20));

        // start, banners, news, config
        b.on("app/banner/rotationBanner", r -> inArea(data.list(data.root.getAsJsonObject("banners"), "rotation"), r.s("areaId")));
        b.on("app/banner/starBanner", r -> data.root.getAsJsonObject("banners").get("start"));
        b.on("app/banner/popupBanner", r -> data.root.getAsJsonObject("banners").get("popup"));
        b.on("app/banner/channelBanner", r -> data.root.getAsJsonObject("banners").get("channel"));
        b.on("app/appVc/getLatest/1", r -> data.root.get("appVersion"));
        b.on("app/sys/config/all", r -> data.config());
        b.on("app/content/list", r -> news(r, false));
        b.on("app/content/indexList", r -> news(r, false));
        b.on("app/content/indexTop", r -> topNews());
        b.on("app/content/query", r -> news(r, false));
        b.auth("app/content/collect/list", r -> news(r, true));
        b.auth("app/content/collect/cancel", r -> {
            r.user().collectedNews.removeAll(r.list("contentIds"));
            return null;
        });

        // follows and shares
        b.auth("app/Collect/getIsDelStatus", r -> obj("skuId", r.s("skuId"), "is_collect", r.user().follows.contains(r.s("skuId")) ? "1" : "0"));
        b.auth("app/Collect/isCollect", r -> toggle(r.user().follows, r.s("skuId")));
        b.auth("app/Collect/getAllCollect", this::follows);
        b.auth("app/userShare/add", r -> {
            state.shares.add(obj("userId", r.user().id, "shareLink", r.s("shareLink"), "shareTo", r.s("shareTo"), "time", State.now()));
            return null;
        });
    }

    private static List<String> list(String one) {
        List<String> out = new ArrayList<>();
        if (one != null) {
            out.add(one);
        }
        return out;
    }

    private static JsonObject need(JsonObject o) {
        if (o == null) {
            throw new ApiError("40004", "商品不存在");
        }
        return o;
    }

    static Object toggle(java.util.Set<String> set, String id) {
        if (id == null) {
            throw new ApiError("40001", "参数错误");
        }
        if (!set.remove(id)) {
            set.add(id);
        }
        return null;
    }

    // ---- areas ----

    private List<Object> areas(String parentId, boolean openOnly) {
        List<Object> out = new ArrayList<>();
        for (JsonObject a : data.areasUnder(parentId)) {
            if (!openOnly || Data.i(a, "isOpen") == 1) {
                out.add(data.areaItem(a));
            }
        }
        return out;
    }

    private List<Object> allCities() {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : data.areasUnder("0")) {
            for (JsonObject c : data.areasUnder(Data.s(p, "id"))) {
                out.add(data.areaItem(c));
            }
        }
        return out;
    }

    /** Areas under a parent (provinces for "0") that have quotations for the given ids. */
    private List<Object> quotedAreas(String parentId, List<String> categoryIds, List<String> goodsIds, List<String> skuIds) {
        Predicate<JsonObject> f = in(categoryIds, this::categoryOfPrice).and(in(goodsIds, this::goodsOfPrice))
                .and(in(skuIds, p -> Data.s(p, "skuId")));
        List<String> cities = quoted(f, p -> Data.s(p, "areaId"));
        List<Object> out = new ArrayList<>();
        for (JsonObject a : data.areasUnder(parentId)) {
            String id = Data.s(a, "id");
            boolean has = cities.contains(id);
            for (String city : cities) {
                has |= id.equals(Data.s(data.area(city), "parentid"));
            }
            if (has) {
                out.add(data.areaItem(a));
            }
        }
        return out;
    }

    private Object nearCity(Req r) {
        List<String> cities = quoted(in(list(r.s("skuId")), p -> Data.s(p, "skuId")), p -> Data.s(p, "areaId"));
        return cities.isEmpty() ? null : data.areaItem(data.area(cities.get(0)));
    }

    /** A city by its name, with or without the trailing 市. */
    private Object areaByName(Req r) {
        String name = String.valueOf(r.s("areaname")).replace("市", "");
        for (JsonObject a : data.list("areas")) {
            if (!"0".equals(Data.s(a, "parentid")) && Data.s(a, "name").replace("市", "").equals(name)
                    && data.cityOf(Data.s(a, "id")) == a) {
                return data.areaItem(a);
            }
        }
        return null;
    }

    // ---- price rows and their filters ----

    private String categoryOfPrice(JsonObject p) {
        return data.categoryIdOfSku(data.sku(Data.s(p, "skuId")));
    }

    private String goodsOfPrice(JsonObject p) {
        return Data.s(data.sku(Data.s(p, "skuId")), "goodsId");
    }

    /** Matches prices whose key is one of ids; an empty list (or only "0") matches all. */
    private static Predicate<JsonObject> in(List<String> ids, Function<JsonObject, String> key) {
        List<String> wanted = new ArrayList<>(ids);
        wanted.remove("0");
        return p -> wanted.isEmpty() || wanted.contains(key.apply(p));
    }

    private static Predicate<JsonObject> byId(String id, Function<JsonObject, String> key) {
        return p -> id != null && id.equals(key.apply(p));
    }

    /** Matches prices in the given areas (cities, or provinces holding them). */
    private Predicate<JsonObject> inAreas(List<String> areaIds) {
        List<String> wanted = new ArrayList<>(areaIds);
        wanted.remove("0");
        return p -> wanted.isEmpty() || wanted.contains(Data.s(p, "areaId"))
                || wanted.contains(Data.s(data.area(Data.s(p, "areaId")), "parentid"));
    }

    /** The distinct keys of the prices that pass the filter. */
    private List<String> quoted(Predicate<JsonObject> filter, Function<JsonObject, String> key) {
        List<String> out = new ArrayList<>();
        for (JsonObject p : data.list("prices")) {
            if (filter.test(p) && !out.contains(key.apply(p))) {
                out.add(key.apply(p));
            }
        }
        return out;
    }

    private String cityOfArea(String areaId) {
        JsonObject city = areaId == null ? null : data.cityOf(areaId);
        return city == null ? null : Data.s(city, "id");
    }

    /** The city of the user's delivery address given as addressId. */
    private String cityOfAddress(Req r) {
        if (r.user == null || r.s("addressId") == null) {
            return null;
        }
        Map<String, Object> a = AccountApi.address(r.user, r.s("addressId"));
        return a == null ? null : cityOfArea(String.valueOf(a.get("memCity")));
    }

    /** A price row's numbers, per jin when baseOn is "weight" (prices are per piece; a sku's weight is in jin). */
    private double[] numbers(JsonObject p, String baseOn) {
        double per = "weight".equals(baseOn) ? Math.max(1, Data.d(data.sku(Data.s(p, "skuId")), "weight")) : 1;
        return new double[]{Data.d(p, "min") / per, Data.d(p, "max") / per, Data.d(p, "avg") / per, Data.d(p, "avgRate")};
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Quotation rows grouped by level (category, goods, sku, area) and area, sorted as the app asks. */
    private Object quotations(Req r, String level, Predicate<JsonObject> filter) {
        String baseOn = r.s("baseOn");
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject p : data.list("prices")) {
            if (!filter.test(p)) {
                continue;
            }
            String key;
            switch (level) {
                case "category": key = categoryOfPrice(p) + "|" + Data.s(p, "areaId"); break;
                case "goods": key = goodsOfPrice(p) + "|" + Data.s(p, "areaId"); break;
                case "area": key = Data.s(p, "areaId"); break;
                default: key = Data.s(p, "skuId") + "|" + Data.s(p, "areaId");
            }
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<JsonObject> g : groups.values()) {
            JsonObject first = g.get(0);
            JsonObject sku = data.sku(Data.s(first, "skuId"));
            JsonObject goods = data.goods(Data.s(sku, "goodsId"));
            JsonObject category = data.category(Data.s(goods, "categoryId"));
            JsonObject area = data.area(Data.s(first, "areaId"));
            double min = Double.MAX_VALUE, max = 0, avg = 0, rate = 0;
            for (JsonObject p : g) {
                double[] n = numbers(p, baseOn);
                min = Math.min(min, n[0]);
                max = Math.max(max, n[1]);
                avg += n[2] / g.size();
                rate += n[3] / g.size();
            }
            Map<String, Object> row = obj("categoryId", Data.s(category, "categoryId"), "categoryName", Data.s(category, "name"));
            if (!level.equals("category") && !level.equals("area")) {
                row.put("goodsId", Data.s(goods, "id"));
                row.put("goodsName", Data.s(goods, "name"));
            }
            if (level.equals("sku")) {
                row.put("skuId", Data.s(sku, "id"));
                row.put("skuTitle", Data.s(goods, "name"));
                row.put("skuText", Data.s(sku, "skuText"));
            }
            row.putAll(obj("areaId", Data.s(area, "id"), "areaName", Data.s(area, "name"), "max", round(max),
                    "min", round(min), "avg", round(avg), "avgRate", round(rate)));
            rows.add(row);
        }
        Comparator<Map<String, Object>> byRate = Comparator.comparingDouble(m -> (Double) m.get("avgRate"));
        Comparator<Map<String, Object>> byAvg = Comparator.comparingDouble(m -> (Double) m.get("avg"));
        switch (r.i("sort", 0)) {
            case 1: case 4: rows.sort(byRate.reversed()); break;
            case 2: case 3: rows.sort(byRate); break;
            case 5: rows.sort(byAvg.reversed()); break;
            case 6: rows.sort(byAvg); break;
            default: break;
        }
        return StandInBackend.page(rows, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    /** The GoodQuotationItem shape: today's prices against yesterday's, and the last 7 days. */
    private Object priceInfo(Req r, Predicate<JsonObject> filter, String cityId) {
        String baseOn = r.s("baseOn");
        List<JsonObject> rows = rowsIn(filter, cityId);
        double min = rows.isEmpty() ? 0 : Double.MAX_VALUE, max = 0, avg = 0, rate = 0;
        for (JsonObject p : rows) {
            double[] n = numbers(p, baseOn);
            min = Math.min(min, n[0]);
            max = Math.max(max, n[1]);
            avg += n[2] / rows.size();
            rate += n[3] / rows.size();
        }
        double yesterday = avg / (1 + rate / 100);
        JsonObject sku = data.sku(r.s("skuId"));
        JsonObject goods = data.goods(sku != null ? Data.s(sku, "goodsId") : r.s("goodsId"));
        JsonObject standard = r.s("skuStandardId") != null ? data.standard(r.s("skuStandardId")) : data.list("standards").get(0);
        List<Object> week = series(avg, min, max, LocalDate.now().minusDays(6), LocalDate.now(), String.valueOf(filter.hashCode()));
        int orders = 0;
        for (State.Order o : state.orders) {
            orders += sku != null && Data.s(sku, "id").equals(o.skuId) && o.status >= 1 ? 1 : 0;
        }
        return obj("goodsId", goods == null ? null : Data.s(goods, "id"), "skuId", sku == null ? null : Data.s(sku, "id"),
                "skuText", sku == null ? null : Data.s(sku, "skuText"), "title", goods != null ? Data.s(goods, "name") : Data.s(data.category(r.s("categoryId")), "name"),
                "currentStandard", sku == null ? null : data.standardItem(standard, Data.s(sku, "goodsId")),
                "skuWeight", sku == null ? 0 : Data.d(sku, "weight"),
                "todayMaxPrice", money(max), "todayMinPrice", money(min), "todayAvgPrice", money(avg),
                "yesterdayAvgPrice", money(yesterday), "compareYesterdayPrice", (float) round(avg - yesterday),
                "compareYesterdayPercentageVal", round(rate), "compareYesterdayPercentage", round(rate) + "%",
                "compareYesterdayMaxPrice", (float) round(max - max / (1 + rate / 100)),
                "compareYesterdayMinPrice", (float) round(min - min / (1 + rate / 100)),
                "lastOrderTime", State.now(), "lastPrice", money(avg), "lastTreeDayAvgPrice", money(avg),
                "lastTreeDayMaxPrice", money(max), "lastTreeDayMinPrice", money(min), "hotNum", String.valueOf(orders),
                "canBuy", "1", "priceList", week, "fullPriceList", week,
                "earliestTime", LocalDate.now().minusDays(90) + " 00:00:00");
    }

    /** Rows passing the filter, in the city when it has any there, else everywhere. */
    private List<JsonObject> rowsIn(Predicate<JsonObject> filter, String cityId) {
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> local = new ArrayList<>();
        for (JsonObject p : data.list("prices")) {
            if (filter.test(p)) {
                all.add(p);
                if (Data.s(p, "areaId").equals(cityId)) {
                    local.add(p);
                }
            }
        }
        return local.isEmpty() ? all : local;
    }

    /** The daily price chart between startDate and endDate (the last 7 days when not given). */
    private Object series(Req r, Predicate<JsonObject> filter, String cityId) {
        List<JsonObject> rows = rowsIn(filter, cityId);
        LocalDate to = date(r.s("endDate"), LocalDate.now());
        LocalDate from = date(r.s("startDate"), to.minusDays(6));
        if (rows.isEmpty()) {
            return new ArrayList<>();
        }
        double min = Double.MAX_VALUE, max = 0, avg = 0;
        for (JsonObject p : rows) {
            double[] n = numbers(p, r.s("baseOn"));
            min = Math.min(min, n[0]);
            max = Math.max(max, n[1]);
            avg += n[2] / rows.size();
        }
        return series(avg, min, max, from, to, String.valueOf(rows.hashCode()));
    }

    private static LocalDate date(String text, LocalDate def) {
        try {
            return text == null ? def : LocalDate.parse(text.substring(0, 10));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Prices that drift a little day by day and meet today's prices today. */
    static List<Object> series(double avg, double min, double max, LocalDate from, LocalDate to, String seed) {
        List<Object> out = new ArrayList<>();
        double phase = (seed.hashCode() & 0xff) / 40.0;
        long today = LocalDate.now().toEpochDay();
        for (LocalDate d = from; !d.isAfter(to) && out.size() < 400; d = d.plusDays(1)) {
            double f = 1 + 0.04 * Math.sin((d.toEpochDay() - today) * 1.3 + phase) - 0.04 * Math.sin(phase);
            out.add(obj("dateText", d.toString(), "timeText", d.toString().substring(5), "minPrice", money(min * f),
                    "avgPrice", money(avg * f), "maxPrice", money(max * f)));
        }
        return out;
    }

    private Object dailyData(Predicate<JsonObject> filter) {
        return obj("areaQty", quoted(filter, p -> Data.s(p, "areaId")).size(), "goodsQty", quoted(filter, this::goodsOfPrice).size(),
                "categoryQty", quoted(filter, this::categoryOfPrice).size(), "skuQty", quoted(filter, p -> Data.s(p, "skuId")).size());
    }

    // ---- categories, goods, skus ----

    private List<Object> categories(List<String> only, boolean withGoods) {
        List<Object> out = new ArrayList<>();
        for (JsonObject c : data.list("categories")) {
            if (only == null || only.contains(Data.s(c, "categoryId"))) {
                out.add(data.categoryItem(c, withGoods));
            }
        }
        return out;
    }

    private List<Object> goods(String categoryId, String title, List<String> only) {
        List<Object> out = new ArrayList<>();
        for (JsonObject g : data.goodsOf(categoryId)) {
            if ((title == null || Data.s(g, "name").contains(title)) && (only == null || only.contains(Data.s(g, "id")))) {
                out.add(data.goodItem(g));
            }
        }
        return out;
    }

    private Object recentGoods(List<String> categoryIds, List<String> areaIds) {
        List<String> ids = quoted(inAreas(areaIds).and(in(categoryIds, this::categoryOfPrice)), this::goodsOfPrice);
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            out.add(data.goodItem(data.goods(id)));
        }
        return out;
    }

    /** Search results: categories (type 1), goods (2) and skus (3) whose names hold the title. */
    private Object search(Req r) {
        String t = r.s("title", "");
        List<Object> out = new ArrayList<>();
        for (JsonObject c : data.list("categories")) {
            if (Data.s(c, "name").contains(t)) {
                out.add(obj("type", "1", "categoryId", Data.s(c, "categoryId"), "title", Data.s(c, "name")));
            }
        }
        for (JsonObject g : data.list("goods")) {
            if (Data.s(g, "name").contains(t)) {
                out.add(obj("type", "2", "goodsId", Data.s(g, "id"), "categoryId", Data.s(g, "categoryId"), "title", Data.s(g, "name")));
            }
        }
        for (JsonObject k : data.list("skus")) {
            if (data.fullName(k).contains(t)) {
                out.add(obj("type", "3", "skuId", Data.s(k, "id"), "goodsId", Data.s(k, "goodsId"),
                        "categoryId", data.categoryIdOfSku(k), "title", data.fullName(k)));
            }
        }
        return out;
    }

    private Object specs(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject spec : data.list(need(data.goods(r.s("goodsId"))), "specs")) {
            List<Object> choices = new ArrayList<>();
            for (JsonObject c : data.list(spec, "itemChoices")) {
                choices.add(obj("id", Data.i(c, "id"), "title", Data.s(c, "title"), "enable", true));
            }
            out.add(obj("title", Data.s(spec, "title"), "itemChoices", choices, "selectIndex", -1));
        }
        return out;
    }

    private String followed(Req r, String skuId) {
        return r.user != null && r.user.follows.contains(skuId) ? "1" : "0";
    }

    private List<Object> skus(Req r, String goodsId, List<String> only) {
        List<Object> out = new ArrayList<>();
        for (JsonObject k : data.skusOf(goodsId)) {
            if (only == null || only.contains(Data.s(k, "id"))) {
                out.add(data.skuItem(k, followed(r, Data.s(k, "id"))));
            }
        }
        return out;
    }

    private Object recentSkus(Req r) {
        List<String> ids = quoted(inAreas(r.list("areaIds")).and(in(r.list("goodsIds"), this::goodsOfPrice)), p -> Data.s(p, "skuId"));
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            out.add(data.skuItem(data.sku(id), followed(r, id)));
        }
        return out;
    }

    /** A sku's detail; brand sku ids are answered too, in the same shape. */
    private Object skuDetail(Req r) {
        JsonObject k = data.sku(r.id);
        if (k != null) {
            return data.skuItem(k, followed(r, r.id));
        }
        JsonObject bs = need(data.brandSku(r.id));
        return obj("id", r.id, "skuId", r.id, "title", Data.s(bs, "title"), "skuText", Data.s(bs, "skuText"),
                "goodsPriceMin", Data.d(bs, "goodsPrice"), "buyPriceTip", Data.d(bs, "goodsPrice"),
                "buyLimitMin", Data.i(bs, "buyLimitMin"), "buyLimitMax", Math.max(Data.i(bs, "stock"), Data.i(bs, "buyLimitMin")),
                "goodsId", Data.s(bs, "goodsId"), "categoryId", Data.s(bs, "categoryId"), "is_collect",
                r.user != null && r.user.brandFollows.contains(r.id) ? "1" : "0");
    }

    private Map<String, Object> salesItem(JsonObject k) {
        double[] range = data.priceRange(Data.s(k, "id"));
        JsonObject g = data.goods(Data.s(k, "goodsId"));
        return obj("id", Data.s(k, "id"), "goodsId", Data.s(k, "goodsId"), "categoryId", Data.s(g, "categoryId"),
                "title", Data.s(g, "name"), "skuText", Data.s(k, "skuText"), "fullGoodsName", data.fullName(k),
                "goodsPic", Data.s(k, "goodsPic"), "lastPriceText", "¥" + money((range[0] + range[1]) / 2),
                "priceRange", "¥" + money(range[0]) + "-" + money(range[1]), "buyLimitMin", Data.i(k, "buyLimitMin"));
    }

    /** The buyable sku list of a category (or matching a name), paged. */
    private Object salesList(Req r) {
        List<String> goodsIds = r.list("goodsIds");
        String name = r.s("fullGoodsName");
        List<Object> out = new ArrayList<>();
        for (JsonObject k : data.list("skus")) {
            if ((r.s("categoryId") == null || r.s("categoryId").equals(data.categoryIdOfSku(k)))
                    && (goodsIds.isEmpty() || goodsIds.contains(Data.s(k, "goodsId")))
                    && (name == null || data.fullName(k).contains(name))) {
                out.add(salesItem(k));
            }
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Object standards(Req r) {
        JsonObject k = data.sku(r.s("skuId"));
        String goodsId = k == null ? null : Data.s(k, "goodsId");
        List<Object> out = new ArrayList<>();
        for (JsonObject st : data.list("standards")) {
            out.add(data.standardItem(st, goodsId));
        }
        return out;
    }

    private Object hotSearch() {
        List<Object> out = new ArrayList<>();
        for (JsonObject g : data.list("goods")) {
            if (Data.strings(data.root, "hotSearch").contains(Data.s(g, "id"))) {
                out.add(data.goodItem(g));
            }
        }
        return out;
    }

    // ---- home lists ----

    private int ordersOf(String skuId) {
        return (int) state.orders.stream().filter(o -> o.skuId.equals(skuId) && o.status >= 1).count();
    }

    /** Skus quoted in the area's city first, then the rest. */
    private List<JsonObject> skusFor(String areaId) {
        String city = cityOfArea(areaId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : data.list("skus")) {
            if (city != null && quoted(byId(city, p -> Data.s(p, "areaId")), p -> Data.s(p, "skuId")).contains(Data.s(k, "id"))) {
                out.add(k);
            }
        }
        for (JsonObject k : data.list("skus")) {
            if (!out.contains(k)) {
                out.add(k);
            }
        }
        return out;
    }

    private List<Object> recommended(String areaId) {
        List<Object> out = new ArrayList<>();
        for (JsonObject k : skusFor(areaId)) {
            Map<String, Object> s = salesItem(k);
            out.add(obj("id", s.get("id"), "goodsId", s.get("goodsId"), "title", s.get("title"), "fullGoodsName", s.get("fullGoodsName"),
                    "goodsPic", s.get("goodsPic"), "titleIcon", data.url("/img/tag-hot.png"), "lastPrice", s.get("lastPriceText"),
                    "priceRange", s.get("priceRange"), "buyLimitMin", String.valueOf(s.get("buyLimitMin")),
                    "buyLimitMinText", s.get("buyLimitMin") + "件起批"));
        }
        return out;
    }

    private Object hotSaleBroadcast(Req r) {
        String city = cityOfArea(r.s("areaId"));
        List<Object> out = new ArrayList<>();
        for (JsonObject p : rowsIn(p -> true, city)) {
            JsonObject k = data.sku(Data.s(p, "skuId"));
            out.add(obj("areaId", Data.s(p, "areaId"), "areaName", Data.s(data.area(Data.s(p, "areaId")), "name"),
                    "goodsId", Data.s(k, "goodsId"), "goodsName", data.fullName(k), "priceText", "¥" + money(Data.d(p, "avg"))));
        }
        return out;
    }

    private Object hotBuyList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject k : skusFor(r.s("areaId"))) {
            Map<String, Object> s = salesItem(k);
            out.add(obj("skuId", s.get("id"), "goodsId", s.get("goodsId"), "title", s.get("title"), "fullGoodsName", s.get("fullGoodsName"),
                    "goodsPic", s.get("goodsPic"), "lastPriceText", s.get("lastPriceText"), "priceRange", s.get("priceRange"),
                    "orderCount", String.valueOf(ordersOf(Data.s(k, "id"))), "buyLimitMinText", s.get("buyLimitMin") + "件起批"));
        }
        out.sort(Comparator.comparingInt(m -> -Integer.parseInt((String) m.get("orderCount"))));
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    private Object shareLink(Req r) {
        String id = r.s("skuId", r.s("goodsId", r.s("categoryId", "")));
        return obj("shareLink", data.url("/h5/share/" + r.i("type", 0) + "/" + id), "title", "今日行情",
                "content", "查看最新批发价格", "shareIcon", data.url("/img/share.png"));
    }

    // ---- news ----

    private Map<String, Object> newsItem(JsonObject n) {
        String id = Data.s(n, "contentId");
        return obj("contentId", id, "title", Data.s(n, "title"), "type", Data.i(n, "type"), "comments", Data.i(n, "comments"),
                "views", Data.i(n, "views"), "imgPaths", n.get("imgPaths"), "url", data.url("/h5/news/" + id),
                "collectionSelectFlag", false);
    }

    /**
     * News lists: all, minus excludeIds, matching text, in the channel (with isSubChannel, the news
     * channel holds all); or the user's collected ones. A list for an area (indexList sends areaId,
     * "" for the whole country) holds the national news and that city's.
     */
    private Object news(Req r, boolean collected) {
        List<String> exclude = r.list("excludeIds");
        String text = r.s("text");
        String channel = r.s("channelId");
        boolean allChannels = channel == null || r.i("isSubChannel", 0) == 1 && channel.equals(Data.s(data.root, "newsChannelId"));
        List<JsonObject> rows = r.body.has("areaId") ? inArea(data.list("news"), r.s("areaId")) : data.list("news");
        List<Object> out = new ArrayList<>();
        for (JsonObject n : rows) {
            String id = Data.s(n, "contentId");
            if (!exclude.contains(id) && (text == null || Data.s(n, "title").contains(text))
                    && (allChannels || channel.equals(Data.s(n, "channelId")))
                    && (!collected || r.user().collectedNews.contains(id))) {
                out.add(newsItem(n));
            }
        }
        return StandInBackend.page(out, r.i("pageNo", 1), r.i("pageSize", 20));
    }

    /** Rows for the whole country (no areaId) and those of the area's city. */
    private List<JsonObject> inArea(List<JsonObject> rows, String areaId) {
        String city = cityOfArea(areaId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (Data.s(o, "areaId") == null || Data.s(o, "areaId").equals(city)) {
                out.add(o);
            }
        }
        return out;
    }

    private Object topNews() {
        for (JsonObject n : data.list("news")) {
            if ("true".equals(Data.s(n, "top"))) {
                return newsItem(n);
            }
        }
        return null;
    }

    // ---- follows ----

    private Object follows(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : new ArrayList<>(r.user().follows)) {
            if (data.sku(id) != null) {
                out.add(data.skuItem(data.sku(id), "1"));
            }
        }
        return out;
    }
}
