/*
 * Holds the subscriptions for one lifecycle fragment. When the activity stops, it runs each
 * callback once and then removes that subscription through the registry.
 */
package app.lifecycle;

import android.util.Log;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.util.ArrayList;

/**
 * Lifecycle callback that handles activity onStop().
 */
public final class StorageStopCallback extends LifecycleCallback {
    public final ArrayList<ActivitySubscription> subscriptions = new ArrayList<>();

    public StorageStopCallback(LifecycleFragment fragment) {
        super(fragment);
        // It registers itself under the name StopListenerRegistry looks up, so later lookups find
        // this instance instead of creating another.
        mLifecycleFragment.addCallback(
                "StorageOnStopCallback", this);
    }

    /**
     * Adds an activity subscription.
     */
    public final void addSubscription(ActivitySubscription subscription) {
        synchronized (subscriptions) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Removes an activity subscription.
     */
    public final void removeSubscription(ActivitySubscription subscription) {
        synchronized (subscriptions) {
            subscriptions.remove(subscription);
        }
    }

    @Override
    public final void onStop() {
        ArrayList<ActivitySubscription> calls;
        synchronized (subscriptions) {
            // The list is copied and cleared under the lock, and the callbacks run outside it. A
            // callback that subscribes again goes into the fresh list and does not run in this
            // pass.
            calls = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }

        for (ActivitySubscription subscription : calls) {
            if (subscription != null) {
                Log.d(
                        "StorageOnStopCallback",
                        "removing subscription from activity.");

                subscription.callback.run();
                // This removes the key from the registry map. The matching removeSubscription
                // finds nothing, because the list was already cleared.
                StopListenerRegistry.instance.unsubscribe(subscription.key);
            }
        }
    }
}
