/* Stand-in for the map SDK's MapPoi: a named place on the map; the stand-in map shows none, so none is tapped. */
package com.baidu.mapapi.map;

public class MapPoi {
}
