/*
 * Shows the subscription screen: it binds the layout's views and exposes them under role names,
 * listens to the valoresAssinatura node only while the screen is visible, and listens to the
 * reference held by AccountRefs(3). It also builds a Play Billing client whose purchase updates go
 * to a SubscriptionListener and whose connection callbacks go to an AssinaturaBillingListener. The
 * click listeners and these callbacks work through the activity's public fields, so the views are
 * bound before any listener is registered.
 */
package com.mellatra.minhaassistencia.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.db.refs.AccountRefs;
import app.listeners.AssinaturaClickListener;
import app.listeners.SubscriptionListener;
import app.listeners.AssinaturaBillingListener;
import app.model.License;
import app.model.SubscriptionPrices;

import com.google.android.gms.internal.play_billing.zzb;
import com.android.billingclient.api.BillingClient;
import com.mellatra.minhaassistencia.R;

import util.DateUtils;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.List;

import util.IdGenerator;

public class AssinaturaActivity extends BaseActivity {

    public Button bt_assinar;
    public Button bt_pagar_menos;
    public Toolbar toolbar_assinatura;
    public TextView tv_status_assinatura;
    public TextView tv_valor_assinatura;
    public TextView tv_aviso_cancelamento;
    public TextView tv_duvidas;
    public TextView tv_texto_assinar;
    public TextView tv_texto_sifrao;
    public TextView tv_texto_centavos;
    public TextView tv_texto_pormes;
    public TextView tv_aviso_assinatura_pendente;
    public AlertDialog.Builder dialog;
    /**
     * Created with the activity object, before onCreate runs, so DateUtils.getDatabase() must
     * already be usable at that point; onStart and onStop attach and detach valueEventListener2 on
     * this node.
     */
    public final DatabaseReference valoresRef = DateUtils.getDatabase().child("valoresAssinatura");
    public String orderId;
    /**
     * Kept in a field so the same object added in onStart is the one removed in onStop.
     */
    public AssinaturaBillingListener valueEventListener2;
    public SubscriptionPrices dataLoader;
    public static final int ID_SKU_ASSINATURA = 0;
    public License license;
    public String payloadSuffix = "";
    public String recordInfo;
    public AccountRefs helper;
    public BillingClient mBillingClient;
    public SubscriptionListener purchaseUpdateListener;
    public final HashMap skuDetailsMap = new HashMap<>();
    // SubscriptionListener shows the licence in these views, which it names by their role.
    public Button subscribeButton, otherSubscribeButton;
    public TextView statusText, monthlyValueText, cancelInfoText, callToActionText, descriptionText, offerTitleText,
            offerDetailText, offerNoteText, noteText;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);

        //Configurações iniciais
        toolbar_assinatura = findViewById(R.id.toolbar_assinatura);
        bt_assinar = findViewById(R.id.bt_assinar);
        bt_pagar_menos = findViewById(R.id.bt_pagar_menos);
        tv_status_assinatura = findViewById(R.id.tv_status_assinatura);
        tv_valor_assinatura = findViewById(R.id.tv_valor_assinatura);
        tv_aviso_cancelamento = findViewById(R.id.tv_aviso_cancelamento);
        tv_duvidas = findViewById(R.id.tv_duvidas);
        tv_texto_assinar = findViewById(R.id.tv_texto_assinar);
        tv_texto_sifrao = findViewById(R.id.tv_texto_sifrao);
        tv_texto_centavos = findViewById(R.id.tv_texto_centavos);
        tv_texto_pormes = findViewById(R.id.tv_texto_pormes);
        tv_aviso_assinatura_pendente = findViewById(R.id.tv_aviso_assinatura_pendente);
        // The role-named fields alias the same view objects as the tv_ and bt_ fields, so setting
        // text through either name changes the same view.
        subscribeButton = bt_assinar;
        otherSubscribeButton = bt_pagar_menos;
        statusText = tv_status_assinatura;
        monthlyValueText = tv_valor_assinatura;
        cancelInfoText = tv_aviso_cancelamento;
        // callToActionText and descriptionText both point to tv_texto_assinar, so text written
        // through one replaces text written through the other.
        callToActionText = descriptionText = tv_texto_assinar;
        offerTitleText = tv_texto_sifrao;
        offerDetailText = tv_texto_centavos;
        offerNoteText = tv_texto_pormes;
        noteText = tv_aviso_assinatura_pendente;

        //Configuração da toolbar
        toolbar_assinatura.setTitle("Assinatura");
        toolbar_assinatura.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar_assinatura);

        IdGenerator.initialize(getApplicationContext());
        // Created here but attached only in onStart, so price updates do not arrive before the
        // activity becomes visible.
        valueEventListener2 = new AssinaturaBillingListener(this);

        helper = new AccountRefs(3);
        // Registered once per onCreate; this is a separate SubscriptionListener instance from the
        // one given to the billing client below.
        helper.ref.addValueEventListener(new SubscriptionListener(this));

        purchaseUpdateListener = new SubscriptionListener(this);
        Context applicationContext = getApplicationContext();
        SubscriptionListener billingListener = new SubscriptionListener(this);
        // The check runs before the builder, so a null context fails with this message rather than
        // inside BillingClient.newBuilder.
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // enablePendingPurchases lets the client accept purchases whose payment completes later;
        // these are reported in pending state through billingListener.
        BillingClient billingClient = BillingClient.newBuilder(applicationContext).setListener(billingListener).enablePendingPurchases().build();
        mBillingClient = billingClient;
        AssinaturaBillingListener listener = new AssinaturaBillingListener(this);

        //Conexão com o serviço de cobrança da Play Store
        billingClient.startConnection(listener);

        // The second argument selects the action inside AssinaturaClickListener: 0 for the
        // questions text and 1 and 2 for the two subscribe buttons.
        tv_duvidas.setOnClickListener(new AssinaturaClickListener(this , 0));
        bt_assinar.setOnClickListener(new AssinaturaClickListener(this , 1));
        bt_pagar_menos.setOnClickListener(new AssinaturaClickListener(this , 2));


    }
    @Override
    public final void onStart() {
        super.onStart();
        // Added on every start and removed on every stop, so returning to the screen leaves a
        // single registration instead of stacking copies.
        valoresRef.addValueEventListener(valueEventListener2);
    }

    @Override
    public final void onStop() {
        super.onStop();

        valoresRef.removeEventListener(valueEventListener2);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
