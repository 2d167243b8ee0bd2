/* Stand-in for the Baidu search SDK's PoiInfo (not served): one place as the app reads it. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public LatLng location;
}
