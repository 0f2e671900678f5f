/*
 * Holds a category's server id and name, read-only; a Shop carries a list of these and each
 * ShopProduct points to one.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A product category of a shop.
 */
public class ProductType implements Serializable {

    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
