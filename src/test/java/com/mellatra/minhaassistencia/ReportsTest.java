/*
 * Robolectric tests of the daily report screen. Each test seeds orders in the history for
 * 15/03/2024, and sometimes an expense for the same day. It then picks that date in the date
 * dialog, generates the report and checks the text of the dialog that shows it. reset runs before
 * each test and leaves an administrator session with no printer configured. The tests share order
 * and dailyReportOf15March, so seeding always comes before the report is opened.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialogMessage;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.comprovante.Sessao;
import app.model.Expense;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void reset() {
        Shop.resetFirebaseAndRememberShop();
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.sincronizar();
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.impressoraConfigurada = false;
        AppSettings.sincronizar();
    }

    /** An order that left the shop on 15/03/2024, as the exit writes it into the history. */
    private static void order(String numero, String pagamento, double recebido, double custo, String permanencia) {
        // The entry time is set field by field on today's calendar, so only the date and 09:00:00
        // are fixed and the milliseconds are left as they are.
        Calendar entrada = Calendar.getInstance();
        entrada.set(2024, Calendar.MARCH, 15, 9, 0, 0);
        AtendimentoDto dto = new AtendimentoDto();
        dto.setId("1");
        dto.setNumero(numero);
        dto.setNomeCliente("Cliente " + numero);
        dto.setItemEmManutencao("Celular");
        dto.setMarca("Moto");
        dto.setModelo("G8");
        dto.setServicos("Troca de tela");
        // The entry date is stored in Date.toString form, while the exit at 57 uses the
        // "dd/MM/yyyy - HH:mm:ss" form.
        dto.setDataEntrada(entrada.getTime().toString());
        dto.setDataSaida("15/03/2024 - 10:30:00");
        dto.setPermanencia(permanencia);
        dto.setValorTotal(recebido);
        dto.setValorEmServicos(recebido);
        dto.setValorRecebido(recebido);
        dto.setCustoEmServicos(custo);
        dto.setFormaPagamento(pagamento);
        // Orders go under historico2024 and the day key 15-03-2024, each keyed "1-" plus its
        // number, so 101, 102 and 103 do not overwrite each other.
        shop().child("historico2024").child("15-03-2024").child("1-" + numero).setValue(dto);
    }

    /**
     * Opens the report screen, picks 15 March 2024 in the date picker and generates the daily
     * report, returning the screen for the caller to inspect.
     */
    private static RelatorioActivity dailyReportOf15March() {
        RelatorioActivity screen = Robolectric.buildActivity(RelatorioActivity.class).setup().get();
        screen.btDataDiario.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The date button shows the picked day as dd-MM-yyyy, which is also the day key the orders
        // were written under.
        assertEquals("15-03-2024", screen.btDataDiario.getText().toString());
        screen.btGerarDiario.performClick();
        idle();
        return screen;
    }

    @Test
    public void dailyReportShowsTheOrdersAndTheSummaryOfTheDay() {
        order("101", "PIX", 100.0, 20.0, "01:30:00");
        order("102", "Em espécie", 50.0, 10.0, "00:45:00");
        // Order 103 has no payment method and zero values, and the report lists it as a cancelled
        // service.
        order("103", null, 0.0, 0.0, "00:00:00");
        Expense almoco = new Expense();
        almoco.setDescricao("Almoço");
        almoco.setValor(30.0);
        shop().child("despesas").child("2024-03-15").child("1").setValue(almoco);

        dailyReportOf15March();
        String report = latestDialogMessage();
        assertTrue(report, report.contains("Data: 15-03-2024"));
        assertTrue(report, report.contains("Nº de controle: 101"));
        assertTrue(report, report.contains("Atendimento cancelado"));
        // An expense line is written as "> Almoço", a newline, then " > R$ 30,00".
        assertTrue(report, report.contains("> Almoço\n > R$ 30,00"));
        // The totals are checked only after the RESUMO heading, since words like "PIX" also appear
        // on the order lines above it.
        String resumo = report.substring(report.indexOf("RESUMO"));
        assertTrue(resumo, resumo.contains("Em espécie: R$ 50,00"));
        assertTrue(resumo, resumo.contains("PIX: R$ 100,00"));
        assertTrue(resumo, resumo.contains("Despesas: R$ 30,00"));
        // These figures follow from the seeded data: services 100 + 50 = 150, cost 20 + 10 = 30,
        // total 150 − 30 expenses = 120, profit 120 − 30 cost = 90, and average 120 / 2 = 60, with
        // cancelled order 103 left out of the count.
        assertTrue(resumo, resumo.contains("Valor em serviços: R$ 150,00"));
        assertTrue(resumo, resumo.contains("Custo serviços: R$ 30,00"));
        assertTrue(resumo, resumo.contains("Total: R$ 120,00"));
        assertTrue(resumo, resumo.contains("Lucro: R$ 90,00"));
        assertTrue(resumo, resumo.contains("Ticket médio atend.: R$ 60,00"));
        assertTrue(resumo, resumo.contains("Qtd de atendimentos: 2"));
    }

    @Test
    public void aDateIsRequiredAndADayWithOnlyACancelledOrderAveragesToZero() {
        RelatorioActivity screen = Robolectric.buildActivity(RelatorioActivity.class).setup().get();
        // Generating before any date is picked only shows a toast.
        screen.btGerarDiario.performClick();
        assertEquals("Informe a data", ShadowToast.getTextOfLatestToast());

        order("103", null, 0.0, 0.0, "00:00:00");
        dailyReportOf15March();
        String resumo = latestDialogMessage();
        resumo = resumo.substring(resumo.indexOf("RESUMO"));
        // With the only order cancelled the count is 0, and the average is expected as 0,00.
        assertTrue(resumo, resumo.contains("Ticket médio atend.: R$ 0,00"));
        assertTrue(resumo, resumo.contains("Qtd de atendimentos: 0"));
    }
}
