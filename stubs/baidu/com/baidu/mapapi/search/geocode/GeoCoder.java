/* Stand-in for the Baidu search SDK's GeoCoder (not served; a network service): a reverse geocode is
 * answered with the address parts of the nearest place in the stand-in place list (StandInPlaces), at the
 * asked point, handed to the listener on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StandInPlaces;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        LatLng location = option.mLocation;
        StandInPlaces.Place place = StandInPlaces.nearest(location.latitude, location.longitude);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.province = place.province;
        component.city = place.city;
        component.district = place.district;
        component.street = place.street;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(component, location);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
