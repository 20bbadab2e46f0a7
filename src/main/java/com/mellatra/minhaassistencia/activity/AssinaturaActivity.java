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
import app.listeners.SubscriptionClickListener;
import app.listeners.SubscriptionListener;
import app.listeners.SubscriptionListener2;
import app.model.License;
import app.model.SubscriptionPrices;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.gms.internal.play_billing.zzgl;
import com.mellatra.minhaassistencia.R;

import config.DateUtils;

import d.c_2;
import d.k_2;
import d.m_2;

import i4.d_2;

import java.util.HashMap;
import java.util.List;

import util.IdGenerator;

import w0.h_2;
import w0.i_2;
import w0.j_2;

/**
 * Subscription screen. It connects to Play billing once in onCreate. It listens to the
 * "valoresAssinatura" node only while the activity is started.
 */
public class AssinaturaActivity extends m_2 {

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
    public k_2 dialog;
    /**
     * Listener attachment is tied to onStart/onStop, so prices are not observed while the screen
     * is in the background.
     */
    public final d_2 valoresRef = DateUtils.getInstance().w("valoresAssinatura");
    public String valor;
    public SubscriptionListener2 valueEventListener2;
    public SubscriptionPrices dataLoader;
    public static final int ID_SKU_ASSINATURA = 0;
    public License dataHolder;
    public String proximaCobranca = "";
    public String plano;
    public AccountRefs helper;
    public w0.a_2 mBillingClient;
    public SubscriptionListener purchaseUpdateListener;
    public final HashMap skuPriceList = new HashMap<>();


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

        //Configuração da toolbar
        toolbar_assinatura.setTitle("Assinatura");
        toolbar_assinatura.setNavigationIcon(R.drawable.ic_action_arrow_left);
        p(toolbar_assinatura);

        IdGenerator.initialize(getApplicationContext());
        valueEventListener2 = new SubscriptionListener2(this);

        helper = new AccountRefs(3);
        // This SubscriptionListener instance is separate from the purchase-update one and the one
        // given to the billing client.
        helper.ref.d(new SubscriptionListener(this));

        purchaseUpdateListener = new SubscriptionListener(this);
        Context applicationContext = getApplicationContext();
        SubscriptionListener billingListener = new SubscriptionListener(this);
        // The billing client cannot be built without a context, so this fails fast before any
        // connection state is touched.
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        w0.a_2 billingClient = new w0.a_2(applicationContext, billingListener);
        mBillingClient = billingClient;
        SubscriptionListener2 listener = new SubscriptionListener2(this);

        //Conexão com o serviço de cobrança da Play Store
        connection: {
            // An already valid connection is reported as success without binding again.
            if (billingClient.a()) {
                zzb.zzk("BillingClient", "Service connection is valid. No need to re-initialize.");
                j_2 logger = billingClient.f;
                zzgl successLog = i_2.c(6);
                ((c_2) logger).S(successLog);
                listener.a(w0.k_2.i);
            } else if (billingClient.a == 1) {
                zzb.zzl("BillingClient", "Client is already in the process of connecting to billing service.");
                j_2 logger = billingClient.f;
                w0.d_2 result = w0.k_2.d;
                zzgh failureLog = i_2.b(37, 6, result);
                ((c_2) logger).R(failureLog);
                listener.a(result);
            } else if (billingClient.a == 3) {
                zzb.zzl("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                j_2 logger = billingClient.f;
                w0.d_2 result = w0.k_2.j;
                zzgh failureLog = i_2.b(38, 6, result);
                ((c_2) logger).R(failureLog);
                listener.a(result);
            } else {
                // The state is set to 1 before binding so overlapping calls hit the branch above.
                // Every failure below resets it to 0 so a later attempt can retry.
                billingClient.a = 1;
                zzb.zzk("BillingClient", "Starting in-app billing setup.");
                billingClient.h = new h_2(billingClient, listener);
                // The intent is pinned to the Play Store package so no other app's service can
                // match the billing action.
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
                int errorCode;
                // Only the first resolved service is used. It must belong to com.android.vending
                // and have a class name, or the bind is refused.
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName componentName = new ComponentName(packageName, name);
                            Intent serviceIntent = new Intent(intent);
                            serviceIntent.setComponent(componentName);
                            serviceIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is started if it
                            // is not running.
                            if (billingClient.e.bindService(serviceIntent, billingClient.h, 1)) {
                                zzb.zzk("BillingClient", "Service was bonded successfully.");
                                // Leaving the labeled block skips the failure reporting below.
                                break connection;
                            }
                            zzb.zzl("BillingClient", "Connection to Billing service is blocked.");
                            // Each failure cause gets its own code (39, 40, 1, 41) in the logged
                            // entry. The listener receives the same unavailable result for all of
                            // them.
                            errorCode = 39;
                        } else {
                            zzb.zzl("BillingClient", "The device doesn't have valid Play Store.");
                            errorCode = 40;
                        }
                    } else {
                        errorCode = 1;
                    }
                } else {
                    errorCode = 41;
                }
                billingClient.a = 0;
                zzb.zzk("BillingClient", "Billing service unavailable on device.");
                j_2 logger = billingClient.f;
                w0.d_2 result = w0.k_2.c;
                zzgh failureLog = i_2.b(errorCode, 6, result);
                ((c_2) logger).R(failureLog);
                listener.a(result);
            }
        }

        // The index passed to SubscriptionClickListener picks the action: 0 help text, 1
        // subscribe, 2 pay-less button.
        tv_duvidas.setOnClickListener(new SubscriptionClickListener(this , 0));
        bt_assinar.setOnClickListener(new SubscriptionClickListener(this , 1));
        bt_pagar_menos.setOnClickListener(new SubscriptionClickListener(this , 2));


    }
    @Override
    public final void onStart() {
        super.onStart();
        valoresRef.d(valueEventListener2);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Removes exactly the listener added in onStart so repeated start/stop cycles never stack
        // listeners.
        valoresRef.r(valueEventListener2);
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
