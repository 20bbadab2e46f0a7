/*
 * Checks printing and PDF output end to end in Robolectric. It covers choosing a Bluetooth
 * printer, either paired or found by a scan, the test print, the saved printer settings and
 * reconnection at start. It also covers the receipts written for budgets, payments, cancellations,
 * sales and new entries. choosePairedPrinter runs the printer screen and its device list, and
 * printed() reads back as text the bytes later sent to FileExporter's socket. Connection, settings
 * and session state live in static fields of FileExporter, AppSettings and Sessao, so reset clears
 * them before each test, and some tests first run another test class's reset.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.click;
import static com.mellatra.minhaassistencia.Shop.editTextIn;
import static com.mellatra.minhaassistencia.Shop.hoursFromNow;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialog;
import static com.mellatra.minhaassistencia.Shop.map;
import static com.mellatra.minhaassistencia.Shop.open;
import static com.mellatra.minhaassistencia.Shop.openYard;
import static com.mellatra.minhaassistencia.Shop.order;
import static com.mellatra.minhaassistencia.Shop.payFromYard;
import static com.mellatra.minhaassistencia.Shop.root;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.ImpressoraActivity;
import com.mellatra.minhaassistencia.activity.ListaNovosDispositivosBluetooth;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;
import com.mellatra.minhaassistencia.activity.ListaDispositivosPareadosBluetooth;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.PdfViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.comprovante.Sessao;
import app.export.FileExporter;
import app.model.Quote;
import app.model.Service;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    /**
     * One device address serves both the paired printer and the device found by scanning. The
     * saved preferences and the reconnection are checked against it.
     */
    private static final String MAC = "00:11:22:33:44:55";

    /**
     * Every FileExporter static is nulled or set to false, so no connection left from an earlier
     * test counts as connected. The AppSettings fields are assigned before
     * AppSettings.sincronizar, just as the Sessao fields are set before Sessao.sincronizar.
     */
    @Before
    public void reset() throws Exception {
        Shop.resetFirebaseAndRememberShop();
        FileProviderRoots.clear();
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.servicos = new ArrayList<>();
        Sessao.sincronizar();
        AppSettings.imprimirMarca = "Imprimir nome";
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.habilitarMensagemWhatsApp = false;
        AppSettings.impressoraConfigurada = false;
        AppSettings.sincronizar();
        FileExporter.nomeImpressora = null;
        FileExporter.macImpressora = null;
        FileExporter.socketImpressora = null;
        FileExporter.fluxoSaida = null;
        FileExporter.bluetoothAtivo = false;
        FileExporter.dispositivoConectado = null;
    }

    /**
     * Reads what the app wrote to the shadow socket's output sink. This depends on
     * socketImpressora having been set by a connection, so every test that calls it first runs
     * choosePairedPrinter.
     */
    private static String printed() throws IOException {
        return Shop.printed(Shadows.shadowOf(FileExporter.socketImpressora).getOutputStreamSink());
    }

    /** Home menu Impressora: the paired printer is chosen from the list the screen opens. */
    private static ImpressoraActivity choosePairedPrinter() {
        // Grants the Bluetooth permissions, turns the adapter on and bonds exactly one named
        // device, so the paired list shows a single row.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(MAC);
        Shadows.shadowOf(printer).setName("MPT-II");
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        // Clicking select starts the paired-device list for a result; the test expects request
        // code 2.
        ImpressoraActivity screen = Robolectric.buildActivity(ImpressoraActivity.class).setup().get();
        screen.btSelecionarImpressora.performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        // The list activity is built from the very Intent the printer screen started, so it
        // receives the same extras.
        ListaDispositivosPareadosBluetooth list =
                Robolectric.buildActivity(ListaDispositivosPareadosBluetooth.class, pick.intent).setup().get();
        ListView rows = list.getListView();
        // populateItems lays out the rows, which lets performItemClick(0) click the only device.
        Shadows.shadowOf(rows).populateItems();
        Shadows.shadowOf(rows).performItemClick(0);
        // Robolectric does not pass results between activities, so the list's result code and
        // Intent are handed to the printer screen by hand. idle() then lets the connection finish.
        Shadows.shadowOf(screen).receiveResult(pick.intent, Shadows.shadowOf(list).getResultCode(),
                Shadows.shadowOf(list).getResultIntent());
        idle();
        return screen;
    }

    private static OrcamentosActivity budgetsList() {
        // A service with a description is stored next to the budget, and the budget's services
        // field names that service.
        Service service = new Service();
        service.setNome("Troca de tela");
        service.setValorServico(150.0);
        service.setDescricao("Tela original");
        shop().child("servicosAssistencia").child("s1").setValue(service);
        Quote budget = new Quote();
        budget.setId("171");
        budget.setNumero("57");
        budget.setNomeCliente("Carla");
        budget.setCelularCliente("(11) 98765-4321");
        budget.setItemEmManutencao("Celular");
        budget.setMarca("Moto");
        budget.setModelo("G8");
        budget.setServicos("Troca de tela");
        budget.setProdutos("");
        budget.setValorEmServicos(150.0);
        budget.setFuncionarioOrcamento("Ana");
        budget.setDataOrcamento(new Date());
        budget.setDataOrdenacao("20300101");
        budget.setValidoAte("30/12/2030");
        shop().child("orcamentos").child("171").setValue(budget);

        OrcamentosActivity screen = Robolectric.buildActivity(OrcamentosActivity.class).setup().get();
        idle();
        // populateItems creates the row views, so rowButton can reach the buttons of the first
        // row.
        Shadows.shadowOf(screen.budgetsListView).populateItems();
        return screen;
    }

    /** The file begins as a PDF does. */
    private static void assertStartsAsPdf(File pdf) throws IOException {
        // Reads exactly four bytes and expects them to be "%PDF", the header that every PDF file
        // starts with.
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(pdf)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, StandardCharsets.US_ASCII));
    }

    /**
     * Looks up a button in row 0. This works only after populateItems has run in budgetsList.
     */
    private static View rowButton(OrcamentosActivity screen, int id) {
        return screen.budgetsListView.getChildAt(0).findViewById(id);
    }

    @Test
    public void choosingAPairedPrinterSavesItAndTestPrintWritesTheTypedText() throws Exception {
        // Connecting shows a toast, puts the device name on screen, and saves the name, the
        // address and a configured flag in the preferences.
        ImpressoraActivity screen = choosePairedPrinter();
        assertEquals("Impressora conectada", ShadowToast.getTextOfLatestToast());
        assertEquals("MPT-II", screen.tvNomeImpressora.getText().toString());
        SharedPreferences prefs = Shop.preferences();
        assertEquals("MPT-II", prefs.getString("Nome impressora", null));
        assertEquals(MAC, prefs.getString("MAC impressora", null));
        assertTrue(prefs.getBoolean("IMPRESSORA_CONFIGURADA", false));

        // The test print writes the typed text followed by four line feeds, so "Teste 123" arrives
        // as "Teste 123\n\n\n\n".
        screen.etTextoImprimir.setText("Teste 123");
        screen.btTestarImpressora.performClick();
        assertEquals("Teste 123\n\n\n\n", printed());

        // Disconnecting blanks the saved address, clears the flag and puts the prompt label back.
        screen.btDesconectarImpressora.performClick();
        assertEquals("Impressora desconectada", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("MAC impressora", null));
        assertTrue(!prefs.getBoolean("IMPRESSORA_CONFIGURADA", true));
        assertEquals("Configure a impressora", screen.tvNomeImpressora.getText().toString());
    }

    @Test
    public void aBudgetIsPrintedWhileThePrinterIsConnectedAndNothingIsWrittenAfterDisconnecting() throws Exception {
        ImpressoraActivity printerScreen = choosePairedPrinter();
        OrcamentosActivity budgets = budgetsList();

        // Printing needs no other input, and the receipt contains the heading, the client and the
        // service name.
        rowButton(budgets, R.id.bt_imprimir_orcamento).performClick();
        idle();
        String receipt = printed();
        assertTrue(receipt, receipt.contains("ORCAMENTO"));
        assertTrue(receipt, receipt.contains("Carla"));
        assertTrue(receipt, receipt.contains("Troca de tela"));

        // After disconnecting, pressing print again is expected to send nothing to the socket.
        printerScreen.btDesconectarImpressora.performClick();
        rowButton(budgets, R.id.bt_imprimir_orcamento).performClick();
        idle();
        assertEquals("", printed());
    }

    @Test
    public void aBudgetPdfIsWrittenAndOpenedInTheViewer() throws Exception {
        OrcamentosActivity budgets = budgetsList();

        // The PDF button writes the file, shows a toast and opens the viewer, passing the file
        // path as the "file" extra.
        rowButton(budgets, R.id.bt_gerar_pdf).performClick();
        idle();
        assertEquals("PDF gerado", ShadowToast.getTextOfLatestToast());
        Intent open = Shadows.shadowOf(budgets).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        File pdf = new File(open.getStringExtra("file"));
        assertTrue(pdf.getPath(), pdf.getPath().contains("Download/Minha Assistência/Orçamentos/"));
        // The file name joins the client, the budget number and the document type with " - ".
        assertEquals("Carla - 57 - Orçamento.pdf", pdf.getName());
        assertStartsAsPdf(pdf);

        // The viewer shows the file name in its first child view.
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).setup().get();
        assertEquals(pdf.getName(), ((TextView) viewer.pdfView.getChildAt(0)).getText().toString());

        // Sharing wraps an ACTION_SEND Intent in a chooser. The inner Intent carries a content URI
        // from the app's FileProvider authority rather than a raw file path.
        Shadows.shadowOf(viewer).clickMenuItem(R.id.compartilhar_pdf);
        Intent chooser = Shadows.shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mellatra.minhaassistencia.fileprovider", uri.getAuthority());
    }

    @Test
    public void aNewDeviceFoundByTheScanIsBondedThenConnectedAndSaved() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ImpressoraActivity screen = Robolectric.buildActivity(ImpressoraActivity.class).setup().get();
        // The scan button is found by its visible text, because the screen exposes no field for
        // it.
        ArrayList<View> scanButton = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(scanButton, "Procurar novos dispositivos", View.FIND_VIEWS_WITH_TEXT);
        scanButton.get(0).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // Request code 3 tells the scan list apart from the paired list, which uses 2.
        assertEquals(3, scan.requestCode);
        ListaNovosDispositivosBluetooth list =
                Robolectric.buildActivity(ListaNovosDispositivosBluetooth.class, scan.intent).setup().get();
        // getRemoteDevice returns the device that the ACTION_FOUND broadcast reports. The list
        // shows it as the name, a newline, then the address.
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        Shadows.shadowOf(found).setName("MPT-III");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        idle();
        assertEquals("MPT-III\n" + MAC, list.devices.getItem(0));
        Shadows.shadowOf(list.getListView()).populateItems();
        // Picking the device returns it to the printer screen. The connection is only checked
        // after the bond broadcast below.
        Shadows.shadowOf(list.getListView()).performItemClick(0);
        Shadows.shadowOf(screen).receiveResult(scan.intent, Shadows.shadowOf(list).getResultCode(),
                Shadows.shadowOf(list).getResultIntent());
        idle();

        // The shadow bond state is set first and then announced with ACTION_BOND_STATE_CHANGED,
        // the way a finished pairing is reported. The screen then connects, saves the address and
        // shows the name.
        Shadows.shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
        assertEquals("Impressora conectada", ShadowToast.getTextOfLatestToast());
        assertEquals("MPT-III", screen.tvNomeImpressora.getText().toString());
        SharedPreferences prefs = Shop.preferences();
        assertEquals(MAC, prefs.getString("MAC impressora", null));
        assertTrue(FileExporter.isConnected());
    }

    @Test
    public void theHomeScreenReconnectsTheSavedPrinterAtStart() {
        // Reuses the home screen tests' setup, then saves a configured printer in the preferences
        // before the home screen starts.
        new HomeTest().reset();
        // Only BLUETOOTH_CONNECT is granted here, and the test expects reconnection to succeed
        // with that permission alone.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shop.preferences().edit()
                .putString("Nome impressora", "MPT-II").putString("MAC impressora", MAC)
                .putBoolean("IMPRESSORA_CONFIGURADA", true).commit();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@oficina.example", "segredo1");
        root().child("usuarios").child("ana-oficina-example").setValue(map("nome", "Ana", "login", "ana@oficina.example",
                "nivelAcesso", "administrador", "restricaoNaEmpresa", "", "nomeAssistencia", "Oficina",
                "idAssistencia", 7, "habilitado", true, "proprietario", true));
        // These are the settings, promotion and licence nodes the home screen reads at start, with
        // the licence expiry set in the future.
        root().child("Oficina-7").child("configuracoes").setValue(map("nomeFantasia", "Oficina da Ana", "temLogotipo", "NAO"));
        root().child("Oficina-7").child("promocao").setValue(map("ativo", false, "numeroAcessos", 10));
        root().child("Oficina-7").child("licenca").setValue(map("statusAssinatura", "Em período de avaliação",
                "dataExpiracao", map("time", System.currentTimeMillis() + 5 * 86400000L)));

        // Starting the home screen reconnects to the saved address and leaves the configuration
        // warning empty.
        ActivityPrincipal home = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        idle();
        assertTrue(FileExporter.isConnected());
        assertEquals(MAC, FileExporter.dispositivo.getAddress());
        assertEquals("", home.alertConfiguracao.getText().toString());
    }

    @Test
    public void paymentAndCancelReceiptsFromTheYardArePrinted() throws Exception {
        // Runs the payment tests' reset, then sets the trade name and syncs again, because the
        // receipt is checked for that name.
        new PaymentTest().reset();
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.sincronizar();
        choosePairedPrinter();
        // An open order dated an hour ago is paid from the yard with the receipt switch on. The
        // printed service receipt carries the received 150,00.
        order("p1", "501", "Maria Souza", hoursFromNow(-1), false);
        PagamentoActivity pay = payFromYard();
        pay.imprimirReciboSwitch.setChecked(true);
        pay.valorRecebidoEdit.setText("150");
        pay.saidaButton.performClick();
        idle();
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Oficina da Ana"));
        assertTrue(receipt, receipt.contains("COMPROVANTE DE SERVICO"));
        assertTrue(receipt, receipt.contains("Maria Souza"));
        assertTrue(receipt, receipt.contains("150,00"));

        // Cancelling a second order from the yard goes through three dialogs in order: confirm the
        // deletion, type the amount with a decimal comma, then confirm again. The cancellation
        // receipt carries 30,50.
        order("b1", "201", "Joao Lima", hoursFromNow(-1), false);
        PatioActivity patio = openYard();
        // The row is built straight from the adapter, and its delete button opens the first
        // dialog.
        View row = patio.listAtendimentos.getAdapter().getView(0, null, patio.listAtendimentos);
        row.findViewById(R.id.bt_excluir_atendimento_lista_patio).performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog amount = latestDialog();
        editTextIn(amount.getWindow().getDecorView()).setText("30,50");
        click(amount, DialogInterface.BUTTON_POSITIVE);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        String cancel = printed();
        assertTrue(cancel, cancel.contains("COMPROVANTE DE CANCELAMENTO"));
        assertTrue(cancel, cancel.contains("Joao Lima"));
        assertTrue(cancel, cancel.contains("30,50"));
    }

    @Test
    public void aSaleReceiptIsPrintedWhenTheSaleIsRegistered() throws Exception {
        new SalesTest().reset();
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.sincronizar();
        choosePairedPrinter();
        VendaActivity sale = open(VendaActivity.class);
        sale.btSelecionarProdutos.performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(sale).getNextStartedActivityForResult();
        // The product picker's result is supplied directly: two products totalling 80, with a cost
        // of 30.
        Shadows.shadowOf(sale).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("produtosSelecionados", "Cabo(2), Capa(1)")
                .putExtra("valorEmProdutos", 80.0)
                .putExtra("custoEmProdutos", 30.0));
        // The received 100 covers the total of 80. Registering the sale prints the sale receipt
        // and finishes the screen.
        sale.receivedField.setText("100");
        sale.btRegistrarVenda.performClick();
        idle();
        String receipt = printed();
        assertTrue(receipt, receipt.contains("COMPROVANTE DE VENDA"));
        assertTrue(receipt, receipt.contains("Cabo"));
        assertTrue(receipt, receipt.contains("80,00"));
        assertTrue(sale.isFinishing());
    }

    @Test
    public void aNewEntryPrintsItsTicketAndItsPdfWithTheQrCodeIsSentByWhatsApp() throws Exception {
        // The PDF, its display and messaging are all switched on, so opening the viewer also sends
        // the message.
        new EntryTest().reset();
        AppSettings.nomeFantasia = "Oficina da Ana";
        AppSettings.habilitarPDF = true;
        AppSettings.exibirPDF = true;
        AppSettings.habilitarMensagemWhatsApp = true;
        AppSettings.sincronizar();
        choosePairedPrinter();
        Service tela = new Service();
        tela.setNome("Troca de tela");
        tela.setValorServico(150.0);
        // The holder's static service list is cleared and then filled, so the entry screen sees
        // exactly one service.
        app.comprovante.ServicesHolder.servicos.clear();
        app.comprovante.ServicesHolder.servicos.add(tela);
        CadastroActivity screen = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        // The entry number is read before saving, and both the ticket and the QR image name ending
        // in "-<number>.png" are checked against it.
        String numero = screen.tvNumero.getText().toString();
        Shop.fillClientAndItem(screen, "Maria Souza", "11987654321");
        // btnAcao opens the services picker, and its result is supplied by hand.
        screen.btnAcao.performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("servicosSelecionados", "Troca de tela")
                .putExtra("valorCalculado", 150.0)
                .putExtra("custoCalculado", 90.0));
        // Saving prints the ticket, writes the entry PDF and one QR image, and opens the viewer
        // with tipoEntrada set to "Entrada".
        screen.btnSalvar.performClick();
        idle();

        String ticket = printed();
        assertTrue(ticket, ticket.contains("ORDEM DE SERVICO"));
        assertTrue(ticket, ticket.contains("Maria Souza"));
        assertTrue(ticket, ticket.contains(numero));
        Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Entrada", open.getStringExtra("tipoEntrada"));
        File pdf = new File(open.getStringExtra("file"));
        assertTrue(pdf.getPath(), pdf.getPath().contains("Tickets de entrada"));
        assertStartsAsPdf(pdf);
        // Expects exactly one PNG in the QRCode folder of the app's external pictures directory.
        File[] qr = new File(screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "QRCode").listFiles();
        assertEquals(1, qr.length);
        assertTrue(qr[0].getName(), qr[0].getName().endsWith("-" + numero + ".png"));

        // Opening the viewer is enough to start the message: an ACTION_VIEW link whose phone is
        // the typed digits with 55 before them. It also shows a toast reminding the user to attach
        // the QR code.
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).setup().get();
        Intent whatsApp = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertTrue(whatsApp.getDataString(), whatsApp.getDataString().startsWith("https://api.whatsapp.com/send?phone=5511987654321"));
        assertEquals("Lembre-se de adicionar o código QR à mensagem", ShadowToast.getTextOfLatestToast());
    }
}
