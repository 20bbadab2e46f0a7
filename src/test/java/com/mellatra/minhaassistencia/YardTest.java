/*
 * Exercises the yard list (PatioActivity) and the order exit screen (SaidaActivity) against the
 * database seeded through Shop. Each test writes orders under the shop's atendimentos node and
 * opens the yard. Most tests then tap a row and build the exit screen from the intent that tap
 * started. They drive its buttons, dialogs, pickers and returned results, then read back what
 * landed in the database, storage, toasts and started intents. The @Before step puts the static
 * session fields, settings and preferences back into a known state before each test.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.click;
import static com.mellatra.minhaassistencia.Shop.editTextIn;
import static com.mellatra.minhaassistencia.Shop.fmt;
import static com.mellatra.minhaassistencia.Shop.hoursFromNow;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialog;
import static com.mellatra.minhaassistencia.Shop.openYard;
import static com.mellatra.minhaassistencia.Shop.order;
import static com.mellatra.minhaassistencia.Shop.read;
import static com.mellatra.minhaassistencia.Shop.shop;
import static com.mellatra.minhaassistencia.Shop.whatsAppLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.mellatra.minhaassistencia.activity.CortarImagemActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.PdfViewerActivity;
import com.mellatra.minhaassistencia.activity.SaidaActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.comprovante.AppConstants;
import app.comprovante.ServicesHolder;
import app.comprovante.Sessao;
import app.model.Client;
import app.model.Product;
import app.model.Service;
import app.model.ServiceOrder;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class YardTest {

    /**
     * Used as the first segment of the slash paths read back below. read(String...) hands the
     * joined string to a single child call.
     */
    static final String SHOP = Shop.KEY;

    @Before
    public void reset() throws Exception {
        FileProviderRoots.clear();
        Shop.resetFirebaseAndRememberShop();
        Shop.useShopKey();
        // Administrator is the default level. The cancel test relies on it, and one test lowers it
        // to funcionario itself.
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.login = "ana@loja.example";
        Sessao.proprietario = true;
        Sessao.restricaoNaEmpresa = null;
        Sessao.dataReferencia = null;
        Sessao.produtos = null;
        Sessao.sincronizar();
        AppSettings.impressoraConfigurada = false;
        // The defect field is on, and every other optional feature starts off. Tests that need a
        // feature turn it on and call sincronizar before opening any screen.
        AppSettings.habilitarDefeito = true;
        AppSettings.cobrarQuilometragem = false;
        AppSettings.cobrarPorHoraTrabalhada = false;
        AppSettings.habilitarFotoEntrada = false;
        AppSettings.habilitarTirarFotoAvarias = false;
        AppSettings.habilitarMensagemWhatsApp = false;
        AppSettings.habilitarPDF = false;
        AppSettings.inicioFimServico = false;
        AppSettings.habilitarSenhaPadraoDesbloqueio = false;
        AppSettings.sincronizar();
        // Cleared so that services cached by an earlier test do not mix with the catalogue seeded
        // below.
        ServicesHolder.servicos.clear();
        // What the app's start leaves behind: the shop key and access level in the preferences
        // (PrincipalCallback 3, PrincipalListener 1), and the shop's service catalogue.
        Shop.preferences().edit().putString("NIVEL_ACESSO", "administrador").commit();
        // The one catalogue service has value 150.0 and cost 40.0, the same figures order() writes
        // into each order. So totals on the screens start from R$ 150,00.
        Service tela = new Service();
        tela.setNome("Troca de tela");
        tela.setNomeEmMinusculo("troca de tela");
        tela.setDescricao("Troca do display");
        tela.setValorServico(150.0);
        tela.setCustoServico(40.0);
        tela.setPosicao(1);
        tela.setId("s1");
        // The service's catalogue key is its lower-case name without spaces.
        shop().child("servicosAssistencia").child("trocadetela").setValue(tela);
    }

    /** Opens the order at the given row of the yard in SaidaActivity, as a tap on the row does. */
    static SaidaActivity openExit(PatioActivity patio, int row) {
        // The row tap starts SaidaActivity with the order in its intent. That intent builds the
        // exit screen, and idle lets its database reads complete before the test goes on.
        shadowOf(patio.listAtendimentos).performItemClick(row);
        Intent next = shadowOf(patio).getNextStartedActivity();
        SaidaActivity saida = Robolectric.buildActivity(SaidaActivity.class, next).setup().get();
        idle();
        return saida;
    }

    @Test
    public void yardListsTheOpenOrdersOfTheDaySearchesByNameAndOpensTheTappedOne() {
        // Two open orders entered one and two hours ago, plus a scheduled order for tomorrow. Only
        // the first two belong to today's yard, hence the count of 2 below.
        order("a1", "101", "Maria Souza", hoursFromNow(-2), false);
        order("a2", "102", "João Lima", hoursFromNow(-1), false);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        order("a3", "103", "Carla Dias", tomorrow.getTime(), true);

        PatioActivity patio = openYard();
        // The header date is today in the same dd/MM/yyyy pattern.
        assertEquals(fmt("dd/MM/yyyy", new Date()), patio.tvDataAtual.getText().toString());
        assertEquals(2, patio.listAtendimentos.getAdapter().getCount());

        // With the client radio chosen, the search matches client names. "mar" matches only the
        // first order's client, so one row remains.
        patio.rbCliente.performClick();
        patio.etBusca.setText("mar");
        idle();
        assertEquals(1, patio.listAtendimentos.getAdapter().getCount());

        shadowOf(patio.listAtendimentos).performItemClick(0);
        Intent next = shadowOf(patio).getNextStartedActivity();
        assertEquals(SaidaActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row is order 101. Its total of 150.0 is the order's services value, since no
        // products, km or hours were added.
        AtendimentoDto dto = next.getParcelableExtra("atendimentoRegistro");
        assertEquals("101", dto.getNumero());
        assertEquals("Maria Souza", dto.getNomeCliente());
        assertEquals(150.0, dto.getValorTotal(), 0.001);

        // The exit screen's clocks show the exit date and time, and the stay goes with the payment.
        SaidaActivity saida = Robolectric.buildActivity(SaidaActivity.class, next).setup().get();
        // The date, time and stay checks below depend on this step.
        Shop.showOnDevice(saida);
        assertEquals(fmt("dd/MM/yyyy", new Date()), saida.tvDataSaida.getText().toString());
        assertTrue(saida.tvHoraSaida.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        String stay = saida.tvDuracao.getText().toString();
        // Row 0 entered two hours ago, so the stay is just under or just over two hours. That is
        // why the hour part may be 01 or 02.
        assertTrue(stay, stay.matches("0[12]:[0-5]\\d:[0-5]\\d"));
        saida.btnPagamento.performClick();
        dto = shadowOf(saida).getNextStartedActivity().getParcelableExtra("atendimentoRegistro");
        // The payment intent carries the same stay text the screen showed.
        assertEquals(stay, dto.getPermanencia());
    }

    @Test
    public void theNumberSearchFollowsOnlyTheLastTypedNumber() {
        order("a4", "12", "Maria Souza", hoursFromNow(-2), false);
        order("a5", "15", "João Lima", hoursFromNow(-1), false);
        PatioActivity patio = openYard();
        // Without the client radio chosen, the search goes by order number. "1" matches both 12
        // and 15.
        patio.etBusca.setText("1");
        idle();
        assertEquals(2, patio.listAtendimentos.getAdapter().getCount());
        // Appending makes the text "12", which only order 12 matches.
        patio.etBusca.append("2");
        idle();
        assertEquals(1, patio.listAtendimentos.getAdapter().getCount());

        // A new order that matches only the earlier "1" leaves the list as it is.
        order("a6", "13", "Carla Dias", hoursFromNow(-1), false);
        idle();
        assertEquals(1, patio.listAtendimentos.getAdapter().getCount());
        // The remaining row is still 12. Order 13 would match "1" but not "12".
        assertEquals("12", ((ServiceOrder) patio.listAtendimentos.getAdapter().getItem(0)).getNumero());
    }

    @Test
    public void administratorCancelsAnOrderWithAnAmountReceived() {
        order("b1", "201", "Maria Souza", hoursFromNow(-1), false);
        PatioActivity patio = openYard();
        // getView builds row 0 afresh, so the button's visibility reflects the access level at
        // this moment.
        View row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        View cancel = row.findViewById(R.id.bt_excluir_atendimento_lista_patio);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // The positive button confirms the cancellation. A second dialog then asks for the amount
        // received.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog amount = latestDialog();
        // The amount uses a decimal comma: "30,50" is stored as 30.5.
        editTextIn(amount.getWindow().getDecorView()).setText("30,50");
        click(amount, DialogInterface.BUTTON_POSITIVE);

        Date now = new Date();
        // The cancelled order lands in the history node under today's date in dd-MM-yyyy. It keeps
        // the same id-numero key it had under atendimentos.
        DataSnapshot history = read(SHOP + "/" + AppConstants.caminhoHistorico + "/" + fmt("dd-MM-yyyy", now) + "/b1-201");
        assertTrue(history.exists());
        assertEquals(30.5, ((Number) history.child("valorRecebido").getValue()).doubleValue(), 0.001);
        assertEquals("Dinheiro", history.child("formaPagamento").getValue());
        // The client history key joins id and numero without a dash: b1 and 201 give b1201.
        assertTrue(read(SHOP + "/historicoClientes/cli-b1/b1201").exists());
        // The cash entry sits under year, then month, then the order key. Its valorRenda equals
        // the amount received.
        DataSnapshot cash = read(SHOP + "/caixa/" + fmt("yyyy", now) + "/" + fmt("MM", now) + "/b1-201");
        assertEquals(30.5, ((Number) cash.child("valorRenda").getValue()).doubleValue(), 0.001);
        // The order leaves atendimentos, and the yard list empties.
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
        // For a funcionario the cancel button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.bt_excluir_atendimento_lista_patio).getVisibility());

        Sessao.nivelAcesso = "administrador";
        Sessao.sincronizar();
        // Raising the level back and rebuilding the row shows the button again, without reopening
        // the yard.
        row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        row.findViewById(R.id.bt_excluir_atendimento_lista_patio).performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Answering the amount dialog with the negative button records 0 received and no payment
        // form. It writes no caixa node at all.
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

        // The first click on the save icon shows the edit field, and the second click saves.
        saida.ibSalvarObservacoes.performClick();
        assertEquals(View.VISIBLE, saida.etObservacoes.getVisibility());
        // Surrounding spaces are trimmed before the text is stored and shown.
        saida.etObservacoes.setText("  Cliente pediu capa nova  ");
        saida.ibSalvarObservacoes.performClick();
        idle();
        assertEquals("Observações atualizadas", ShadowToast.getTextOfLatestToast());
        assertEquals("Cliente pediu capa nova", read(SHOP + "/atendimentos/c1-301/observacoes").getValue());
        assertEquals("Cliente pediu capa nova", saida.tvObservacoes.getText().toString());

        // The defect field uses the same show-then-save toggle.
        saida.ibSalvarDefeito.performClick();
        saida.etDefeito.setText("Não carrega");
        saida.ibSalvarDefeito.performClick();
        idle();
        assertEquals("Não carrega", read(SHOP + "/atendimentos/c1-301/defeito").getValue());
    }

    @Test
    public void arrivalOfAScheduledOrderIsConfirmed() {
        // A scheduled order for today, written by order() with naAssistencia 0. Its exit screen
        // offers arrival confirmation and hides payment.
        order("d1", "401", "Maria Souza", new Date(), true);
        SaidaActivity saida = openExit(openYard(), 0);
        assertEquals(View.VISIBLE, saida.btConfirmarEntrada.getVisibility());
        assertEquals(View.INVISIBLE, saida.btnPagamento.getVisibility());

        saida.btConfirmarEntrada.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        DataSnapshot stored = read(SHOP + "/atendimentos/d1-401");
        // Confirming sets naAssistencia to 1. It also rewrites the entry day and sort key from the
        // screen's dataEntrada, so the stored key matches that field to the second.
        assertEquals(1L, ((Number) stored.child("naAssistencia").getValue()).longValue());
        assertEquals(fmt("dd/MM/yyyy", new Date()), stored.child("diaEntrada").getValue());
        assertEquals(fmt("yyyyMMddHHmmss", saida.dataEntrada), stored.child("dataOrdenacao").getValue());
        assertNotNull(stored.child("horaEntrada").getValue());
        // Payment becomes available once arrival is confirmed.
        assertEquals(View.VISIBLE, saida.btnPagamento.getVisibility());
    }

    /** Date then time picker of the scheduling section, as the user sets them. */
    static void pickDateAndTime(SaidaActivity saida, int year, int month, int day, int hour, int minute) {
        saida.ibDefinirData.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so 11 is December. Each getLatestDialog call
        // returns the picker just opened by the click before it.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saida.ibDefinirHorario.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        // The time picker is confirmed after the date picker. The tests then see the saved result
        // once idle has run.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aScheduledOrderIsRescheduledWithThePickersAndCancelled() {
        order("e1", "501", "Maria Souza", new Date(), true);
        SaidaActivity saida = openExit(openYard(), 0);
        saida.btReagendarEntrada.performClick();
        // Rescheduling disables the arrival confirmation until a new date and time are saved.
        assertFalse(saida.btConfirmarEntrada.isEnabled());
        pickDateAndTime(saida, 2030, 11, 20, 9, 5);

        assertEquals("Atendimento reagendado", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = read(SHOP + "/atendimentos/e1-501");
        // From the picks 2030, 11, 20, 9, 5, month 11 becomes 12. That gives 20301220090500 with
        // seconds 00, then 20/12/2030 and 09:05:00.
        assertEquals("20301220090500", stored.child("dataOrdenacao").getValue());
        assertEquals("20/12/2030", stored.child("diaEntrada").getValue());
        assertEquals("09:05:00", saida.tvHoraEntrada.getText().toString());
        assertTrue(saida.btConfirmarEntrada.isEnabled());

        // Cancelling a scheduled order deletes it and finishes the exit screen.
        saida.btCancelarEntrada.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(read(SHOP + "/atendimentos/e1-501").exists());
        assertTrue(saida.isFinishing());
    }

    @Test
    public void kmAndHoursOnTheExitScreenRecomputeTheTotalAndAreSaved() {
        AppSettings.cobrarQuilometragem = true;
        AppSettings.valorQuilometragem = 2.0;
        AppSettings.cobrarPorHoraTrabalhada = true;
        AppSettings.valorHoraTrabalhada = 40.0;
        AppSettings.sincronizar();
        order("f1", "601", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);

        // The first click shows the km field. The value line updates as text is typed, before any
        // save.
        saida.ibSalvarQuilometragemPercorrida.performClick();
        saida.etKmsPercorridos.setText("12.5");
        // 12.5 km at 2.0 per km gives 25.00, shown with a decimal comma.
        assertEquals("R$ 25,00", saida.tvValorQuilometragemPercorrida.getText().toString());
        saida.ibSalvarQuilometragemPercorrida.performClick();
        saida.ibSalvarHorasTrabalhadas.performClick();
        // Hours are whole: "2.5" is worth nothing and is refused, not saved as 0.
        saida.etHorasTrabalhadas.setText("2.5");
        assertEquals("R$ 0,00", saida.tvValorHorasTrabalhadas.getText().toString());
        saida.ibSalvarHorasTrabalhadas.performClick();
        assertEquals("Número de horas inválido", ShadowToast.getTextOfLatestToast());
        saida.etHorasTrabalhadas.setText("3");
        // 3 hours at 40.0 gives 120.00.
        assertEquals("R$ 120,00", saida.tvValorHorasTrabalhadas.getText().toString());
        saida.ibSalvarHorasTrabalhadas.performClick();
        idle();

        // Total = services 150 + km 25 + hours 120 = 295.
        assertEquals("R$ 295,00", saida.tvTotal.getText().toString());
        DataSnapshot stored = read(SHOP + "/atendimentos/f1-601");
        assertEquals(12.5, ((Number) stored.child("kmPercorridos").getValue()).doubleValue(), 0.001);
        assertEquals(25.0, ((Number) stored.child("valorKmPercorridos").getValue()).doubleValue(), 0.001);
        // Hours are stored as a whole number. Distance and the two values are stored as decimals.
        assertEquals(3L, ((Number) stored.child("horasTrabalhadas").getValue()).longValue());
        assertEquals(120.0, ((Number) stored.child("valorHorasTrabalhadas").getValue()).doubleValue(), 0.001);

        // A distance typed with a decimal comma is read as with a dot.
        saida.ibSalvarQuilometragemPercorrida.performClick();
        saida.etKmsPercorridos.setText("8,5");
        // 8.5 km at 2.0 gives 17.00.
        assertEquals("R$ 17,00", saida.tvValorQuilometragemPercorrida.getText().toString());
        saida.ibSalvarQuilometragemPercorrida.performClick();
        idle();
        // 150 + 17 + 120 = 287, so the new distance replaces the old one rather than adding to it.
        assertEquals("R$ 287,00", saida.tvTotal.getText().toString());
        assertEquals(8.5, ((Number) read(SHOP + "/atendimentos/f1-601/kmPercorridos").getValue()).doubleValue(), 0.001);
    }

    @Test
    public void statusSpinnerAndServicesAddedOnTheExitScreenUpdateTheOrder() {
        order("g1", "701", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);
        // Position 6 of the status spinner is stored as "Pronto para entrega". Selecting it writes
        // at once, with no save click.
        saida.spStatus.setSelection(6);
        idle();
        assertEquals("Pronto para entrega", read(SHOP + "/atendimentos/g1-701/status").getValue());

        saida.ibAdicionarRemoverServicos.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(saida).getNextStartedActivityForResult();
        assertEquals(SelecionarServicosActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The services picker is started for a result with request code 111. Its reply is handed
        // back here by hand.
        assertEquals(111, picker.requestCode);
        // The reply replaces the services text, value and cost. The total follows the new value,
        // 230.00, because no km, hours or products are charged here.
        shadowOf(saida).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("servicosSelecionados", "Troca de tela, Troca de bateria")
                .putExtra("valorCalculado", 230.0)
                .putExtra("custoCalculado", 70.0));
        idle();
        DataSnapshot stored = read(SHOP + "/atendimentos/g1-701");
        assertEquals("Troca de tela, Troca de bateria", stored.child("servicos").getValue());
        assertEquals(230.0, ((Number) stored.child("valorEmServicos").getValue()).doubleValue(), 0.001);
        assertEquals(70.0, ((Number) stored.child("custoEmServicos").getValue()).doubleValue(), 0.001);
        assertEquals("R$ 230,00", saida.tvTotal.getText().toString());
    }

    @Test
    public void theMeuFiltroBroadcastRefreshesTheStoppedYard() {
        order("h1", "801", "Maria Souza", hoursFromNow(-2), false);
        ActivityController<PatioActivity> yard = Robolectric.buildActivity(PatioActivity.class).setup();
        idle();
        // setup leaves the yard resumed; pause and stop leave it stopped. The second order is
        // written afterwards, and the list still shows one row.
        yard.pause().stop();
        order("h2", "802", "João Lima", hoursFromNow(-1), false);
        idle();
        assertEquals(1, yard.get().listAtendimentos.getAdapter().getCount());

        // A local broadcast with action meuFiltro makes the stopped yard reload, and it then lists
        // both orders.
        LocalBroadcastManager.getInstance(yard.get()).sendBroadcast(new Intent("meuFiltro"));
        idle();
        assertEquals(2, yard.get().listAtendimentos.getAdapter().getCount());
    }

    @Test
    public void administratorSetsTheExitDateAndTimeByHandForThePayment() {
        ServiceOrder o = order("i1", "901", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);
        // Menu item 1 turns on manual exit date and time. Payment is refused until both are
        // picked.
        shadowOf(saida).clickMenuItem(1);
        saida.btnPagamento.performClick();
        assertEquals("É preciso definir a data e a hora de saída", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the exit screen open.
        assertFalse(saida.isFinishing());
        // Picks 20 December 2030 at 18:30. The date appears in the scheduling date view.
        pickDateAndTime(saida, 2030, 11, 20, 18, 30);
        assertEquals("20/12/2030", saida.tvDataAgendamento.getText().toString());

        saida.btnPagamento.performClick();
        Intent next = shadowOf(saida).getNextStartedActivity();
        // The payment intent flags the manual exit. It carries the exit as dd/MM/yyyy - HH:mm:ss.
        assertTrue(next.getBooleanExtra("definirDataHoraSaida", false));
        AtendimentoDto dto = next.getParcelableExtra("atendimentoRegistro");
        assertEquals("20/12/2030 - 18:30:00", dto.getDataSaida());
        // The stored sort key is unchanged, so the manual exit time travels only with the payment
        // intent.
        assertEquals(o.getDataOrdenacao(), read(SHOP + "/atendimentos/i1-901/dataOrdenacao").getValue());
    }

    static byte[] jpeg(int w, int h) {
        // A blank ARGB bitmap of w by h pixels, compressed to JPEG at quality 90. It serves as
        // image bytes for the camera, gallery and crop steps.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Runs the crop screen the exit screen opened and hands its result back; returns the cropped bytes. */
    static byte[] crop(SaidaActivity saida) {
        // Request code 300 marks the crop screen. statusCropImage(null) makes the crop screen set
        // its result, which is passed back to the exit screen with the crop screen's own result
        // code.
        ShadowActivity.IntentForResult open = shadowOf(saida).getNextStartedActivityForResult();
        assertEquals(CortarImagemActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(300, open.requestCode);
        CortarImagemActivity cropper = Robolectric.buildActivity(CortarImagemActivity.class, open.intent).setup().get();
        cropper.statusCropImage(null);
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(saida).receiveResult(open.intent, shadowOf(cropper).getResultCode(), result);
        idle();
        // The exit screen uploads these same bytes, which is why the tests compare them with
        // storage.
        return result.getByteArrayExtra("fotoCortada");
    }

    /** The camera answers by writing the photo into the file the screen named. */
    static void shoot(SaidaActivity saida, int requestCode) throws Exception {
        ShadowActivity.IntentForResult shot = shadowOf(saida).getNextStartedActivityForResult();
        assertEquals(requestCode, shot.requestCode);
        // The camera reply below carries no data. So the photo must already be in the file the
        // screen named in caminhoFotoTemporaria when the result arrives.
        try (FileOutputStream out = new FileOutputStream(saida.caminhoFotoTemporaria)) {
            out.write(jpeg(300, 400));
        }
        shadowOf(saida).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    static byte[] stored(String path) {
        // Reads up to 1 MiB (1 << 20 bytes) from storage. getResult does not wait, so the upload
        // must be finished when this is called.
        return FirebaseStorage.getInstance().getReference().child(path).getBytes(1 << 20).getResult();
    }

    @Test
    public void entryAndDamagePhotosAreCroppedUploadedAndFlaggedOnTheOrder() throws Exception {
        AppSettings.habilitarFotoEntrada = true;
        AppSettings.habilitarTirarFotoAvarias = true;
        AppSettings.sincronizar();
        // Granted up front so that no permission request stands between a click and the camera or
        // gallery intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CALL_PHONE");
        // Registers a handler for IMAGE_CAPTURE, so the screen finds a camera activity to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        order("j1", "111", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);

        saida.ibTirarFotoCarro.performClick();
        // The entry photo uses request code 200. After cropping, fotoEntrada is true and the bytes
        // are stored under the order's key.
        shoot(saida, 200);
        byte[] entry = crop(saida);
        assertEquals(Boolean.TRUE, read(SHOP + "/atendimentos/j1-111/fotoEntrada").getValue());
        assertTrue(Arrays.equals(entry, stored("assistencias/" + SHOP + "/atendimentos/j1-111")));

        // Slot 2 is not offered before slot 1; then photo 1 from the gallery and photo 2 from the camera.
        saida.ivFotoAvaria2.performClick();
        // Tapping slot 2 first opens no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
        saida.ivFotoAvaria1.performClick();
        // In the source dialog, the negative button picks the gallery with request code 501. The
        // positive button, used for slot 2, picks the camera with 402.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult pick = shadowOf(saida).getNextStartedActivityForResult();
        assertEquals(501, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI is given readable bytes, so the screen can open it before cropping.
        shadowOf(saida.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(200, 200)));
        shadowOf(saida).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        byte[] first = crop(saida);
        saida.ivFotoAvaria2.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        shoot(saida, 402);
        byte[] second = crop(saida);

        // fotosAvarias lists each filled slot followed by a semicolon. Each damage photo is stored
        // under avarias as the order key with the slot number appended: j1-111 and slot 1 give
        // j1-1111.
        assertEquals("1;2;", read(SHOP + "/atendimentos/j1-111/fotosAvarias").getValue());
        assertTrue(Arrays.equals(first, stored("assistencias/" + SHOP + "/atendimentos/avarias/j1-1111")));
        assertTrue(Arrays.equals(second, stored("assistencias/" + SHOP + "/atendimentos/avarias/j1-1112")));
    }

    static String whatsAppSent(Activity screen) throws Exception {
        // The chat link is URL-encoded. Decoding it lets the checks read the message with its
        // spaces, accents and line breaks.
        return URLDecoder.decode(whatsAppLink(screen), "UTF-8");
    }

    @Test
    public void avisarClienteAndTheStatusMessageOpenWhatsAppToTheClient() throws Exception {
        order("k1", "121", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);

        saida.btAvisarCliente.performClick();
        String url = whatsAppSent(saida);
        // The order's phone 11999990000 goes out with 55 put in front.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511999990000&text=Oi, *Maria Souza*! Tudo bem?"));
        // The notice lists the services and the total, R$ 150,00.
        assertTrue(url, url.contains("Serviço(s) realizado(s): Troca de tela.\nValor: R$ 150,00"));

        saida.ibEnviarMsgStatus.performClick();
        url = whatsAppSent(saida);
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511999990000&text=Oi, *Maria Souza*!"));
        assertTrue(url, url.contains("Em breve o técnico começará a trabalhar no seu item em manutenção."));
        // The status message matches the status order() writes, and a toast announces that the
        // chat is being prepared.
        assertEquals("Preparando WhatsApp para envio da mensagem...", ShadowToast.getTextOfLatestToast());

        // Without a phone the status message is not sent.
        shadowOf(saida).clickMenuItem(100);
        saida.etEditarCelularCliente.setText("");
        saida.btAtualizarDadosClienteSaida.performClick();
        // Cleared so the check below sees only what the status button starts.
        shadowOf(saida).clearNextStartedActivities();
        saida.ibEnviarMsgStatus.performClick();
        assertEquals(null, shadowOf(saida).getNextStartedActivity());
        assertEquals("Para isso, no menu superior à direita, clique em 'Atualizar dados do cliente'", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePdfOpensTheReceiptAndTheSecondCopyGoesByWhatsApp() throws Exception {
        AppSettings.habilitarPDF = true;
        AppSettings.habilitarMensagemWhatsApp = true;
        AppSettings.imprimirMarca = "Imprimir nome";
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.sincronizar();
        order("l1", "131", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);

        // With habilitarPDF on, the share icon opens PdfViewerActivity with the receipt's path in
        // the file extra. The file must be non-empty.
        saida.ibCompartilharPdf.performClick();
        Intent viewer = shadowOf(saida).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        File pdf = new File(viewer.getStringExtra("file"));
        assertTrue(pdf.getPath(), pdf.length() > 0);

        assertTrue(saida.btSegundaViaReciboEntrada.isEnabled());
        // The second copy of the entry receipt goes out as a WhatsApp message that names the
        // services.
        saida.btSegundaViaReciboEntrada.performClick();
        String url = whatsAppSent(saida);
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511999990000&text=Oi, *Maria Souza*!"));
        assertTrue(url, url.contains("Troca de tela"));
    }

    @Test
    public void serviceStartAndEndTimesAreSavedWithTheOptionalWhatsAppNotice() throws Exception {
        AppSettings.inicioFimServico = true;
        AppSettings.sincronizar();
        order("m1", "141", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);

        saida.btHoraFimServico.performClick();
        // Ending a service before starting it is refused.
        assertEquals("É necessário iniciar o serviço primeiro", ShadowToast.getTextOfLatestToast());

        saida.btHoraInicioServico.performClick();
        // The first dialog confirms the start. The time is stored as HH:mm:ss and shown in the
        // start view.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        String inicio = (String) read(SHOP + "/atendimentos/m1-141/inicioServico").getValue();
        assertEquals(inicio, saida.tvHoraInicioServico.getText().toString());
        assertTrue(inicio, inicio.matches("\\d\\d:\\d\\d:\\d\\d"));
        // A second dialog offers the WhatsApp notice, and accepting it opens the chat with the
        // start text.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        String url = whatsAppSent(saida);
        assertTrue(url, url.contains("phone=5511999990000&text=Oi, *Maria Souza*! Tudo bem?\n\nIniciamos a execução do(s) serviço(s)"));

        saida.btHoraFimServico.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(saida.tvHoraFimServico.getText().toString(), read(SHOP + "/atendimentos/m1-141/fimServico").getValue());
        shadowOf(saida).clearNextStartedActivities();
        // Declining the end notice starts nothing, although the end time was already saved.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(saida).getNextStartedActivity());
    }

    @Test
    public void clientNameAndPhoneAreUpdatedFromTheMenu() {
        order("n1", "151", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);
        // Menu item 100 shows the client editing fields.
        shadowOf(saida).clickMenuItem(100);
        saida.etEditarNomeCliente.setText("Maria S. Lima");
        saida.etEditarCelularCliente.setText("1198888");
        saida.btAtualizarDadosClienteSaida.performClick();
        // A seven-digit phone is refused with a toast.
        assertEquals("Verifique os dados informados", ShadowToast.getTextOfLatestToast());

        saida.etEditarCelularCliente.setText("11988887777");
        saida.btAtualizarDadosClienteSaida.performClick();
        idle();
        assertEquals("Dados atualizados", ShadowToast.getTextOfLatestToast());
        assertEquals("Maria S. Lima", saida.tvNomeClienteSaida.getText().toString());
        DataSnapshot stored = read(SHOP + "/atendimentos/n1-151");
        assertEquals("Maria S. Lima", stored.child("nomeCliente").getValue());
        // The 11 digits are stored formatted as (11) 98888-7777. The same values go both on the
        // order and on the client record, keyed by the order's client id.
        assertEquals("(11) 98888-7777", stored.child("celularCliente").getValue());
        Client client = read(SHOP + "/clientes/cli-n1").getValue(Client.class);
        assertEquals("Maria S. Lima", client.getNome());
        assertEquals("(11) 98888-7777", client.getCelular());
    }

    @Test
    public void productsAddedOnTheExitScreenUpdateTheOrderValues() {
        // A product list is put in the session before the exit screen opens.
        Sessao.produtos = new ArrayList<>(Arrays.asList(new Product()));
        Sessao.sincronizar();
        order("o1", "161", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);

        saida.ibSelecionarProdutos.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(saida).getNextStartedActivityForResult();
        assertEquals(SelecionarProdutosActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Request code 400 marks the products picker.
        assertEquals(400, picker.requestCode);
        shadowOf(saida).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("produtosSelecionados", "2x Capa")
                .putExtra("valorEmProdutos", 60.0)
                .putExtra("custoEmProdutos", 20.0));
        idle();
        DataSnapshot stored = read(SHOP + "/atendimentos/o1-161");
        assertEquals("2x Capa", stored.child("produtosSelecionados").getValue());
        assertEquals(60.0, ((Number) stored.child("valorEmProdutos").getValue()).doubleValue(), 0.001);
        assertEquals(20.0, ((Number) stored.child("custoEmProdutos").getValue()).doubleValue(), 0.001);
        assertEquals("60,00", saida.tvValorProdutosSelecionados.getText().toString());
        // Total = services 150 + products 60 = 210. The products line shows 60,00 without the
        // currency sign.
        assertEquals("R$ 210,00", saida.tvTotal.getText().toString());
    }

    @Test
    public void unlockPasswordAndPatternAreSaved() {
        AppSettings.habilitarSenhaPadraoDesbloqueio = true;
        AppSettings.sincronizar();
        order("p1", "171", "Maria Souza", hoursFromNow(-1), false);
        SaidaActivity saida = openExit(openYard(), 0);

        saida.ibSalvarSenhaDesbloqueio.performClick();
        // Surrounding spaces are trimmed before the password is stored and shown.
        saida.etSenhaDesbloqueio.setText(" 4321 ");
        saida.ibSalvarSenhaDesbloqueio.performClick();
        idle();
        assertEquals("4321", read(SHOP + "/atendimentos/p1-171/senha").getValue());
        assertEquals("4321", saida.tvSenhaDesbloqueio.getText().toString());

        saida.ibSalvarPadraoDesbloqueio.performClick();
        // Only radios 1 and 3 are clicked, yet the stored pattern reads 123-rb1rb2rb3.
        saida.radioPadrao1.performClick();
        saida.radioPadrao3.performClick();
        saida.ibSalvarPadraoDesbloqueio.performClick();
        idle();
        assertEquals("123-rb1rb2rb3", read(SHOP + "/atendimentos/p1-171/padraoDesbloqueio").getValue());
        // After saving, the pattern radios are disabled.
        assertFalse(saida.radioPadrao1.isEnabled());
    }
}
