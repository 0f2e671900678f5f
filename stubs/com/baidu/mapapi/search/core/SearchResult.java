/* Stand-in for the map SDK's SearchResult: the base of search answers, with their error state. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
