/*
 * Keeps one process-wide map from key to subscription. It attaches each subscription to a
 * StorageStopCallback stored on the activity's lifecycle fragment. subscribe records the
 * subscription in both places and unsubscribe removes it from both. Both work under one lock so
 * the map and the callback lists change together. When the activity stops, the callback runs each
 * subscription and calls unsubscribe itself.
 */
package app.lifecycle;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.util.HashMap;

/**
 * Handles {@link #subscribe(Activity, Object, Runnable)} and
 * {@link #unsubscribe(Object)} and calls subscription listeners on activity
 * onStop.
 */
public final class StopListenerRegistry {
    /**
     * Singleton for holding activity subscriptions.
     */
    public static final StopListenerRegistry instance = new StopListenerRegistry();
    public final HashMap<Object, ActivitySubscription> subscriptionsByKey = new HashMap<>();
    public final Object lock = new Object();

    /**
     * Removes the callback associated with key from activity.
     */
    public final void unsubscribe(Object key) {
        synchronized (lock) {
            // An unknown key returns null, so nothing else happens.
            ActivitySubscription subscription = subscriptionsByKey.remove(key);
            if (subscription != null) {
                Activity activity = subscription.activity;
                LifecycleFragment fragment =
                        LifecycleCallback.getFragment(activity);

                // The callback is looked up by the name the StorageStopCallback constructor
                // registers under. If it is absent, constructing one registers it, so a fragment
                // gets at most one such callback.
                StorageStopCallback storageOnStopCallback =
                        (StorageStopCallback) fragment.getCallbackOrNull(
                                "StorageOnStopCallback", StorageStopCallback.class);

                if (storageOnStopCallback == null) {
                    storageOnStopCallback = new StorageStopCallback(fragment);
                }

                // Removal relies on ActivitySubscription.equals, so it matches the stored
                // subscription that has the same key, activity and callback.
                storageOnStopCallback.removeSubscription(subscription);
            }
        }
    }

    /**
     * Adds callback to be triggered on activity onStop().
     */
    public final void subscribe(
            Activity activity, Object key, Runnable callback) {
        synchronized (lock) {
            ActivitySubscription subscription = new ActivitySubscription(activity, key, callback);
            LifecycleFragment fragment =
                    LifecycleCallback.getFragment(activity);

            StorageStopCallback storageOnStopCallback =
                    (StorageStopCallback) fragment.getCallbackOrNull(
                            "StorageOnStopCallback", StorageStopCallback.class);
            // The same find-or-create step as in unsubscribe, so repeated subscriptions on one
            // activity share one callback.
            if (storageOnStopCallback == null) {
                storageOnStopCallback = new StorageStopCallback(fragment);
            }

            storageOnStopCallback.addSubscription(subscription);
            subscriptionsByKey.put(key, subscription);
        }
    }
}
