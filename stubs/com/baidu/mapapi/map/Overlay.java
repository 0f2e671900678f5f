/* Stand-in for the map SDK's Overlay: something drawn on the map, above those of lower zIndex. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;
}
