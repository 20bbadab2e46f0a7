/*
 * Robolectric tests of the report screen, RelatorioActivity, covering the daily report, the period
 * report, date checks and printing. Static helpers write orders, sales, expenses, employees and
 * open agreement charges into the shop's database tree through Shop. Each test then opens the
 * screen, picks dates through the date-picker dialogs, sets spinners, switches and checkboxes, and
 * presses a generate button. The checks read the text of the latest dialog, the latest toast, the
 * .xls workbook left in the Downloads folder, or the bytes sent to a shadow Bluetooth socket.
 * Sessao and AppSettings are static and shared, so reset() sets them before each test and
 * restoreSession() puts some back afterwards.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialogMessage;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Button;

import com.google.firebase.database.DatabaseReference;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.Agreement;
import app.model.Expense;
import app.model.Login;
import app.model.Sale;
import config.AppSettings;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class RelatorioTest {

    /**
     * Gives every test an administrator owner whose session has products and one agreement, Frota.
     * The tests pick Frota at index 1 of the agreement spinners. Every flag starts off, and each
     * group of fields is set before its sincronizar call.
     */
    @Before
    public void reset() {
        Shop.resetFirebaseAndRememberShop();
        Shop.useShopKey();
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.proprietario = true;
        Sessao.productsLoaded = true;
        Sessao.hasAgreements = true;
        Agreement frota = new Agreement();
        frota.setNome("Frota");
        Sessao.convenios = new ArrayList<>(Arrays.asList(frota));
        Sessao.sincronizar();
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.impressoraConfigurada = false;
        AppSettings.habilitarDesconto = false;
        AppSettings.habilitarOutrasFormasPagamento = false;
        AppSettings.inicioFimServico = false;
        AppSettings.cobrarQuilometragem = false;
        AppSettings.cobrarPorHoraTrabalhada = false;
        AppSettings.informarFuncionario = false;
        AppSettings.sincronizar();
    }

    /**
     * The session flags set above go back to a shop without agreements or products, and discounts and km charging
     * some tests switch on go off again, as other screens' tests expect.
     */
    @After
    public void restoreSession() {
        AppSettings.habilitarDesconto = false;
        AppSettings.cobrarQuilometragem = false;
        Shop.restoreSessionWithoutAgreementsOrProducts();
    }

    /** An order paid on the given day (dd-MM-yyyy), as the exit payment files it in the history (ServiceRefs.saveHistory). */
    static void order(String dia, String numero, String pagamento, double valor, double custo, String convenio, String funcionario) {
        // dia is dd-MM-yyyy, so d[0] is the day, d[1] the month and d[2] the year.
        String[] d = dia.split("-");
        AtendimentoDto o = dto(dia, numero, valor, custo, convenio, funcionario);
        o.setValorRecebido(valor);
        o.setFormaPagamento(pagamento);
        // Builds an int in yyyyMMdd form, so "10-06-2025" gives 20250610.
        o.setData(Integer.parseInt(d[2] + d[1] + d[0]));
        // Writes to historico2025/10-06-2025/1-201 for order 201 on that day. The "1-" prefix
        // matches the id "1" that dto sets, and the scheduled-order test changes fields at this
        // same path.
        shop().child("historico" + d[2]).child(dia).child("1-" + numero).setValue(o);
    }

    /** An order as the exit screen holds it (PagamentoActivity.atendimento). */
    static AtendimentoDto dto(String dia, String numero, double valor, double custo, String convenio, String funcionario) {
        String[] d = dia.split("-");
        Calendar entrada = Calendar.getInstance();
        // Calendar months are zero-based, hence the - 1. Entry is at 09:00 local time, exit at
        // 10:00 the same day, which agrees with the 01:00:00 stay set below.
        entrada.set(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]), 9, 0, 0);
        AtendimentoDto o = new AtendimentoDto();
        o.setId("1");
        o.setNumero(numero);
        o.setIdDoCliente("c" + numero);
        o.setNomeCliente("Cliente " + numero);
        o.setItemEmManutencao("Celular");
        o.setServicos("Troca de tela");
        o.setDataEntrada(entrada.getTime().toString());
        o.setDataSaida(d[0] + "/" + d[1] + "/" + d[2] + " - 10:00:00");
        o.setPermanencia("01:00:00");
        o.setValorEmServicos(valor);
        o.setCustoEmServicos(custo);
        o.setValorTotal(valor);
        o.setFuncionarioEntrada("Ana");
        o.setFuncionarioSaida("Ana");
        o.setFuncionarioServico(funcionario);
        o.setIdFuncionarioServico(funcionario == null ? null : funcionario.toLowerCase() + "@loja.example");
        o.setConvenio(convenio);
        return o;
    }

    /** A counter sale, as VendaClickListener stores it. */
    static void sale(String dia, String produtos, double valor, double custo) {
        String[] d = dia.split("-");
        Sale s = new Sale();
        s.setProdutos(produtos);
        s.setValorTotal(valor);
        s.setValorRecebido(valor);
        s.setCustoTotal(custo);
        s.setFormaPagamento("Dinheiro");
        s.setDataVenda(d[0] + "/" + d[1] + "/" + d[2]);
        s.setHoraVenda("11:00:00");
        s.setVendedor("Ana");
        // dataConsulta is yyyyMMdd as a long; the sort key adds the fixed time 110000 and the
        // trailing digits shown.
        s.setDataConsulta(Long.parseLong(d[2] + d[1] + d[0]));
        s.setOrdenacaoDataNumero(Long.parseLong(d[2] + d[1] + d[0] + "11000010"));
        // Every sale on one day gets the same key, so a second sale() call for that day overwrites
        // the first.
        shop().child("vendas").child(dia).child("" + s.getOrdenacaoDataNumero()).setValue(s);
    }

    /** An expense, as DespesasClickListener stores it. */
    static void expense(String dia, String descricao, double valor) {
        String[] d = dia.split("-");
        // The id is yyMMdd followed by 120000, so "10-06-2025" gives 250610120000.
        String id = d[2].substring(2) + d[1] + d[0] + "120000";
        Expense e = new Expense();
        e.setDescricao(descricao);
        e.setValor(valor);
        e.setData(dia);
        e.setId(Long.parseLong(id));
        // The folder key is yyyy-MM-dd, while the expense's own data field keeps the dd-MM-yyyy
        // text.
        shop().child("despesas").child(d[2] + "-" + d[1] + "-" + d[0]).child(id).setValue(e);
    }

    /**
     * An enabled user of this shop with a commission percentage, stored under the root users node
     * rather than under shop().
     */
    static void employee(String nome, String login, double comissao) {
        Login l = new Login();
        l.setNome(nome);
        l.setLogin(login);
        l.setHabilitado(true);
        l.setComissao(comissao);
        l.setIdAssistencia(AppConstants.numeroAssistencia);
        l.setNomeAssistencia(AppConstants.nomeAssistencia);
        Shop.root().child("usuarios").child(login.replace("@", "-").replaceAll("\\.", "-")).setValue(l);
    }

    static RelatorioActivity open() {
        // setup() takes the activity through create, start and resume before the test uses its
        // widgets.
        RelatorioActivity screen = Robolectric.buildActivity(RelatorioActivity.class).setup().get();
        idle();
        return screen;
    }

    /** Picks a day with the button's date picker (RelatorioDateListener). */
    static void pick(Button button, int ano, int mes, int dia) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // mes is 1-based for the caller, while DatePickerDialog takes a zero-based month.
        picker.updateDate(ano, mes - 1, dia);
        // The date reaches the listener only when the positive button is pressed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The newest workbook whose name starts with prefix, in the folder ReportSheet writes to. */
    static Workbook workbook(String prefix) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Minha Assistência");
        // listFiles returns null when the folder does not exist, so the assert covers both a
        // missing folder and an empty one.
        File[] files = dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".xls"));
        assertTrue("no workbook " + prefix + " in " + dir, files != null && files.length > 0);
        // Newest first, so a workbook left by an earlier generation with the same prefix is not
        // read.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return Workbook.getWorkbook(files[0]);
    }

    /** The cell right of the first cell reading label. */
    static String valueBeside(Sheet sheet, String label) {
        // Looks the label up twice, once for its column and once for its row, and reads the next
        // column on the same row.
        return sheet.getCell(sheet.findCell(label).getColumn() + 1, sheet.findCell(label).getRow()).getContents();
    }

    /** 10-06-2025: a cash order, a PIX order of the agreement Frota, a sale and an expense. */
    static void firstDay() {
        // The day totals 160,00 in services (100 cash + 60 PIX) at a service cost of 30,00, plus a
        // 30,00 cash sale costing 8,00 and a 15,00 expense.
        order("10-06-2025", "201", "Dinheiro", 100.0, 20.0, null, "Joao");
        order("10-06-2025", "202", "PIX", 60.0, 10.0, "Frota", "Rita");
        sale("10-06-2025", "Cabo(2)", 30.0, 8.0);
        expense("10-06-2025", "Almoço", 15.0);
    }

    /** Joao (10%) and Rita (5%), with the employee field, and so the commissions, switched on. */
    static void employeesWithCommissions() {
        // The flag and its sincronizar call come before the employee records; a test that sets
        // other AppSettings flags first has them applied by this same call.
        AppSettings.informarFuncionario = true;
        AppSettings.sincronizar();
        employee("Joao", "joao@loja.example", 10.0);
        employee("Rita", "rita@loja.example", 5.0);
    }

    /** The report of 10-06-2025, with the "Relatório simplificado" box and the spinner picks given. */
    static void dailyReport(boolean somenteResumo, int convenio, int funcionario) {
        RelatorioActivity screen = open();
        pick(screen.btDataDiario, 2025, 6, 10);
        // true hides the order list, so only the totals show.
        screen.cbSimplificado.setChecked(somenteResumo);
        screen.spConveniosDiario.setSelection(convenio);
        screen.spFuncionariosDiario.setSelection(funcionario);
        idle();
        screen.btGerarDiario.performClick();
        idle();
    }

    /** The screen with 10-06-2025 to 11-06-2025 picked (a credit order of Frota, a sale and an expense on the 11th) and the spinner picks given. */
    static RelatorioActivity periodReport(int convenio, int funcionario) {
        // Order 204 is on the 11th, for Frota, done by Joao, paid on credit and with no cost.
        order("11-06-2025", "204", "Crédito", 80.0, 0.0, "Frota", "Joao");
        sale("11-06-2025", "Capa(1)", 20.0, 5.0);
        expense("11-06-2025", "Luz", 25.0);
        RelatorioActivity screen = open();
        pick(screen.btDataInicial, 2025, 6, 10);
        pick(screen.btDataFinal, 2025, 6, 11);
        screen.spConveniosSemanal.setSelection(convenio);
        screen.spFuncionariosSemanal.setSelection(funcionario);
        idle();
        return screen;
    }

    @Test
    public void dailyReportShowsOrdersAgreementsSalesExpensesAndSummaryAndWritesTheWorkbook() throws Exception {
        firstDay();
        // Order 203 is an open charge of Frota with no employee, and it is not in the history. It
        // shows only in the "Convênios em aberto" sheet, so the day still counts 2 orders.
        shop().child("cobrancaConvenios").child("Frota").child("1-203").setValue(dto("10-06-2025", "203", 40.0, 5.0, "Frota", null));
        RelatorioActivity screen = open();
        pick(screen.btDataDiario, 2025, 6, 10);
        // The switch makes the daily report also write the workbook read below.
        screen.switchPlanilhaDiario.setChecked(true);
        screen.btGerarDiario.performClick();
        idle();

        String report = latestDialogMessage();
        assertTrue(report, report.contains("Data: 10-06-2025"));
        assertTrue(report, report.contains("Nº de controle: 201"));
        assertTrue(report, report.contains("Nº de controle: 202"));
        assertTrue(report, report.contains("Convênios ===========\n\n> Frota\nQtd atendimento(s): 1\nTotal: R$ 60,00"));
        assertTrue(report, report.contains("> Cabo(2)\nTotal recebido: R$ 30,00"));
        assertTrue(report, report.contains("> Almoço\n > R$ 15,00"));
        String resumo = report.substring(report.indexOf("RESUMO"));
        // Em espécie 130 = 100 order + 30 sale. Total 175 = 160 + 30 - 15. Lucro 137 = 175 - 30
        // service cost - 8 product cost. The ticket 68,50 equals 137 over the 2 orders.
        for (String line : new String[]{"Em espécie: R$ 130,00", "PIX: R$ 60,00", "Despesas: R$ 15,00", "Valor em serviços: R$ 160,00",
                "Custo serviços: R$ 30,00", "Custo produtos: R$ 8,00", "Total: R$ 175,00", "Lucro: R$ 137,00",
                "Ticket médio atend.: R$ 68,50", "Qtd de atendimentos: 2"}) {
            assertTrue(resumo, resumo.contains(line));
        }

        Workbook book = workbook("Relatório diário");
        assertEquals(Arrays.asList("Relatório diário", "Convênios", "Serviços realizados", "Convênios em aberto", "Vendas diretas", "Despesas", "Resumo"),
                Arrays.asList(book.getSheetNames()));
        Sheet orders = book.getSheet("Relatório diário");
        // Row 3 holds the first order, 201, and row 4 holds 202, whose payment sits in column 16.
        assertEquals("201", orders.getCell(0, 3).getContents());
        assertEquals("PIX", orders.getCell(16, 4).getContents());
        assertEquals("40,00", valueBeside(book.getSheet("Convênios em aberto"), "Total a receber: R$ "));
        assertEquals("137,00", valueBeside(book.getSheet("Resumo"), "Lucro (R$)"));
    }

    @Test
    public void aSummaryOnlyReportListsNoOrderButKeepsTheTotals() {
        firstDay();
        dailyReport(true, 0, 0);
        String report = latestDialogMessage();
        assertFalse(report, report.contains("Nº de controle"));
        assertTrue(report, report.contains("Lucro: R$ 137,00"));
        assertTrue(report, report.contains("Qtd de atendimentos: 2"));
    }

    @Test
    public void dailyReportOfAnAgreementListsOnlyItsOrders() {
        firstDay();
        // Index 1 is Frota, so only 202 is listed. Em espécie 0,00 shows that neither the cash
        // order nor the cash sale is counted for the agreement.
        dailyReport(false, 1, 0);
        String report = latestDialogMessage();
        assertTrue(report, report.contains("Convenio: Frota"));
        assertTrue(report, report.contains("Nº de controle: 202"));
        assertFalse(report, report.contains("Nº de controle: 201"));
        assertTrue(report, report.contains("PIX: R$ 60,00"));
        assertTrue(report, report.contains("Em espécie: R$ 0,00"));
        assertTrue(report, report.contains("Qtd de atendimentos: 1"));
    }

    @Test
    public void dailyReportOfAnEmployeeListsItsOrdersAndCommission() {
        employeesWithCommissions();
        firstDay();
        dailyReport(false, 0, 1);
        String report = latestDialogMessage();
        assertTrue(report, report.contains("Funcionario: Joao"));
        assertTrue(report, report.contains("Nº de controle: 201"));
        assertFalse(report, report.contains("Nº de controle: 202"));
        // Joao's 10% of his 100,00 order gives 10,00.
        assertTrue(report, report.contains(">> Joao\n > Qtd serviço(s): 1\n > Comissão: R$ 10,00"));
        // 100,00 of services less the 10,00 commission gives 90,00.
        assertTrue(report, report.contains("Total: R$ 90,00"));
        assertTrue(report, report.contains("Comissão para: Joao\nValor: R$ 10,00"));
    }

    @Test
    public void dailyReportsShowCashPaidAsEmEspecieAndCountScheduledAndDiscountedOrdersInTheSummaryOnly() {
        employeesWithCommissions();
        AppSettings.habilitarDesconto = true;
        AppSettings.sincronizar();
        // A scheduled order of Frota done by Joao, paid "Em espécie" with R$ 10,00 off.
        order("10-06-2025", "205", "Em espécie", 100.0, 20.0, "Frota", "Joao");
        DatabaseReference scheduled = shop().child("historico2025").child("10-06-2025").child("1-205");
        scheduled.child("agendado").setValue(true);
        scheduled.child("desconto").setValue(10.0);
        scheduled.child("valorRecebido").setValue(90.0);
        // The whole day's report, Frota's and Joao's.
        for (int[] picks : new int[][]{{0, 0}, {1, 0}, {0, 1}}) {
            dailyReport(false, picks[0], picks[1]);
            String report = latestDialogMessage();
            assertTrue(report, report.contains("Nº de controle: 205"));
            assertTrue(report, report.contains("\nPagamento: Em espécie"));
            dailyReport(true, picks[0], picks[1]);
            String resumo = latestDialogMessage();
            assertTrue(resumo, resumo.contains("Qtd atendimentos agendados: 1"));
            // The whole-day summary and the filtered summaries label the discount lines
            // differently, so the expected text depends on whether anything was picked.
            assertTrue(resumo, resumo.contains(picks[0] + picks[1] == 0 ? "Quantidade descontos: 1\nTotal em descontos: R$ 10,00"
                    : "Quantidade desconto(s): 1\nTotal em desconto(s): R$ 10,00"));
        }
    }

    @Test
    public void periodReportAddsDaysSalesExpensesAndCommissionsUpToTheNetProfit() throws Exception {
        // The flag is applied by the sincronizar call inside employeesWithCommissions, which comes
        // next.
        AppSettings.cobrarQuilometragem = true;
        employeesWithCommissions();
        firstDay();
        // Adds the kilometres to order 201 after it is stored; the history sheet shows them under
        // "KM PERCORRIDOS".
        shop().child("historico2025").child("10-06-2025").child("1-201").child("kmPercorridos").setValue(12.0);
        RelatorioActivity screen = periodReport(0, 0);
        screen.switchPlanilhaPeriodo.setChecked(true);
        screen.cbDetalhado.setChecked(true);
        screen.btGerarSemanal.performClick();
        idle();

        String report = latestDialogMessage();
        // Joao 10% of (100 + 80) = 18 and Rita 5% of 60 = 3 give commissions of 21. Cash 150 = 100
        // + sales 30 + 20, and expenses 40 = 15 + 25. Net 186 = 240 services + 50 sales - 40 - 21
        // - 30 service cost - 13 product cost.
        for (String line : new String[]{"10-06-2025 a 11-06-2025", " 10-06 - terca-feira: R$ 160,00", " 11-06 - quarta-feira: R$ 80,00",
                "Tot arrecad serv: R$ 240,00", ">> Joao\n > Qtd servico(s): 2\n > Comissao: R$ 18,00", "Descricao: Luz\nValor: R$ 25,00",
                "Qtd vendas diretas: 2", "Total despesas: R$ 40,00", "Em especie:        R$ 150,00", "Cartao de credito: R$ 80,00",
                "Total em comissoes: R$ 21,00", "Custo com servicos: R$ 30,00", "Custo com produtos: R$ 13,00",
                "Lucro liquido *******\nTotal: R$ 186,00"}) {
            assertTrue(report, report.contains(line));
        }

        Workbook book = workbook("Relatório por período");
        Sheet summary = book.getSheet("Relatório por período");
        assertEquals("160,00", summary.getCell(2, 3).getContents());
        assertEquals("186,00", valueBeside(summary, "Lucro líquido"));
        Sheet history = book.getSheet("Histórico completo");
        assertEquals("204", history.getCell(0, 4).getContents());
        // With km charged, the km of 201 sits on its row under "KM PERCORRIDOS".
        assertEquals("12.0", history.getCell(history.findCell("KM PERCORRIDOS").getColumn(), history.findCell("201").getRow()).getContents());
        // Joao did two orders in the period, 201 and 204.
        assertEquals("2", valueBeside(book.getSheet("Funcionários"), "Joao"));
    }

    @Test
    public void periodReportOfAnAgreementCountsOnlyItsOrders() {
        employeesWithCommissions();
        firstDay();
        RelatorioActivity screen = periodReport(1, 0);
        screen.btGerarSemanal.performClick();
        idle();
        String report = latestDialogMessage();
        // Frota's orders are 202 by Rita and 204 by Joao, so Joao's commission is 10% of 80 =
        // 8,00.
        assertTrue(report, report.contains(" >> Joao\n > Qtd servico(s): 1\n > Comissao: R$ 8,00\n\n >> Rita\n > Qtd servico(s): 1\n"));
        // The same report made again on the screen counts each order once.
        screen.spConveniosSemanal.setSelection(1);
        idle();
        screen.btGerarSemanal.performClick();
        idle();
        // Lines starting with "Hora:" are removed before comparing, since the two generations can
        // differ in time.
        assertEquals(report.replaceAll("Hora: .*", ""), latestDialogMessage().replaceAll("Hora: .*", ""));
        assertTrue(report, report.contains("Convenio: Frota"));
        assertTrue(report, report.contains(" 10-06 - terca-feira: R$ 60,00\n 11-06 - quarta-feira: R$ 80,00"));
        // Two Frota orders of 60 and 80 give 70,00 on average.
        assertTrue(report, report.contains("Ticket medio: R$ 70,00\nTotal acessos: 2"));
        // Joao's 8 plus Rita's 5% of 60 = 3 gives 11,00.
        assertTrue(report, report.contains("Total em comissoes: R$ 11,00"));
        assertTrue(report, report.contains("Total: R$ 129,00"));
    }

    @Test
    public void periodReportOfAnEmployeeCountsItsOrdersAndCommission() {
        employeesWithCommissions();
        firstDay();
        // Employee index 1 is Joao.
        periodReport(0, 1).btGerarSemanal.performClick();
        idle();
        String report = latestDialogMessage();
        assertTrue(report, report.contains("Funcionario: Joao"));
        assertTrue(report, report.contains(" 10-06 - terca-feira: R$ 100,00\n 11-06 - quarta-feira: R$ 80,00"));
        assertTrue(report, report.contains(">> Joao\n > Qtd servico(s): 2\n > Comissao: R$ 18,00"));
        // 180,00 of Joao's services less his 18,00 commission gives 162,00.
        assertTrue(report, report.contains("Total: R$ 162,00"));
    }

    @Test
    public void periodReportNeedsBothDatesInOrderAndAtMostFourMonths() {
        RelatorioActivity screen = open();
        // With no dates picked, generating stops at a toast.
        screen.btGerarSemanal.performClick();
        assertEquals("Informe as datas inicial e final", ShadowToast.getTextOfLatestToast());

        // The final-date button refuses to open while the initial date is unset.
        screen.btDataFinal.performClick();
        assertEquals("Selecione primeiro a data inicial", ShadowToast.getTextOfLatestToast());

        pick(screen.btDataInicial, 2025, 6, 11);
        pick(screen.btDataFinal, 2025, 6, 10);
        // An end before the start is rejected when picked, and again when generating.
        assertEquals("A data final precisa ser maior que a data inicial", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next assert sees a new one and not the old text.
        ShadowToast.reset();
        screen.btGerarSemanal.performClick();
        assertEquals("A data final precisa ser maior que a data inicial", ShadowToast.getTextOfLatestToast());

        // 10-06 to 11-11 is past four months, so generating shows no report dialog; the latest
        // dialog is still the date picker.
        pick(screen.btDataFinal, 2025, 11, 11);
        assertEquals("Período selecionado não pode ser maior do que 4 meses", ShadowToast.getTextOfLatestToast());
        screen.btGerarSemanal.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        // A later day of the same month a year on is in order, only too long.
        pick(screen.btDataInicial, 2025, 12, 20);
        pick(screen.btDataFinal, 2026, 12, 10);
        assertEquals("Período selecionado não pode ser maior do que 4 meses", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withThePrintSwitchOnTheDailyReportGoesToThePrinterWithoutAccents() throws Exception {
        firstDay();
        AppSettings.impressoraConfigurada = true;
        AppSettings.sincronizar();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        // A shadow socket whose connect and output stream work without a device.
        android.bluetooth.BluetoothSocket socket = org.robolectric.shadow.api.Shadow.newInstanceOf(android.bluetooth.BluetoothSocket.class);
        socket.connect();
        // The report writes through these static fields of FileExporter, so the test sets them
        // directly.
        app.export.FileExporter.socketImpressora = socket;
        app.export.FileExporter.fluxoSaida = socket.getOutputStream();
        // The report outgrows the pipe's buffer, so the printer's side is read as it comes.
        java.io.PipedInputStream sink = org.robolectric.Shadows.shadowOf(socket).getOutputStreamSink();
        java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        Thread printer = new Thread(() -> {
            try {
                for (int b = sink.read(); b != -1; b = sink.read()) {
                    received.write(b);
                }
            } catch (java.io.IOException ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive if the pipe never closes.
        printer.setDaemon(true);
        printer.start();
        RelatorioActivity screen = open();
        pick(screen.btDataDiario, 2025, 6, 10);
        screen.switchImprimirDiario.setChecked(true);
        screen.btGerarDiario.performClick();
        idle();
        // Gives the reader thread time to drain the pipe before the bytes are checked.
        Thread.sleep(300);

        String printed = new String(received.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("10-06-2025"));
        assertTrue(printed, printed.contains("Relatorio Diario"));
        assertTrue(printed, printed.contains("Qtd de atendimentos: 2"));
        // Every char must be below 128, so accented letters are changed before they are sent to
        // the printer.
        assertTrue(printed, printed.chars().allMatch(c -> c < 128));
        // The print switch turns itself off after printing.
        assertFalse(screen.switchImprimirDiario.isChecked());
        // Clears the static socket so later tests do not print to it.
        app.export.FileExporter.socketImpressora = null;
    }
}
