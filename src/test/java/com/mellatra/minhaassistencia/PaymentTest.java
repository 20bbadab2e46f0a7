/*
 * Robolectric tests for settling an order's payment in PagamentoActivity and for the open-payments
 * list in PagamentosEmAbertoActivity. Orders are seeded through Shop.order and paid through
 * payFromYard, or written straight under pagamentoPendente with openPayment. After an action and
 * idle(), the tests read back the database paths that should have been written or deleted. reset
 * reuses the yard test's reset and then sets the payment-related AppSettings and Sessao flags to a
 * known state, calling sincronizar after each group of changes. Tests that change a flag call
 * sincronizar again before opening a screen.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.click;
import static com.mellatra.minhaassistencia.Shop.editTextIn;
import static com.mellatra.minhaassistencia.Shop.fmt;
import static com.mellatra.minhaassistencia.Shop.hoursFromNow;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialog;
import static com.mellatra.minhaassistencia.Shop.order;
import static com.mellatra.minhaassistencia.Shop.payFromYard;
import static com.mellatra.minhaassistencia.Shop.read;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.activity.PagamentosEmAbertoActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.Date;

import adapter.ItemListAdapter;
import app.export.FileExporter;
import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import config.AppSettings;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The same shop key the Shop helpers write under, so paths built here match the seeded data.
     */
    static final String SHOP = Shop.KEY;

    @Before
    public void reset() throws Exception {
        // Cleared first, before the yard reset, so no file root remains from an earlier test.
        FileProviderRoots.clear();
        new YardTest().reset();
        Sessao.hasAgreements = false;
        Sessao.sincronizar();
        // Discounts off means the received amount must cover the whole total; only the discount
        // test turns them on.
        AppSettings.habilitarDesconto = false;
        AppSettings.habilitarPagamentoPosterior = true;
        AppSettings.habilitarOutrasFormasPagamento = false;
        AppSettings.imprimirCPFCNPJRPS = false;
        AppSettings.habilitarAssinaturaCliente = false;
        AppSettings.segundaViaReciboSaida = false;
        AppSettings.habilitarPDF = false;
        AppSettings.administradorProprietarioPodeExcluir = true;
        AppSettings.qrCodePagamento = null;
        AppSettings.chavePIX = null;
        AppSettings.tipoChavePIX = null;
        AppSettings.sincronizar();
    }

    @Test
    public void exitPaymentWritesHistoryCashAndClientHistoryAndDeletesTheOrder() {
        order("p1", "501", "Maria Souza", hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        // The order seeded by Shop.order comes to 150, which is the total these exit tests expect.
        assertEquals("R$ 150,00", pay.totalCalculadoText.getText().toString());

        // Receiving 200 against 150 leaves 50 in change; the history still records 150 received,
        // not 200.
        pay.valorRecebidoEdit.setText("200");
        assertEquals("R$ 50,00", pay.trocoText.getText().toString());
        pay.saidaButton.performClick();
        idle();

        Date now = new Date();
        // The history key is the order id and number joined by a dash, under the day's date in
        // dd-MM-yyyy.
        DataSnapshot history = read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", now) + "/p1-501");
        assertEquals(150.0, ((Number) history.child("valorRecebido").getValue()).doubleValue(), 0.001);
        assertEquals("Dinheiro", history.child("formaPagamento").getValue());
        // The cash entry sits under caixa/<year>/<month>, with the same dashed key and the amount
        // as valorRenda.
        DataSnapshot cash = read(SHOP + "/caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/p1-501");
        assertEquals(150.0, ((Number) cash.child("valorRenda").getValue()).doubleValue(), 0.001);
        // The client history is keyed by the client id and then by the order id and number with no
        // dash between them.
        assertEquals("Maria Souza", read(SHOP + "/historicoClientes/cli-p1/p1501/nomeCliente").getValue());
        // The order is removed from atendimentos once paid, and the payment screen finishes.
        assertFalse(read(SHOP + "/atendimentos/p1-501").exists());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withDiscountsAReceivedAmountTypedWithACommaLeavesTheRestAsDiscountAndTheTypedCpfIsKept() {
        AppSettings.habilitarDesconto = true;
        AppSettings.imprimirCPFCNPJRPS = true;
        AppSettings.sincronizar();
        order("p5", "505", "Maria Souza", hoursFromNow(-1), false);
        // The services value is lowered to 100, which is the total the screen is expected to show.
        shop().child("atendimentos").child("p5-505").child("valorEmServicos").setValue(100.0);
        PagamentoActivity pay = payFromYard();
        assertEquals("R$ 100,00", pay.totalCalculadoText.getText().toString());

        pay.cpfCnpjEdit.setText("123.456.789-09");
        // "80,00" uses a comma decimal. With discounts on, the change stays 0,00 and the 20 left
        // over is recorded as a discount, with 80 as the amount received.
        pay.valorRecebidoEdit.setText("80,00");
        assertEquals("R$ 0,00", pay.trocoText.getText().toString());
        pay.saidaButton.performClick();
        idle();

        DataSnapshot history = read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", new Date()) + "/p5-505");
        // 100 total minus 80 received gives the 20 stored as desconto.
        assertEquals(20.0, ((Number) history.child("desconto").getValue()).doubleValue(), 0.001);
        assertEquals(80.0, ((Number) history.child("valorRecebido").getValue()).doubleValue(), 0.001);
        assertEquals("123.456.789-09", read(SHOP + "/historicoClientes/cli-p5/p5505/cpfCnpj").getValue());
    }

    @Test
    public void paymentNeedsPermissionAndTheFullAmountAndAConvenioOrderIsBilledToItsConvenio() {
        order("p2", "502", "Maria Souza", hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        // An employee limited to "apenas entrada" cannot finish an order; the check runs before
        // the amount is looked at.
        Sessao.nivelAcesso = "funcionario";
        Sessao.restricaoNaEmpresa = "apenas entrada";
        Sessao.sincronizar();
        pay.saidaButton.performClick();
        assertEquals("Usuário sem permissão para finalizar atendimentos", ShadowToast.getTextOfLatestToast());
        Sessao.restricaoNaEmpresa = "entrada e saida";
        Sessao.sincronizar();
        // With permission granted, 100 against the 150 total is refused. The order stays in place
        // and no history is written.
        pay.valorRecebidoEdit.setText("100");
        pay.saidaButton.performClick();
        idle();
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ShadowToast.getTextOfLatestToast());
        assertTrue(read(SHOP + "/atendimentos/p2-502").exists());
        assertFalse(read(SHOP + "/" + AppConstants.caminhoHistorico).exists());
        assertFalse(pay.isFinishing());

        // The refused order is deleted so it does not get in the way of the next order paid
        // through the yard.
        shop().child("atendimentos").child("p2-502").setValue(null);
        Sessao.hasAgreements = true;
        Sessao.sincronizar();
        order("p3", "503", "João Lima", hoursFromNow(-1), false);
        // With hasAgreements on and an agreement set on the order, the change field shows the
        // agreement's name instead of an amount.
        shop().child("atendimentos").child("p3-503").child("convenio").setValue("Unimed");
        pay = payFromYard();
        assertEquals("Unimed", pay.trocoText.getText().toString());
        pay.saidaButton.performClick();
        idle();
        // An agreement order is billed under cobrancaConvenios/<agreement>/<id-number>, and the
        // order is deleted. The history stays empty because no payment was received.
        assertEquals("João Lima", read(SHOP + "/cobrancaConvenios/Unimed/p3-503/nomeCliente").getValue());
        assertFalse(read(SHOP + "/atendimentos/p3-503").exists());
        assertFalse(read(SHOP + "/" + AppConstants.caminhoHistorico).exists());
    }

    @Test
    public void payLaterKeepsTheOrderAsAnOpenPaymentAndDeletesIt() {
        order("p4", "504", "Maria Souza", hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        // Paying later is offered for an order paid from the yard; it is hidden when an open
        // payment is being settled.
        assertEquals(View.VISIBLE, pay.pagarDepoisButton.getVisibility());

        pay.pagarDepoisButton.performClick();
        idle();
        // Paying later copies the order under pagamentoPendente, keyed by id and number with no
        // dash, and deletes the order itself.
        assertEquals("Maria Souza", read(SHOP + "/pagamentoPendente/p4504/nomeCliente").getValue());
        assertFalse(read(SHOP + "/atendimentos/p4-504").exists());
        assertTrue(pay.isFinishing());
    }

    /**
     * Writes an open payment straight under pagamentoPendente, keyed by id and number with no
     * separator, so "q1" and "601" give "q1601". The total is services plus products, and the
     * client id is "cli-" followed by the order id.
     */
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
        // The product text is set only when products have a value, and the reminder test looks for
        // it in the WhatsApp message.
        dto.setProdutosSelecionados(produtos > 0 ? "Capa(1)" : "");
        dto.setValorEmServicos(servicos);
        dto.setValorEmProdutos(produtos);
        dto.setValorTotal(servicos + produtos);
        dto.setCpfCnpj("");
        dto.setInscricaoEstadual("");
        dto.setConvenio("");
        dto.setEnviarSMS(true);
        dto.setPermanencia("01:00:00");
        // The entry date is stored with Date.toString, while the exit and sort dates use explicit
        // patterns; the sort key is yyyyMMddHHmmss.
        dto.setDataEntrada(hoursFromNow(-3).toString());
        dto.setDataSaida(fmt("dd/MM/yyyy - HH:mm:ss", hoursFromNow(-2)));
        dto.setDataOrdenacao(fmt("yyyyMMddHHmmss", hoursFromNow(-3)));
        shop().child("pagamentoPendente").child(id + numero).setValue(dto);
    }

    /**
     * Opens the list and runs idle() so the pagamentoPendente listener has filled the adapter
     * before any count is read.
     */
    static PagamentosEmAbertoActivity openPayments() {
        PagamentosEmAbertoActivity screen = Robolectric.buildActivity(PagamentosEmAbertoActivity.class).setup().get();
        idle();
        return screen;
    }

    /**
     * Builds a fresh row view from the list adapter for the given position, so a row's buttons can
     * be clicked without laying the list out.
     */
    static View row(PagamentosEmAbertoActivity screen, int position) {
        return screen.listPagamentos.getAdapter().getView(position, null, screen.listPagamentos);
    }

    @Test
    public void openPaymentsShowCountAndTotalAndOneIsPaid() {
        openPayment("q1", "601", "Maria Souza", 150.0, 0.0);
        openPayment("q2", "602", "João Lima", 80.0, 20.0);
        PagamentosEmAbertoActivity screen = openPayments();
        assertEquals("Pagamentos em aberto: 2", screen.tvQtdPagamentos.getText().toString());
        // 150 plus 80 and 20 gives the 250 total for the two open payments.
        assertEquals("R$ 250,00", screen.tvValorTotal.getText().toString());

        // Row 0 is expected to be q1. Its pay button starts PagamentoActivity with
        // pagamentoEmAberto true, and that intent is used to build the payment screen.
        row(screen, 0).findViewById(R.id.bt_pagamento_em_aberto).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("pagamentoEmAberto", false));
        PagamentoActivity pay = Robolectric.buildActivity(PagamentoActivity.class, next).setup().get();
        assertEquals(View.INVISIBLE, pay.pagarDepoisButton.getVisibility());
        pay.valorRecebidoEdit.setText("150");
        pay.saidaButton.performClick();
        idle();

        // Settling q1 deletes its open payment and writes the history under the dashed key. The
        // list screen, still open, drops to 1.
        assertFalse(read(SHOP + "/pagamentoPendente/q1601").exists());
        assertTrue(read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", new Date()) + "/q1-601").exists());
        assertEquals("Pagamentos em aberto: 1", screen.tvQtdPagamentos.getText().toString());
    }

    @Test
    public void theNumberSearchFollowsOnlyTheLastTypedNumber() {
        openPayment("q3", "12", "Maria Souza", 150.0, 0.0);
        openPayment("q4", "15", "João Lima", 80.0, 0.0);
        PagamentosEmAbertoActivity screen = openPayments();
        // "1" matches both numbers, 12 and 15; after "2" is appended only 12 matches.
        screen.etOsProcurar.setText("1");
        idle();
        assertEquals("Pagamentos em aberto: 2", screen.tvQtdPagamentos.getText().toString());
        screen.etOsProcurar.append("2");
        idle();
        assertEquals("Pagamentos em aberto: 1", screen.tvQtdPagamentos.getText().toString());

        // A new open payment that matches only the earlier "1" leaves the list as it is.
        openPayment("q5", "13", "Carla Dias", 60.0, 0.0);
        // The new open payment, number 13, matches only the earlier search "1". Under the current
        // search "12", the count stays at 1 and the total at 150.
        idle();
        assertEquals("Pagamentos em aberto: 1", screen.tvQtdPagamentos.getText().toString());
        assertEquals("R$ 150,00", screen.tvValorTotal.getText().toString());
    }

    @Test
    public void anOpenPaymentIsDeletedOnlyWithTheTypedCode() {
        openPayment("r1", "701", "Maria Souza", 150.0, 0.0);
        PagamentosEmAbertoActivity screen = openPayments();
        View remove = row(screen, 0).findViewById(R.id.iv_remover_veiculo);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // The adapter is kept so the expected deletion code can be read from its helper field
        // below.
        ItemListAdapter adapter = (ItemListAdapter) screen.listPagamentos.getAdapter();

        remove.performClick();
        AlertDialog dialog = latestDialog();
        // A wrong code raises "Código incorreto" and leaves the open payment in place.
        editTextIn(dialog.getWindow().getDecorView()).setText("0000000");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Código incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(read(SHOP + "/pagamentoPendente/r1701").exists());

        remove.performClick();
        dialog = latestDialog();
        // The code typed here is the adapter's helper value. With it, the open payment is deleted
        // and the count drops to 0.
        editTextIn(dialog.getWindow().getDecorView()).setText((String) adapter.helper);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dados removidos", ShadowToast.getTextOfLatestToast());
        assertFalse(read(SHOP + "/pagamentoPendente/r1701").exists());
        assertEquals("Pagamentos em aberto: 0", screen.tvQtdPagamentos.getText().toString());
    }

    @Test
    public void pixDialogShowsTheQrCodeAndTheKeyAndSendsTheKeyByWhatsApp() throws Exception {
        // A fixed QR payload string. The test checks only that it is drawn as an image 600 pixels
        // wide.
        AppSettings.qrCodePagamento = "00020126360014BR.GOV.BCB.PIX0114loja@pix.example5204000053039865802BR";
        AppSettings.chavePIX = "loja@pix.example";
        AppSettings.tipoChavePIX = "E-mail";
        AppSettings.sincronizar();
        order("s1", "801", "Maria Souza", hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();

        shadowOf(pay).clickMenuItem(R.id.item_qr_code);
        AlertDialog pix = latestDialog();
        assertEquals(600, ((BitmapDrawable) pay.qrImageView.getDrawable()).getBitmap().getWidth());
        // The subtitle joins the key type and the key with ": ".
        assertEquals("E-mail: loja@pix.example", pay.qrSubtituloText.getText().toString());

        // The neutral button sends the key by WhatsApp. The country code 55 is put in front of the
        // client's stored mobile number in the link.
        click(pix, DialogInterface.BUTTON_NEUTRAL);
        String url = shadowOf(pay).getNextStartedActivity().getDataString();
        assertTrue(url.startsWith("https://api.whatsapp.com/send?phone=5511999990000&text="));
        assertTrue(URLDecoder.decode(url, "UTF-8").contains("A nossa chave PIX é o e-mail: loja@pix.example"));
    }

    @Test
    public void secondCopyIsPrintedOnRequestThenTheYardIsToldAndThePaymentCloses() {
        // The printer connection fields are cleared so the printer state from earlier tests does
        // not leak into this one.
        FileExporter.dispositivo = null;
        FileExporter.socketImpressora = null;
        FileExporter.fluxoSaida = null;
        AppSettings.impressoraConfigurada = true;
        AppSettings.segundaViaReciboSaida = true;
        AppSettings.sincronizar();
        // Counts the broadcasts sent under "meuFiltro" while the payment is settled.
        final int[] broadcasts = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("meuFiltro"));
        order("s2", "802", "Maria Souza", hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        pay.imprimirReciboSwitch.setChecked(true);
        pay.valorRecebidoEdit.setText("150");
        pay.saidaButton.performClick();
        idle();

        // After the exit is saved, the screen asks about a second copy before it broadcasts or
        // finishes.
        AlertDialog again = latestDialog();
        assertEquals("Imprimir 2ª via do recibo de saída?", ((TextView) again.findViewById(android.R.id.message)).getText().toString());
        assertFalse(pay.isFinishing());
        assertEquals(0, broadcasts[0]);
        click(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Imprimindo 2ª via...", ShadowToast.getTextOfLatestToast());
        // Accepting the second copy sends exactly one "meuFiltro" broadcast and finishes the
        // payment screen.
        assertEquals(1, broadcasts[0]);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void openPaymentsReportIsWrittenAsASpreadsheet() throws Exception {
        // A reference date is set before the report is run; the file name itself carries today's
        // date in dd-MM-yyyy.
        Sessao.dataReferencia = new Date();
        Sessao.sincronizar();
        openPayment("t1", "901", "Maria Souza", 150.0, 0.0);
        openPayment("t2", "902", "João Lima", 80.0, 20.0);
        PagamentosEmAbertoActivity screen = openPayments();
        screen.btnRelatorio.performClick();
        idle();

        // The report is expected as an .xls file in Downloads/Minha Assistência, named with
        // today's date.
        File xls = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS
                + "/Minha Assistência/Relatório de pagamentos em aberto- " + fmt("dd-MM-yyyy", new Date()) + ".xls");
        assertTrue(xls.getPath(), xls.exists());
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("Pagamentos em aberto", sheet.getName());
        // Cells are found by their text rather than by fixed rows: the TOTAL header gives the
        // column, and each client's name gives the row.
        int total = sheet.findCell("TOTAL").getColumn();
        assertEquals("150,00", sheet.getCell(total, sheet.findCell("Maria Souza").getRow()).getContents());
        // 80 in services plus 20 in products gives the 100,00 total; column 0 holds the order
        // number.
        assertEquals("100,00", sheet.getCell(total, sheet.findCell("João Lima").getRow()).getContents());
        assertEquals("902", sheet.getCell(0, sheet.findCell("João Lima").getRow()).getContents());
    }

    @Test
    public void openPaymentReminderSendsTheOpenTotalByWhatsApp() throws Exception {
        openPayment("u1", "611", "Maria Souza", 80.0, 20.0);
        PagamentosEmAbertoActivity screen = openPayments();
        View whatsApp = row(screen, 0).findViewById(R.id.bt_enviar_whatsapp);
        assertEquals(View.VISIBLE, whatsApp.getVisibility());

        // The reminder shows a toast and then starts a WhatsApp link to the client's number with
        // the country code 55 in front.
        whatsApp.performClick();
        assertEquals("Preparando WhatsApp para envio da mensagem...", ShadowToast.getTextOfLatestToast());
        String url = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511999990000&text="));
        String text = URLDecoder.decode(url, "UTF-8");
        // The greeting must come right after "text=", so the check starts at that index plus the
        // five characters of "text=".
        assertTrue(text, text.startsWith("Oi, *Maria Souza*! Tudo bem?", text.indexOf("text=") + 5));
        assertTrue(text, text.contains("Identificamos um pagamento em aberto"));
        assertTrue(text, text.contains("para o item Celular Samsung A10."));
        assertTrue(text, text.contains("Produtos(s): Capa(1).\nValor em produtos: R$ 20,00"));
        assertTrue(text, text.contains("Total em aberto: R$ 100,00"));
    }
}
