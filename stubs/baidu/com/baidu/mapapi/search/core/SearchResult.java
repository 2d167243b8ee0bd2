/* Stand-in for the Baidu search SDK's SearchResult (not served): the base of a search's result, with its
 * error state. The stand-in searches answer from the place list, so their results carry NO_ERROR. */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR
    }
}
