/*
 * Keeps a TravelPlanDetailActivity2 reference passed to the constructor, which the comparison
 * never reads. compare casts both elements to Destination before comparing their counts.
 */
package com.cyvetix.cultour.main.add_route_mvp;

import com.cyvetix.cultour.model.Destination;

import java.util.Comparator;

/**
 * Orders destinations by ascending count. Destinations with equal counts compare as equal.
 */
class TravelPlanDetailActivity2$6 implements Comparator {
    final TravelPlanDetailActivity2 this$0;

    TravelPlanDetailActivity2$6(TravelPlanDetailActivity2 this$0) {
        this.this$0 = this$0;
    }

    /**
     * The casts mean a non-Destination element throws ClassCastException during a sort.
     */
    public int compare(Object o1, Object o2) {
        return compareByCount((Destination) o1, (Destination) o2);
    }

    public int compareByCount(Destination lhs, Destination rhs) {
        // Counts 3 and 5 give -1, 5 and 3 give 1, and 4 and 4 give 0.
        return lhs.getCount() < rhs.getCount() ? -1 : (lhs.getCount() > rhs.getCount() ? 1 : 0);
    }
}
