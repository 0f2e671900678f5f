/* Stand-in for the location SDK's LocationClientOption; only whether an address is wanted changes the stand-in's fixes. */
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setScanSpan(int millis) {
    }
}
