/* Stand-in for the Baidu search SDK's ReverseGeoCodeResult (not served): the address parts and the point, with
 * the result's error state. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final AddressComponent mAddressDetail;
    private final LatLng mLocation;

    ReverseGeoCodeResult(AddressComponent addressDetail, LatLng location) {
        mAddressDetail = addressDetail;
        mLocation = location;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;

        AddressComponent() {
        }
    }
}
