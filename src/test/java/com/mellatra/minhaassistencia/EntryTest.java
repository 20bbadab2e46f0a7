/*
 * Robolectric tests that drive the service order entry screen (CadastroActivity) through each of
 * its save paths: a plain entry, a scheduled booking, a budget, a scheduled review and an entry
 * made from an approved budget. Each test builds the screen and fills the client, item and
 * services, usually through fillClientItemAndServices. It then clicks save, calls idle, and reads
 * the written nodes back under Shop.KEY. The screens share static state in Sessao, AppSettings,
 * ItemsHolder and ServicesHolder, so reset puts every field a test relies on back before each
 * test. Tests that need a feature switch it on themselves and call AppSettings.sincronizar
 * afterwards.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.read;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.mellatra.minhaassistencia.activity.AvariasActivity;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.CortarImagemActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.comprovante.ItemsHolder;
import app.comprovante.ServicesHolder;
import app.comprovante.Sessao;
import app.model.Announcement;
import app.model.Client;
import app.model.ListItem;
import app.model.Quote;
import app.model.ScheduledService;
import app.model.Service;
import app.model.ServiceOrder;
import config.AppSettings;

/** Service order entry (CadastroActivity): new entry, scheduling, budget and scheduled review. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * Runs before every test, because the static fields set here outlive a test in the same JVM,
     * and a value left over from one test would leak into the next.
     */
    @Before
    public void reset() throws Exception {
        // Cleared before any screen is built, so a test that writes a PDF or a photo file resolves
        // the folders of its own run.
        FileProviderRoots.clear();
        Shop.resetFirebaseAndRememberShop();
        // What the home screen's start sets for an administrator of shop "Loja-1".
        Shop.useShopKeyNameAndNumber();
        // The session is set field by field, and sincronizar is called only after the last
        // assignment, the same order the tests use for AppSettings.
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.subscriptionStatus = "Assinatura ativa";
        Sessao.produtos = new ArrayList<>();
        Sessao.convenios = new ArrayList<>();
        // No cached service list; the scheduling test supplies one through ServicesHolder instead.
        Sessao.servicos = null;
        Sessao.sincronizar();
        // Every optional feature starts off: random numbering, no printer, WhatsApp or PDF, and no
        // budget days. Tests that need one of these turn it on and sync again.
        AppSettings.habilitarNumeracaoSequencial = false;
        AppSettings.impressoraConfigurada = false;
        AppSettings.habilitarPrevisaoEntrega = false;
        AppSettings.habilitarMensagemWhatsApp = false;
        AppSettings.habilitarPDF = false;
        AppSettings.numeroDiasOrcamento = 0;
        AppSettings.msgReciboEntrada = "";
        AppSettings.habilitarSenhaPadraoDesbloqueio = false;
        AppSettings.sincronizar();
        // A single item, "Celular". The tests pick it at spinner position 1: with nothing picked,
        // save asks for the item, and after setSelection(1) it moves on to the client check.
        ListItem celular = new ListItem();
        celular.setNome("Celular");
        ItemsHolder.itens = new ArrayList<>();
        ItemsHolder.itens.add(celular);
        // Emptied because the scheduling test adds a service here, and a leftover entry would
        // change the next test's PDF service list.
        ServicesHolder.servicos.clear();
    }

    @Test
    public void newEntrySavesTheOrderAndTheClientWithARandomNumber() {
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        String numero = screen.tvNumero.getText().toString();
        // With sequential numbering off, the number is six digits with no leading zero, so
        // anything from 100000 to 999999 passes.
        assertTrue(numero, numero.matches("[1-9][0-9]{5}"));

        fillClientItemAndServices(screen, "Maria Souza", "11987654321");
        screen.btnSalvar.performClick();
        // idle is called before any read, so the work queued by the click has run and the database
        // and the toast can be checked.
        idle();

        assertEquals("Atendimento cadastrado", ShadowToast.getTextOfLatestToast());
        DataSnapshot orders = read(Shop.KEY, "atendimentos");
        assertEquals(1, orders.getChildrenCount());
        DataSnapshot saved = orders.getChildren().iterator().next();
        ServiceOrder order = saved.getValue(ServiceOrder.class);
        // Orders are keyed as "<id>-<number>", so a number of 482913 gives a key ending in
        // "-482913".
        assertEquals(order.getId() + "-" + numero, saved.getKey());
        assertEquals("Maria Souza", order.getNomeCliente());
        assertEquals("11987654321", order.getCelularCliente());
        assertEquals("Celular", order.getItemEmManutencao());
        assertEquals("Troca de tela", order.getServicos());
        assertEquals(150.0, order.getValorEmServicos(), 0.001);
        assertEquals("Aguardando técnico", order.getStatus());
        assertFalse(order.isAgendado());

        Client client = read(Shop.KEY, "clientes", order.getIdDoCliente()).getValue(Client.class);
        assertEquals("Maria Souza", client.getNome());
        // The order keeps the phone as typed, while the client record holds it formatted:
        // "11987654321" becomes "(11) 98765-4321".
        assertEquals("(11) 98765-4321", client.getCelular());
        // A first entry counts as one visit for the client.
        assertEquals(1, client.getTotalAcessos());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveRefusesAMissingItemClientOrServiceAndWritesNothing() {
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class).setup().get();

        screen.btnSalvar.performClick();
        assertEquals("Selecione o item que receberá a manutenção", ShadowToast.getTextOfLatestToast());

        screen.spinnerCategory.setSelection(1);
        screen.btnSalvar.performClick();
        assertEquals("Informe os dados do cliente", ShadowToast.getTextOfLatestToast());

        // After btnAcaoSecundaria, a phone with no name fails the client check.
        screen.btnAcaoSecundaria.performClick();
        screen.campoCelularUm.setText("11987654321");
        screen.btnSalvar.performClick();
        assertEquals("Verifique os dados informados para cadastro do cliente", ShadowToast.getTextOfLatestToast());

        screen.campoNomeCliente.setText("Maria Souza");
        // A seven-digit phone with a valid name fails the same client check.
        screen.campoCelularUm.setText("1198765");
        screen.btnSalvar.performClick();
        assertEquals("Verifique os dados informados para cadastro do cliente", ShadowToast.getTextOfLatestToast());

        screen.campoCelularUm.setText("11987654321");
        screen.btnSalvar.performClick();
        assertEquals("É preciso selecionar pelo menos um serviço", ShadowToast.getTextOfLatestToast());

        // A one-letter name passes the client block but not the message's check, which stops the save
        // after the client (with one more visit) was built: the client is not written either.
        fillClientItemAndServices(screen, "A", "11987654321");
        screen.btnSalvar.performClick();
        assertEquals("Verifique os dados do cliente", ShadowToast.getTextOfLatestToast());

        // Nothing is written on any failed save, and the screen stays open.
        idle();
        assertFalse(read(Shop.KEY, "atendimentos").exists());
        assertFalse(read(Shop.KEY, "clientes").exists());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void announcementStoredWithoutAnExpiryIsSkippedWhenTheFormOpens() {
        // The shop's announcements under anuncios/<creation day>/<id>; the second has an empty expiry text.
        String[][] stored = {{"161225090000", "Capas em promoção", "31-12-2030"}, {"161225091500", "Películas", ""}};
        // Both announcements are written under the same creation day with the same company name;
        // only the expiry text differs.
        for (String[] a : stored) {
            Announcement announcement = new Announcement();
            announcement.setId(Long.parseLong(a[0]));
            announcement.setTexto(a[1]);
            announcement.setEmpresa("Loja 1");
            announcement.setDataCriacao("16-12-2025");
            announcement.setDataValidade(a[2]);
            shop().child("anuncios").child("16-12-2025").child(a[0]).setValue(announcement);
        }

        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        idle();

        // Of the two stored announcements, only the one with an expiry date ends up in the list.
        assertEquals(1, screen.announcements.size());
        assertEquals("Capas em promoção", ((Announcement) screen.announcements.get(0)).getTexto());
    }

    @Test
    public void sequentialNumberComesFromTheCounterWhichAdvancesAfterTheEntry() {
        AppSettings.habilitarNumeracaoSequencial = true;
        AppSettings.sincronizar();
        // The counter is set to 41 before the screen opens, so the number is read from it.
        shop().child("contador").child("numero").setValue(41);

        ActivityController<CadastroActivity> controller = Robolectric.buildActivity(CadastroActivity.class).setup();
        idle();
        CadastroActivity screen = controller.get();
        // The counter value is zero-padded to six digits: 41 shows as "000041".
        assertEquals("000041", screen.tvNumero.getText().toString());

        fillClientItemAndServices(screen, "Maria Souza", "11987654321");
        screen.btnSalvar.performClick();
        idle();
        DataSnapshot saved = read(Shop.KEY, "atendimentos").getChildren().iterator().next();
        // The saved order uses the sequential number in its key, just as a random number would be
        // used.
        assertTrue(saved.getKey(), saved.getKey().endsWith("-000041"));

        // The counter is checked only after the screen has been paused, stopped and destroyed; by
        // that point it has moved from 41 to 42.
        controller.pause().stop().destroy();
        idle();
        assertEquals(42, (int) read(Shop.KEY, "contador", "numero").getValue(Integer.class));
    }

    @Test
    public void schedulingSavesAScheduledOrderAtThePickedDateAndTime() {
        AppSettings.habilitarMensagemWhatsApp = true;
        AppSettings.habilitarPDF = true;
        AppSettings.sincronizar();
        // The shop's services as the home screen's start caches them, for the PDF's service list.
        Service tela = new Service();
        tela.setNome("Troca de tela");
        tela.setValorServico(150.0);
        ServicesHolder.servicos.add(tela);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CadastroActivity.class)
                .putExtra("agendarCliente", true);
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class, intent).setup().get();
        // The "agendarCliente" extra changes the toolbar title and the save button's label.
        assertEquals("Agendar atendimento", screen.toolbar.getTitle().toString());
        assertEquals("Agendar", screen.btnSalvar.getText().toString());
        String numero = screen.tvNumero.getText().toString();

        fillClientItemAndServices(screen, "Maria Souza", "11987654321");
        screen.btnSalvar.performClick();
        // Scheduling refuses to save until both a date and a time are set.
        assertEquals("Informe data e hora para agendar o serviço", ShadowToast.getTextOfLatestToast());

        screen.btnDefinirData.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 20, 2026, picked and confirmed, shows as "20/01/2026".
        datePicker.updateDate(2026, Calendar.JANUARY, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        screen.btnDefinirHorario.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:05, picked and confirmed, shows as "09:05:00", with zero-padded hours and seconds
        // added.
        timePicker.updateTime(9, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20/01/2026", screen.tvDataAgendamento.getText().toString());
        assertEquals("09:05:00", screen.tvHoraAgendamento.getText().toString());

        screen.btnSalvar.performClick();
        idle();

        assertTrue(ShadowToast.showedToast("Atendimento agendado"));
        ServiceOrder order = read(Shop.KEY, "atendimentos").getChildren().iterator().next().getValue(ServiceOrder.class);
        assertTrue(order.isAgendado());
        // A scheduled order is not marked as being in the shop.
        assertEquals(0, order.getNaAssistencia());
        assertEquals("20/01/2026", order.getDiaEntrada());
        // The sort key joins the picked date and time as yyyyMMddHHmmss: 20/01/2026 09:05:00
        // becomes "20260120090500".
        assertEquals("20260120090500", order.getDataOrdenacao());
        // A booking is not a visit yet.
        assertEquals(0, read(Shop.KEY, "clientes", order.getIdDoCliente()).getValue(Client.class).getTotalAcessos());
        // With PDF enabled, a booking's file is named "<client> - <number> - Agendamento.pdf".
        assertEquals("Maria Souza - " + numero + " - Agendamento.pdf", new File(screen.pdfBuilder.filePath).getName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void budgetIsSavedUnderOrcamentosWithItsValidity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CadastroActivity.class)
                .putExtra("orcamento", true);
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class, intent).setup().get();
        // The "orcamento" extra sends the save to the orcamentos node instead of atendimentos.
        assertEquals("Orçamento", screen.toolbar.getTitle().toString());
        String numero = screen.tvNumero.getText().toString();

        fillClientItemAndServices(screen, "Maria Souza", "11987654321");
        screen.btnSalvar.performClick();
        idle();

        DataSnapshot saved = read(Shop.KEY, "orcamentos").getChildren().iterator().next();
        Quote budget = saved.getValue(Quote.class);
        assertEquals(budget.getId() + "-" + numero, saved.getKey());
        assertEquals("Maria Souza", budget.getNomeCliente());
        assertEquals("Troca de tela", budget.getServicos());
        assertEquals(150.0, budget.getValorEmServicos(), 0.001);
        // With numeroDiasOrcamento left at 0 by reset, the budget is valid until ten days after
        // today.
        assertEquals(daysFromToday(10), budget.getValidoAte());
        // A budget writes no service order.
        assertFalse(read(Shop.KEY, "atendimentos").exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scheduledReviewNeedsAPeriodAndIsSavedUnderRevisaoProgramada() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CadastroActivity.class)
                .putExtra("revisaoProgramada", true);
        // The "revisaoProgramada" extra routes the save to the revisaoProgramada node.
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class, intent).setup().get();
        assertEquals("Revisão programada", screen.toolbar.getTitle().toString());
        String numero = screen.tvNumero.getText().toString();

        fillClientItemAndServices(screen, "Maria Souza", "11987654321");
        screen.btnSalvar.performClick();
        // With the period spinner left at position 0, saving is refused.
        assertEquals("Escolha o período até a próxima revisão", ShadowToast.getTextOfLatestToast());

        // Position 2 is saved as "em 2 meses", and the scheduled date is 60 days from today, not
        // two calendar months.
        screen.spinnerModelo.setSelection(2);
        screen.btnSalvar.performClick();
        idle();

        DataSnapshot saved = read(Shop.KEY, "revisaoProgramada").getChildren().iterator().next();
        ScheduledService review = saved.getValue(ScheduledService.class);
        assertEquals(review.getId() + "-" + numero, saved.getKey());
        assertEquals("em 2 meses", review.getPeriodoAgendamento());
        assertEquals(daysFromToday(60), review.getDataAgendada());
        assertEquals("Troca de tela", review.getServicos());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void approvedBudgetFillsTheFormAndTheSourceBudgetIsDeletedAfterSaving() throws Exception {
        // The budget to approve carries its own number, client, item, services, value and cost.
        // The entry made from it must keep these, not the picker's.
        Quote budget = new Quote();
        budget.setId("o1");
        budget.setNumero("55");
        budget.setIdDoCliente("c1");
        budget.setNomeCliente("Maria Souza");
        budget.setCelularCliente("(11) 98765-4321");
        budget.setItemEmManutencao("Celular");
        budget.setServicos("Troca de tela");
        budget.setValorEmServicos(150.0);
        budget.setCustoEmServicos(100.0);
        budget.setProdutos("");
        budget.setDataOrcamento(new Date());
        budget.setDataOrdenacao("20300101");
        shop().child("orcamentos").child("o1-55").setValue(budget);
        // The list screen's data also includes a shop service stored with only its name.
        shop().child("servicosAssistencia").child("trocadetela").setValue(Collections.singletonMap("nome", "Troca de tela"));
        OrcamentosActivity budgets = Robolectric.buildActivity(OrcamentosActivity.class).setup().get();
        idle();
        // Builds the list's row views, so the first row and its approve button exist to click.
        shadowOf(budgets.budgetsListView).populateItems();
        budgets.budgetsListView.getChildAt(0).findViewById(R.id.bt_orcamento_aprovado).performClick();
        // The intent the budget list started on approval becomes the entry screen's intent.
        Intent approved = shadowOf(budgets).getNextStartedActivity();

        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class, approved).setup().get();
        idle();
        // The budget's number 55 is reused instead of a new one, and its item "Celular" is
        // selected at spinner position 1.
        assertEquals("55", screen.tvNumero.getText().toString());
        assertEquals("Maria Souza", screen.campoNomeCliente.getText().toString());
        assertEquals("Troca de tela", screen.tvServicos.getText().toString());
        assertEquals(1, screen.spinnerCategory.getSelectedItemPosition());

        screen.btnSalvar.performClick();
        idle();
        assertEquals("Atendimento cadastrado", ShadowToast.getTextOfLatestToast());
        // After the entry is saved, a dialog asks whether to delete the source budget; choosing
        // yes removes orcamentos/o1-55.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja excluir o orçamento do atendimento que você acabou de dar entrada?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(read(Shop.KEY, "orcamentos", "o1-55").exists());
        DataSnapshot saved = read(Shop.KEY, "atendimentos").getChildren().iterator().next();
        assertTrue(saved.getKey(), saved.getKey().endsWith("-55"));
        assertEquals(150.0, saved.getValue(ServiceOrder.class).getValorEmServicos(), 0.001);
        // Value 150 and cost 100 come from the budget; the picker result used elsewhere carries a
        // cost of 90.
        assertEquals(100.0, saved.getValue(ServiceOrder.class).getCustoEmServicos(), 0.001);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedEntrySendsTheTicketByWhatsAppAndWritesItsPdf() throws Exception {
        AppSettings.habilitarMensagemWhatsApp = true;
        AppSettings.habilitarPDF = true;
        AppSettings.imprimirMarca = "Imprimir nome";
        AppSettings.nomeFantasia = "Loja";
        AppSettings.sincronizar();
        Service service = new Service();
        service.setNome("Troca de tela");
        service.setNomeEmMinusculo("troca de tela");
        service.setPosicao(1);
        service.setValorServico(150.0);
        // Stored as a full Service so the picker screen can list it and the ticket can find its
        // value.
        shop().child("servicosAssistencia").child("trocadetela").setValue(service);
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        String numero = screen.tvNumero.getText().toString();
        // Only the client and the item are filled here; the services go through the real picker
        // screen, not a canned result.
        Shop.fillClientAndItem(screen, "Maria Souza", "11987654321");
        // The services come from the picker, which also keeps the shop's services for the ticket.
        screen.btnAcao.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        SelecionarServicosActivity picker = Robolectric.buildActivity(SelecionarServicosActivity.class, pick.intent).setup().get();
        idle();
        // Selects the first listed service, which is the only one stored.
        picker.lvServicos.performItemClick(null, 0, 0);
        picker.btConfirmarServicos.performClick();
        // Hands the picker's own result code and intent back to the entry screen, as the platform
        // would.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.btnSalvar.performClick();
        idle();

        Intent whatsApp = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        String url = URLDecoder.decode(whatsApp.getDataString(), "UTF-8");
        // The phone gets the 55 country prefix: "11987654321" is sent as "5511987654321", and the
        // greeting uses the client's name in asterisks.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511987654321&text=Oi, *Maria Souza*!"));
        assertTrue(url, url.contains("O seu atendimento de número " + numero + " está registrado para manutenção."));
        // The service value is written in Brazilian currency format, so 150.0 becomes "R$ 150,00".
        assertTrue(url, url.contains("Serviço(s) solicitado(s): Troca de tela.\nValor em serviços: R$ 150,00"));
        // The last toast reminds the user to add the QR code to the message.
        assertEquals("Lembre-se de adicionar o código QR à mensagem", ShadowToast.getTextOfLatestToast());

        File pdf = new File(screen.pdfBuilder.filePath);
        assertEquals("Maria Souza - " + numero + " - Ordem de servico.pdf", pdf.getName());
        // The entry ticket goes to the "Tickets de entrada" folder and is named "<client> -
        // <number> - Ordem de servico.pdf".
        assertTrue(pdf.getPath(), pdf.getPath().contains("/Minha Assistência/Tickets de entrada/"));
        assertTrue(pdf.length() > 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void entryPhotoFromTheCameraIsCroppedAndUploadedUnderTheOrder() throws Exception {
        AppSettings.habilitarFotoEntrada = true;
        AppSettings.sincronizar();
        // The camera permission is granted, and an activity is registered for the image capture
        // action, so the photo button finds a camera to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        String numero = screen.tvNumero.getText().toString();
        fillClientItemAndServices(screen, "Maria Souza", "11987654321");

        screen.btnTirarFotoCarro.performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        // Request codes used by the screen: 200 for the camera, 300 for the cropper and 111 for
        // the services picker.
        assertEquals(200, shot.requestCode);
        assertTrue(shot.intent.getParcelableExtra("output") instanceof Uri);
        // Stands in for the camera by writing a 300×400 JPEG at 90% quality to the temporary path,
        // before the result is returned.
        try (FileOutputStream out = new FileOutputStream(screen.caminhoFotoTemp)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data; the screen reads the photo from its temporary path
        // and then starts the cropper.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CortarImagemActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(300, crop.requestCode);
        CortarImagemActivity cropper = Robolectric.buildActivity(CortarImagemActivity.class, crop.intent).setup().get();
        // Calling statusCropImage with null makes the cropper set its result, whose "fotoCortada"
        // bytes are kept to compare later.
        cropper.statusCropImage(null);
        byte[] cropped = shadowOf(cropper).getResultIntent().getByteArrayExtra("fotoCortada");
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        screen.btnSalvar.performClick();
        idle();
        ServiceOrder order = read(Shop.KEY, "atendimentos").getChildren().iterator().next().getValue(ServiceOrder.class);
        assertTrue(order.isFotoEntrada());
        // The photo is uploaded to Storage under assistencias/Loja-1/atendimentos/<id>-<number>;
        // getBytes accepts up to 1 << 20 = 1,048,576 bytes.
        Task<byte[]> stored = FirebaseStorage.getInstance().getReference().child("assistencias").child("Loja-1")
                .child("atendimentos").child(order.getId() + "-" + numero).getBytes(1 << 20);
        idle();
        assertTrue(stored.isSuccessful());
        // The uploaded bytes must match the cropper's output exactly.
        assertTrue(Arrays.equals(cropped, stored.getResult()));
    }

    @Test
    public void damageChecklistIsOpenedFromTheEntryFormAndItsLabelsGoToTheNotes() {
        AppSettings.habilitarTirarFotoAvarias = true;
        AppSettings.habilitarSenhaPadraoDesbloqueio = true;
        AppSettings.sincronizar();
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        // Point 7 of the unlock pattern is a pattern point, not the checklist.
        screen.radioNo.performClick();
        assertEquals("rb7", screen.actionTrail);

        screen.findViewById(R.id.bt_registrar_avarias).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AvariasActivity.class.getName(), open.intent.getComponent().getClassName());
        ActivityController<AvariasActivity> controller = Robolectric.buildActivity(AvariasActivity.class, open.intent).setup();
        controller.get().checkCapoA.performClick();
        // The checklist is rebuilt (the device turned, say) before it is confirmed.
        controller.recreate();
        AvariasActivity checklist = controller.get();
        assertTrue(checklist.checkCapoA.isChecked());
        checklist.btConfirmarAvarias.performClick();
        shadowOf(screen).receiveResult(open.intent, shadowOf(checklist).getResultCode(), shadowOf(checklist).getResultIntent());

        // The checked labels returned by the checklist are written into the notes field.
        assertEquals("Capô (A)", screen.etObservacoes.getText().toString());
    }

    /** The client block, the item and the services as the user gives them (services through the picker's result). */
    private static void fillClientItemAndServices(CadastroActivity screen, String name, String phone) {
        // Client and item come from the Shop helper; only the services step is handled here.
        Shop.fillClientAndItem(screen, name, phone);

        screen.btnAcao.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelecionarServicosActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Checks that the services button starts the picker with request code 111, the code the
        // returned result is matched against.
        assertEquals(111, picker.requestCode);
        // A fixed picker result: one service, valued at 150 with a cost of 90. Tests compare the
        // saved order's services and value against these.
        Intent chosen = new Intent()
                .putExtra("servicosSelecionados", "Troca de tela")
                .putExtra("valorCalculado", 150.0)
                .putExtra("custoCalculado", 90.0);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
    }

    /**
     * Builds the expected date a given number of days from today in dd/MM/yyyy. Calendar carries
     * over month and year ends, so 10 days from 25/12 gives 04/01 of the next year. Locale.US
     * keeps the digits ASCII.
     */
    private static String daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }
}
