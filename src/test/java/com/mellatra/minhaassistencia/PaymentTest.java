package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.YardTest.SHOP;
import static com.mellatra.minhaassistencia.YardTest.fmt;
import static com.mellatra.minhaassistencia.YardTest.idle;
import static com.mellatra.minhaassistencia.YardTest.order;
import static com.mellatra.minhaassistencia.YardTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.activity.PagamentosEmAbertoActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import adapter.ItemListAdapter;
import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void reset() {
        new YardTest().reset();
        Sessao.hasAgreements = false;
        Sessao.sincronizar();
        AppSettings.habilitarDesconto = false;
        AppSettings.habilitarPagamentoPosterior = true;
        AppSettings.habilitarOutrasFormasPagamento = false;
        AppSettings.imprimirCPFCNPJRPS = false;
        AppSettings.habilitarAssinaturaCliente = false;
        AppSettings.segundaViaReciboSaida = false;
        AppSettings.habilitarPDF = false;
        AppSettings.administradorProprietarioPodeExcluir = true;
        AppSettings.sincronizar();
    }

    /** The yard row's "Saída" button opens the payment of that order. */
    static PagamentoActivity payFromYard() {
        PatioActivity patio = YardTest.openYard();
        View row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        row.findViewById(R.id.bt_atendimento_saida).performClick();
        Intent next = shadowOf(patio).getNextStartedActivity();
        assertEquals(PagamentoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PagamentoActivity.class, next).setup().get();
    }

    @Test
    public void exitPaymentWritesHistoryCashAndClientHistoryAndDeletesTheOrder() {
        order("p1", "501", "Maria Souza", YardTest.hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        assertEquals("R$ 150,00", pay.totalCalculadoText.getText().toString());

        pay.valorRecebidoEdit.setText("200");
        assertEquals("R$ 50,00", pay.trocoText.getText().toString());
        pay.saidaButton.performClick();
        idle();

        Date now = new Date();
        DataSnapshot history = read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", now) + "/p1-501");
        assertEquals(150.0, ((Number) history.child("valorRecebido").getValue()).doubleValue(), 0.001);
        assertEquals("Dinheiro", history.child("formaPagamento").getValue());
        DataSnapshot cash = read(SHOP + "/caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/p1-501");
        assertEquals(150.0, ((Number) cash.child("valorRenda").getValue()).doubleValue(), 0.001);
        assertEquals("Maria Souza", read(SHOP + "/historicoClientes/cli-p1/p1501/nomeCliente").getValue());
        assertFalse(read(SHOP + "/atendimentos/p1-501").exists());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paymentNeedsPermissionAndTheFullAmountAndAConvenioOrderIsBilledToItsConvenio() {
        order("p2", "502", "Maria Souza", YardTest.hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        Sessao.nivelAcesso = "funcionario";
        Sessao.restricaoNaEmpresa = "apenas entrada";
        Sessao.sincronizar();
        pay.saidaButton.performClick();
        assertEquals("Usuário sem permissão para finalizar atendimentos", ShadowToast.getTextOfLatestToast());
        Sessao.restricaoNaEmpresa = "entrada e saida";
        Sessao.sincronizar();
        pay.valorRecebidoEdit.setText("100");
        pay.saidaButton.performClick();
        idle();
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ShadowToast.getTextOfLatestToast());
        assertTrue(read(SHOP + "/atendimentos/p2-502").exists());
        assertFalse(read(SHOP + "/" + AppConstants.caminhoHistorico).exists());
        assertFalse(pay.isFinishing());

        FirebaseDatabase.getInstance().getReference().child(SHOP).child("atendimentos").child("p2-502").setValue(null);
        Sessao.hasAgreements = true;
        Sessao.sincronizar();
        order("p3", "503", "João Lima", YardTest.hoursFromNow(-1), false);
        FirebaseDatabase.getInstance().getReference().child(SHOP).child("atendimentos").child("p3-503").child("convenio").setValue("Unimed");
        pay = payFromYard();
        assertEquals("Unimed", pay.trocoText.getText().toString());
        pay.saidaButton.performClick();
        idle();
        assertEquals("João Lima", read(SHOP + "/cobrancaConvenios/Unimed/p3-503/nomeCliente").getValue());
        assertFalse(read(SHOP + "/atendimentos/p3-503").exists());
        assertFalse(read(SHOP + "/" + AppConstants.caminhoHistorico).exists());
    }

    @Test
    public void payLaterKeepsTheOrderAsAnOpenPaymentAndDeletesIt() {
        order("p4", "504", "Maria Souza", YardTest.hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        assertEquals(View.VISIBLE, pay.pagarDepoisButton.getVisibility());

        pay.pagarDepoisButton.performClick();
        idle();
        assertEquals("Maria Souza", read(SHOP + "/pagamentoPendente/p4504/nomeCliente").getValue());
        assertFalse(read(SHOP + "/atendimentos/p4-504").exists());
        assertTrue(pay.isFinishing());
    }

    static void openPayment(String id, String numero, String cliente, double servicos, double produtos) {
        AtendimentoDto dto = new AtendimentoDto();
        dto.setId(id);
        dto.setNumero(numero);
        dto.setIdDoCliente("cli-" + id);
        dto.setNomeCliente(cliente);
        dto.setCelularCliente("11999990000");
        dto.setItemEmManutencao("Celular");
        dto.setMarca("Samsung");
        dto.setModelo("A10");
        dto.setServicos("Troca de tela");
        dto.setProdutosSelecionados(produtos > 0 ? "Capa(1)" : "");
        dto.setValorEmServicos(servicos);
        dto.setValorEmProdutos(produtos);
        dto.setValorTotal(servicos + produtos);
        dto.setCpfCnpj("");
        dto.setInscricaoEstadual("");
        dto.setConvenio("");
        dto.setEnviarSMS(true);
        dto.setPermanencia("01:00:00");
        dto.setDataEntrada(YardTest.hoursFromNow(-3).toString());
        dto.setDataSaida(fmt("dd/MM/yyyy - HH:mm:ss", YardTest.hoursFromNow(-2)));
        dto.setDataOrdenacao(fmt("yyyyMMddHHmmss", YardTest.hoursFromNow(-3)));
        FirebaseDatabase.getInstance().getReference().child(SHOP).child("pagamentoPendente").child(id + numero).setValue(dto);
    }

    static PagamentosEmAbertoActivity openPayments() {
        PagamentosEmAbertoActivity screen = Robolectric.buildActivity(PagamentosEmAbertoActivity.class).setup().get();
        idle();
        return screen;
    }

    static View row(PagamentosEmAbertoActivity screen, int position) {
        return screen.listPagamentos.getAdapter().getView(position, null, screen.listPagamentos);
    }

    @Test
    public void openPaymentsShowCountAndTotalAndOneIsPaid() {
        openPayment("q1", "601", "Maria Souza", 150.0, 0.0);
        openPayment("q2", "602", "João Lima", 80.0, 20.0);
        PagamentosEmAbertoActivity screen = openPayments();
        assertEquals("Pagamentos em aberto: 2", screen.tvQtdPagamentos.getText().toString());
        assertEquals("R$ 250,00", screen.tvValorTotal.getText().toString());

        row(screen, 0).findViewById(R.id.bt_pagamento_em_aberto).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("pagamentoEmAberto", false));
        PagamentoActivity pay = Robolectric.buildActivity(PagamentoActivity.class, next).setup().get();
        assertEquals(View.INVISIBLE, pay.pagarDepoisButton.getVisibility());
        pay.valorRecebidoEdit.setText("150");
        pay.saidaButton.performClick();
        idle();

        assertFalse(read(SHOP + "/pagamentoPendente/q1601").exists());
        assertTrue(read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", new Date()) + "/q1-601").exists());
        assertEquals("Pagamentos em aberto: 1", screen.tvQtdPagamentos.getText().toString());
    }

    @Test
    public void anOpenPaymentIsDeletedOnlyWithTheTypedCode() {
        openPayment("r1", "701", "Maria Souza", 150.0, 0.0);
        PagamentosEmAbertoActivity screen = openPayments();
        View remove = row(screen, 0).findViewById(R.id.iv_remover_veiculo);
        assertEquals(View.VISIBLE, remove.getVisibility());
        ItemListAdapter adapter = (ItemListAdapter) screen.listPagamentos.getAdapter();

        remove.performClick();
        AlertDialog dialog = YardTest.latestDialog();
        YardTest.editTextIn(dialog.getWindow().getDecorView()).setText("0000000");
        YardTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Código incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(read(SHOP + "/pagamentoPendente/r1701").exists());

        remove.performClick();
        dialog = YardTest.latestDialog();
        YardTest.editTextIn(dialog.getWindow().getDecorView()).setText((String) adapter.helper);
        YardTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dados removidos", ShadowToast.getTextOfLatestToast());
        assertFalse(read(SHOP + "/pagamentoPendente/r1701").exists());
        assertEquals("Pagamentos em aberto: 0", screen.tvQtdPagamentos.getText().toString());
    }
}
