// Stand-in for com.baidu.location (Baidu location SDK), written from the app's calls.
package com.baidu.location;

/**
 * Location request settings. The stand-in reports coordinates only, so the address wish is kept
 * but cannot add an address.
 */
public class LocationClientOption {
    private boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

}
