/* Stand-in for the Baidu search SDK's PoiCitySearchOption (not served): keeps what the app sets. */
package com.baidu.mapapi.search.poi;

/**
 * Setters store each value and return this; page capacity starts at 10, city limit on.
 */
public class PoiCitySearchOption {

    String mCity;
    String mKeyword;
    boolean mCityLimit = true;
    int mPageNum;
    int mPageCapacity = 10;

    public PoiCitySearchOption() {
    }

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        mCityLimit = cityLimit;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }
}
