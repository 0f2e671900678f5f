/* Stand-in for the location SDK's BDLocationListener: told each fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
