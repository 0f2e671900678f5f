/*
 * Orders Shop objects by score, ascending, through a raw Comparator.
 */
package com.welvomex.superisong.util;

import com.welvomex.superisong.model.Shop;

import java.util.Comparator;

public class ShopScoreComparator implements Comparator {
    /**
     * Both arguments must be Shop instances; anything else throws ClassCastException at the cast.
     */
    public int compare(Object obj1, Object obj2) {
        Shop s1 = (Shop)obj1;
        Shop s2 = (Shop)obj2;

        return compareScores(s1, s2);

    }

    public int compareScores(Shop s1, Shop s2) {

        // Returns 1, -1 or 0 rather than a difference. For example, scores 4.5 and 3.0 give 1, so
        // a sort places the 3.0 shop first.
        return s1.getScore() > s2.getScore() ? 1 :
                (s1.getScore() < s2.getScore() ? -1 : 0);
    }
}
