/* Stand-in for the Baidu location SDK's LocationClient (not served; a device and network service): start()
 * delivers one fix, on the main thread, to every registered listener. The fix is read from the Java system
 * property "stub.location" as "latitude,longitude" (bd09ll); without it, central Guangzhou. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    static final String LOCATION_PROPERTY = "stub.location";
    static final double DEFAULT_LATITUDE = 23.1291;
    static final double DEFAULT_LONGITUDE = 113.2644;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = readLocation();
                // A copy, because a listener may unregister itself or stop the client while called.
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    if (mListeners.contains(listener)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation readLocation() {
        double latitude = DEFAULT_LATITUDE;
        double longitude = DEFAULT_LONGITUDE;
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting != null) {
            String[] parts = setting.split(",");
            try {
                if (parts.length >= 2) {
                    latitude = Double.parseDouble(parts[0].trim());
                    longitude = Double.parseDouble(parts[1].trim());
                }
            } catch (NumberFormatException e) {
                latitude = DEFAULT_LATITUDE;
                longitude = DEFAULT_LONGITUDE;
            }
        }
        return new BDLocation(latitude, longitude, mOption.mCoorType);
    }
}
