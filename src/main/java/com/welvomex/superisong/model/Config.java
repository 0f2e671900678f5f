package com.welvomex.superisong.model;

/**
 * One system setting; value holds a number as text.
 */
public class Config {

    private String value;

    public String getValue() {
        return value;
    }
}
