/* Stand-in for the Baidu search SDK's PoiSearch (not served; a network service): a city search is answered
 * from the stand-in place list (StandInPlaces), filtered by the option's city and keyword and paged, and the
 * result is handed to the listener on the main thread. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null) {
            return false;
        }
        List<StandInPlaces.Place> found = StandInPlaces.search(option.mCity, option.mKeyword, option.mCityLimit);
        int capacity = option.mPageCapacity > 0 ? option.mPageCapacity : 10;
        int from = Math.max(0, option.mPageNum) * capacity;
        final List<PoiInfo> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + capacity; i++) {
            page.add(found.get(i).toPoiInfo());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(new PoiResult(page));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
