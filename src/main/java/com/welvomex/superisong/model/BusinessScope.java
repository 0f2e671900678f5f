package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * What a shop trades in, such as a supermarket or fruit.
 */
public class BusinessScope implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
