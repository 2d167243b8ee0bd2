/* Part of the stand-in for the Baidu search SDK (not served; POI search and geocoding are a network
 * service): the small fixed place list that the stand-in PoiSearch and GeoCoder answer from. Coordinates
 * are approximate. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class StandInPlaces {

    /** One place: name, address, province, city, district, street, latitude, longitude. */
    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final double lat;
        public final double lng;

        Place(String name, String address, String province, String city, String district, String street,
              double lat, double lng) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.lat = lat;
            this.lng = lng;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.province = province;
            info.city = city;
            info.area = district;
            info.location = new LatLng(lat, lng);
            return info;
        }
    }

    public static final List<Place> PLACES = new ArrayList<>();

    static {
        add("江南果菜批发市场", "广州市白云区增槎路", "广东省", "广州市", "白云区", "增槎路", 23.1762, 113.2484);
        add("黄沙水产交易市场", "广州市荔湾区黄沙大道", "广东省", "广州市", "荔湾区", "黄沙大道", 23.1170, 113.2500);
        add("北京路步行街", "广州市越秀区北京路", "广东省", "广州市", "越秀区", "北京路", 23.1287, 113.2760);
        add("天河城", "广州市天河区天河路208号", "广东省", "广州市", "天河区", "天河路", 23.1383, 113.3291);
        add("花城广场", "广州市天河区花城大道", "广东省", "广州市", "天河区", "花城大道", 23.1250, 113.3300);
        add("广州塔", "广州市海珠区阅江西路222号", "广东省", "广州市", "海珠区", "阅江西路", 23.1125, 113.3307);
        add("广州南站", "广州市番禺区南站北路", "广东省", "广州市", "番禺区", "南站北路", 22.9946, 113.2760);
        add("布吉农产品批发市场", "深圳市龙岗区布吉街道", "广东省", "深圳市", "龙岗区", "布吉路", 22.6080, 114.1220);
        add("深圳湾公园", "深圳市南山区滨海大道", "广东省", "深圳市", "南山区", "滨海大道", 22.5240, 113.9550);
        add("福田口岸", "深圳市福田区福田南路", "广东省", "深圳市", "福田区", "福田南路", 22.5210, 114.0750);
        add("黄龙体育中心", "杭州市西湖区黄龙路1号", "浙江省", "杭州市", "西湖区", "黄龙路", 30.2737, 120.1367);
        add("新发地农产品批发市场", "北京市丰台区京开高速新发地桥西", "北京市", "北京市", "丰台区", "新发地路", 39.8230, 116.3840);
        add("天安门", "北京市东城区东长安街", "北京市", "北京市", "东城区", "东长安街", 39.9152, 116.4040);
    }

    private StandInPlaces() {
    }

    private static void add(String name, String address, String province, String city, String district,
                            String street, double lat, double lng) {
        PLACES.add(new Place(name, address, province, city, district, street, lat, lng));
    }

    /**
     * Places whose name or address contains the keyword, or whose name, street or district the keyword
     * contains (so a full address finds the places of its district). Places in the given city come first;
     * with cityLimit, only those.
     */
    public static List<Place> search(String city, String keyword, boolean cityLimit) {
        List<Place> inCity = new ArrayList<>();
        List<Place> others = new ArrayList<>();
        for (Place p : PLACES) {
            if (!matches(p, keyword)) {
                continue;
            }
            if (sameCity(p.city, city)) {
                inCity.add(p);
            } else if (!cityLimit) {
                others.add(p);
            }
        }
        inCity.addAll(others);
        return inCity;
    }

    /** The listed place nearest to the point. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            // Compares squared differences of raw degrees, not distance on the ground, and sets no
            // limit, so a point far from every listed place still gets the address parts of
            // whichever listed place is closest, whereas a real reverse geocode describes the
            // point itself.
            double d = (p.lat - lat) * (p.lat - lat) + (p.lng - lng) * (p.lng - lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    private static boolean matches(Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return p.name.contains(k) || p.address.contains(k)
                || k.contains(p.name) || k.contains(p.street) || k.contains(p.district);
    }

    private static boolean sameCity(String placeCity, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        return stripCitySuffix(placeCity).equals(stripCitySuffix(city.trim()));
    }

    private static String stripCitySuffix(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
