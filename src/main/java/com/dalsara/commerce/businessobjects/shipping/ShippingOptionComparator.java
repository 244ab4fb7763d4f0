/*
 * Orders shipping option maps by their Integer methodOrder entry, placing options that have one
 * before options without. Ties, or options where both lack one, are then ordered by priceDouble,
 * lowest first.
 */
package com.dalsara.commerce.businessobjects.shipping;

import java.util.Comparator;
import java.util.Map;

public class ShippingOptionComparator implements Comparator {

    /**
     * Worked example: two options with order 2 and prices 5.0 and 7.5 give -1. If either price is
     * missing the result is 0, and a value of the wrong type throws ClassCastException, which is
     * caught and also gives 0.
     */
    public int compare(Object o1, Object o2) {
        // Any failure while comparing treats the options as equal
        try {
            Map option1 = (Map) o1;
            Map option2 = (Map) o2;
            Integer order1 = (Integer) option1.get("methodOrder");
            Integer order2 = (Integer) option2.get("methodOrder");
            if (order1 != null && order2 == null) {
                return -1;
            }
            if (order2 != null && order1 == null) {
                return 1;
            }
            if (order1 != null && order2 != null) {
                if (order1.intValue() < order2.intValue()) {
                    return -1;
                }
                if (order2.intValue() < order1.intValue()) {
                    return 1;
                }
            }
            Double rate1 = (Double) option1.get("priceDouble");
            Double rate2 = (Double) option2.get("priceDouble");
            if (rate1 == null || rate2 == null) {
                return 0;
            }
            if (rate1 < rate2) {
                return -1;
            }
            // Reached only when rate1 is not less than rate2. Comparing with the primitive unboxes
            // both values, so equal prices give 0 instead of an object identity comparison.
            if (rate1 != rate2.doubleValue()) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

}
