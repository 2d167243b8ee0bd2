/* Stand-in for the Baidu location SDK's LocationClientOption (not served): keeps what the app sets; only
 * the coordinate type is read back (into the fix). */
package com.baidu.location;

public class LocationClientOption {

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    String mCoorType = "bd09ll";
    boolean mIsNeedAddress;
    boolean mIgnoreKillProcess = true;
    boolean mIgnoreCacheException;
    boolean mOpenGps;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        mIgnoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        mIgnoreCacheException = ignoreCacheException;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
