package com.welvomex.superisong.model;

/**
 * The meta data of a stored picture (Pic); nothing reads it.
 */
public class MetaData {
}
