/* Stand-in for the Baidu location SDK's BDLocation (not served): one fix, as the stand-in LocationClient
 * makes it. */
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCoorType;

    BDLocation(double latitude, double longitude, String coorType) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCoorType = coorType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy radius in metres: a fixed value for the stand-in fix. */
    public float getRadius() {
        return 30f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getCoorType() {
        return mCoorType;
    }

    /** The app only logs this; the stand-in has a single kind of fix, 0. */
    public int getLocType() {
        return 0;
    }
}
