/* Stand-in for the Baidu location SDK's location listener base class (not served). */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
