package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.SaidaActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.comprovante.AppConstants;
import app.comprovante.ServicesHolder;
import app.comprovante.Sessao;
import app.model.Service;
import app.model.ServiceOrder;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class YardTest {

    static final String SHOP = "Loja-1";

    @Before
    public void reset() {
        FirebaseStandIns.reset();
        AppConstants.chaveAssistencia = SHOP;
        AppConstants.sincronizar();
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.login = "ana@loja.example";
        Sessao.proprietario = true;
        Sessao.restricaoNaEmpresa = null;
        Sessao.dataReferencia = null;
        Sessao.produtos = null;
        Sessao.sincronizar();
        AppSettings.impressoraConfigurada = false;
        AppSettings.habilitarDefeito = true;
        AppSettings.sincronizar();
        ServicesHolder.servicos.clear();
        // What the app's start leaves behind: the shop key and access level in the preferences
        // (PrincipalCallback 3, PrincipalListener 1), and the shop's service catalogue.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE).edit()
                .putString("Identificador estabelecimento", SHOP).putString("NIVEL_ACESSO", "administrador").commit();
        Service tela = new Service();
        tela.setNome("Troca de tela");
        tela.setNomeEmMinusculo("troca de tela");
        tela.setDescricao("Troca do display");
        tela.setValorServico(150.0);
        tela.setCustoServico(40.0);
        tela.setPosicao(1);
        tela.setId("s1");
        FirebaseDatabase.getInstance().getReference().child(SHOP).child("servicosAssistencia").child("trocadetela").setValue(tela);
    }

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
        FirebaseDatabase.getInstance().getReference().child(SHOP).child("atendimentos")
                .child(id + "-" + numero).setValue(o);
        return o;
    }

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    static Date hoursFromNow(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c.getTime();
    }

    static DataSnapshot read(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s;
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return out[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static EditText editTextIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editTextIn(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static PatioActivity openYard() {
        PatioActivity patio = Robolectric.buildActivity(PatioActivity.class).setup().get();
        idle();
        return patio;
    }

    /** Opens the order at the given row of the yard in SaidaActivity, as a tap on the row does. */
    static SaidaActivity openExit(PatioActivity patio, int row) {
        shadowOf(patio.listAtendimentos).performItemClick(row);
        Intent next = shadowOf(patio).getNextStartedActivity();
        SaidaActivity saida = Robolectric.buildActivity(SaidaActivity.class, next).setup().get();
        idle();
        return saida;
    }

    @Test
    public void yardListsTheOpenOrdersOfTheDaySearchesByNameAndOpensTheTappedOne() {
        order("a1", "101", "Maria Souza", hoursFromNow(-2), false);
        order("a2", "102", "João Lima", hoursFromNow(-1), false);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        order("a3", "103", "Carla Dias", tomorrow.getTime(), true);

        PatioActivity patio = openYard();
        assertEquals(fmt("dd/MM/yyyy", new Date()), patio.tvDataAtual.getText().toString());
        assertEquals(2, patio.listAtendimentos.getAdapter().getCount());

        patio.rbCliente.performClick();
        patio.etBusca.setText("mar");
        idle();
        assertEquals(1, patio.listAtendimentos.getAdapter().getCount());

        shadowOf(patio.listAtendimentos).performItemClick(0);
        Intent next = shadowOf(patio).getNextStartedActivity();
        assertEquals(SaidaActivity.class.getName(), next.getComponent().getClassName());
        AtendimentoDto dto = next.getParcelableExtra("atendimentoRegistro");
        assertEquals("101", dto.getNumero());
        assertEquals("Maria Souza", dto.getNomeCliente());
        assertEquals(150.0, dto.getValorTotal(), 0.001);
    }

    @Test
    public void administratorCancelsAnOrderWithAnAmountReceived() {
        order("b1", "201", "Maria Souza", hoursFromNow(-1), false);
        PatioActivity patio = openYard();
        View row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        View cancel = row.findViewById(R.id.bt_excluir_atendimento_lista_patio);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog amount = latestDialog();
        editTextIn(amount.getWindow().getDecorView()).setText("30,50");
        click(amount, DialogInterface.BUTTON_POSITIVE);

        Date now = new Date();
        DataSnapshot history = read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", now) + "/b1-201");
        assertTrue(history.exists());
        assertEquals(30.5, ((Number) history.child("valorRecebido").getValue()).doubleValue(), 0.001);
        assertEquals("Dinheiro", history.child("formaPagamento").getValue());
        assertTrue(read(SHOP + "/historicoClientes/cli-b1/b1201").exists());
        DataSnapshot cash = read(SHOP + "/caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/b1-201");
        assertEquals(30.5, ((Number) cash.child("valorRenda").getValue()).doubleValue(), 0.001);
        assertFalse(read(SHOP + "/atendimentos/b1-201").exists());
        assertEquals(0, patio.listAtendimentos.getAdapter().getCount());
    }

    @Test
    public void onlyAnAdministratorMayCancelAndNothingReceivedWritesNoCash() {
        order("b2", "202", "Maria Souza", hoursFromNow(-1), false);
        Sessao.nivelAcesso = "funcionario";
        Sessao.sincronizar();
        PatioActivity patio = openYard();
        View row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.bt_excluir_atendimento_lista_patio).getVisibility());

        Sessao.nivelAcesso = "administrador";
        Sessao.sincronizar();
        row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        row.findViewById(R.id.bt_excluir_atendimento_lista_patio).performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);

        Date now = new Date();
        DataSnapshot history = read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", now) + "/b2-202");
        assertEquals(0.0, ((Number) history.child("valorRecebido").getValue()).doubleValue(), 0.001);
        assertFalse(history.child("formaPagamento").exists());
        assertFalse(read(SHOP + "/caixa").exists());
        assertFalse(read(SHOP + "/atendimentos/b2-202").exists());
    }

    @Test
    public void exitScreenEditsAndSavesTheObservationsAndTheDefect() {
        order("c1", "301", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);
        assertEquals("301", saida.tvNumero.getText().toString());
        assertEquals("Tela trincada", saida.tvObservacoes.getText().toString());

        saida.ibSalvarObservacoes.performClick();
        assertEquals(View.VISIBLE, saida.etObservacoes.getVisibility());
        saida.etObservacoes.setText("  Cliente pediu capa nova  ");
        saida.ibSalvarObservacoes.performClick();
        idle();
        assertEquals("Observações atualizadas", ShadowToast.getTextOfLatestToast());
        assertEquals("Cliente pediu capa nova", read(SHOP + "/atendimentos/c1-301/observacoes").getValue());
        assertEquals("Cliente pediu capa nova", saida.tvObservacoes.getText().toString());

        saida.ibSalvarDefeito.performClick();
        saida.etDefeito.setText("Não carrega");
        saida.ibSalvarDefeito.performClick();
        idle();
        assertEquals("Não carrega", read(SHOP + "/atendimentos/c1-301/defeito").getValue());
    }

    @Test
    public void arrivalOfAScheduledOrderIsConfirmed() {
        order("d1", "401", "Maria Souza", new Date(), true);
        SaidaActivity saida = openExit(openYard(), 0);
        assertEquals(View.VISIBLE, saida.btConfirmarEntrada.getVisibility());
        assertEquals(View.INVISIBLE, saida.btnPagamento.getVisibility());

        saida.btConfirmarEntrada.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        DataSnapshot stored = read(SHOP + "/atendimentos/d1-401");
        assertEquals(1L, ((Number) stored.child("naAssistencia").getValue()).longValue());
        assertEquals(fmt("dd/MM/yyyy", new Date()), stored.child("diaEntrada").getValue());
        assertEquals(fmt("yyyyMMddHHmmss", saida.dataEntrada), stored.child("dataOrdenacao").getValue());
        assertNotNull(stored.child("horaEntrada").getValue());
        assertEquals(View.VISIBLE, saida.btnPagamento.getVisibility());
    }
}
