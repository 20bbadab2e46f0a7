package com.google.android.material.behavior;

/**
 * Reads SwipeDismissBehavior's swipe direction, which the library keeps package-private and offers
 * no getter for (one of SWIPE_DIRECTION_START_TO_END, END_TO_START or ANY).
 */
public final class SwipeDismissFields {
    private SwipeDismissFields() {
    }

    public static int swipeDirection(SwipeDismissBehavior behavior) {
        return behavior.swipeDirection;
    }
}
