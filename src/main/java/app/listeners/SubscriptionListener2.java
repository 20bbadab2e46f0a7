/*
 * Loads the subscription prices from a Firebase database snapshot and shows the monthly store
 * price on the subscription activity. Separately, querySubscriptions asks the activity's store
 * client for the details of the monthly subscription product. Results go to a SubscriptionListener
 * built for the same activity. When the request cannot be started, that listener gets a failure
 * response with null details, and the failure is also logged through the client's logger, cast to
 * DefaultStoreLogger.
 */
package app.listeners;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.billing.BillingResponse;
import app.billing.SkuQueryTask;
import app.billing.StoreClient;
import app.billing.StoreLogEvents;
import app.billing.StoreLogger;
import app.billing.StoreResponses;
import app.common.DefaultStoreLogger;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;

import app.model.SubscriptionPrices;

import java.util.ArrayList;

public final class SubscriptionListener2 implements ValueEventListener {

    public final AssinaturaActivity activity;

    public SubscriptionListener2(AssinaturaActivity activity) {
        this.activity = activity;
    }

    /**
     * Once billing is set up, queries the monthly subscription's details; a failed query is
     * logged and reported to the listener.
     */
    public final void querySubscriptions(BillingResponse billingResult) {
        // A non-zero code makes the call do nothing, so no result reaches any listener.
        if (billingResult.code == 0) {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add("assinatura_mensal_minha_assistencia");
            // The query is given its own copy of the product list.
            ArrayList<String> skus = new ArrayList<>(skuList);
            StoreClient client = activity.billingClient;
            SubscriptionListener listener = new SubscriptionListener(activity);
            // A client that is not ready fails at once with SERVICE_DISCONNECTED, without starting
            // a query.
            if (!client.isReady()) {
                StoreLogger logger = client.logger;
                BillingResponse result = StoreResponses.SERVICE_DISCONNECTED;
                zzgh event = StoreLogEvents.failure(2, 8, result);
                ((DefaultStoreLogger) logger).log(event);
                listener.onSkuDetailsResponse(result, null);
            } else if (TextUtils.isEmpty("subs")) {
                zzb.zzl("BillingClient", "Please fix the input params. SKU type can't be empty.");
                StoreLogger logger = client.logger;
                BillingResponse result = StoreResponses.INVALID_SKU_TYPE;
                zzgh event = StoreLogEvents.failure(49, 8, result);
                ((DefaultStoreLogger) logger).log(event);
                listener.onSkuDetailsResponse(result, null);
            } else if (client.executeAsync(new SkuQueryTask(client, "subs", skus, listener), 30000L,
                    new androidx.appcompat.widget.j_2(client, listener, 9), client.callbackHandler()) == null) {
                // A null return from executeAsync means the query was not started. Connection
                // state 0 or 3 is then reported as SERVICE_DISCONNECTED, and any other state as
                // INTERNAL_ERROR.
                BillingResponse result;
                if (client.connectionState != 0 && client.connectionState != 3) {
                    result = StoreResponses.INTERNAL_ERROR;
                } else {
                    result = StoreResponses.SERVICE_DISCONNECTED;
                }
                StoreLogger logger = client.logger;
                zzgh event = StoreLogEvents.failure(25, 8, result);
                ((DefaultStoreLogger) logger).log(event);
                listener.onSkuDetailsResponse(result, null);
            }
        }
    }

    @Override
    public final void onCancelled(@NonNull DatabaseError databaseError) {

    }

    @Override
    public final void onDataChange(@NonNull DataSnapshot snapshot) {
        // The parsed prices are kept on the activity as dataLoader. Appending "" turns the monthly
        // price into a String before it is set as the text.
        activity.dataLoader = snapshot.getValue(SubscriptionPrices.class);
        activity.valueText.setText(activity.dataLoader.getMensalPlayStore() + "");
    }
}
