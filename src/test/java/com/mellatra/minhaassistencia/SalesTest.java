/*
 * Robolectric tests of the shop screens: sales, expenses, the cash book, service and sale history,
 * budgets and scheduled reviews, with their printing, PDF and WhatsApp outputs. Each test writes
 * records through shop() at the paths the screens read. It then opens an activity, drives it with
 * clicks and dialogs, calls idle() and checks stored data through readInShop, toasts and the
 * intents started. reset leaves an administrator owner with a two-product catalogue and every
 * optional feature off. Tests switch on what they need and call sincronizar after each change to
 * Sessao or AppSettings. The printer helper attaches a shadow Bluetooth socket whose output sink
 * the receipt checks read.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.editTextIn;
import static com.mellatra.minhaassistencia.Shop.fmt;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.open;
import static com.mellatra.minhaassistencia.Shop.printed;
import static com.mellatra.minhaassistencia.Shop.readInShop;
import static com.mellatra.minhaassistencia.Shop.rowButton;
import static com.mellatra.minhaassistencia.Shop.shop;
import static com.mellatra.minhaassistencia.Shop.whatsAppLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.CaixaActivity;
import com.mellatra.minhaassistencia.activity.DespesasActivity;
import com.mellatra.minhaassistencia.activity.HistoricoActivity;
import com.mellatra.minhaassistencia.activity.HistoricoDeHojeActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.PdfViewerActivity;
import com.mellatra.minhaassistencia.activity.RevisaoProgramadaActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import adapter.HistoricoAdapter;
import adapter.VendaHistoricoAdapter;
import app.comprovante.AppConstants;
import app.comprovante.ItemsHolder;
import app.comprovante.Sessao;
import app.export.FileExporter;
import app.model.Expense;
import app.model.ListItem;
import app.model.CashRecord;
import app.model.Product;
import app.model.Quote;
import app.model.Sale;
import app.model.ScheduledService;
import app.model.Service;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    static final String SHOP = Shop.KEY;

    /** The session an administrator's sign-in leaves, with the catalogue the home screen loads. */
    @Before
    public void reset() throws Exception {
        Shop.resetFirebaseAndRememberShop();
        FileProviderRoots.clear();
        // Runs after the reset and the cleanup of FileProviderRoots, before any session field is
        // set.
        Shop.useShopKey();
        Sessao.nivelAcesso = "administrador";
        Sessao.restricaoNaEmpresa = "";
        Sessao.nome = "Ana";
        // An administrator who is also the owner, with no company restriction, passes every
        // permission check in these tests unless a test lowers the level.
        Sessao.proprietario = true;
        Sessao.produtos = new ArrayList<>();
        // Cabo at 20 and Capa at 40 are the unit prices behind the 80,00 product total expected
        // for "Cabo(2), Capa(1)".
        Sessao.produtos.add(product("Cabo", 20.0));
        Sessao.produtos.add(product("Capa", 40.0));
        // As in every test here, sincronizar follows the change to the static fields, and screens
        // opened afterwards read the new values.
        Sessao.sincronizar();
        // Discount is the only feature left on. PDF, warranty, other payment methods, printer,
        // WhatsApp, signature and the second copy all start off.
        AppSettings.habilitarDesconto = true;
        AppSettings.habilitarGarantia = false;
        AppSettings.habilitarPDF = false;
        AppSettings.habilitarOutrasFormasPagamento = false;
        AppSettings.impressoraConfigurada = false;
        AppSettings.habilitarMensagemWhatsApp = false;
        AppSettings.habilitarAssinaturaCliente = false;
        AppSettings.segundaViaReciboSaida = false;
        AppSettings.imprimirMarca = "Imprimir nome";
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.sincronizar();
        // No printer socket or stream is set until printer() sets both.
        FileExporter.socketImpressora = null;
        FileExporter.fluxoSaida = null;
    }

    static Product product(String nome, double valor) {
        Product p = new Product();
        p.setNome(nome);
        p.setValor(valor);
        return p;
    }

    /**
     * The database may hand a stored number back as a Long or a Double (75.0 can read back as
     * 75L), so the value is widened through Number.
     */
    static double number(DataSnapshot s) {
        return ((Number) s.getValue()).doubleValue();
    }

    /**
     * Presses the button with the given view id inside the given list row, as a user tapping that
     * row's action would.
     */
    static void clickRow(ListView list, int row, int id) {
        rowButton(list, row, id).performClick();
    }

    @Test
    public void saleIsRegisteredForTheDayAndInTheCashBookWithTheChangeFromDiscountAndReceivedAmount() {
        VendaActivity sale = open(VendaActivity.class);
        sale.btRegistrarVenda.performClick();
        // Registering before any product is picked is refused with a toast.
        assertEquals("Selecione o(s) produto(s) para registrar a venda", ShadowToast.getTextOfLatestToast());

        sale.btSelecionarProdutos.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(sale).getNextStartedActivityForResult();
        assertEquals(SelecionarProdutosActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The product picker is started for a result with request code 200, and its result is
        // simulated below with the "Name(qty)" string and the product value and cost.
        assertEquals(200, picker.requestCode);
        shadowOf(sale).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("produtosSelecionados", "Cabo(2), Capa(1)")
                .putExtra("valorEmProdutos", 80.0)
                .putExtra("custoEmProdutos", 30.0));
        // 80,00 is Cabo 2 × 20 plus Capa 1 × 40.
        assertEquals("80,00", sale.tvTotalProdutos.getText().toString());

        sale.etValorDesconto.setText("5");
        sale.receivedField.setText("50");
        // A discount of 5 makes 75 due, so 50 received gives no change, shown as 0,00, and
        // registering is refused.
        assertEquals("0,00", sale.tvTroco.getText().toString());
        sale.btRegistrarVenda.performClick();
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ShadowToast.getTextOfLatestToast());

        sale.receivedField.setText("100");
        // 100 received against 75 due gives 25,00 change.
        assertEquals("25,00", sale.tvTroco.getText().toString());
        sale.btRegistrarVenda.performClick();
        idle();
        assertEquals("Venda efetuada", ShadowToast.getTextOfLatestToast());
        assertTrue(sale.isFinishing());

        Date now = new Date();
        DataSnapshot day = readInShop("vendas/" + fmt("dd-MM-yyyy", now));
        assertEquals(1, day.getChildrenCount());
        DataSnapshot stored = day.getChildren().iterator().next();
        // The sale's key in the day node is its ordenacaoDataNumero written as text.
        assertEquals(stored.getKey(), "" + stored.child("ordenacaoDataNumero").getValue());
        assertEquals("Cabo(2), Capa(1)", stored.child("produtos").getValue());
        assertEquals(5.0, number(stored.child("valorDesconto")), 0.001);
        // valorRecebido stores the 75 charged after the discount, not the 100 handed over, while
        // valorTotal keeps the 80 before the discount.
        assertEquals(75.0, number(stored.child("valorRecebido")), 0.001);
        assertEquals(80.0, number(stored.child("valorTotal")), 0.001);
        // With other payment methods switched off in reset, the sale is recorded as Dinheiro.
        assertEquals("Dinheiro", stored.child("formaPagamento").getValue());
        assertEquals("Ana", stored.child("vendedor").getValue());

        // The cash-book entry lives under caixa/yyyy/MM with the same key as the sale, so a sale
        // and its cash record can be found from each other.
        DataSnapshot cash = readInShop("caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/" + stored.getKey());
        assertEquals("Receita", cash.child("tipo").getValue());
        assertEquals(75.0, number(cash.child("valorRenda")), 0.001);
        // The cash record's expense side carries the 30 product cost passed back by the picker.
        assertEquals(30.0, number(cash.child("valorDespesa")), 0.001);
    }

    @Test
    public void aSaleMadeBeforeTheProductsAreCachedIsPrintedWithTheirPrices() throws IOException {
        // The session catalogue is emptied, so the only Cabo price left is the one stored under
        // produtos/cabo.
        Sessao.produtos.clear();
        shop().child("produtos").child("cabo").setValue(product("Cabo", 20.0));
        PipedInputStream sink = printer();
        VendaActivity sale = open(VendaActivity.class);
        sale.stImprimirComprovante.setChecked(true);
        sale.btSelecionarProdutos.performClick();
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("produtosSelecionados", "Cabo(2)").putExtra("valorEmProdutos", 40.0).putExtra("custoEmProdutos", 10.0));
        sale.receivedField.setText("40");
        sale.btRegistrarVenda.performClick();
        idle();
        String receipt = printed(sink);
        // 2 × 20,00 matches the stored Cabo price, and 40 received / 2 units agrees with it.
        assertTrue(receipt, receipt.contains("Qtd: 2 x RS 20,00"));
        assertTrue(sale.isFinishing());
    }

    @Test
    public void expenseOfAChosenDayIsSavedUnderThatDayAndInTheCashBook() {
        DespesasActivity screen = open(DespesasActivity.class);
        screen.bt_salvar_despesa.performClick();
        // Saving with no description or value only shows a toast.
        assertEquals("Informe descrição e valor", ShadowToast.getTextOfLatestToast());

        screen.descriptionEditText.setText("Conta de luz");
        // The value is typed with a decimal comma, and 120,50 is stored as 120.5.
        screen.valueEditText.setText("120,50");
        screen.ib_data_despesa_opcional.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, Calendar.MARCH, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10-03-2025", screen.tv_data_despesa_opcional.getText().toString());
        screen.bt_salvar_despesa.performClick();
        idle();

        assertEquals("Despesa cadastrada", ShadowToast.getTextOfLatestToast());
        // After a save the optional date label goes back to "Data".
        assertEquals("Data", screen.tv_data_despesa_opcional.getText().toString());
        // The day node uses yyyy-MM-dd, while the stored data field keeps the dd-MM-yyyy text
        // shown on screen.
        DataSnapshot day = readInShop("despesas/2025-03-10");
        assertEquals(1, day.getChildrenCount());
        DataSnapshot stored = day.getChildren().iterator().next();
        assertEquals("Conta de luz", stored.child("descricao").getValue());
        assertEquals(120.5, number(stored.child("valor")), 0.001);
        assertEquals("10-03-2025", stored.child("data").getValue());
        // The expense's cash record is filed under the year and month of the chosen day, with the
        // same key as the expense.
        DataSnapshot cash = readInShop("caixa/2025/03/" + stored.getKey());
        assertEquals("Despesa", cash.child("tipo").getValue());
        assertEquals(120.5, number(cash.child("valorDespesa")), 0.001);
        assertEquals(1, screen.lista_despesas.getAdapter().getCount());
    }

    /**
     * Writes a cash record dated with the current year and month, which is the month the cash book
     * screen is expected to open on below.
     */
    static void cash(String id, String tipo, double valor, boolean cancelado) {
        Date now = new Date();
        CashRecord r = new CashRecord();
        r.setId(id);
        r.setTipo(tipo);
        r.setAno(fmt("yyyy", now));
        r.setMes(fmt("MM", now));
        r.setCancelado(cancelado);
        // Records of type "Despesa" carry their amount as valorDespesa, and every other type
        // carries it as valorRenda.
        if ("Despesa".equals(tipo)) {
            r.setValorDespesa(valor);
        } else {
            r.setValorRenda(valor);
        }
        shop().child("caixa").child(r.getAno()).child(r.getMes()).child(id).setValue(r);
    }

    @Test
    public void cashBookListsTheMonthsRecordsWithTotalsAndFiltersByType() {
        cash("v1", "Receita", 75.0, false);
        cash("d1", "Despesa", 30.0, false);
        cash("v2", "Receita", 10.0, true);
        CaixaActivity screen = open(CaixaActivity.class);
        // All three records are listed, the cancelled receipt included.
        assertEquals(3, screen.listaCaixa.getAdapter().getCount());
        // Totals leave out the cancelled 10: receipts 75, expenses 30, balance 75 − 30 = 45.
        assertEquals("Receitas: R$ 75,00  Despesas: R$ 30,00  Saldo: R$ 45,00", screen.tvTotal.getText().toString());

        // Spinner position 2 is the filter that keeps only expenses, as the single "Despesa d1"
        // row shows.
        screen.filterSpinner.setSelection(2);
        idle();
        screen.btConsultar.performClick();
        idle();
        assertEquals(1, screen.listaCaixa.getAdapter().getCount());
        assertEquals("Despesa d1: R$ 30,00", screen.listaCaixa.getAdapter().getItem(0));
        // The totals stay the month's whole totals while the list is filtered.
        assertEquals("Receitas: R$ 75,00  Despesas: R$ 30,00  Saldo: R$ 45,00", screen.tvTotal.getText().toString());
    }

    /**
     * Opens the history screen, with the servicosOuVendas extra choosing whether services or sales
     * are listed.
     */
    static HistoricoActivity history(String servicosOuVendas) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoricoActivity.class)
                .putExtra("servicosOuVendas", servicosOuVendas);
        return open(HistoricoActivity.class, intent);
    }

    @Test
    public void historyListsTheServicesOrTheSalesOfTheTypedDay() {
        Date now = new Date();
        String today = fmt("dd-MM-yyyy", now);
        AtendimentoDto done = new AtendimentoDto();
        done.setId("a1");
        done.setNumero("101");
        done.setNomeCliente("Maria Souza");
        done.setCelularCliente("11987654321");
        done.setServicos("Troca de tela");
        done.setFormaPagamento("PIX");
        done.setValorRecebido(150.0);
        // The entry date uses the Date.toString pattern with the US locale, so day and month names
        // are English whatever the default locale is.
        done.setDataEntrada(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).format(now));
        done.setDataSaida(fmt("dd/MM/yyyy - HH:mm:ss", now));
        done.setPermanencia("1h");
        // Service history is keyed by the dd-MM-yyyy day and then by id-number.
        shop().child(AppConstants.caminhoHistorico).child(today).child("a1-101").setValue(done);
        Sale sold = new Sale();
        sold.setProdutos("Cabo(1)");
        sold.setDataVenda(fmt("dd/MM/yyyy", now));
        sold.setHoraVenda("10:00:00");
        sold.setValorRecebido(20.0);
        sold.setFormaPagamento("Dinheiro");
        sold.setVendedor("Ana");
        shop().child("vendas").child(today).child("1").setValue(sold);
        // The same Sale object is written again under key 2 with other products, giving two sales
        // on the day.
        sold.setProdutos("Capa(1)");
        shop().child("vendas").child(today).child("2").setValue(sold);

        HistoricoActivity services = history("servicos");
        // The date field starts filled with today in dd-MM-yyyy.
        assertEquals(today, services.etDataHistorico.getText().toString());
        services.btConsultarHistorico.performClick();
        idle();
        assertEquals(1, services.listaHistorico.getAdapter().getCount());
        assertEquals("Maria Souza", ((AtendimentoDto) services.listaHistorico.getAdapter().getItem(0)).getNomeCliente());

        HistoricoActivity sales = history("vendas");
        sales.btConsultarHistorico.performClick();
        idle();
        assertEquals(2, sales.listaHistorico.getAdapter().getCount());

        // "1203" is not a full date, so the query is refused with a toast.
        sales.etDataHistorico.setText("1203");
        sales.btConsultarHistorico.performClick();
        assertEquals("Informe uma data válida para consulta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvedBudgetOpensTheEntryFormWithItsOrderAndNeedsAnEntryPermission() {
        Quote budget = new Quote();
        budget.setId("o1");
        budget.setNumero("55");
        budget.setNomeCliente("Maria Souza");
        budget.setCelularCliente("11987654321");
        budget.setServicos("Troca de tela");
        budget.setValorEmServicos(150.0);
        budget.setValorEmProdutos(40.0);
        budget.setProdutos("Capa(1)");
        budget.setDataOrcamento(new Date());
        budget.setDataOrdenacao(fmt("yyyyMMddHHmmss", new Date()));
        shop().child("orcamentos").child("o1-55").setValue(budget);

        // An employee limited to "apenas saida" cannot turn an approved budget into a service
        // entry.
        Sessao.nivelAcesso = "funcionario";
        Sessao.restricaoNaEmpresa = "apenas saida";
        Sessao.sincronizar();
        OrcamentosActivity screen = open(OrcamentosActivity.class);
        assertEquals(1, screen.budgetsListView.getAdapter().getCount());
        clickRow(screen.budgetsListView, 0, R.id.bt_orcamento_aprovado);
        assertEquals("Usuário sem permissão para registrar atendimentos", ShadowToast.getTextOfLatestToast());

        // Only the level is raised back, and the restriction text stays as it was.
        Sessao.nivelAcesso = "administrador";
        Sessao.sincronizar();
        clickRow(screen.budgetsListView, 0, R.id.bt_orcamento_aprovado);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("orcamentoAprovado", false));
        AtendimentoDto order = next.getParcelableExtra("atendimentoDtoOrcamento");
        assertEquals("55", order.getNumero());
        assertEquals("Maria Souza", order.getNomeCliente());
        assertEquals("Capa(1)", order.getProdutosSelecionados());
        // The new entry's total is 150 in services plus 40 in products, which is 190.
        assertEquals(190.0, order.getValorTotal(), 0.001);
        // The entry form receives the order with the starting status "Aguardando técnico", and the
        // budgets screen closes.
        assertEquals("Aguardando técnico", order.getStatus());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scheduledReviewIsRenewedByItsPeriod() {
        Calendar due = Calendar.getInstance();
        due.set(2030, Calendar.JANUARY, 15, 9, 0, 0);
        ScheduledService review = new ScheduledService();
        review.setId("r1");
        review.setNumero("7");
        review.setNomeCliente("Maria Souza");
        review.setServicos("Revisão geral");
        // The period "em 6 meses" decides the next date when the review is renewed.
        review.setPeriodoAgendamento("em 6 meses");
        review.setDataRevisao(due.getTime());
        review.setDataAgendada("15/01/2030");
        review.setDataDoAgendamento("15/07/2029");
        review.setDataOrdenacao("20300115090000");
        shop().child("revisaoProgramada").child("r1-7").setValue(review);

        RevisaoProgramadaActivity screen = open(RevisaoProgramadaActivity.class);
        assertEquals(1, screen.reviewsList.getAdapter().getCount());
        clickRow(screen.reviewsList, 0, R.id.bt_renovar_revisao_programada);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Data da revisão programada atualizada", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = readInShop("revisaoProgramada/r1-7");
        // On renewal the old scheduled date becomes the date of scheduling.
        assertEquals("15/01/2030", stored.child("dataDoAgendamento").getValue());
        // 14/07/2030 is 180 days after 15/01/2030, one day before the same date six calendar
        // months later.
        assertEquals("14/07/2030", stored.child("dataAgendada").getValue());
        // The sort key carries the new date with the original 09:00:00 time.
        assertEquals("20300714090000", stored.child("dataOrdenacao").getValue());
        assertEquals("14/07/2030", ((ScheduledService) screen.reviewsList.getAdapter().getItem(0)).getDataAgendada());
    }

    /**
     * Writes a delivered service into the history under its day and the key id-number, with data
     * as the yyyyMMdd integer, and returns it so callers can reuse or rewrite it.
     */
    static AtendimentoDto served(String id, String numero, String nome, Date when) {
        AtendimentoDto done = new AtendimentoDto();
        done.setId(id);
        done.setNumero(numero);
        done.setIdDoCliente("c1");
        done.setNomeCliente(nome);
        done.setCelularCliente("11987654321");
        done.setServicos("Troca de tela");
        done.setFormaPagamento("PIX");
        done.setValorRecebido(150.0);
        done.setData(Integer.parseInt(fmt("yyyyMMdd", when)));
        done.setDataEntrada(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).format(when));
        done.setDataSaida(fmt("dd/MM/yyyy - HH:mm:ss", when));
        done.setPermanencia("1h");
        shop().child(AppConstants.caminhoHistorico).child(fmt("dd-MM-yyyy", when)).child(id + "-" + numero).setValue(done);
        return done;
    }

    @Test
    public void todaysHistoryListsOnlyTheServicesGivenOutToday() {
        Date now = new Date();
        served("a1", "101", "Maria Souza", now);
        // 86400000 ms is 24 hours, so the second service falls on yesterday and must not be
        // listed.
        served("a2", "102", "João Lima", new Date(now.getTime() - 86400000L));
        HistoricoDeHojeActivity screen = open(HistoricoDeHojeActivity.class);
        assertEquals(1, screen.listaHistoricoDeHoje.getAdapter().getCount());
        assertEquals("Maria Souza", ((AtendimentoDto) screen.listaHistoricoDeHoje.getAdapter().getItem(0)).getNomeCliente());
    }

    @Test
    public void historyRecordGetsANewPaymentMethodAndIsDeletedWithTheTypedCodeEverywhere() {
        // Deleting history records needs this setting as well as an administrator owner.
        AppSettings.administradorProprietarioPodeExcluir = true;
        AppSettings.sincronizar();
        Date now = new Date();
        AtendimentoDto done = served("a1", "101", "Maria Souza", now);
        // The client's own history copy is keyed id+number with no dash (a1101), unlike the day
        // history key a1-101.
        shop().child("historicoClientes").child("c1").child("a1101").setValue(done);
        cash("a1-101", "Receita", 150.0, false);
        String record = AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", now) + "/a1-101";
        HistoricoActivity screen = history("servicos");
        screen.btConsultarHistorico.performClick();
        idle();

        clickRow(screen.listaHistorico, 0, R.id.iv_editar_forma_pagamento);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) edit.findViewById(R.id.sp_forma_pagamento)).setSelection(2);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Forma de pagamento atualizada!", ShadowToast.getTextOfLatestToast());
        assertEquals("Débito", readInShop(record + "/formaPagamento").getValue());
        assertEquals("Débito", readInShop("historicoClientes/c1/a1101/formaPagamento").getValue());

        clickRow(screen.listaHistorico, 0, R.id.iv_remover_veiculo);
        AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete dialog only goes ahead when the typed text equals the code the adapter keeps
        // in mensagem.
        editTextIn(remove.getWindow().getDecorView()).setText(((HistoricoAdapter) screen.listaHistorico.getAdapter()).mensagem);
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Dados removidos", ShadowToast.getTextOfLatestToast());
        assertFalse(readInShop(record).exists());
        assertFalse(readInShop("historicoClientes/c1/a1101").exists());
        // A deletion removes the day record, the client's copy and the cash record with the same
        // key.
        assertFalse(readInShop("caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/a1-101").exists());
    }

    static void budget(String id, String numero, String nome) {
        Quote budget = new Quote();
        budget.setId(id);
        budget.setNumero(numero);
        budget.setNomeCliente(nome);
        budget.setServicos("Troca de tela");
        budget.setDataOrcamento(new Date());
        // The number is appended to the sort key, so two budgets created in the same second still
        // get different keys.
        budget.setDataOrdenacao(fmt("yyyyMMddHHmmss", new Date()) + numero);
        shop().child("orcamentos").child(id + "-" + numero).setValue(budget);
    }

    static String budgetNumber(OrcamentosActivity screen, int row) {
        return ((Quote) screen.budgetsListView.getAdapter().getItem(row)).getNumero();
    }

    @Test
    public void budgetsAreSearchedByNumberOrClientDeletedByAnAdministratorAndANewOneOpensTheEntryForm() {
        budget("o1", "55", "Maria Souza");
        budget("o2", "56", "João Lima");
        OrcamentosActivity screen = open(OrcamentosActivity.class);
        assertEquals(2, screen.budgetsListView.getAdapter().getCount());
        // The search starts by number, so "56" leaves one row.
        screen.searchField.setText("56");
        idle();
        assertEquals(1, screen.budgetsListView.getAdapter().getCount());
        assertEquals("56", budgetNumber(screen, 0));
        // The radio switches the search to client names, and "Mar" matches only Maria Souza.
        screen.searchByClientRadio.setChecked(true);
        screen.searchField.setText("Mar");
        idle();
        assertEquals(1, screen.budgetsListView.getAdapter().getCount());
        assertEquals("55", budgetNumber(screen, 0));

        Sessao.nivelAcesso = "funcionario";
        Sessao.sincronizar();
        clickRow(screen.budgetsListView, 0, R.id.bt_excluir_orcamento);
        // For an employee the delete button opens no confirmation dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        Sessao.nivelAcesso = "administrador";
        Sessao.sincronizar();
        clickRow(screen.budgetsListView, 0, R.id.bt_excluir_orcamento);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(readInShop("orcamentos/o1-55").exists());
        assertTrue(readInShop("orcamentos/o2-56").exists());

        // A new budget opens the entry form with the orcamento flag set.
        screen.newBudgetButton.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("orcamento", false));
    }

    @Test
    public void cancelledSaleReturnsTheReservedStock() {
        VendaActivity sale = open(VendaActivity.class);
        sale.btSelecionarProdutos.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(sale).getNextStartedActivityForResult();
        shadowOf(sale).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("produtosSelecionados", "Cabo(2), Capa(1)")
                .putExtra("valorEmProdutos", 80.0)
                .putExtra("custoEmProdutos", 30.0));
        sale.btCancelar.performClick();
        idle();

        assertTrue(sale.isFinishing());
        // Stock comes back as the quantities in "Cabo(2), Capa(1)", under product keys that are
        // the lower-case names, and no sale is written.
        assertEquals(2L, readInShop("produtos/cabo/quantidade").getValue());
        assertEquals(1L, readInShop("produtos/capa/quantidade").getValue());
        assertFalse(readInShop("vendas").exists());
    }

    /** A connected Bluetooth printer, as ImpressoraActivity leaves it; returns what it was sent. */
    static PipedInputStream printer() throws IOException {
        // The connect permission is granted before the shadow socket is connected and its output
        // stream taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        socket.connect();
        // FileExporter's socket and stream fields are the printer the screens write receipts to,
        // and AppSettings marks it as configured.
        FileExporter.socketImpressora = socket;
        FileExporter.fluxoSaida = socket.getOutputStream();
        AppSettings.impressoraConfigurada = true;
        AppSettings.sincronizar();
        // The returned sink holds the bytes written to the socket, for printed() to read.
        return shadowOf(socket).getOutputStreamSink();
    }

    /**
     * Checks that the next started activity is the PDF viewer and that the file named in its
     * "file" extra is not empty, then returns that file.
     */
    static File viewedPdf(Activity screen) {
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        File pdf = new File(open.getStringExtra("file"));
        assertTrue(pdf.getPath(), pdf.length() > 0);
        return pdf;
    }

    /**
     * Replaces the session's service catalogue with Troca de tela at 150, the price the WhatsApp
     * texts are checked against.
     */
    static void services() {
        Service service = new Service();
        service.setNome("Troca de tela");
        service.setValorServico(150.0);
        Sessao.servicos = new ArrayList<>();
        Sessao.servicos.add(service);
        Sessao.sincronizar();
    }

    /** One more service in the catalogue the home screen loads. */
    static void offer(String nome, double valor) {
        Service service = new Service();
        service.setNome(nome);
        service.setValorServico(valor);
        Sessao.servicos.add(service);
        Sessao.sincronizar();
    }

    @Test
    public void budgetIsSentByWhatsAppAndEditedInTheEntryForm() {
        services();
        AppSettings.habilitarMensagemWhatsApp = true;
        AppSettings.sincronizar();
        Quote budget = new Quote();
        budget.setId("o1");
        budget.setNumero("55");
        budget.setNomeCliente("Maria Souza");
        // The phone is stored with punctuation, and the link must carry only its digits after the
        // 55 prefix.
        budget.setCelularCliente("(11) 98765-4321");
        budget.setServicos("Troca de tela");
        budget.setValorEmServicos(150.0);
        budget.setDataOrcamento(new Date());
        shop().child("orcamentos").child("o1-55").setValue(budget);
        // The same Quote is reused for o2, adding products to the fields o1 already had.
        budget.setId("o2");
        budget.setNumero("56");
        budget.setProdutos("Cabo(2)");
        budget.setValorEmProdutos(40.0);
        shop().child("orcamentos").child("o2-56").setValue(budget);
        // "Tela" is both a service of its own and the end of "Película Tela".
        offer("Tela", 200.0);
        offer("Película Tela", 30.0);
        budget.setId("o3");
        budget.setNumero("57");
        budget.setServicos("Tela, Película Tela, Troca de tela");
        // o3 keeps o2's values but lists three services and an empty product string.
        budget.setProdutos("");
        shop().child("orcamentos").child("o3-57").setValue(budget);
        OrcamentosActivity screen = open(OrcamentosActivity.class);

        // The budget with products is sent first; the next one, without products, lists none.
        clickRow(screen.budgetsListView, row(screen.budgetsListView, "56"), R.id.bt_imprimir_orcamento);
        assertTrue(whatsAppLink(screen).contains("Cabo"));
        int maria = row(screen.budgetsListView, "55");
        clickRow(screen.budgetsListView, maria, R.id.bt_imprimir_orcamento);
        assertEquals("Preparando WhatsApp para envio do orçamento...", ShadowToast.getTextOfLatestToast());
        String url = whatsAppLink(screen);
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511987654321&text="));
        // The text is URL-encoded: spaces become +, the comma becomes %2C, so "Troca de tela  --
        // 150,00" appears as checked.
        assertTrue(url, url.contains("Troca+de+tela++--++150%2C00"));
        assertFalse(url, url.contains("Cabo"));
        clickRow(screen.budgetsListView, row(screen.budgetsListView, "57"), R.id.bt_imprimir_orcamento);
        assertEquals("Preparando WhatsApp para envio do orçamento...", ShadowToast.getTextOfLatestToast());
        url = whatsAppLink(screen);
        // Each service gets its own price: Tela 200, Película Tela 30 rather than Tela's 200, and
        // Troca de tela 150, with lines joined by %0A.
        assertTrue(url, url.contains("Tela++--++200%2C00%0APel%C3%ADcula+Tela++--++30%2C00%0ATroca+de+tela++--++150%2C00"));

        // The row index found earlier is reused, since sending messages does not reorder the list.
        clickRow(screen.budgetsListView, maria, R.id.bt_editar_orcamento);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("editarOrcamento", false));
        assertEquals("55", ((AtendimentoDto) next.getParcelableExtra("atendimentoDtoOrcamento")).getNumero());
        assertTrue(screen.isFinishing());
    }

    /**
     * Writes a scheduled review due daysAhead days and 2 hours from now, so a review due today (0)
     * is still 2 hours ahead of the current time.
     */
    static ScheduledService review(String id, String numero, int daysAhead) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, daysAhead * 24 + 2);
        ScheduledService review = new ScheduledService();
        review.setId(id);
        review.setNumero(numero);
        review.setIdDoCliente("cli-" + id);
        review.setNomeCliente("Maria Souza");
        review.setCelularCliente("11987654321");
        review.setServicos("Troca de tela");
        review.setValorEmServicos(150.0);
        review.setCustoEmServicos(100.0);
        review.setPeriodoAgendamento("em 6 meses");
        review.setDataRevisao(due.getTime());
        review.setDataAgendada(fmt("dd/MM/yyyy", due.getTime()));
        review.setDataDoAgendamento("15/07/2029");
        review.setDataOrdenacao(fmt("yyyyMMddHHmmss", due.getTime()));
        shop().child("revisaoProgramada").child(id + "-" + numero).setValue(review);
        return review;
    }

    /** The row of the budget or review with the number. */
    static int row(ListView list, String numero) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            // List items are taken to be either budgets or reviews, and the number is compared
            // against whichever it is.
            if (numero.equals(item instanceof Quote ? ((Quote) item).getNumero() : ((ScheduledService) item).getNumero())) {
                return row;
            }
        }
        // A number not found in the list fails the test.
        throw new AssertionError(numero);
    }

    static int dueColour(ListView list, String numero) {
        // Builds a fresh row view with no view to recycle and reads the text colour of its review
        // date.
        return ((TextView) list.getAdapter().getView(row(list, numero), null, list).findViewById(R.id.tv_data_revisao_programada)).getCurrentTextColor();
    }

    @Test
    public void reviewsShowTheirDueDateColourAndArePrintedRemindedByWhatsAppAndOpenedAsPdf() throws Exception {
        services();
        review("r1", "7", 0);
        review("r2", "8", 3);
        review("r3", "9", 10);
        // Only review 8 gets products, so a message for review 7 must not mention Capa.
        shop().child("revisaoProgramada/r2-8/produtos").setValue("Capa(1)");
        PipedInputStream sink = printer();
        RevisaoProgramadaActivity screen = open(RevisaoProgramadaActivity.class);
        ListView list = screen.reviewsList;
        assertEquals(3, list.getAdapter().getCount());
        Context c = screen;
        // Due today shows red, due in 3 days shows yellow, and due in 10 days shows another
        // colour.
        assertEquals(c.getResources().getColor(R.color.vermelhoAlvorada), dueColour(list, "7"));
        assertEquals(c.getResources().getColor(R.color.amareloBotaoComprar), dueColour(list, "8"));
        assertFalse(dueColour(list, "9") == c.getResources().getColor(R.color.amareloBotaoComprar));

        clickRow(list, 0, R.id.bt_enviar_whatsapp);
        assertEquals("É preciso habilitar a opção para envio de mensagens via WhatsApp", ShadowToast.getTextOfLatestToast());
        // With WhatsApp messages disabled the button only shows a toast and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        AppSettings.habilitarMensagemWhatsApp = true;
        AppSettings.sincronizar();
        // The review with products is sent first; the next one, without products, lists none.
        clickRow(list, row(list, "8"), R.id.bt_enviar_whatsapp);
        assertTrue(whatsAppLink(screen).contains("Capa"));
        clickRow(list, row(list, "7"), R.id.bt_enviar_whatsapp);
        assertEquals("Preparando WhatsApp para envio da revisão programada...", ShadowToast.getTextOfLatestToast());
        String url = whatsAppLink(screen);
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511987654321&text="));
        assertFalse(url, url.contains("Capa"));

        // In a review row the print button prints the receipt and then opens the WhatsApp link for
        // the same client.
        clickRow(list, 0, R.id.bt_imprimir_orcamento);
        assertTrue(printed(sink).contains("Maria Souza"));
        assertTrue(whatsAppLink(screen).startsWith("https://api.whatsapp.com/send?phone=5511987654321&text="));

        // The review PDF is written in a path containing "Revisões programadas" and opened in the
        // viewer.
        clickRow(list, 0, R.id.bt_gerar_pdf);
        File pdf = viewedPdf(screen);
        assertTrue(pdf.getPath(), pdf.getPath().contains("Revisões programadas"));
    }

    @Test
    public void approvedReviewOpensTheEntryFormAndADeletedOneIsRemoved() {
        review("r1", "7", 10);
        RevisaoProgramadaActivity screen = open(RevisaoProgramadaActivity.class);
        // Review rows reuse the budget's delete button id.
        clickRow(screen.reviewsList, 0, R.id.bt_excluir_orcamento);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(readInShop("revisaoProgramada/r1-7").exists());

        // A review added while the screen is open shows up after idle(), as row 0 now that r1 is
        // gone.
        review("r2", "8", 10);
        idle();
        clickRow(screen.reviewsList, 0, R.id.bt_revisao_programada_aprovada);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("revisaoProgramadaAprovada", false));
        AtendimentoDto order = next.getParcelableExtra("atendimentoDtoRevisaoProgramada");
        assertEquals("8", order.getNumero());
        assertEquals(150.0, order.getValorTotal(), 0.001);
        assertEquals("Aguardando técnico", order.getStatus());
        assertTrue(screen.isFinishing());

        // The entry form saves the order with the review's service cost.
        Sessao.subscriptionStatus = "Assinatura ativa";
        Sessao.sincronizar();
        AppSettings.msgReciboEntrada = "";
        AppSettings.sincronizar();
        ListItem celular = new ListItem();
        celular.setNome("Celular");
        // One item category is made available, and spinner position 1 selects it before saving.
        ItemsHolder.itens = new ArrayList<>(Arrays.asList(celular));
        CadastroActivity entry = open(CadastroActivity.class, next);
        entry.spinnerCategory.setSelection(1);
        entry.btnSalvar.performClick();
        idle();
        DataSnapshot saved = readInShop("atendimentos").getChildren().iterator().next();
        // The saved order keeps the review's service cost of 100, not its value of 150.
        assertEquals(100.0, number(saved.child("custoEmServicos")), 0.001);
    }

    @Test
    public void historyRecordGetsASecondCopyWithTheSignaturePromptItsPdfAndASurveyByWhatsApp() throws Exception {
        PipedInputStream sink = printer();
        AppSettings.habilitarAssinaturaCliente = true;
        AppSettings.sincronizar();
        AtendimentoDto done = served("a1", "101", "Maria Souza", new Date());
        // The record is written again with enviarSMS set, replacing the one served() wrote under
        // the same key.
        done.setEnviarSMS(true);
        shop().child(AppConstants.caminhoHistorico).child(fmt("dd-MM-yyyy", new Date())).child("a1-101").setValue(done);
        HistoricoActivity screen = history("servicos");
        screen.btConsultarHistorico.performClick();
        idle();

        clickRow(screen.listaHistorico, 0, R.id.iv_segunda_via);
        // With the client signature enabled, a prompt appears before the second copy, and the
        // printed receipt has a signature area.
        AlertDialog signature = (AlertDialog) ShadowDialog.getLatestDialog();
        signature.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String receipt = printed(sink);
        assertTrue(receipt, receipt.contains("Maria Souza"));
        assertTrue(receipt, receipt.contains("Assinatura"));

        clickRow(screen.listaHistorico, 0, R.id.iv_compartilhar_pdf);
        // With PDF disabled the share button only shows a toast, and once enabled it opens a
        // "Comprovante" PDF in the viewer.
        assertEquals("Habilite a opção que permite gerar PDF em 'Outras configurações'", ShadowToast.getTextOfLatestToast());
        AppSettings.habilitarPDF = true;
        AppSettings.sincronizar();
        clickRow(screen.listaHistorico, 0, R.id.iv_compartilhar_pdf);
        assertTrue(viewedPdf(screen).getName().contains("Comprovante"));

        clickRow(screen.listaHistorico, 0, R.id.iv_pesquisa_opiniao);
        assertEquals("Preparando WhatsApp para envio da mensagem...", ShadowToast.getTextOfLatestToast());
        String url = whatsAppLink(screen);
        // The survey message starts with a greeting using the client's name in WhatsApp bold,
        // shown URL-encoded.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511987654321&text=Oi%2C+*Maria+Souza*"));
    }

    @Test
    public void soldItemGetsASecondCopyAndPdfANewPaymentMethodAndIsDeletedWithTheTypedCode() throws Exception {
        PipedInputStream sink = printer();
        AppSettings.habilitarPDF = true;
        AppSettings.administradorProprietarioPodeExcluir = true;
        AppSettings.sincronizar();
        Date now = new Date();
        Sale sold = new Sale();
        // The sale's sort number 42 matches its key in the day node and the cash record's key.
        sold.setOrdenacaoDataNumero(42L);
        sold.setProdutos("Cabo(2)");
        sold.setDataVenda(fmt("dd/MM/yyyy", now));
        sold.setHoraVenda("10:00:00");
        sold.setValorRecebido(40.0);
        sold.setFormaPagamento("Dinheiro");
        shop().child("vendas").child(fmt("dd-MM-yyyy", now)).child("42").setValue(sold);
        cash("42", "Receita", 40.0, false);
        HistoricoActivity screen = history("vendas");
        screen.btConsultarHistorico.performClick();
        idle();

        clickRow(screen.listaHistorico, 0, R.id.bt_segunda_via_venda_historico);
        idle();
        String receipt = printed(sink);
        assertTrue(receipt, receipt.contains("COMPROVANTE DE VENDA"));
        assertTrue(receipt, receipt.contains("40,00"));
        // Sale PDFs go under Downloads/Minha Assistência/Vendas/<day>/Venda - <key>.pdf.
        File pdf = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS
                + "/Minha Assistência/Vendas/" + fmt("dd-MM-yyyy", now) + "/Venda - 42.pdf");
        assertTrue(pdf.getPath(), pdf.length() > 0);

        clickRow(screen.listaHistorico, 0, R.id.ib_editar_forma_pagamento);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) edit.findViewById(R.id.sp_forma_pagamento)).setSelection(2);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Forma de pagamento atualizada!", ShadowToast.getTextOfLatestToast());
        String record = "vendas/" + fmt("dd-MM-yyyy", now) + "/42";
        assertEquals("Débito", readInShop(record + "/formaPagamento").getValue());

        clickRow(screen.listaHistorico, 0, R.id.iv_remover_venda);
        AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
        // A wrong code is rejected with a toast, and the dialog has to be opened again for the
        // right one.
        editTextIn(remove.getWindow().getDecorView()).setText("x");
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Código incorreto", ShadowToast.getTextOfLatestToast());
        clickRow(screen.listaHistorico, 0, R.id.iv_remover_venda);
        remove = (AlertDialog) ShadowDialog.getLatestDialog();
        // The right code is the one the sales adapter keeps in code.
        editTextIn(remove.getWindow().getDecorView()).setText(((VendaHistoricoAdapter) screen.listaHistorico.getAdapter()).code);
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Venda removida", ShadowToast.getTextOfLatestToast());
        assertFalse(readInShop(record).exists());
        // Removing the sale also removes its cash record for the current month.
        assertFalse(readInShop("caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/42").exists());
    }

    @Test
    public void deletedExpenseLeavesTheListAndTheCashBook() {
        Expense expense = new Expense();
        expense.setId(77L);
        expense.setDescricao("Conta de luz");
        expense.setValor(120.5);
        expense.setData("10-03-2025");
        shop().child("despesas").child("2025-03-10").child("77").setValue(expense);
        // The cash record is built from the expense and filed under the expense's year, month and
        // id.
        shop().child("caixa").child("2025").child("03").child("77").setValue(new CashRecord(expense));
        DespesasActivity screen = open(DespesasActivity.class);
        assertEquals(1, screen.lista_despesas.getAdapter().getCount());

        clickRow(screen.lista_despesas, 0, R.id.bt_apagar_despesa);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(readInShop("despesas/2025-03-10/77").exists());
        assertFalse(readInShop("caixa/2025/03/77").exists());
        // After the confirmation both stored copies are gone and the list is empty.
        assertEquals(0, screen.lista_despesas.getAdapter().getCount());
    }

    @Test
    public void saleWithPdfEnabledWritesItsPdfAndOffersASecondCopy() throws Exception {
        PipedInputStream sink = printer();
        AppSettings.habilitarPDF = true;
        AppSettings.segundaViaReciboSaida = true;
        AppSettings.sincronizar();
        VendaActivity sale = open(VendaActivity.class);
        sale.btSelecionarProdutos.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(sale).getNextStartedActivityForResult();
        shadowOf(sale).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("produtosSelecionados", "Cabo(2)")
                .putExtra("valorEmProdutos", 40.0)
                .putExtra("custoEmProdutos", 10.0));
        sale.receivedField.setText("40");
        sale.btRegistrarVenda.performClick();
        idle();

        // The sale's key is generated at save time, so it is read back to build the PDF path.
        String key = readInShop("vendas/" + fmt("dd-MM-yyyy", new Date())).getChildren().iterator().next().getKey();
        File pdf = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS
                + "/Minha Assistência/Vendas/" + fmt("dd-MM-yyyy", new Date()) + "/Venda - " + key + ".pdf");
        assertTrue(pdf.getPath(), pdf.length() > 0);
        // With the second copy enabled, the screen stays open while the second-copy dialog is
        // pending.
        assertFalse(sale.isFinishing());
        // The first receipt is taken from the sink before the second copy is requested.
        printed(sink);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Imprimindo 2ª via...", ShadowToast.getTextOfLatestToast());
        assertTrue(printed(sink).contains("COMPROVANTE DE VENDA"));
        // Confirming the second copy prints it again and then closes the sale screen.
        assertTrue(sale.isFinishing());
    }
}
