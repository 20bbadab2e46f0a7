/*
 * An immutable record of an activity, a key and a callback, compared by key and by the identity of
 * the activity and the callback.
 */
package app.lifecycle;

import android.app.Activity;

/**
 * Holds an activity, key, and callback tuple.
 */
public final class ActivitySubscription {
    public final Activity activity;
    public final Runnable callback;
    public final Object key;

    public ActivitySubscription(Activity activity, Object key, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ActivitySubscription)) {
            return false;
        }

        ActivitySubscription otherSubscription = (ActivitySubscription) other;
        // The key is compared with equals, but the callback and activity must be the very same
        // objects. A null key throws here.
        return otherSubscription.key.equals(key)
               && otherSubscription.callback == callback
               && otherSubscription.activity == activity;
    }

    @Override
    public final int hashCode() {
        // Hashing on the key alone agrees with equals, because equal subscriptions always have
        // equal keys.
        return key.hashCode();
    }
}
