package app.listeners;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;

import app.model.SubscriptionPrices;

import java.util.ArrayList;

/**
 * The job of SubscriptionListener2, whose store query is Play Billing's own code copied in, done
 * with the billing library's public calls: shows the price read from "valoresAssinatura" and, once
 * billing is set up, asks the store for the monthly plan's details.
 */
public final class AssinaturaBillingListener implements ValueEventListener, BillingClientStateListener {

    public final AssinaturaActivity activity;

    public AssinaturaBillingListener(AssinaturaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Any code other than 0 (no store here) ends here, and the plan's details never arrive.
        if (billingResult.getResponseCode() == 0) {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add("assinatura_mensal_minha_assistencia");
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
            activity.mBillingClient.querySkuDetailsAsync(params, new SubscriptionListener(activity));
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onCancelled(@NonNull DatabaseError databaseError) {
    }

    @Override
    public final void onDataChange(@NonNull DataSnapshot snapshot) {
        activity.dataLoader = snapshot.getValue(SubscriptionPrices.class);
        // The + "" turns the value into text, so setText does not read it as a resource id.
        activity.tv_valor_assinatura.setText(activity.dataLoader.getMensalPlayStore() + "");
    }
}
