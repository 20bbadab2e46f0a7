/*
 * Drives AssinaturaActivity's subscription screen from a Firebase Realtime Database listener and
 * Google Play Billing callbacks. onDataChange loads the License into the activity and sets texts,
 * visibility and button state from its status string. onSkuDetailsResponse fills the activity's
 * skuDetailsMap. onPurchasesUpdated updates and saves the license, requests acknowledgement with
 * activity.purchaseUpdateListener as the callback, and records the subscriber; failures go under
 * novosAindaNaoAssinantes. onAcknowledgePurchaseResponse then writes a confirmation record or a
 * cancellation record. All state lives in the activity, which these callbacks read and mutate
 * directly.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;

import app.comprovante.AppConstants;
import util.DateUtils;
import app.model.License;
import app.model.NonSubscriber;
import app.model.Subscriber;
import util.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all four callback interfaces, so one object can be registered as database, purchase,
 * SKU details and acknowledgement listener. It holds no state besides the activity reference.
 */
public final class SubscriptionListener implements ValueEventListener, PurchasesUpdatedListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * Activity whose license, orderId, recordInfo, helper, billing client, SKU map and views the
     * callbacks read or write. It is set once in the constructor.
     */
    public final AssinaturaActivity activity;

    /**
     * Result of acknowledgePurchase. Response code 0 means OK in the billing library; any other
     * code is treated as a failure here.
     */
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            // Uses activity.orderId, which onPurchasesUpdated fills from the purchase's order id,
            // together with the activity's recordInfo.
            Subscriber subscriber =
                    new Subscriber(
                            AppConstants.establishmentName,
                            activity.orderId,
                            activity.recordInfo);

            // The key is the establishment name plus "Confirm", so this record sits beside the one
            // onPurchasesUpdated writes under the bare name instead of replacing it. A repeat for
            // the same establishment overwrites this key.
            DateUtils
                    .getDatabaseReference()
                    .child("novosAssinantes")
                    .child(subscriber.getEstacionamento()
                            + "Confirm")
                    .setValue(subscriber);

        } else {
            // The reason stored is always the fixed text "CANCELAMENTO", whatever code the
            // acknowledgement returned.
            NonSubscriber naoAssinate =
                    new NonSubscriber(
                            AppConstants.establishmentName,
                            "CANCELAMENTO",
                            activity.recordInfo);

            DatabaseReference nonSubscribersRef =
                    DateUtils
                            .getDatabaseReference()
                            .child("novosAindaNaoAssinantes");
            // Each record is keyed by a fresh id from IdGenerator, so repeated failures add
            // entries rather than replace one. The id must be set before getId supplies the child
            // key.
            naoAssinate.setId(IdGenerator.newId());
            nonSubscribersRef
                    .child(naoAssinate.getId())
                    .setValue(naoAssinate);
        }
    }

    /**
     * On success, only the first purchase in the list is handled: license fields are updated and
     * saved, acknowledgement is requested if needed, and the subscriber is recorded. Any other
     * code shows a failure toast and logs the code.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            Purchase purchase =
                    list.get(0);

            // This change and the ones below are held on the same license object until
            // activity.helper.save stores them together.
            activity.license.setStatusAssinatura("Assinatura efetivada");

            // Extends the stored expiration date by 1800 through DateUtils.addToDate, counting
            // from the existing date rather than from today.
            activity.license.setDataExpiracao(
                    DateUtils
                            .addToDate(
                                    activity
                                            .license
                                            .getDataExpiracao(),
                                    1800));

            String purchaseOrderId =
                    purchase
                            .getOrderId();
            // An empty or null order id from the purchase is stored as null.
            activity.license.setOrderId(
                    TextUtils.isEmpty(purchaseOrderId) ? null : purchaseOrderId);

            // The stored payload is the purchase's payload with the activity's payloadSuffix
            // appended.
            activity.license.setDeveloperPayload(
                    purchase
                            .getDeveloperPayload() + activity.payloadSuffix);

            activity.helper.save(activity.license);

            // Pending purchases (state 4) and already acknowledged ones are not acknowledged again
            boolean isAcknowledged =
                    purchase.getPurchaseState() == Purchase.PurchaseState.PENDING || purchase.isAcknowledged();

            // Only a purchase that is neither pending nor already acknowledged reaches
            // acknowledgement. The result arrives in onAcknowledgePurchaseResponse of
            // activity.purchaseUpdateListener.
            if (!isAcknowledged) {
                String purchaseToken = purchase.getPurchaseToken();
                // A null token throws here. That ends the method before the order id, the database
                // record and the toast are handled.
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                SubscriptionListener stateListener = activity.purchaseUpdateListener;
                activity.mBillingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), stateListener);
            }

            // activity.orderId is refreshed from the purchase after acknowledgement has been
            // requested. Empty becomes null, as with the license field above.
            // onAcknowledgePurchaseResponse reads this value when it builds its record.
            activity.orderId = "";
            String newOrderId =
                    purchase
                    .getOrderId();
            activity.orderId = TextUtils.isEmpty(newOrderId) ? null : newOrderId;

            Subscriber subscriber =
                    new Subscriber(
                            AppConstants.establishmentName,
                            activity.orderId,
                            activity.recordInfo);

            // Keyed by the establishment name alone, so a later successful purchase for the same
            // establishment overwrites this entry.
            DateUtils
                    .getDatabaseReference()
                    .child(
                            "novosAssinantes")


                    .child(
                            subscriber
                            .getEstacionamento())

                    .setValue(
                            subscriber);

            Toast
                    .makeText(
                            activity,
                            "Assinatura realizada com sucesso!",
                            Toast.LENGTH_LONG)

                    .show();

        } else {
            // Every non-zero code counts as a failure, including a user cancel. The user sees a
            // toast, and the code is logged to the database.
            Toast
                    .makeText(
                            activity,
                            "Assinatura não realizada!",
                            Toast.LENGTH_LONG)

                    .show();

            // Name of the billing response code, stored with the failed subscription attempt
            String responseCodeName;
            // Translates billing response codes to the library's constant names; for example, 1
            // gives "USER_CANCELED". An unlisted code such as 12 is stored as its digits, "12".
            switch (billingResult.getResponseCode()) {
                case -3:
                    responseCodeName = "SERVICE_TIMEOUT";
                    break;
                case -2:
                    responseCodeName = "FEATURE_NOT_SUPPORTED";
                    break;
                case -1:
                    responseCodeName = "SERVICE_DISCONNECTED";
                    break;
                case 1:
                    responseCodeName = "USER_CANCELED";
                    break;
                case 2:
                    responseCodeName = "SERVICE_UNAVAILABLE";
                    break;
                case 3:
                    responseCodeName = "BILLING_UNAVAILABLE";
                    break;
                case 4:
                    responseCodeName = "ITEM_UNAVAILABLE";
                    break;
                case 5:
                    responseCodeName = "DEVELOPER_ERROR";
                    break;
                case 6:
                    responseCodeName = "ERROR";
                    break;
                case 7:
                    responseCodeName = "ITEM_ALREADY_OWNED";
                    break;
                case 8:
                    responseCodeName = "ITEM_NOT_OWNED";
                    break;
                default:
                    responseCodeName = "" + billingResult.getResponseCode();
                    break;
            }

            NonSubscriber naoAssinate =
                    new NonSubscriber(
                            AppConstants.establishmentName,
                            responseCodeName, activity.recordInfo);

            DatabaseReference nonSubscribersRef =
                    DateUtils
                            .getDatabaseReference()
                            .child( "novosAindaNaoAssinantes");

            // As on the acknowledgement failure, a random id key adds one new entry per failed
            // attempt.
            naoAssinate
                    .setId(
                            IdGenerator.newId());

            nonSubscribersRef
                    .child(
                            naoAssinate
                                    .getId())

                    .setValue(
                            naoAssinate);
        }
    }

    /**
     * Stores each SKU detail keyed by its SKU, replacing any earlier entry with the same SKU. On a
     * non-zero response the map is left unchanged.
     */
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == 0) {
            for (SkuDetails skuDetails: skuDetailsList) {
                activity.skuDetailsMap.put(
                        skuDetails
                                .getSku(),

                        skuDetails);
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Replaces activity.license with the database value on every change. onPurchasesUpdated
        // later edits this same object.
        activity.license =
                (License) dataSnapshot
                        .getValue(
                                License.class);

        // The monthly value is set before the status branches, which may then hide it.
        activity.monthlyValueText.setText("" + activity.license.getValorMensal());

        // At most one branch runs per status string. Each sets the status, note, call-to-action,
        // offer views, monthly value, both buttons and the description alignment. A status
        // matching none of them leaves everything except the monthly value as it was. Evaluation
        // shows the offer and enables both subscribe buttons.
        if ((activity.license.getStatusAssinatura().equals("Em período de avaliação"))) {
            activity.statusText.setText("Em período de avaliação");

            activity.noteText.setText("");

            activity.cancelInfoText.setVisibility(View.VISIBLE);

            activity.callToActionText.setText("Assine agora!");
            activity.offerTitleText.setVisibility(View.VISIBLE);
            activity.offerDetailText.setVisibility(View.VISIBLE);
            activity.offerNoteText.setVisibility(View.VISIBLE);
            activity.monthlyValueText.setVisibility(View.VISIBLE);
            activity.subscribeButton.setVisibility(View.VISIBLE);
            activity.subscribeButton.setEnabled(true);
            activity.otherSubscribeButton.setVisibility(View.VISIBLE);
            activity.otherSubscribeButton.setEnabled(true);

            activity.descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);


        } else if ((activity.license.getStatusAssinatura().equals("Assinatura confirmada"))) {
            activity.statusText.setText("Assinatura confirmada");

            activity.noteText.setText("");

            activity.cancelInfoText.setVisibility(View.VISIBLE);
            activity.noteText.setText("* Para evitar algum problema com o pagamento da mensalidade," +
                    " lembre-se que é importante manter o cartão de crédito cadastrado como Forma de pagamento na Play Store.");
            activity.cancelInfoText.setText("Para cancelar a assinatura, na Play Store, acesse a opção Minhas Assinaturas.");
            activity.callToActionText.setText("Obrigado!");
            activity.offerTitleText.setVisibility(View.INVISIBLE);
            activity.offerDetailText.setVisibility(View.INVISIBLE);
            activity.offerNoteText.setVisibility(View.INVISIBLE);
            activity.monthlyValueText.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setEnabled(false);
            activity.otherSubscribeButton.setVisibility(View.INVISIBLE);
            activity.otherSubscribeButton.setEnabled(false);

            activity.descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        } else if ((activity.license.getStatusAssinatura().equals("Processando assinatura"))) {
            activity.statusText.setText("Processando assinatura");

            activity.noteText.setText("");
            activity.cancelInfoText.setVisibility(View.VISIBLE);
            activity.callToActionText.setText("Obrigado!");
            activity.offerTitleText.setVisibility(View.INVISIBLE);
            activity.offerDetailText.setVisibility(View.INVISIBLE);
            activity.offerNoteText.setVisibility(View.INVISIBLE);
            activity.monthlyValueText.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setEnabled(false);
            activity.otherSubscribeButton.setVisibility(View.INVISIBLE);
            activity.otherSubscribeButton.setEnabled(false);

            activity.descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        } else if ((activity.license.getStatusAssinatura().equals("Assinatura efetivada"))) {
            activity.statusText.setText("Assinatura efetivada");
            activity.noteText.setText("\n\n\n\n\n" + "* Caso tenha optado pela assinatura via Play Store, lembre-se de manter um cartão de crédito cadastrado como Forma de Pagamento na Play Store.");
            activity.noteText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            activity.cancelInfoText.setVisibility(View.VISIBLE);
            activity.callToActionText.setText("Obrigado!");
            activity.offerTitleText.setVisibility(View.INVISIBLE);
            activity.offerDetailText.setVisibility(View.INVISIBLE);
            activity.offerNoteText.setVisibility(View.INVISIBLE);
            activity.monthlyValueText.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setEnabled(false);
            activity.otherSubscribeButton.setVisibility(View.INVISIBLE);
            activity.otherSubscribeButton.setEnabled(false);

            activity.descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else if ((activity.license.getStatusAssinatura().equals("Assinatura expirada"))) {
            activity.statusText.setText("Assinatura expirada");
            activity.noteText.setText("");
            activity.cancelInfoText.setVisibility(View.VISIBLE);
            activity.callToActionText.setText("Assine agora!");
            activity.offerTitleText.setVisibility(View.VISIBLE);
            activity.offerDetailText.setVisibility(View.VISIBLE);
            activity.offerNoteText.setVisibility(View.VISIBLE);
            activity.monthlyValueText.setVisibility(View.VISIBLE);
            activity.subscribeButton.setVisibility(View.VISIBLE);
            activity.subscribeButton.setEnabled(true);
            activity.otherSubscribeButton.setVisibility(View.VISIBLE);
            activity.otherSubscribeButton.setEnabled(true);

            activity.descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);


        } else if ((activity.license.getStatusAssinatura().equals("Assine a licença"))) {
            activity.statusText.setText("Sem assinatura");
            activity.noteText.setText("");
            activity.cancelInfoText.setVisibility(View.VISIBLE);
            activity.callToActionText.setText("Assine agora!");
            activity.offerTitleText.setVisibility(View.VISIBLE);
            activity.offerDetailText.setVisibility(View.VISIBLE);
            activity.offerNoteText.setVisibility(View.VISIBLE);
            activity.monthlyValueText.setVisibility(View.VISIBLE);
            activity.subscribeButton.setVisibility(View.VISIBLE);
            activity.subscribeButton.setEnabled(true);
            activity.otherSubscribeButton.setVisibility(View.VISIBLE);
            activity.otherSubscribeButton.setEnabled(true);

            activity.descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

        } else if ((activity.license.getStatusAssinatura().equals("Assinatura pendente")) || (activity.license.getStatusAssinatura().equals("Assinatura pendente2"))) {
            activity.statusText.setText("Assinatura pendente");
            activity.cancelInfoText.setVisibility(View.INVISIBLE);
            activity.noteText.setText("O pagamento da mensalidade está em atraso.\n\n" +
                    "Caso tenha efetuado a assinatura diretamente via app, verifique os dados do cartão cadastrado na Play Store." +
                    " Caso tenha efetuado a assinatura via e-mail ou WhatsApp, entre em contato com nosso atendimento.\n\n" +
                    "Por causa dessa pendência, sua assinatura pode ser cancelada a qualquer momento.\n\n" +
                    "WhatsApp: (00) 00000-0000\n" +
                    "E-mail: suporte@mail.example");
            activity.callToActionText.setText("Atenção!");
            activity.offerTitleText.setVisibility(View.INVISIBLE);
            activity.offerDetailText.setVisibility(View.INVISIBLE);
            activity.offerNoteText.setVisibility(View.INVISIBLE);

            activity.monthlyValueText.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setVisibility(View.INVISIBLE);
            activity.subscribeButton.setEnabled(false);
            activity.otherSubscribeButton.setVisibility(View.INVISIBLE);
            activity.otherSubscribeButton.setEnabled(false);

            activity.descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


        }
    }

    /**
     * Database read errors are ignored, so the screen keeps its last state.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    /**
     * Only stores the activity; nothing is registered here.
     */
    public SubscriptionListener(final AssinaturaActivity activity) {
        this.activity = activity;
    }


}
