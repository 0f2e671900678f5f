package com.welvomex.superisong.util;

import com.welvomex.superisong.model.Shop;

import java.util.Comparator;

/**
 * Raw comparator. Both arguments must be Shop. Sorts by distance, nearest first.
 */
public class ShopDistanceComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        Shop s1 = (Shop)obj1;
        Shop s2 = (Shop)obj2;

        return s1.distance > s2.distance ? 1 :
                (s1.distance < s2.distance ? -1 : 0);
    }
}
