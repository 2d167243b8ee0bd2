/* Stand-in for the Baidu search SDK's PoiDetailSearchResult (not served): a type in the listener's signature only; the
 * stand-in never produces one. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
