/*
 * Callback for address list rows: save and delete return a boolean, while edit and select return
 * nothing.
 */
package com.welvomex.superisong.callback;

import com.welvomex.superisong.customview.AddressListItemNew;
import com.welvomex.superisong.model.Address;

public interface AddressControlCallback {
    boolean addressSave(Address address);
    boolean addressDelete(Address address);
    void addressEdit(Address address);
    void addressSelect(Address address, AddressListItemNew addressListItemNew);
}
