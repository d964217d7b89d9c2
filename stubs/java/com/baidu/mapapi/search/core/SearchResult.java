// Stand-in for the Baidu search SDK's result base: the error code (part of the small working place search).
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, NETWORK_ERROR
    }

    public ERRORNO error;
}
