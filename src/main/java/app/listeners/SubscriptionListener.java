package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;

import app.comprovante.AppConstants;
import app.helper.DateUtils;
import app.model.License;
import app.model.NonSubscriber;
import app.model.Subscriber;
import app.util.IdGenerator;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionListener implements i4.m_2 {
    public final AssinaturaActivity activity;

    public void recordAcknowledgement(w0.d_2 billingResult) {
        if (billingResult.a == 0) {
            Subscriber subscriber =
                    new Subscriber(
                            AppConstants.establishmentName,
                            activity.orderId,
                            activity.recordInfo);

            DateUtils
                    .getDatabaseReference()
                    .w("novosAssinantes")
                    .w(subscriber.getEstacionamento()
                            + "Confirm")
                    .y(subscriber);

        } else {
            NonSubscriber naoAssinate =
                    new NonSubscriber(
                            AppConstants.establishmentName,
                            "CANCELAMENTO",
                            activity.recordInfo);

            i4.d_2 nonSubscribersRef =
                    DateUtils
                            .getDatabaseReference()
                            .w("novosAindaNaoAssinantes");
            naoAssinate.setId(IdGenerator.newId());
            nonSubscribersRef
                    .w(naoAssinate.getId())
                    .y(naoAssinate);
        }
    }

    public void onPurchasesUpdated(w0.d_2 billingResult, List<Purchase> list) {
        if (billingResult.a == 0) {
            Purchase purchase =
                    list.get(0);

            activity.license.setStatusAssinatura("Assinatura efetivada");

            activity.license.setDataExpiracao(
                    DateUtils
                            .addToDate(
                                    activity
                                            .license
                                            .getDataExpiracao(),
                                    1800));

            String purchaseOrderId =
                    purchase
                            .c
                            .optString("orderId");
            activity.license.setOrderId(
                    TextUtils.isEmpty(purchaseOrderId) ? null : purchaseOrderId);

            activity.license.setDeveloperPayload(
                    purchase
                            .c
                            .optString(
                            "developerPayload") + activity.payloadSuffix);

            activity.licenseDao.save(activity.license);

            // Pending purchases (state 4) and already acknowledged ones are not acknowledged again
            boolean isAcknowledged =
                    purchase.c.optInt("purchaseState", 1) == 4 || purchase.c.optBoolean("acknowledged",
                            true);

            if (!isAcknowledged) {
                String purchaseToken = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                com.google.android.gms.common.internal.w_2 tokenParams =
                        new com.google.android.gms.common.internal.w_2();
                tokenParams.a = purchaseToken;
                w0.a_2 billingClient = activity.billingClient;
                SubscriptionListener stateListener = activity.subscriptionListener;
                if (!billingClient.a()) {
                    w0.j_2 billingCallbacks = billingClient.f;
                    w0.d_2 billingResponseCode = w0.k_2.j;
                    zzgh zzghVar = w0.i_2.b(2, 3, billingResponseCode);
                    ((d.c_2) billingCallbacks).R(zzghVar);
                    stateListener.recordAcknowledgement(billingResponseCode);
                } else if (TextUtils.isEmpty(tokenParams.a)) {
                    zzb.zzl("BillingClient", "Please provide a valid purchase token.");
                    w0.j_2 billingCallbacks2 = billingClient.f;
                    w0.d_2 billingResponseCode2 = w0.k_2.g;
                    zzgh zzghVar2 = w0.i_2.b(26, 3, billingResponseCode2);
                    ((d.c_2) billingCallbacks2).R(zzghVar2);
                    stateListener.recordAcknowledgement(billingResponseCode2);
                } else if (!billingClient.l) {
                    w0.j_2 billingCallbacks3 = billingClient.f;
                    w0.d_2 billingResponseCode3 = w0.k_2.b;
                    zzgh zzghVar3 = w0.i_2.b(27, 3, billingResponseCode3);
                    ((d.c_2) billingCallbacks3).R(zzghVar3);
                    stateListener.recordAcknowledgement(billingResponseCode3);
                } else if (billingClient.e(new w0.p_2(billingClient, tokenParams, stateListener, 1), 30000L, new androidx.appcompat.widget.j_2(
                        billingClient, stateListener, 7), billingClient.b()) == null) {
                    w0.d_2 billingResponseCode4 = billingClient.a != 0 && billingClient.a != 3 ?
                            w0.k_2.h : w0.k_2.j;
                    w0.j_2 billingCallbacks4 = billingClient.f;
                    zzgh zzghVar4 = w0.i_2.b(25, 3, billingResponseCode4);
                    ((d.c_2) billingCallbacks4).R(zzghVar4);
                    stateListener.recordAcknowledgement(billingResponseCode4);
                }
            }

            activity.orderId = "";
            String newOrderId =
                    purchase
                    .c
                    .optString(
                            "orderId");
            activity.orderId = TextUtils.isEmpty(newOrderId) ? null : newOrderId;

            Subscriber subscriber =
                    new Subscriber(
                            AppConstants.establishmentName,
                            activity.orderId,
                            activity.recordInfo);

            DateUtils
                    .getDatabaseReference()
                    .w(
                            "novosAssinantes")


                    .w(
                            subscriber
                            .getEstacionamento())

                    .y(
                            subscriber);

            Toast
                    .makeText(
                            activity,
                            "Assinatura realizada com sucesso!",
                            Toast.LENGTH_LONG)

                    .show();

        } else {
            Toast
                    .makeText(
                            activity,
                            "Assinatura não realizada!",
                            Toast.LENGTH_LONG)

                    .show();

            // Name of the billing response code, stored with the failed subscription attempt
            String responseCodeName;
            switch (billingResult.a) {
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
                    responseCodeName = androidx.appcompat.widget.m_2.a("", billingResult.a);
                    break;
            }

            NonSubscriber naoAssinate =
                    new NonSubscriber(
                            AppConstants.establishmentName,
                            responseCodeName, activity.recordInfo);

            i4.d_2 nonSubscribersRef =
                    DateUtils
                            .getDatabaseReference()
                            .w( "novosAindaNaoAssinantes");

            naoAssinate
                    .setId(
                            IdGenerator.newId());

            nonSubscribersRef
                    .w(
                            naoAssinate
                                    .getId())

                    .y(
                            naoAssinate);
        }
    }

    public void onSkuDetailsResponse(w0.d_2 billingResult, ArrayList<SkuDetails> skuDetailsList) {
        if (billingResult.a == 0) {
            for (SkuDetails skuDetails: skuDetailsList) {
                activity.skuDetailsMap.put(
                        skuDetails
                                .b
                                .optString(
                                        "productId"),

                        skuDetails);
            }
        }
    }

    @Override
    public void d(i4.a_2 dataSnapshot) {
        activity.license =
                (License) dataSnapshot
                        .b(
                                License.class);

        activity.monthlyValueText.setText("" + activity.license.getValorMensal());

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

    @Override
    public void r(i4.b_2 databaseError) {
    }

    public SubscriptionListener(final AssinaturaActivity activity) {
        this.activity = activity;
    }


}
