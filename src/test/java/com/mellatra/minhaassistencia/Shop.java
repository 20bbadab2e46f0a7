package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.ServiceOrder;
import config.AppSettings;

/**
 * The shop "Loja-1" the screens' tests run in, and what they share to seed it, open its screens and read
 * back what the screens wrote into the stand-in database.
 */
final class Shop {

    static final String KEY = "Loja-1";

    private Shop() {
    }

    // ---- session ----

    /** The preferences file the app keeps its session in. */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
    }

    /** An empty stand-in Firebase, and the shop key in the preferences as the home screen's start leaves it. */
    static void resetFirebaseAndRememberShop() {
        FirebaseStandIns.reset();
        preferences().edit().putString("Identificador estabelecimento", KEY).commit();
    }

    /** The shop key in the session statics, as the home screen's start sets it. */
    static void useShopKey() {
        AppConstants.chaveAssistencia = KEY;
        AppConstants.sincronizar();
    }

    /** The shop key, name and number in the session statics, as the home screen's start sets them. */
    static void useShopKeyNameAndNumber() {
        AppConstants.chaveAssistencia = KEY;
        AppConstants.nomeAssistencia = "Loja";
        AppConstants.numeroAssistencia = 1;
        AppConstants.sincronizar();
    }

    /** The session flags go back to a shop without agreements, products, employee field or commissions. */
    static void restoreSessionWithoutAgreementsOrProducts() {
        Sessao.hasAgreements = false;
        Sessao.productsLoaded = false;
        Sessao.sincronizar();
        AppSettings.informarFuncionario = false;
        AppSettings.sincronizar();
    }

    // ---- database ----

    static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    static DatabaseReference shop() {
        return root().child(KEY);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the reference holds now, read once as a screen reads it. */
    static DataSnapshot read(DatabaseReference ref) {
        final DataSnapshot[] out = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    /** What the database holds at the path from its root (keys, or one key with slashes). */
    static DataSnapshot read(String... path) {
        DatabaseReference ref = root();
        for (String key : path) {
            ref = ref.child(key);
        }
        return read(ref);
    }

    /** What the shop holds at the path (with slashes) below its node. */
    static DataSnapshot readInShop(String path) {
        return read(shop().child(path));
    }

    /** The plain value the reference holds now. */
    static Object valueAt(DatabaseReference ref) {
        return read(ref).getValue();
    }

    /** A record as the database keeps it: keys and values in turn. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---- dates ----

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    static Date hoursFromNow(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c.getTime();
    }

    // ---- screens and dialogs ----

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * What a device does for the screen in front, which Robolectric leaves undone: the clock is the real one
     * and the window is shown, so its clocks start ticking.
     */
    static void showOnDevice(Activity screen) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        idle();
    }

    /** The view with the id in the given row of the list, as the adapter builds it. */
    static View rowButton(ListView list, int row, int id) {
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** The text of the latest dialog's message. */
    static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The first field to type into in the view (a dialog's decor view, say). */
    static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The address of the WhatsApp chat the screen opened last. */
    static String whatsAppLink(Activity screen) {
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        return open.getDataString();
    }

    /** What the printer was sent since the last look, as text. */
    static String printed(PipedInputStream sink) throws IOException {
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The entry form's client block and item, as the user gives them. */
    static void fillClientAndItem(CadastroActivity screen, String name, String phone) {
        screen.btnAcaoSecundaria.performClick();
        screen.campoNomeCliente.setText(name);
        screen.campoCelularUm.setText(phone);
        screen.spinnerCategory.setSelection(1);
    }

    // ---- the yard ----

    /** An order as the entry screen (CadastroClickListener) writes it under atendimentos/<id>-<numero>. */
    static ServiceOrder order(String id, String numero, String cliente, Date entrada, boolean agendado) {
        ServiceOrder o = new ServiceOrder();
        o.setId(id);
        o.setNumero(numero);
        o.setIdDoCliente("cli-" + id);
        o.setNomeCliente(cliente);
        o.setCelularCliente("11999990000");
        o.setCelularDoisCliente("");
        o.setEnderecoCliente("");
        o.setEmail("");
        o.setPontoReferencia("");
        o.setItemEmManutencao("Celular");
        o.setMarca("Samsung");
        o.setModelo("A10");
        o.setObservacoes("Tela trincada");
        o.setEnviarSMS(true);
        o.setFuncionarioEntrada("Ana");
        o.setStatus("Aguardando técnico");
        o.setCpfCnpj("");
        o.setInscricaoEstadual("");
        o.setFotosAvarias("");
        o.setNumeroSerie("");
        o.setDefeito("Não liga");
        o.setServicos("Troca de tela");
        o.setValorEmServicos(150.0);
        o.setCustoEmServicos(40.0);
        o.setHoraEntrada(entrada);
        o.setAgendado(agendado);
        o.setNaAssistencia(agendado ? 0 : 1);
        o.setDiaEntrada(fmt("dd/MM/yyyy", entrada));
        o.setDataOrdenacao(fmt("yyyyMMddHHmmss", entrada));
        shop().child("atendimentos").child(id + "-" + numero).setValue(o);
        return o;
    }

    static PatioActivity openYard() {
        PatioActivity patio = Robolectric.buildActivity(PatioActivity.class).setup().get();
        idle();
        return patio;
    }

    /** The yard row's "Saída" button opens the payment of that order. */
    static PagamentoActivity payFromYard() {
        PatioActivity patio = openYard();
        View row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        row.findViewById(R.id.bt_atendimento_saida).performClick();
        Intent next = shadowOf(patio).getNextStartedActivity();
        assertEquals(PagamentoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PagamentoActivity.class, next).setup().get();
    }
}
