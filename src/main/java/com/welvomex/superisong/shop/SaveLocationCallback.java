/*
 * Receives the reply of the location upload cloud function. On success it reads the status and
 * data entries of the reply map; on error it does nothing.
 */
package com.welvomex.superisong.shop;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Handles the reply of saveUserLatestLocation.
 */
class SaveLocationCallback extends FunctionCallback {

    final ShopMapFragment fragment;

    SaveLocationCallback(ShopMapFragment shopMapFragment) {
        fragment = shopMapFragment;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            // The reply must hold a status entry, or toString throws a NullPointerException.
            String status = result.get("status").toString();
            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");

            if ("0".equals(status)){

            }
        }
    }
}
