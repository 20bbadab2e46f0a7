package e0;

import java.util.WeakHashMap;

/**
 * The one ViewCompat member the copied SwipeDismissBehavior code reads (a private static map of
 * ViewCompat, which the library does not expose). Nothing fills it.
 */
public final class v_2 {
    public static WeakHashMap a;
}
