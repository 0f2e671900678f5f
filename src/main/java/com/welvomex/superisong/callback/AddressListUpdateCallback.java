/*
 * Reports whether an address list update completed, along with the resulting addresses.
 */
package com.welvomex.superisong.callback;

import com.welvomex.superisong.model.Address;

import java.util.ArrayList;

public interface AddressListUpdateCallback {
    void updateCompleted(boolean complete, ArrayList<Address> addressList);
}
