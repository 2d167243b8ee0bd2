/* Stand-in for the Baidu map SDK's BaiduMap (not served): keeps the map type, location layer state, the
 * last location data and the current status; animateMapStatus moves the status and tells the status
 * listener (start at once, finish after the given duration), as a map that reached the new centre would. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MapStatus mMapStatus;
    private OnMapStatusChangeListener mStatusListener;

    BaiduMap() {
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null || update.status == null) {
            return;
        }
        final MapStatus status = update.status;
        mMapStatus = status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener != null) {
                    mStatusListener.onMapStatusChangeStart(status);
                    mStatusListener.onMapStatusChange(status);
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the latest status finishes; an older animation was overtaken.
                if (mStatusListener != null && mMapStatus == status) {
                    mStatusListener.onMapStatusChangeFinish(status);
                }
            }
        }, Math.max(0, durationMs));
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
