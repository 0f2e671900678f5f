/*
 * A city with its server objectId and its display name, both readable only through getters.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

public class City implements Serializable {

    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
