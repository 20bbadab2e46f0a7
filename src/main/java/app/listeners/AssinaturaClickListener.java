package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;
import com.mellatra.minhaassistencia.activity.PagarMenosActivity;

import java.util.Random;

/**
 * The job of SubscriptionClickListener, whose purchase step is Play Billing's own code copied in,
 * done with the billing library's public calls. Mode 0 opens the help dialog, mode 1 starts the
 * monthly subscription purchase, and any other value opens PagarMenosActivity.
 */
public final class AssinaturaClickListener implements View.OnClickListener {
    public final int mode;
    public final AssinaturaActivity activity;

    public AssinaturaClickListener(AssinaturaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AssinaturaActivity assinaturaActivity = this.activity;
        switch (mode) {
            case 0:
                // The two buttons use AssinaturaDialogListener mode 0 for "Ok" and mode 1 for
                // "WhatsApp".
                assinaturaActivity.dialog = new AlertDialog.Builder(assinaturaActivity);
                assinaturaActivity.dialog.setTitle("Dúvidas?");
                assinaturaActivity.dialog.setMessage("Entre em contato por e-mail:\nsuporte@contato.example\n\nOu por WhatsApp:\n(00) 00000-0000.");
                assinaturaActivity.dialog.setIcon(android.R.drawable.ic_dialog_email);
                assinaturaActivity.dialog.setPositiveButton("Ok", new AssinaturaDialogListener(assinaturaActivity, 0));
                assinaturaActivity.dialog.setNegativeButton("WhatsApp", new AssinaturaDialogListener(assinaturaActivity, 1));
                assinaturaActivity.dialog.show();
                return;
            case 1: {
                // The e-mail goes with the subscriber's record, and its name part plus a random
                // number is appended to the purchase's developer payload.
                String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                assinaturaActivity.recordInfo = email;
                assinaturaActivity.payloadSuffix = email.substring(0, email.indexOf("@"));
                assinaturaActivity.payloadSuffix += "" + (new Random().nextInt(9000) + 1000);
                // The purchase only starts once the store has sent the plan's details; without
                // them the click does nothing.
                if (assinaturaActivity.skuDetailsMap.size() > 0) {
                    SkuDetails MM_plan = (SkuDetails) assinaturaActivity.skuDetailsMap.get("assinatura_mensal_minha_assistencia");
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(MM_plan).build();
                    // The result reaches SubscriptionListener.onPurchasesUpdated.
                    assinaturaActivity.mBillingClient.launchBillingFlow(assinaturaActivity, billingFlowParams);
                }
                return;
            }
            default:
                // The annual and monthly transfer values are read from dataLoader at click time.
                Intent intent = new Intent(assinaturaActivity, PagarMenosActivity.class);
                intent.putExtra("valorAnual", assinaturaActivity.dataLoader.getAnualTransferencia());
                intent.putExtra("valorMensal", assinaturaActivity.dataLoader.getMensalTransferencia());
                assinaturaActivity.startActivity(intent);
                return;
        }
    }
}
