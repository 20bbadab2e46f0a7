/*
 * Runs three button actions for AssinaturaActivity, chosen by the mode fixed at construction. Mode
 * 0 builds and shows a d.k_2 with two AssinaturaDialogListener buttons, and any mode other than 0
 * or 1 opens PagarMenosActivity. Mode 1 makes a tagged id from the string read through b8.r_2.H(),
 * checks one SkuDetails from pricesMap, fills a w0.c_2 and a Bundle, passes them to the activity's
 * billingClient and waits up to 5000 ms for a reply whose BUY_INTENT starts ProxyBillingActivity.
 * Once the early checks pass, most refusals are not thrown: an event from w0.i_2.b goes to
 * billingClient.f through R, and usually a w0.k_2 result goes to billingClient.c as well.
 */
package app.listeners;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;
import com.mellatra.minhaassistencia.activity.PagarMenosActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class SubscriptionClickListener implements View.OnClickListener {
    /**
     * Picks the action: 0 shows the contact dialog, 1 starts the purchase path and every other
     * value opens PagarMenosActivity.
     */
    public final int mode;
    public final AssinaturaActivity activity;

    public SubscriptionClickListener(AssinaturaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        AssinaturaActivity assinaturaActivity = this.activity;
        switch (i) {
            case 0:
                int code = AssinaturaActivity.defaultCode;
                assinaturaActivity.getClass();
                // The new d.k_2 is stored in activity.dialog, so each click replaces the previous
                // reference. It gets two strings, the platform e-mail icon and two listeners on
                // the same activity, mode 0 paired with "Ok" and mode 1 with "WhatsApp", and then
                // s is called.
                assinaturaActivity.dialog = new d.k_2(assinaturaActivity);
                assinaturaActivity.dialog.q("Dúvidas?");
                assinaturaActivity.dialog.n("Entre em contato por e-mail:\nsuporte@contato.example\n\nOu por WhatsApp:\n(00) 00000-0000.");
                assinaturaActivity.dialog.m(android.R.drawable.ic_dialog_email);
                assinaturaActivity.dialog.p("Ok", new AssinaturaDialogListener(assinaturaActivity, 0));
                assinaturaActivity.dialog.o("WhatsApp", new AssinaturaDialogListener(assinaturaActivity, 1));
                assinaturaActivity.dialog.s();
                return;
            case 1: {
                AssinaturaActivity activity = assinaturaActivity;
                int defaultCode = AssinaturaActivity.defaultCode;
                activity.getClass();
                // The string read here must contain '@'. When it does not, indexOf returns -1 and
                // substring(0, -1) throws StringIndexOutOfBoundsException before any purchase work
                // starts.
                String email = ((f4.d0_2) b8.r_2.H().f).b.e;
                // pendingPlan keeps the whole string, while planTag keeps only the part before
                // '@'.
                activity.pendingPlan = email;
                activity.planTag = email.substring(0, email.indexOf("@"));
                // nextInt(9000) gives 0 to 8999, so the suffix is always a four-digit number from
                // 1000 to 9999. For a prefix "abc" and a draw of 234, the tag becomes "abc1234".
                // Each click builds a new tag with a new suffix.
                activity.planTag += "" + (new Random().nextInt(9000) + 1000);
                // If no prices are loaded yet, the click does nothing and logs no event, so
                // pricesMap must be filled before this path can run.
                if (activity.pricesMap.size() > 0) {
                    // Only one fixed key is looked up. If the map holds prices but not this key,
                    // the null entry makes the contains(null) check below throw
                    // IllegalArgumentException.
                    SkuDetails MM_plan = (SkuDetails) activity.pricesMap.get("assinatura_mensal_minha_assistencia");
                    List list = new ArrayList();
                    list.add(MM_plan);

                    // The list is built with exactly one element, so hasDetails is true and the
                    // type and package checks under size() > 1 are skipped.
                    boolean hasDetails = !list.isEmpty();
                    if (!hasDetails) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    if (!hasDetails) {
                        throw null;
                    }
                    if (list.contains(null)) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                    // With several items, each must share the first item's type and packageName
                    // unless either side is "play_pass_subs". The loops start at index 0, so the
                    // first item is also compared with itself, which always passes.
                    if (list.size() > 1) {
                        SkuDetails firstDetails = (SkuDetails) list.get(0);
                        String firstType = firstDetails.a();
                        int size = list.size();
                        for (int index = 0; index < size; index++) {
                            SkuDetails otherDetails = (SkuDetails) list.get(index);
                            if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs") && !firstType.equals(otherDetails.a())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }
                        String firstPackageName = firstDetails.b.optString("packageName");
                        int packageCount = list.size();
                        for (int index = 0; index < packageCount; index++) {
                            SkuDetails otherDetails = (SkuDetails) list.get(index);
                            if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs") && !firstPackageName.equals(otherDetails.b.optString("packageName"))) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }

                    w0.c_2 billingFlowParams = new w0.c_2();
                    // c is true when the first SKU has a non-empty packageName; the list is never
                    // empty here, so hasDetails does not change the result.
                    billingFlowParams.c = hasDetails && !((SkuDetails) list.get(0)).b.optString("packageName").isEmpty();
                    billingFlowParams.a = null;
                    billingFlowParams.b = null;

                    // Both tests get null, so hasOldPurchase is 0, hasExternalTransactionId is
                    // false, and the check for both being supplied does not throw on this path.
                    int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldPurchase != 0 && hasExternalTransactionId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }

                    // All four fields of this g_2 are zero or null, so the bundle built later gets
                    // no prorationMode, oldSkuPurchaseToken or originalExternalTransactionId
                    // entry.
                    androidx.activity.result.g_2 prorationParams = new androidx.activity.result.g_2(null);
                    prorationParams.c = null;
                    prorationParams.a = 0;
                    prorationParams.b = 0;
                    prorationParams.d = null;
                    billingFlowParams.e = prorationParams;

                    // g gets its own ArrayList copied from list, so later changes to list would
                    // not reach g.
                    billingFlowParams.g = new ArrayList<>(list);
                    billingFlowParams.d = false;
                    billingFlowParams.f = zzai.zzk();

                    w0.a_2 billingClient = activity.billingClient;
                    // The checks run in a fixed order and the first failure ends the click: d and
                    // d.b must be present, then a() must be true, then come subscription support,
                    // extra parameters, item count and product-details support.
                    if (billingClient.d != null && billingClient.d.b != null) {
                        // When a() returns false, the click ends with event code 2 and result
                        // w0.k_2.j.
                        if (!billingClient.a()) {
                            w0.j_2 logger = billingClient.f;
                            w0.d_2 result = w0.k_2.j;
                            zzgh logEvent = w0.i_2.b(2, 2, result);
                            ((d.c_2) logger).R(logEvent);
                            billingClient.c(result);
                        } else {
                            ArrayList skuDetailsList = new ArrayList<>();
                            skuDetailsList.addAll(billingFlowParams.g);
                            List productDetailsList = billingFlowParams.f;
                            SkuDetails firstSku = (SkuDetails) zzan.zza(skuDetailsList, null);
                            a0.c_2.n(zzan.zza(productDetailsList, null));
                            firstSku.getClass();
                            // productId and skuType come from the SkuDetails returned by zzan.zza,
                            // and both go into the request object built further down.
                            String productId = firstSku.b.optString("productId");
                            String skuType = firstSku.a();
                            // A "subs" item needs billingClient.i; without it, the click ends with
                            // event code 9 and w0.k_2.l.
                            if (skuType.equals("subs") && !billingClient.i) {
                                zzb.zzl("BillingClient", "Current client doesn't support subscriptions.");
                                w0.j_2 logger = billingClient.f;
                                w0.d_2 result = w0.k_2.l;
                                zzgh logEvent = w0.i_2.b(9, 2, result);
                                ((d.c_2) logger).R(logEvent);
                                billingClient.c(result);
                            } else {
                                androidx.activity.result.g_2 updateParams;
                                int hasExtraParams;
                                // hasExtraParams is 1 if a, b or e.d is set, e.a or e.b is
                                // non-zero, or c or d is true. With the values set above only c
                                // can make it 1, so a first SKU with a packageName needs
                                // billingClient.k at the next check.
                                if (billingFlowParams.a == null && billingFlowParams.b == null && (String) (updateParams = billingFlowParams.e).d == null && updateParams.a == 0
                                        && updateParams.b == 0 && !billingFlowParams.c && !billingFlowParams.d) {
                                    hasExtraParams = 0;
                                } else {
                                    hasExtraParams = 1;
                                }
                                // Each remaining support check ends the click with its own code:
                                // 18 for extra parameters without k, 19 for more than one SKU
                                // without p, and 20 for product details without q.
                                if (hasExtraParams != 0 && !billingClient.k) {
                                    zzb.zzl("BillingClient", "Current client doesn't support extra params for buy intent.");
                                    w0.j_2 logger = billingClient.f;
                                    w0.d_2 result = w0.k_2.f;
                                    zzgh logEvent = w0.i_2.b(18, 2, result);
                                    ((d.c_2) logger).R(logEvent);
                                    billingClient.c(result);
                                } else if (skuDetailsList.size() > 1 && !billingClient.p) {
                                    zzb.zzl("BillingClient", "Current client doesn't support multi-item purchases.");
                                    w0.j_2 logger = billingClient.f;
                                    w0.d_2 result = w0.k_2.m;
                                    zzgh logEvent = w0.i_2.b(19, 2, result);
                                    ((d.c_2) logger).R(logEvent);
                                    billingClient.c(result);
                                } else if (!productDetailsList.isEmpty() && !billingClient.q) {
                                    zzb.zzl("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                    w0.j_2 logger = billingClient.f;
                                    w0.d_2 result = w0.k_2.o;
                                    zzgh logEvent = w0.i_2.b(20, 2, result);
                                    ((d.c_2) logger).R(logEvent);
                                    billingClient.c(result);
                                } else {
                                    Activity launchActivity;
                                    Future future;
                                    int errorLogCode;
                                    // With k set, a full option Bundle is built and passed in a
                                    // w0.f_2, with 78 as the fallback error code. Without k, only
                                    // productId and skuType go into a w0.p_2 and the fallback code
                                    // is 80.
                                    if (billingClient.k) {
                                        boolean pendingPurchasesEnabled = billingClient.l;
                                        boolean alternativeBillingEnabled = billingClient.s;
                                        String libraryVersion = billingClient.b;
                                        Bundle bundle = new Bundle();
                                        // The Bundle always carries playBillingLibraryVersion from
                                        // billingClient.b; most other entries are added only when
                                        // their source is non-empty, non-zero or true.
                                        bundle.putString("playBillingLibraryVersion", libraryVersion);
                                        androidx.activity.result.g_2 flowUpdateParams = billingFlowParams.e;
                                        int replacementMode = flowUpdateParams.b;
                                        // e.b takes precedence over e.a for prorationMode. With
                                        // e.b = 2 the key gets 2 whatever e.a holds, and when both
                                        // are zero the key is left out.
                                        if (replacementMode != 0) {
                                            bundle.putInt("prorationMode", replacementMode);
                                        } else {
                                            int prorationMode = flowUpdateParams.a;
                                            if (prorationMode != 0) {
                                                bundle.putInt("prorationMode", prorationMode);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.a)) {
                                            bundle.putString("accountId", billingFlowParams.a);
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                            bundle.putString("obfuscatedProfileId", billingFlowParams.b);
                                        }
                                        if (billingFlowParams.d) {
                                            bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty((String) billingFlowParams.e.c)) {
                                            bundle.putString("oldSkuPurchaseToken", (String) billingFlowParams.e.c);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty((String) billingFlowParams.e.d)) {
                                            bundle.putString("originalExternalTransactionId", (String) billingFlowParams.e.d);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        // These two flags copy billingClient.l and
                                        // billingClient.s, and each is written only when true.
                                        if (pendingPurchasesEnabled) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (alternativeBillingEnabled) {
                                            bundle.putBoolean("enableAlternativeBilling", true);
                                        }
                                        // For each SKU, the offer id token, offer id, offer type
                                        // and serializedDocid are added even when empty, so those
                                        // four lists stay in the same order as the SKUs;
                                        // skuDetailsTokens gets only non-empty tokens. Each list
                                        // is written only if at least one entry is non-empty, or
                                        // non-zero for the types.
                                        if (!skuDetailsList.isEmpty()) {
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> offerIds = new ArrayList<>();
                                            launchActivity = activity;
                                            ArrayList<Integer> offerTypes = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            boolean hasOfferIdToken = false;
                                            boolean hasOfferId = false;
                                            int hasOfferType = 0;
                                            boolean hasSerializedDocId = false;
                                            for (SkuDetails skuDetails : (ArrayList<SkuDetails>) skuDetailsList) {
                                                if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                                    skuDetailsTokens.add(skuDetails.b.optString("skuDetailsToken"));
                                                }
                                                JSONObject skuDetailsJson = skuDetails.b;
                                                String offerIdToken = skuDetailsJson.optString("offerIdToken");
                                                // The token is read from "offerIdToken" first, and
                                                // from "offer_id_token" only when the first key is
                                                // missing or empty.
                                                if (offerIdToken.isEmpty()) {
                                                    offerIdToken = skuDetailsJson.optString("offer_id_token");
                                                }
                                                String skuOfferId = skuDetails.b.optString("offer_id");
                                                int skuOfferType = skuDetails.b.optInt("offer_type");
                                                String skuOfferDocId = skuDetails.b.optString("serializedDocid");
                                                offerIdTokens.add(offerIdToken);
                                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                                offerIds.add(skuOfferId);
                                                hasOfferId |= !TextUtils.isEmpty(skuOfferId);
                                                offerTypes.add(Integer.valueOf(skuOfferType));
                                                hasOfferType |= skuOfferType != 0 ? 1 : 0;
                                                hasSerializedDocId |= !TextUtils.isEmpty(skuOfferDocId);
                                                serializedDocIds.add(skuOfferDocId);
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (hasOfferIdToken) {
                                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            }
                                            if (hasOfferId) {
                                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                            }
                                            if (hasOfferType != 0) {
                                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                            }
                                            if (hasSerializedDocId) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            // The first SKU is the main item. For three SKUs,
                                            // indexes 1 and 2 give additionalSkus and
                                            // additionalSkuTypes two entries each.
                                            if (skuDetailsList.size() > 1) {
                                                ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                for (int index = 1; index < skuDetailsList.size(); index++) {
                                                    additionalSkus.add(((SkuDetails) skuDetailsList.get(index)).b.optString("productId"));
                                                    additionalSkuTypes.add(((SkuDetails) skuDetailsList.get(index)).a());
                                                }
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            launchActivity = activity;
                                            ArrayList<String> additionalSkus = new ArrayList<>(productDetailsList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsList.size() - 1);
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            if (productDetailsList.size() > 0) {
                                                a0.c_2.n(productDetailsList.get(0));
                                                throw null;
                                            }
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        // A bundle that holds SKU_OFFER_ID_TOKEN_LIST needs
                                        // billingClient.n; without it, the click ends with event
                                        // code 21 and w0.k_2.n before any request is made.
                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.n) {
                                            w0.j_2 logger = billingClient.f;
                                            w0.d_2 result = w0.k_2.n;
                                            zzgh logEvent = w0.i_2.b(21, 2, result);
                                            ((d.c_2) logger).R(logEvent);
                                            billingClient.c(result);
                                            return;
                                        }
                                        int hasSkuPackageName;
                                        // skuPackageName is written only when the first SKU has a
                                        // non-empty packageName, and hasSkuPackageName records
                                        // this for choosing the mode below.
                                        if (!TextUtils.isEmpty(firstSku.b.optString("packageName"))) {
                                            bundle.putString("skuPackageName", firstSku.b.optString("packageName"));
                                            hasSkuPackageName = 1;
                                        } else {
                                            hasSkuPackageName = 0;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        Intent callerIntent = launchActivity.getIntent();
                                        // The proxy entries come from the AssinaturaActivity's own
                                        // launch intent. A null intent only leads to a zzb.zzl
                                        // call, and an unknown PROXY_PACKAGE still gives
                                        // proxyPackageVersion "package not found" instead of an
                                        // error.
                                        if (callerIntent == null) {
                                            zzb.zzl("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(callerIntent.getStringExtra("PROXY_PACKAGE"))) {
                                            String stringExtra = callerIntent.getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", stringExtra);
                                            try {
                                                bundle.putString("proxyPackageVersion", billingClient.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException notFound) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // Takes the first match: 17 when q is set and product
                                        // details exist, else 15 when o is set and skuPackageName
                                        // was written, else 9 when l is set, else 6. For example,
                                        // with q false, o true and a packageName the value is 15;
                                        // with o false and l true it is 9.
                                        int purchaseMode = billingClient.q && !productDetailsList.isEmpty() ? 17 : billingClient.o && hasSkuPackageName != 0 ? 15 : billingClient.l ? 9 : 6;
                                        // The request object and bundle go to billingClient.e
                                        // together with 5000 and billingClient.c; the try block
                                        // below handles the returned Future or null.
                                        future = billingClient.e(new w0.f_2(billingClient, purchaseMode, productId, skuType, billingFlowParams, bundle), 5000L, null, billingClient.c);
                                        errorLogCode = 78;
                                    } else {
                                        launchActivity = activity;
                                        future = billingClient.e(new w0.p_2(billingClient, productId, skuType, 0), 5000L, null, billingClient.c);
                                        errorLogCode = 80;
                                    }
                                    try {
                                        // A null Future ends the click with event code 25 and
                                        // w0.k_2.j.
                                        if (future == null) {
                                            w0.j_2 logger = billingClient.f;
                                            w0.d_2 result = w0.k_2.j;
                                            zzgh logEvent = w0.i_2.b(25, 2, result);
                                            ((d.c_2) logger).R(logEvent);
                                            billingClient.c(result);
                                            return;
                                        }
                                        // onClick runs on the main thread, so this get blocks the
                                        // interface for up to 5000 ms while it waits for the reply
                                        // Bundle.
                                        Bundle resultBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        int responseCode = zzb.zzb(resultBundle, "BillingClient");
                                        String debugMessage = zzb.zzh(resultBundle, "BillingClient");
                                        // A non-zero code builds its result from the code and the
                                        // debug message. The event uses 23 when a Bundle arrived
                                        // and the fallback 78 or 80 otherwise, so a null Bundle on
                                        // the k path logs 78.
                                        if (responseCode != 0) {
                                            zzb.zzl("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                            w0.d_2 result = w0.k_2.a(responseCode, debugMessage);
                                            w0.j_2 logger = billingClient.f;
                                            zzgh logEvent = w0.i_2.b(resultBundle != null ? 23 : errorLogCode, 2, result);
                                            ((d.c_2) logger).R(logEvent);
                                            billingClient.c(result);
                                            return;
                                        }
                                        // On code 0, the BUY_INTENT PendingIntent from the reply
                                        // is passed as an extra to ProxyBillingActivity, started
                                        // from the AssinaturaActivity.
                                        Intent buyIntent = new Intent(launchActivity, ProxyBillingActivity.class);
                                        buyIntent.putExtra("BUY_INTENT", (PendingIntent) resultBundle.getParcelable("BUY_INTENT"));
                                        launchActivity.startActivity(buyIntent);
                                    } catch (TimeoutException | CancellationException e) {
                                        zzb.zzm("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                        w0.j_2 logger = billingClient.f;
                                        w0.d_2 result = w0.k_2.k;
                                        zzgh logEvent = w0.i_2.b(4, 2, result);
                                        ((d.c_2) logger).R(logEvent);
                                        billingClient.c(result);
                                        return;
                                    } catch (Exception e) {
                                        zzb.zzm("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                        w0.j_2 logger = billingClient.f;
                                        w0.d_2 result = w0.k_2.j;
                                        zzgh logEvent = w0.i_2.b(5, 2, result);
                                        ((d.c_2) logger).R(logEvent);
                                        billingClient.c(result);
                                        return;
                                    }
                                    w0.d_2 okResult = w0.k_2.a;
                                }
                            }
                        }
                    } else {
                        // Here billingClient.d or d.b is null: only an event with code 12 and
                        // w0.k_2.q goes to billingClient.f, and unlike the other refusals,
                        // billingClient.c is not called.
                        w0.j_2 logger = billingClient.f;
                        zzgh logEvent = w0.i_2.b(12, 2, w0.k_2.q);
                        ((d.c_2) logger).R(logEvent);
                    }
                }
                // This return is also reached when pricesMap is empty, which leaves the screen
                // unchanged.
                return;
            }
            default:
                // Any mode other than 0 and 1 opens PagarMenosActivity with dataLoader's
                // getAnualTransferencia and getMensalTransferencia values under valorAnual and
                // valorMensal.
                Intent intent = new Intent(assinaturaActivity, PagarMenosActivity.class);
                intent.putExtra("valorAnual", assinaturaActivity.dataLoader.getAnualTransferencia());
                intent.putExtra("valorMensal", assinaturaActivity.dataLoader.getMensalTransferencia());
                assinaturaActivity.startActivity(intent);
                return;
        }
    }
}
