/* Stand-in for the map SDK's OverlayOptions: describes an overlay for BaiduMap.addOverlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
