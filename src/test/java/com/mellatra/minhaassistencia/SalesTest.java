package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.CaixaActivity;
import com.mellatra.minhaassistencia.activity.DespesasActivity;
import com.mellatra.minhaassistencia.activity.HistoricoActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.RevisaoProgramadaActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.CashRecord;
import app.model.Product;
import app.model.Quote;
import app.model.Sale;
import app.model.ScheduledService;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    static final String SHOP = "Loja-1";

    /** The session an administrator's sign-in leaves, with the catalogue the home screen loads. */
    @Before
    public void reset() {
        FirebaseStandIns.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE)
                .edit().putString("Identificador estabelecimento", SHOP).commit();
        AppConstants.chaveAssistencia = SHOP;
        AppConstants.sincronizar();
        Sessao.nivelAcesso = "administrador";
        Sessao.restricaoNaEmpresa = "";
        Sessao.nome = "Ana";
        Sessao.proprietario = true;
        Sessao.produtos = new ArrayList<>();
        Sessao.produtos.add(product("Cabo", 20.0));
        Sessao.produtos.add(product("Capa", 40.0));
        Sessao.sincronizar();
        AppSettings.habilitarDesconto = true;
        AppSettings.habilitarGarantia = false;
        AppSettings.habilitarPDF = false;
        AppSettings.habilitarOutrasFormasPagamento = false;
        AppSettings.impressoraConfigurada = false;
        AppSettings.sincronizar();
    }

    static Product product(String nome, double valor) {
        Product p = new Product();
        p.setNome(nome);
        p.setValor(valor);
        return p;
    }

    static DatabaseReference shop() {
        return FirebaseDatabase.getInstance().getReference().child(SHOP);
    }

    static DataSnapshot read(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        shop().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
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

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    static double number(DataSnapshot s) {
        return ((Number) s.getValue()).doubleValue();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void clickRow(ListView list, int row, int id) {
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    @Test
    public void saleIsRegisteredForTheDayAndInTheCashBookWithTheChangeFromDiscountAndReceivedAmount() {
        VendaActivity sale = open(VendaActivity.class);
        sale.btRegistrarVenda.performClick();
        assertEquals("Selecione o(s) produto(s) para registrar a venda", ShadowToast.getTextOfLatestToast());

        sale.btSelecionarProdutos.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(sale).getNextStartedActivityForResult();
        assertEquals(SelecionarProdutosActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(200, picker.requestCode);
        shadowOf(sale).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("produtosSelecionados", "Cabo(2), Capa(1)")
                .putExtra("valorEmProdutos", 80.0)
                .putExtra("custoEmProdutos", 30.0));
        assertEquals("80,00", sale.tvTotalProdutos.getText().toString());

        sale.etValorDesconto.setText("5");
        sale.receivedField.setText("50");
        assertEquals("0,00", sale.tvTroco.getText().toString());
        sale.btRegistrarVenda.performClick();
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ShadowToast.getTextOfLatestToast());

        sale.receivedField.setText("100");
        assertEquals("25,00", sale.tvTroco.getText().toString());
        sale.btRegistrarVenda.performClick();
        idle();
        assertEquals("Venda efetuada", ShadowToast.getTextOfLatestToast());
        assertTrue(sale.isFinishing());

        Date now = new Date();
        DataSnapshot day = read("vendas/" + fmt("dd-MM-yyyy", now));
        assertEquals(1, day.getChildrenCount());
        DataSnapshot stored = day.getChildren().iterator().next();
        assertEquals(stored.getKey(), "" + stored.child("ordenacaoDataNumero").getValue());
        assertEquals("Cabo(2), Capa(1)", stored.child("produtos").getValue());
        assertEquals(5.0, number(stored.child("valorDesconto")), 0.001);
        assertEquals(75.0, number(stored.child("valorRecebido")), 0.001);
        assertEquals(80.0, number(stored.child("valorTotal")), 0.001);
        assertEquals("Dinheiro", stored.child("formaPagamento").getValue());
        assertEquals("Ana", stored.child("vendedor").getValue());

        DataSnapshot cash = read("caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/" + stored.getKey());
        assertEquals("Receita", cash.child("tipo").getValue());
        assertEquals(75.0, number(cash.child("valorRenda")), 0.001);
        assertEquals(30.0, number(cash.child("valorDespesa")), 0.001);
    }

    @Test
    public void expenseOfAChosenDayIsSavedUnderThatDayAndInTheCashBook() {
        DespesasActivity screen = open(DespesasActivity.class);
        screen.bt_salvar_despesa.performClick();
        assertEquals("Informe descrição e valor", ShadowToast.getTextOfLatestToast());

        screen.descriptionEditText.setText("Conta de luz");
        screen.valueEditText.setText("120.5");
        screen.ib_data_despesa_opcional.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, Calendar.MARCH, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10-03-2025", screen.tv_data_despesa_opcional.getText().toString());
        screen.bt_salvar_despesa.performClick();
        idle();

        assertEquals("Despesa cadastrada", ShadowToast.getTextOfLatestToast());
        assertEquals("Data", screen.tv_data_despesa_opcional.getText().toString());
        DataSnapshot day = read("despesas/2025-03-10");
        assertEquals(1, day.getChildrenCount());
        DataSnapshot stored = day.getChildren().iterator().next();
        assertEquals("Conta de luz", stored.child("descricao").getValue());
        assertEquals(120.5, number(stored.child("valor")), 0.001);
        assertEquals("10-03-2025", stored.child("data").getValue());
        DataSnapshot cash = read("caixa/2025/03/" + stored.getKey());
        assertEquals("Despesa", cash.child("tipo").getValue());
        assertEquals(120.5, number(cash.child("valorDespesa")), 0.001);
        assertEquals(1, screen.lista_despesas.getAdapter().getCount());
    }

    static void cash(String id, String tipo, double valor, boolean cancelado) {
        Date now = new Date();
        CashRecord r = new CashRecord();
        r.setId(id);
        r.setTipo(tipo);
        r.setAno(fmt("yyyy", now));
        r.setMes(fmt("MM", now));
        r.setCancelado(cancelado);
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
        assertEquals(3, screen.listaCaixa.getAdapter().getCount());
        assertEquals("Receitas: R$ 75,00  Despesas: R$ 30,00  Saldo: R$ 45,00", screen.tvTotal.getText().toString());

        screen.filterSpinner.setSelection(2);
        idle();
        screen.btConsultar.performClick();
        idle();
        assertEquals(1, screen.listaCaixa.getAdapter().getCount());
        assertEquals("Despesa d1: R$ 30,00", screen.listaCaixa.getAdapter().getItem(0));
    }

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
        done.setDataEntrada(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).format(now));
        done.setDataSaida(fmt("dd/MM/yyyy - HH:mm:ss", now));
        done.setPermanencia("1h");
        shop().child(AppConstants.caminhoHistorico).child(today).child("a1-101").setValue(done);
        Sale sold = new Sale();
        sold.setProdutos("Cabo(1)");
        sold.setDataVenda(fmt("dd/MM/yyyy", now));
        sold.setHoraVenda("10:00:00");
        sold.setValorRecebido(20.0);
        sold.setFormaPagamento("Dinheiro");
        sold.setVendedor("Ana");
        shop().child("vendas").child(today).child("1").setValue(sold);
        sold.setProdutos("Capa(1)");
        shop().child("vendas").child(today).child("2").setValue(sold);

        HistoricoActivity services = history("servicos");
        assertEquals(today, services.etDataHistorico.getText().toString());
        services.btConsultarHistorico.performClick();
        idle();
        assertEquals(1, services.listaHistorico.getAdapter().getCount());
        assertEquals("Maria Souza", ((AtendimentoDto) services.listaHistorico.getAdapter().getItem(0)).getNomeCliente());

        HistoricoActivity sales = history("vendas");
        sales.btConsultarHistorico.performClick();
        idle();
        assertEquals(2, sales.listaHistorico.getAdapter().getCount());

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

        Sessao.nivelAcesso = "funcionario";
        Sessao.restricaoNaEmpresa = "apenas saida";
        Sessao.sincronizar();
        OrcamentosActivity screen = open(OrcamentosActivity.class);
        assertEquals(1, screen.budgetsListView.getAdapter().getCount());
        clickRow(screen.budgetsListView, 0, R.id.bt_orcamento_aprovado);
        assertEquals("Usuário sem permissão para registrar atendimentos", ShadowToast.getTextOfLatestToast());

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
        assertEquals(190.0, order.getValorTotal(), 0.001);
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
        DataSnapshot stored = read("revisaoProgramada/r1-7");
        assertEquals("15/01/2030", stored.child("dataDoAgendamento").getValue());
        assertEquals("14/07/2030", stored.child("dataAgendada").getValue());
        assertEquals("20300714090000", stored.child("dataOrdenacao").getValue());
        assertEquals("14/07/2030", ((ScheduledService) screen.reviewsList.getAdapter().getItem(0)).getDataAgendada());
    }
}
