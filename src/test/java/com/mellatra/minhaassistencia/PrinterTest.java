package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mellatra.minhaassistencia.activity.ImpressoraActivity;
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
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.export.FileExporter;
import app.model.Quote;
import app.model.Service;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Before
    public void reset() {
        FirebaseStandIns.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE)
                .edit().putString("Identificador estabelecimento", "Loja-1").commit();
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
    }

    private static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String printed() throws IOException {
        PipedInputStream sink = Shadows.shadowOf(FileExporter.socketImpressora).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Home menu Impressora: the paired printer is chosen from the list the screen opens. */
    private static ImpressoraActivity choosePairedPrinter() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(MAC);
        Shadows.shadowOf(printer).setName("MPT-II");
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        ImpressoraActivity screen = Robolectric.buildActivity(ImpressoraActivity.class).setup().get();
        screen.btSelecionarImpressora.performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        ListaDispositivosPareadosBluetooth list =
                Robolectric.buildActivity(ListaDispositivosPareadosBluetooth.class, pick.intent).setup().get();
        ListView rows = list.getListView();
        Shadows.shadowOf(rows).populateItems();
        Shadows.shadowOf(rows).performItemClick(0);
        Shadows.shadowOf(screen).receiveResult(pick.intent, Shadows.shadowOf(list).getResultCode(),
                Shadows.shadowOf(list).getResultIntent());
        idle();
        return screen;
    }

    private static OrcamentosActivity budgetsList() {
        Service service = new Service();
        service.setNome("Troca de tela");
        service.setValorServico(150.0);
        service.setDescricao("Tela original");
        db().child("Loja-1").child("servicosAssistencia").child("s1").setValue(service);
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
        db().child("Loja-1").child("orcamentos").child("171").setValue(budget);

        OrcamentosActivity screen = Robolectric.buildActivity(OrcamentosActivity.class).setup().get();
        idle();
        Shadows.shadowOf(screen.budgetsListView).populateItems();
        return screen;
    }

    private static View rowButton(OrcamentosActivity screen, int id) {
        return screen.budgetsListView.getChildAt(0).findViewById(id);
    }

    @Test
    public void choosingAPairedPrinterSavesItAndTestPrintWritesTheTypedText() throws Exception {
        ImpressoraActivity screen = choosePairedPrinter();
        assertEquals("Impressora conectada", ShadowToast.getTextOfLatestToast());
        assertEquals("MPT-II", screen.tvNomeImpressora.getText().toString());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
        assertEquals("MPT-II", prefs.getString("Nome impressora", null));
        assertEquals(MAC, prefs.getString("MAC impressora", null));
        assertTrue(prefs.getBoolean("IMPRESSORA_CONFIGURADA", false));

        screen.etTextoImprimir.setText("Teste 123");
        screen.btTestarImpressora.performClick();
        assertEquals("Teste 123\n\n\n\n", printed());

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

        rowButton(budgets, R.id.bt_imprimir_orcamento).performClick();
        idle();
        String receipt = printed();
        assertTrue(receipt, receipt.contains("ORCAMENTO"));
        assertTrue(receipt, receipt.contains("Carla"));
        assertTrue(receipt, receipt.contains("Troca de tela"));

        printerScreen.btDesconectarImpressora.performClick();
        rowButton(budgets, R.id.bt_imprimir_orcamento).performClick();
        idle();
        assertEquals("", printed());
    }

    @Test
    public void aBudgetPdfIsWrittenAndOpenedInTheViewer() throws Exception {
        OrcamentosActivity budgets = budgetsList();

        rowButton(budgets, R.id.bt_gerar_pdf).performClick();
        idle();
        assertEquals("PDF gerado", ShadowToast.getTextOfLatestToast());
        Intent open = Shadows.shadowOf(budgets).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        File pdf = new File(open.getStringExtra("file"));
        assertTrue(pdf.getPath(), pdf.getPath().contains("Download/Minha Assistência/Orçamentos/"));
        assertEquals("Carla - 57 - Orçamento.pdf", pdf.getName());
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(pdf)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, StandardCharsets.US_ASCII));

        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).setup().get();
        assertEquals(pdf.getName(), ((TextView) viewer.pdfView.getChildAt(0)).getText().toString());

        Shadows.shadowOf(viewer).clickMenuItem(R.id.compartilhar_pdf);
        Intent chooser = Shadows.shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mellatra.minhaassistencia.fileprovider", uri.getAuthority());
    }
}
