/*
 * Robolectric tests of the agreement billing screens: picking an agreement and its open total, the
 * text and XLS report, paying all charges at once, handing over to the per-visit payment screen,
 * paying one visit, second copies by WhatsApp or printer, and deleting a charge with a typed code.
 * Before each test, reset clears the shared fixtures, sets the static session and settings to an
 * administrator owner, and seeds one agreement "Frota" with two charges of 80 and 20. Helpers open
 * screens, click list rows and answer dialogs. Results are read back from the shop's database
 * nodes, toasts, started intents and exported workbooks, and restoreSession puts the static flags
 * back after each test.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.editTextIn;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialog;
import static com.mellatra.minhaassistencia.Shop.read;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.database.DataSnapshot;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.activity.PagamentoConvenioPorAtendimentoActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.Agreement;
import config.AppSettings;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Runs on the JVM under Robolectric, so activities, dialogs, toasts and started intents are
 * inspected through shadows and no device is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConveniosTest {

    /**
     * The shop key is also written into shared preferences by the one-visit payment test, so both
     * the session and the preferences point at the same shop node.
     */
    static final String SHOP = Shop.KEY;

    @Before
    public void reset() throws Exception {
        // The shared fixtures are cleared first, so nodes written by an earlier test can't add
        // charges to this one's totals or list counts.
        FileProviderRoots.clear();
        FirebaseStandIns.reset();
        Shop.useShopKey();
        // The screens under test are opened as an administrator owner whose shop has agreements
        // and loaded products.
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.proprietario = true;
        Sessao.productsLoaded = true;
        Sessao.hasAgreements = true;
        // The static fields are assigned before sincronizar is called, and every test that changes
        // an AppSettings flag follows the same order.
        Sessao.sincronizar();
        AppSettings.nomeFantasia = "Oficina da Ana";
        // Printer, PDF, other payment methods, employee and start/end prompts are off, so the
        // dialogs each test answers are the only ones that appear.
        AppSettings.impressoraConfigurada = false;
        AppSettings.habilitarPDF = false;
        AppSettings.habilitarOutrasFormasPagamento = false;
        AppSettings.informarFuncionario = false;
        AppSettings.inicioFimServico = false;
        AppSettings.sincronizar();
        // Seeds the fixture used by most tests: agreement "Frota" with charge 20 at 80.0 and
        // charge 21 at 20.0, an open total of 80 + 20 = 100.
        agreement("Frota", "Beto");
        charge("Frota", "20", "c7", 80.0, "Troca de tela", "Película(1)");
        charge("Frota", "21", "c8", 20.0, "Limpeza", null);
    }

    /** The session flags set above go back to a shop without agreements or products, as other screens' tests expect. */
    @After
    public void restoreSession() {
        // These flags are turned on by single tests, so they are switched off here whatever a test
        // left behind.
        Shop.restoreSessionWithoutAgreementsOrProducts();
        AppSettings.habilitarMensagemWhatsApp = false;
        AppSettings.administradorProprietarioPodeExcluir = false;
        AppSettings.habilitarAssinaturaCliente = false;
        AppSettings.sincronizar();
        // The printer test assigns a socket to this static field, and it is nulled so later tests
        // don't reuse it.
        app.export.FileExporter.socketImpressora = null;
    }

    /**
     * Stores the agreement under convenios/<nome>, using its name as the id, so the agreement list
     * and the charge path share the same key.
     */
    static void agreement(String nome, String contato) {
        Agreement a = new Agreement();
        a.setId(nome);
        a.setNome(nome);
        a.setNomeContato(contato);
        a.setTelefoneContato("(11) 98765-4321");
        a.setDataInicio("01/02/2025");
        shop().child("convenios").child(nome).setValue(a);
    }

    /** An order of the agreement, as the exit payment defers it (PaymentClickListener, cobrancaConvenios/<convênio>/<id>-<numero>). */
    static void charge(String convenio, String numero, String cliente, double valor, String servicos, String produtos) {
        // The entry time is stored through Date.toString, and the report test expects it in the
        // same day and hour layout as the exit time.
        Calendar entrada = Calendar.getInstance();
        entrada.set(2025, Calendar.JUNE, 10, 9, 0, 0);
        AtendimentoDto o = new AtendimentoDto();
        o.setId("1");
        o.setNumero(numero);
        o.setIdDoCliente(cliente);
        o.setNomeCliente("Cliente " + numero);
        o.setItemEmManutencao("Celular");
        o.setServicos(servicos);
        o.setProdutosSelecionados(produtos);
        o.setDataEntrada(entrada.getTime().toString());
        o.setDataSaida("10/06/2025 - 10:00:00");
        o.setPermanencia("01:00:00");
        o.setValorEmServicos(valor);
        // Cost is half the value, so the 80.0 charge later appears in the cash book with a
        // valorDespesa of 40.0.
        o.setCustoEmServicos(valor / 2);
        o.setValorTotal(valor);
        o.setFuncionarioEntrada("Ana");
        o.setFuncionarioSaida("Ana");
        o.setConvenio(convenio);
        // Each charge key is "1-<numero>", for example "1-20", the same key the payment paths use
        // in history and cash.
        shop().child("cobrancaConvenios").child(convenio).child("1-" + numero).setValue(o);
    }

    /** The screen with the agreement of the given list position picked. */
    static ControleConveniosActivity pick(int position) {
        // setup runs the activity through its lifecycle, and idle lets the agreement list load
        // before the row is clicked.
        ControleConveniosActivity screen = Robolectric.buildActivity(ControleConveniosActivity.class).setup().get();
        idle();
        Shadows.shadowOf(screen.cobrancasListView).performItemClick(position);
        idle();
        return screen;
    }

    static String message(AlertDialog dialog) {
        // Reads the dialog's text from the platform message view, so it only works for dialogs
        // built with a plain message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The question text is checked before the button is pressed, so a test fails on the wrong
     * dialog instead of answering it.
     */
    static void answer(String question, int button) {
        AlertDialog dialog = latestDialog();
        assertEquals(question, message(dialog));
        dialog.getButton(button).performClick();
        idle();
    }

    static Workbook workbook(String prefix) throws Exception {
        // Exports land in a "Minha Assistência" folder under the external Downloads directory.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Minha Assistência");
        File[] files = dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".xls"));
        // Exactly one file with the prefix must exist, so the export has run once in this test.
        assertTrue("no workbook " + prefix + " in " + dir, files != null && files.length == 1);
        return Workbook.getWorkbook(files[0]);
    }

    @Test
    public void pickingAnAgreementShowsItsOpenTotalAndTheReportListsItsCharges() throws Exception {
        ControleConveniosActivity screen = pick(0);
        assertEquals("Frota", screen.nomeConvenioTextView.getText().toString());
        assertEquals("Beto", screen.nomeContatoTextView.getText().toString());
        // The open total 80 + 20 = 100 is shown in currency form as "R$ 100,00".
        assertEquals("R$ 100,00", screen.valorTextView.getText().toString());
        assertTrue(screen.relatorioButton.isEnabled());

        screen.relatorioButton.performClick();
        // Pressing positive on the save question produces both the XLS file and a dialog that
        // shows the text report.
        answer("Salvar o relatório em um arquivo XLS?", DialogInterface.BUTTON_POSITIVE);
        String report = message(latestDialog());
        // The text report is expected in plain ASCII: "Película" appears as "Pelicula" and "R$" as
        // "RS".
        assertTrue(report, report.contains(">> Convenio Frota <<"));
        assertTrue(report, report.contains("Numero:  20\nItem:    Celular\nEntrada: 10/06/2025 - 09:00:00\nSaida:   10/06/2025 - 10:00:00"));
        assertTrue(report, report.contains("Valor cob:   RS 80,00\nServico(s):  Troca de tela\nProduto(s):  Pelicula(1)"));
        assertTrue(report, report.contains("Numero:  21"));
        assertTrue(report, report.contains("Qtd de atendimentos: 2\nTotal: RS 100,00"));

        Sheet sheet = workbook("Relatório convênio Frota").getSheet(0);
        // Row 0 holds the agreement name in column 2, and charges start at row 2 with the number
        // in column 0.
        assertEquals("Frota", sheet.getCell(2, 0).getContents());
        assertEquals("20", sheet.getCell(0, 2).getContents());
        assertEquals("Troca de tela", sheet.getCell(2, 2).getContents());
        // Columns that can move are found through their header text rather than a fixed index.
        assertEquals("80,00", sheet.getCell(sheet.findCell("TOTAL").getColumn(), 2).getContents());
        assertEquals("100,00", sheet.getCell(1, sheet.findCell("Total (R$)").getRow()).getContents());
    }

    @Test
    public void paymentFilesEachChargeInHistoryClientHistoryAndCashAndClearsTheCharges() {
        ControleConveniosActivity screen = pick(0);
        screen.pixRadioButton.performClick();
        screen.efetuarPagamentoButton.performClick();
        // No report file is saved, and the next dialog asks for confirmation.
        answer("Salvar o relatório em um arquivo ao efetuar o pagamento?", DialogInterface.BUTTON_NEGATIVE);
        answer("Confirma a realização do pagamento?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pagamento efetuado", ShadowToast.getTextOfLatestToast());
        // After payment the form goes back to its placeholder name and the pay button is disabled.
        assertEquals("Nome convênio", screen.nomeConvenioTextView.getText().toString());
        assertFalse(screen.efetuarPagamentoButton.isEnabled());

        Date now = new Date();
        String ano = new SimpleDateFormat("yyyy", Locale.US).format(now);
        // Paid charges are filed under historico<year>/<dd-MM-yyyy> for the current day, keyed by
        // the charge key.
        DataSnapshot day = read(shop().child("historico" + ano).child(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(now)));
        AtendimentoDto paid = day.child("1-20").getValue(AtendimentoDto.class);
        assertEquals("PIX", paid.getFormaPagamento());
        assertEquals(80.0, paid.getValorRecebido(), 0.001);
        assertEquals("Frota", paid.getConvenio());
        // The exit time of the charge is kept, not replaced by the payment time.
        assertEquals("10/06/2025 - 10:00:00", paid.getDataSaida());
        assertTrue(day.child("1-21").exists());

        // The client history entry for client c7 is read under the key "120" and keeps the product
        // list with its accent.
        DataSnapshot client = read(shop().child("historicoClientes").child("c7").child("120"));
        assertEquals("PIX", client.child("formaPagamento").getValue(String.class));
        assertEquals("Película(1)", client.child("produtosSelecionados").getValue(String.class));
        DataSnapshot cash = read(shop().child("caixa").child(ano).child(new SimpleDateFormat("MM", Locale.US).format(now)));
        assertEquals(80.0, cash.child("1-20").child("valorRenda").getValue(Double.class), 0.001);
        // The expense is the stored cost, 80 / 2 = 40.
        assertEquals(40.0, cash.child("1-20").child("valorDespesa").getValue(Double.class), 0.001);
        assertEquals(20.0, cash.child("1-21").child("valorRenda").getValue(Double.class), 0.001);

        // Once all charges are filed, the whole agreement node is removed and the shown total
        // drops to zero.
        assertFalse(read(shop().child("cobrancaConvenios").child("Frota")).exists());
        assertEquals("R$ 0,00", screen.valorTextView.getText().toString());
    }

    @Test
    public void paymentPerVisitListsTheAgreementsChargesWithThePaymentMethod() {
        ControleConveniosActivity screen = pick(0);
        screen.cartaoDebitoRadioButton.performClick();
        screen.efetuarPagamentoPorCarroButton.performClick();
        // The per-visit button starts a new screen and passes the agreement name and the chosen
        // method, here "Débito".
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PagamentoConvenioPorAtendimentoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Frota", next.getStringExtra("nomeConvenio"));
        assertEquals("Débito", next.getStringExtra("formaPagamento"));

        PagamentoConvenioPorAtendimentoActivity perVisit = Robolectric.buildActivity(PagamentoConvenioPorAtendimentoActivity.class, next).setup().get();
        idle();
        assertEquals("Frota", perVisit.convenioNameView.getText().toString());
        // Both open charges of "Frota" are listed, one row each.
        assertEquals(2, perVisit.convenioListView.getAdapter().getCount());
    }

    @Test
    public void theButtonsWaitForAnAgreementAndClearingEmptiesTheForm() {
        ControleConveniosActivity screen = pick(0);
        // Clearing resets the form to the placeholder and disables the buttons, so the report
        // button then only shows a toast.
        screen.limparPagamentoButton.performClick();
        assertEquals("Nome convênio", screen.nomeConvenioTextView.getText().toString());
        assertFalse(screen.relatorioButton.isEnabled());
        assertFalse(screen.efetuarPagamentoButton.isEnabled());
        screen.relatorioButton.performClick();
        assertEquals("Não há dados para gerar relatório", ShadowToast.getTextOfLatestToast());

        // A screen with no agreement picked starts with all three action buttons disabled.
        ControleConveniosActivity fresh = Robolectric.buildActivity(ControleConveniosActivity.class).setup().get();
        assertFalse(fresh.relatorioButton.isEnabled());
        assertFalse(fresh.efetuarPagamentoButton.isEnabled());
        assertFalse(fresh.efetuarPagamentoPorCarroButton.isEnabled());
    }

    @Test
    public void theOpenPaymentsMenuWritesOneSheetPerAgreement() throws Exception {
        // A second agreement with one charge of 50.0 is added before the screen opens, so the
        // export covers both.
        agreement("Taxi", "Ciro");
        charge("Taxi", "30", "c9", 50.0, "Limpeza", null);
        ControleConveniosActivity screen = Robolectric.buildActivity(ControleConveniosActivity.class).setup().get();
        idle();
        Shadows.shadowOf(screen).clickMenuItem(200);
        idle();
        Workbook book = workbook("Convênios - Pagamentos em aberto");
        // Sheets follow the agreement list order, one sheet per agreement.
        assertEquals(Arrays.asList("Frota", "Taxi"), Arrays.asList(book.getSheetNames()));
        Sheet taxi = book.getSheet("Taxi");
        // Row 0 holds headers, so the single Taxi charge is in row 1.
        assertEquals("Celular", taxi.getCell(taxi.findCell("EM MANUTENÇÃO").getColumn(), 1).getContents());
        assertEquals("Limpeza", taxi.getCell(taxi.findCell("SERVIÇO(S)").getColumn(), 1).getContents());
        assertEquals("50,00", taxi.getCell(taxi.findCell("TOTAL").getColumn(), 1).getContents());
    }

    /** The per-visit payment screen of "Frota", as ControleConvenios opens it. */
    static PagamentoConvenioPorAtendimentoActivity perVisit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagamentoConvenioPorAtendimentoActivity.class)
                .putExtra("nomeConvenio", "Frota").putExtra("formaPagamento", "Dinheiro");
        PagamentoConvenioPorAtendimentoActivity screen = Robolectric.buildActivity(PagamentoConvenioPorAtendimentoActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    static View perVisitRow(PagamentoConvenioPorAtendimentoActivity screen, int position, int id) {
        // Builds a fresh row view from the adapter to reach a button or icon of one charge without
        // scrolling the list.
        return screen.convenioListView.getAdapter().getView(position, null, screen.convenioListView).findViewById(id);
    }

    @Test
    public void oneChargePaidOnThePaymentScreenIsFiledAndLeavesTheOthersOpen() {
        // The payment path is given the shop key and access level in shared preferences as well as
        // in the session.
        Shop.preferences().edit()
                .putString("Identificador estabelecimento", SHOP).putString("NIVEL_ACESSO", "administrador").commit();
        PagamentoConvenioPorAtendimentoActivity perVisit = perVisit();
        // Row 0 is charge 20, so the dialog asks about number 20.
        perVisitRow(perVisit, 0, R.id.bt_pagamento_convenio_por_carro).performClick();
        answer("Registrar o pagamento do atendimento de número 20?", DialogInterface.BUTTON_POSITIVE);
        Intent next = Shadows.shadowOf(perVisit).getNextStartedActivity();
        assertEquals(PagamentoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("atendimentoConvenioParaPagamento", false));
        // The per-visit screen finishes once it hands the charge to the payment screen.
        assertTrue(perVisit.isFinishing());

        PagamentoActivity pay = Robolectric.buildActivity(PagamentoActivity.class, next).setup().get();
        assertEquals("Troco - Convênio Frota", pay.descricaoTrocoText.getText().toString());
        // Receiving exactly 80 covers the charge of 80.
        pay.valorRecebidoEdit.setText("80");
        pay.saidaButton.performClick();
        idle();

        Date now = new Date();
        // Only charge 20 is filed in history, cash and client history, while charge 21 stays under
        // the agreement.
        DataSnapshot paid = read(shop().child(AppConstants.caminhoHistorico).child(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(now)).child("1-20"));
        assertEquals(80.0, paid.child("valorRecebido").getValue(Double.class), 0.001);
        DataSnapshot cash = read(shop().child("caixa").child(new SimpleDateFormat("yyyy", Locale.US).format(now))
                .child(new SimpleDateFormat("MM", Locale.US).format(now)).child("1-20"));
        assertEquals(80.0, cash.child("valorRenda").getValue(Double.class), 0.001);
        assertTrue(read(shop().child("historicoClientes").child("c7").child("120")).exists());
        assertFalse(read(shop().child("cobrancaConvenios").child("Frota").child("1-20")).exists());
        assertTrue(read(shop().child("cobrancaConvenios").child("Frota").child("1-21")).exists());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void secondCopyWithoutAPrinterSendsTheReceiptByWhatsApp() throws Exception {
        AppSettings.habilitarMensagemWhatsApp = true;
        AppSettings.sincronizar();
        // A phone number and the send flag on charge 20 make its second-copy icon visible when
        // WhatsApp messages are enabled.
        shop().child("cobrancaConvenios").child("Frota").child("1-20").child("celularCliente").setValue("11999990000");
        shop().child("cobrancaConvenios").child("Frota").child("1-20").child("enviarSMS").setValue(true);
        PagamentoConvenioPorAtendimentoActivity perVisit = perVisit();
        View second = perVisitRow(perVisit, 0, R.id.iv_imprimir_segunda_via);
        assertEquals(View.VISIBLE, second.getVisibility());

        second.performClick();
        assertEquals("Preparando WhatsApp para envio da mensagem...", ShadowToast.getTextOfLatestToast());
        String url = Shadows.shadowOf(perVisit).getNextStartedActivity().getDataString();
        // The stored number 11999990000 is expected with 55 put in front of it in the phone
        // parameter.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511999990000&text="));
        // The text parameter is URL-encoded, so it is decoded before the receipt lines are
        // checked.
        String text = URLDecoder.decode(url, "UTF-8");
        assertTrue(text, text.contains("*- Comprovante de serviço -*"));
        assertTrue(text, text.contains("Número de controle: 20"));
        assertTrue(text, text.contains("Total: R$ 80,00"));
    }

    @Test
    public void aChargeIsDeletedOnlyWithTheTypedCode() {
        AppSettings.administradorProprietarioPodeExcluir = true;
        AppSettings.sincronizar();
        PagamentoConvenioPorAtendimentoActivity perVisit = perVisit();
        // Row 1 is charge 21, so only that charge may be removed.
        View remove = perVisitRow(perVisit, 1, R.id.iv_remover_veiculo);
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        // A wrong code leaves the charge in place and shows "Código incorreto".
        editTextIn(latestDialog().getWindow().getDecorView()).setText("x");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Código incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(read(shop().child("cobrancaConvenios").child("Frota").child("1-21")).exists());

        remove.performClick();
        // The code the adapter generated for this removal is typed back, as a user would copy it
        // from the dialog.
        editTextIn(latestDialog().getWindow().getDecorView()).setText(perVisit.adapter.lastCode);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Dados removidos", ShadowToast.getTextOfLatestToast());
        assertFalse(read(shop().child("cobrancaConvenios").child("Frota").child("1-21")).exists());
        assertTrue(read(shop().child("cobrancaConvenios").child("Frota").child("1-20")).exists());
        // The list is reloaded after removal and drops from two rows to one.
        assertEquals(1, perVisit.convenioListView.getAdapter().getCount());
    }

    @Test
    public void secondCopyWithAPrinterAsksForTheSignatureSpaceAndPrintsTheReceipt() throws Exception {
        AppSettings.impressoraConfigurada = true;
        AppSettings.habilitarAssinaturaCliente = true;
        AppSettings.sincronizar();
        // The connect permission is granted before the socket is used, and the socket is connected
        // before it is assigned to FileExporter.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothSocket socket = org.robolectric.shadow.api.Shadow.newInstanceOf(android.bluetooth.BluetoothSocket.class);
        socket.connect();
        app.export.FileExporter.socketImpressora = socket;
        // Both the socket and its output stream are set, and the receipt is read back from the
        // shadow socket's sink.
        app.export.FileExporter.fluxoSaida = socket.getOutputStream();
        PagamentoConvenioPorAtendimentoActivity perVisit = perVisit();

        perVisitRow(perVisit, 0, R.id.iv_imprimir_segunda_via).performClick();
        // With the client signature setting on, printing first asks whether to leave space for the
        // signature.
        answer("Imprimir espaço para assinatura do cliente?", DialogInterface.BUTTON_POSITIVE);
        String printed = Shop.printed(Shadows.shadowOf(socket).getOutputStreamSink());
        assertTrue(printed, printed.contains("Cliente 20"));
        assertTrue(printed, printed.contains("80,00"));
    }
}
