/* Stand-in for the Baidu search SDK's GeoCodeResult (not served): a type in the listener's signature only;
 * the stand-in never produces one. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
