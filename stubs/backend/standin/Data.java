/*
 * The stand-in backend's catalogue, read from stubs/backend/data.json. Image and page paths in the
 * file ("/img/...", "/h5/...") are turned into URLs of the running stand-in.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Data {

    final String base;
    final JsonObject root;

    Data(Path file, String base) throws IOException {
        this.base = base;
        this.root = rewrite(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8))).getAsJsonObject();
    }

    private JsonElement rewrite(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), rewrite(en.getValue())));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(rewrite(x)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("/img/") || v.startsWith("/h5/")) {
                return new JsonPrimitive(base + v);
            }
        }
        return e;
    }

    // ---- field access ----

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = root.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsJsonObject()));
        }
        return out;
    }

    List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(x -> out.add(x.getAsJsonObject()));
        }
        return out;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(x -> out.add(x.getAsString()));
        }
        return out;
    }

    private JsonObject find(String listKey, String idKey, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject o : list(listKey)) {
            if (id.equals(s(o, idKey))) {
                return o;
            }
        }
        return null;
    }

    JsonObject config() {
        return root.getAsJsonObject("config");
    }

    String url(String path) {
        return base + path;
    }

    // ---- lookups ----

    JsonObject area(String id) {
        return find("areas", "id", id);
    }

    List<JsonObject> areasUnder(String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list("areas")) {
            if (String.valueOf(parentId).equals(s(a, "parentid"))) {
                out.add(a);
            }
        }
        return out;
    }

    JsonObject category(String id) {
        return find("categories", "categoryId", id);
    }

    JsonObject goods(String id) {
        return find("goods", "id", id);
    }

    JsonObject sku(String id) {
        return find("skus", "id", id);
    }

    JsonObject brand(String id) {
        return find("brands", "id", id);
    }

    JsonObject brandSku(String id) {
        return find("brandSkus", "id", id);
    }

    JsonObject shop(String id) {
        return find("shops", "shopId", id);
    }

    JsonObject warehouse(String id) {
        JsonObject w = find("warehouses", "id", id);
        return w != null ? w : list("warehouses").get(0);
    }

    JsonObject news(String id) {
        return find("news", "contentId", id);
    }

    JsonObject standard(String id) {
        return find("standards", "id", id);
    }

    List<JsonObject> goodsOf(String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list("goods")) {
            if (categoryId == null || categoryId.equals(s(g, "categoryId"))) {
                out.add(g);
            }
        }
        return out;
    }

    List<JsonObject> skusOf(String goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : list("skus")) {
            if (goodsId == null || goodsId.equals(s(k, "goodsId"))) {
                out.add(k);
            }
        }
        return out;
    }

    String categoryIdOfSku(JsonObject sku) {
        return s(goods(s(sku, "goodsId")), "categoryId");
    }

    /** The sku's full name: goods name and sku text. */
    String fullName(JsonObject sku) {
        return s(goods(s(sku, "goodsId")), "name") + " " + s(sku, "skuText");
    }

    /** The city of an area (itself when it is a city, its parent when it is a district). */
    JsonObject cityOf(String areaId) {
        JsonObject a = area(areaId);
        if (a == null) {
            return null;
        }
        JsonObject parent = area(s(a, "parentid"));
        return parent != null && !"0".equals(s(parent, "parentid")) ? parent : a;
    }

    boolean isOpen(String areaId) {
        JsonObject city = cityOf(areaId);
        return city != null && i(city, "isOpen") == 1;
    }

    // ---- entities in the shape the app parses ----

    Map<String, Object> areaItem(JsonObject a) {
        JsonObject parent = area(s(a, "parentid"));
        return StandInBackend.obj("id", s(a, "id"), "parentid", s(a, "parentid"), "name", s(a, "name"),
                "pinyin", s(a, "pinyin"), "isOpen", i(a, "isOpen"), "parentAreaname", parent == null ? null : s(parent, "name"));
    }

    Map<String, Object> categoryItem(JsonObject c, boolean withGoods) {
        List<Object> goods = new ArrayList<>();
        if (withGoods) {
            for (JsonObject g : goodsOf(s(c, "categoryId"))) {
                goods.add(goodItem(g));
            }
        }
        return StandInBackend.obj("categoryId", s(c, "categoryId"), "name", s(c, "name"), "pinyin", s(c, "pinyin"),
                "channelId", s(c, "channelId"), "measureBtns", root.get("measureBtns"), "goods", withGoods ? goods : null);
    }

    Map<String, Object> goodItem(JsonObject g) {
        JsonObject c = category(s(g, "categoryId"));
        return StandInBackend.obj("id", s(g, "id"), "goodsId", s(g, "id"), "categoryId", s(g, "categoryId"),
                "categoryName", s(c, "name"), "channelId", s(c, "channelId"), "name", s(g, "name"),
                "measureBtns", root.get("measureBtns"));
    }

    /** The SkuItem shape; followed is the user's follow state ("1"/"0"). */
    Map<String, Object> skuItem(JsonObject k, String followed) {
        JsonObject g = goods(s(k, "goodsId"));
        double[] range = priceRange(s(k, "id"));
        return StandInBackend.obj("id", s(k, "id"), "skuId", s(k, "id"), "sku", s(k, "sku"), "title", s(g, "name"),
                "skuText", s(k, "skuText"), "goodsPriceMin", d(k, "goodsPriceMin"), "buyPriceTip", d(k, "buyPriceTip"),
                "buyLimitMin", i(k, "buyLimitMin"), "buyLimitMax", i(k, "buyLimitMax"), "weight", d(k, "weight"),
                "goodsId", s(k, "goodsId"), "categoryId", s(g, "categoryId"), "channelId", s(category(s(g, "categoryId")), "channelId"),
                "measureBtns", root.get("measureBtns"), "is_collect", followed, "successRate", "85%",
                "volText", "规格 " + s(k, "skuText"), "priceRange", "¥" + StandInBackend.money(range[0]) + "-" + StandInBackend.money(range[1]),
                "priceUpdateTimeText", "更新于 " + State.today(), "goodsPic", s(k, "goodsPic"));
    }

    /** Lowest and highest quoted price of a sku over all areas (its tip price when unquoted). */
    double[] priceRange(String skuId) {
        double lo = Double.MAX_VALUE, hi = 0;
        for (JsonObject p : list("prices")) {
            if (skuId.equals(s(p, "skuId"))) {
                lo = Math.min(lo, d(p, "min"));
                hi = Math.max(hi, d(p, "max"));
            }
        }
        if (hi == 0) {
            double tip = d(sku(skuId), "buyPriceTip");
            return new double[]{tip, tip};
        }
        return new double[]{lo, hi};
    }

    Map<String, Object> standardItem(JsonObject st, String goodsId) {
        return StandInBackend.obj("id", s(st, "id"), "goodsId", goodsId, "title", s(st, "title"),
                "photos", strings(st, "photoList").isEmpty() ? null : strings(st, "photoList").get(0),
                "photoList", strings(st, "photoList"), "lossRate", s(st, "lossRate"), "flowRate", s(st, "flowRate"),
                "summary", s(st, "summary"), "attrs", st.get("attrs"));
    }
}
