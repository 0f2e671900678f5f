/* Stand-in for the map SDK's CityInfo: a city where a keyword was found. */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
