/*
 * Robolectric tests for the home screen, ActivityPrincipal, driven through its public view fields,
 * its started intents, its dialogs and its toasts. Each test first seeds an Auth account and
 * database records through the seed helpers. It then opens the screen with open(), which lets the
 * database callbacks run, and checks the static session holders AppConstants, Sessao, AppSettings,
 * ItemsHolder and BrandsHolder along with the dashboard views. Several tests write more data after
 * opening and call idle() again to check that the screen follows live changes. The session holders
 * are static and outlive a single activity, so reset clears them before every test.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.map;
import static com.mellatra.minhaassistencia.Shop.root;
import static com.mellatra.minhaassistencia.Shop.valueAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;
import com.mellatra.minhaassistencia.activity.ClientesActivity;
import com.mellatra.minhaassistencia.activity.DespesasActivity;
import com.mellatra.minhaassistencia.activity.HistoricoDeHojeActivity;
import com.mellatra.minhaassistencia.activity.PagamentosEmAbertoActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.RevisaoProgramadaActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.CriarAssistenciaActivity;
import com.mellatra.minhaassistencia.activity.ImpressoraActivity;
import com.mellatra.minhaassistencia.activity.ListaNovosEstacionamentosActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.SaidaActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.comprovante.AppConstants;
import app.comprovante.BrandsHolder;
import app.comprovante.ItemsHolder;
import app.comprovante.Sessao;
import app.listeners.PermanenciaDialog;
import config.AppSettings;
import util.DateUtils;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Signed-in address used by most tests. seed turns it into the key of its record under
     * usuarios.
     */
    private static final String EMAIL = "ana@oficina.example";
    /**
     * Shop key the seeded login record points to. It is the shop's name "Oficina" and its id 7
     * joined by a dash, and the first test expects exactly this value in
     * AppConstants.chaveAssistencia and idAssistencia.
     */
    private static final String SHOP = "Oficina-7";
    /**
     * Milliseconds in one day, used to place expiry, entry and review times relative to the
     * current clock.
     */
    private static final long DAY = 86400000L;

    @Before
    public void reset() {
        // Runs before the static fields are cleared, so every test starts from the database and
        // Auth state that FirebaseStandIns.reset leaves, not from the seeds of an earlier test.
        FirebaseStandIns.reset();
        // The session lives in static fields, which outlive one screen.
        AppConstants.chaveAssistencia = "";
        AppConstants.nomeAssistencia = "";
        // sincronizar is called after AppConstants fields change, the same pattern the tests
        // follow after changing Sessao or AppSettings.
        AppConstants.sincronizar();
        // The catalogues are set to null rather than emptied. The catalogue test then sees only
        // the lists that opening the screen builds.
        Sessao.servicos = null;
        Sessao.produtos = null;
        Sessao.convenios = null;
        // These lists are cleared in place, because the holders keep the same list objects between
        // tests.
        Sessao.usuarios.clear();
        ItemsHolder.itens.clear();
        BrandsHolder.marcas.clear();
        AppSettings.logotipo = null;
    }

    /** An account signed in through Auth, its Login record, the shop's settings, promotion and licence. */
    private static void seed(String nivelAcesso, String restricao, boolean habilitado, String status, long expira) {
        seed(EMAIL, nivelAcesso, restricao, habilitado, status, expira);
    }

    /**
     * Seeds in a fixed order: the Auth account first so the screen finds a current user, then the
     * login record, then the shop's configuracoes, promocao and licenca nodes that the screen
     * reads for that user.
     */
    private static void seed(String email, String nivelAcesso, String restricao, boolean habilitado, String status, long expira) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1");
        root().child("usuarios").child(email.replace("@", "-").replace(".", "-")).setValue(map("nome", "Ana", "login", email,
                "nivelAcesso", nivelAcesso, "restricaoNaEmpresa", restricao, "nomeAssistencia", "Oficina",
                "idAssistencia", 7, "habilitado", habilitado, "proprietario", true));
        // temLogotipo "NAO" keeps the screen from loading a logo; the logo test overrides or
        // removes this field.
        root().child(SHOP).child("configuracoes").setValue(map("nomeFantasia", "Oficina da Ana",
                "habilitarDesconto", true, "temLogotipo", "NAO", "habilitarPagamentoPosterior", true));
        root().child(SHOP).child("promocao").setValue(map("ativo", false, "numeroAcessos", 10));
        // dataExpiracao is stored as a map holding "time" in epoch milliseconds, the same shape
        // the tests use for horaEntrada and dataRevisao.
        root().child(SHOP).child("licenca").setValue(map("statusAssinatura", status,
                "dataExpiracao", map("time", expira)));
    }

    /**
     * The expiry is five days plus one hour ahead. The extra hour keeps more than five whole days
     * left while the test runs, and the first test expects the screen to show "5 dia(s)".
     */
    private static void seedAdmin() {
        seed("administrador", "", true, "Em período de avaliação", System.currentTimeMillis() + 5 * DAY + 3600000L);
    }

    /**
     * setup() takes the activity through create, start and resume. The idle() that follows lets
     * the database listeners answer before the caller inspects any view.
     */
    private static ActivityPrincipal open() {
        ActivityPrincipal home = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        idle();
        return home;
    }

    /**
     * Takes the next started intent off Robolectric's queue and returns its class name. If nothing
     * was started, getNextStartedActivity returns null and this throws, so tests that expect no
     * new screen assert null directly instead.
     */
    private static String nextClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sessionAndSettingsAreLoadedFromTheLoginRecordAndTheLicenceShowsTrialDaysLeft() {
        seedAdmin();
        ActivityPrincipal home = open();

        // The key is expected to be the login record's nomeAssistencia and idAssistencia joined by
        // a dash: "Oficina" and 7 give "Oficina-7".
        assertEquals(SHOP, AppConstants.chaveAssistencia);
        assertEquals(SHOP, AppConstants.idAssistencia);
        assertEquals("administrador", Sessao.nivelAcesso);
        assertEquals("Ana", home.tvNomeUsuario.getText().toString());

        assertEquals("Oficina da Ana", AppSettings.nomeFantasia);
        assertTrue(AppSettings.habilitarDesconto);
        assertEquals("Oficina da Ana", home.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, home.tvValorDiario.getVisibility());

        // An expiry of 5 days and 1 hour under "Em período de avaliação" shows as 5 days left. It
        // also raises a toast that names the same count and the sign-licence button.
        assertEquals("5 dia(s)", home.trialDaysText.getText().toString());
        assertEquals(View.VISIBLE, home.signLicenseButton.getVisibility());
        assertEquals("Falta(m) 5 dia(s) para encerrar o seu período de avaliação. Assine em: Assinar licença.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(home.entryIcon.isEnabled());
    }

    @Test
    public void missingOrDisabledLoginRecordLeavesTheHomeScreen() {
        // An Auth account with no login record under usuarios: the screen starts
        // CriarAssistenciaActivity and finishes itself.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "segredo1");
        ActivityPrincipal home = open();
        assertEquals(CriarAssistenciaActivity.class.getName(), nextClass(home));
        assertTrue(home.isFinishing());

        // Reset so the second case does not inherit the Auth account already created above.
        FirebaseStandIns.reset();
        seed("funcionario", "", false, "Em período de avaliação", System.currentTimeMillis() + 30 * DAY);
        home = open();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // controleLogin 0 is the value these tests see when the user is sent back to log in.
        // Together with the null current user, it shows the disabled account was signed out.
        assertEquals(0, next.getIntExtra("controleLogin", -1));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }

    @Test
    public void dashboardShowsOpenOrdersScheduledTodayCashExpensesAndOpenPayments() {
        seedAdmin();
        // Worked case: open orders are a1 (100 in services plus 20 in products) and a2 (80), which
        // gives 2 orders and 200 to receive. a3 has naAssistencia 0 but is scheduled for today, so
        // it counts only under tvAgendados.
        long now = System.currentTimeMillis();
        String hoje = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        root().child(SHOP).child("atendimentos").child("a1-1").setValue(map("id", "a1", "numero", "1",
                "itemEmManutencao", "Celular", "naAssistencia", 1, "horaEntrada", map("time", now - 3600000L),
                "valorEmServicos", 100.0, "valorEmProdutos", 20.0));
        root().child(SHOP).child("atendimentos").child("a2-2").setValue(map("id", "a2", "numero", "2",
                "itemEmManutencao", "Notebook", "naAssistencia", 1, "horaEntrada", map("time", now - 2 * DAY),
                "valorEmServicos", 80.0));
        root().child(SHOP).child("atendimentos").child("a3-3").setValue(map("id", "a3", "numero", "3",
                "itemEmManutencao", "Tablet", "naAssistencia", 0, "agendado", true, "diaEntrada", hoje,
                "horaEntrada", map("time", now)));
        // Today's cash history lives under AppConstants.caminhoHistorico, keyed by the date as
        // dd-MM-yyyy. Expenses use yyyy-MM-dd instead, so the two date formats must not be
        // swapped.
        DatabaseReference caixaHoje = root().child(SHOP).child(AppConstants.caminhoHistorico)
                .child(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        // 50 in cash and 30 by card make 2 visits. The asserted daily total of 265,00 equals the
        // 200 in open orders plus 50 plus 30, minus the 15 in expenses.
        caixaHoje.child("b1-4").setValue(map("formaPagamento", "Dinheiro", "valorRecebido", 50.0, "permanencia", "01:00:00"));
        caixaHoje.child("b2-5").setValue(map("formaPagamento", "Crédito", "valorRecebido", 30.0, "permanencia", "02:00:00"));
        root().child(SHOP).child("despesas").child(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
                .child("d1").setValue(map("descricao", "Café", "valor", 15.0));
        // A single pending payment is enough to make openPaymentsIcon visible; removing the whole
        // node at the end hides it again.
        root().child(SHOP).child("pagamentoPendente").child("c19").setValue(map("id", "c1", "numero", "9"));

        ActivityPrincipal home = open();

        assertEquals("2", home.tvAtendimentosVeiculo.getText().toString());
        assertEquals("200,00", home.tvTotalReceber.getText().toString());
        assertEquals("1", home.tvAgendados.getText().toString());
        assertEquals(View.VISIBLE, home.tvAgendados.getVisibility());
        assertEquals("50,00", home.tvValorDinheiro.getText().toString());
        assertEquals("30,00", home.tvValorCartao.getText().toString());
        assertEquals("2", home.tvAcessosTotal.getText().toString());
        assertEquals("15,00", home.tvValorDespesas.getText().toString());
        assertEquals("265,00", home.tvValorDiario.getText().toString());
        assertEquals(View.VISIBLE, home.openPaymentsIcon.getVisibility());

        // A sale of today, then another expense of today: the daily total keeps the sale.
        root().child(SHOP).child("vendas").child(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()))
                .child("v1").setValue(map("formaPagamento", "Dinheiro", "valorRecebido", 20.0));
        // After today's sale of 20, the daily total rises from 265 to 285.
        idle();
        assertEquals("285,00", home.tvValorDiario.getText().toString());
        root().child(SHOP).child("despesas").child(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
                .child("d2").setValue(map("descricao", "Pão", "valor", 5.0));
        idle();
        // The second expense of 5 brings expenses to 20. The daily total drops to 280, so the sale
        // added before is still counted after the expense listener fires.
        assertEquals("20,00", home.tvValorDespesas.getText().toString());
        assertEquals("280,00", home.tvValorDiario.getText().toString());

        root().child(SHOP).child("pagamentoPendente").removeValue();
        idle();
        assertEquals(View.INVISIBLE, home.openPaymentsIcon.getVisibility());
    }

    @Test
    public void blockedLicenceGreysTheIconsAndAnswersWithTheContactDialog() {
        // A blocked status with an expiry in the past disables the main icons and replaces the
        // days-left text with a prompt to sign.
        seed("administrador", "", true, "Assinatura bloqueada", System.currentTimeMillis() - DAY);
        ActivityPrincipal home = open();

        assertEquals("Assine a licença", home.trialDaysText.getText().toString());
        assertFalse(home.entryIcon.isEnabled());
        assertFalse(home.exitIcon.isEnabled());
        assertFalse(home.yardIcon.isEnabled());
        assertFalse(home.configuracaoIcon2.isEnabled());

        // With a blocked licence, the sign button opens a dialog asking the user to get in touch
        // instead of starting the subscription screen.
        home.signLicenseButton.performClick();
        assertContactDialogShown();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The first dialog is dismissed so that latestDialogMessage, which asserts the dialog is
        // showing, checks the new dialog raised by the administration menu item.
        ShadowAlertDialog.getLatestDialog().dismiss();
        shadowOf(home).clickMenuItem(R.id.item_administracao);
        assertContactDialogShown();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static String latestDialogMessage() {
        // Reads the message view of the most recent AlertDialog and fails if that dialog is not
        // showing.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertContactDialogShown() {
        assertTrue(latestDialogMessage().contains("entre em contato conosco para que possamos efetivar a sua assinatura"));
    }

    @Test
    public void iconsStartTheirScreensWithTheirExtras() {
        seedAdmin();
        ActivityPrincipal home = open();
        // The queue is cleared because opening the screen may have started activities, and each
        // check below must read only the intent raised by its own click.
        shadowOf(home).clearNextStartedActivities();

        home.budgetsIcon.performClick();
        assertEquals(OrcamentosActivity.class.getName(), nextClass(home));

        home.scheduleClientIcon.performClick();
        Intent agendar = shadowOf(home).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), agendar.getComponent().getClassName());
        // Both the schedule icon and the entry icon open CadastroActivity; only the agendarCliente
        // extra tells them apart, true for the first and false for the second.
        assertTrue(agendar.getBooleanExtra("agendarCliente", false));

        home.entryIcon.performClick();
        Intent entrada = shadowOf(home).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), entrada.getComponent().getClassName());
        assertFalse(entrada.getBooleanExtra("agendarCliente", true));

        home.configuracaoIcon2.performClick();
        Intent config = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), config.getComponent().getClassName());
        // Settings go through LoginActivity with controleLogin 1, unlike sign-out and a disabled
        // account, which pass 0.
        assertEquals(1, config.getIntExtra("controleLogin", -1));

        home.agreementIcon.performClick();
        assertEquals(ControleConveniosActivity.class.getName(), nextClass(home));

        home.ivInfoFormaPagamento.performClick();
        assertTrue(latestDialogMessage().startsWith("O valor recebido por todas as formas de pagamento"));
    }

    @Test
    public void entryIconIsRefusedToAnEmployeeWhoMayOnlyRegisterExits() {
        // The restriction "apenas saida" on an employee blocks the entry icon: nothing starts and
        // only a toast appears.
        seed("funcionario", "apenas saida", true, "Em período de avaliação", System.currentTimeMillis() + 30 * DAY);
        ActivityPrincipal home = open();
        shadowOf(home).clearNextStartedActivities();

        home.entryIcon.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Usuário sem permissão para registrar atendimentos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuOpensAdministrationPrinterAgreementsAndSignsOut() {
        seedAdmin();
        ActivityPrincipal home = open();
        shadowOf(home).clearNextStartedActivities();

        shadowOf(home).clickMenuItem(R.id.item_administracao);
        Intent admin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals(1, admin.getIntExtra("controleLogin", -1));

        shadowOf(home).clickMenuItem(R.id.item_impressora);
        assertEquals(ImpressoraActivity.class.getName(), nextClass(home));

        // The literal item id 1 is expected to open the agreements screen, the same target as
        // agreementIcon.
        shadowOf(home).clickMenuItem(1);
        assertEquals(ControleConveniosActivity.class.getName(), nextClass(home));

        shadowOf(home).clickMenuItem(R.id.item_sair);
        Intent sair = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), sair.getComponent().getClassName());
        assertEquals(0, sair.getIntExtra("controleLogin", -1));
        // Signing out clears the Auth user, starts login with controleLogin 0 and finishes the
        // home screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitScanOpensTheScannedOrderAndACancelledScanShowsTheToast() throws Exception {
        seedAdmin();
        root().child(SHOP).child("atendimentos").child("a1-1").setValue(map("id", "a1", "numero", "1",
                "itemEmManutencao", "Celular", "naAssistencia", 1,
                "horaEntrada", map("time", System.currentTimeMillis()), "valorEmServicos", 100.0));
        ActivityPrincipal home = open();
        shadowOf(home).clearNextStartedActivities();

        home.exitIcon.performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        // The exit icon does not open a screen of this app directly; it sends the scanner action
        // and waits for its result.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        // The scanner reads the QR code the order's ticket carries.
        Bitmap ticketQr = DateUtils.gerarQrCode("a1", "1");
        // getPixels fills the array row by row with ARGB ints, using the bitmap width as stride.
        // This is the layout RGBLuminanceSource expects, so ZXing can decode the same image the
        // ticket would carry.
        int[] pixels = new int[ticketQr.getWidth() * ticketQr.getHeight()];
        ticketQr.getPixels(pixels, 0, ticketQr.getWidth(), 0, 0, ticketQr.getWidth(), ticketQr.getHeight());
        String scanned = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(ticketQr.getWidth(), ticketQr.getHeight(), pixels)))).getText();
        // The decoded text is handed back as the SCAN_RESULT extra. After idle() the screen finds
        // order a1 and opens SaidaActivity, with the order parcelled under atendimentoRegistro and
        // a total of 100.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned));
        idle();
        Intent saida = shadowOf(home).getNextStartedActivity();
        assertEquals(SaidaActivity.class.getName(), saida.getComponent().getClassName());
        AtendimentoDto dto = saida.getParcelableExtra("atendimentoRegistro");
        assertEquals("a1", dto.getId());
        assertEquals(100.0, dto.getValorTotal(), 0.001);

        home.exitIcon.performClick();
        scan = shadowOf(home).getNextStartedActivity();
        // A cancelled scan carries no data; the screen only shows a toast.
        shadowOf(home).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Leitura de QR Code cancelada", ShadowToast.getTextOfLatestToast());
    }

    private static byte[] png(int width, int height) throws Exception {
        // ImageIO encodes a blank RGB image of the given size as PNG. Only the width and height
        // are checked once it comes back as a bitmap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void shopLogoIsLoadedFromStorageThroughGlideWhenTheSettingsSaySo() throws Exception {
        // Unknown whether a logo exists and none is stored: the shop is marked as having none.
        seedAdmin();
        // With temLogotipo missing and no file in storage, the screen writes "NAO" back to the
        // settings and leaves AppSettings.logotipo null.
        root().child(SHOP).child("configuracoes").child("temLogotipo").removeValue();
        open();
        assertEquals("NAO", valueAt(root().child(SHOP).child("configuracoes").child("temLogotipo")));
        assertEquals("NAO", AppSettings.temLogotipo);
        assertNull(AppSettings.logotipo);

        FirebaseStandIns.reset();
        seedAdmin();
        root().child(SHOP).child("configuracoes").child("temLogotipo").setValue("SIM");
        // The logo path is imagens/<shop key>/logotipo. The 120 by 80 PNG put there should come
        // back as a bitmap of the same size.
        FirebaseStorage.getInstance().getReference().child("imagens/" + SHOP + "/logotipo").putBytes(png(120, 80));
        ActivityPrincipal home = open();
        // Glide decodes on its own threads and answers on the main looper.
        for (int i = 0; i < 200 && AppSettings.logotipo == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(120, AppSettings.logotipo.getWidth());
        assertEquals(80, AppSettings.logotipo.getHeight());
        Bitmap shown = ((BitmapDrawable) home.cashLogoIcon.getDrawable()).getBitmap();
        // Identity, not equality: the icon shows the very bitmap object stored in
        // AppSettings.logotipo.
        assertTrue(shown == AppSettings.logotipo);
    }

    @Test
    public void incompleteOrdersAreRemovedWhenTheOrdersAreRead() {
        seedAdmin();
        long now = System.currentTimeMillis();
        DatabaseReference atendimentos = root().child(SHOP).child("atendimentos");
        atendimentos.child("a1-1").setValue(map("id", "a1", "numero", "1", "itemEmManutencao", "Celular",
                "naAssistencia", 1, "horaEntrada", map("time", now), "valorEmServicos", 10.0));
        // a2 has no itemEmManutencao and sem-id has neither id nor numero. Both are expected to be
        // deleted while the orders are read, and both are left out of the count and the total.
        atendimentos.child("a2-2").setValue(map("id", "a2", "numero", "2", "naAssistencia", 1,
                "horaEntrada", map("time", now), "valorEmServicos", 50.0));
        atendimentos.child("sem-id").setValue(map("itemEmManutencao", "Tablet", "horaEntrada", map("time", now)));

        ActivityPrincipal home = open();

        assertNull(valueAt(atendimentos.child("a2-2")));
        assertNull(valueAt(atendimentos.child("sem-id")));
        assertEquals("Celular", valueAt(atendimentos.child("a1-1").child("itemEmManutencao")));
        // Only a1 stays, so the asserted count is 1 and the amount to receive is 10,00.
        assertEquals("1", home.tvAtendimentosVeiculo.getText().toString());
        assertEquals("10,00", home.tvTotalReceber.getText().toString());
    }

    @Test
    public void openOrdersCountOpensTheStayDurationBuckets() {
        seedAdmin();
        long now = System.currentTimeMillis();
        // Ages of 30 minutes, 3 hours, 5 hours and 3 days. Each falls into a different bucket: up
        // to 1 hour, up to 4 hours, up to 8 hours and more than 2 days. That leaves the 2-hour,
        // 1-day and 2-day buckets at 0.
        long[] ages = {30 * 60000L, 3 * 3600000L, 5 * 3600000L, 3 * DAY};
        for (int i = 0; i < ages.length; i++) {
            root().child(SHOP).child("atendimentos").child("a" + i + "-" + i).setValue(map("id", "a" + i,
                    "numero", "" + i, "itemEmManutencao", "Celular", "naAssistencia", 1,
                    "horaEntrada", map("time", now - ages[i])));
        }
        ActivityPrincipal home = open();

        home.tvAtendimentosVeiculo.performClick();
        // The dialog raised by tapping the open-order count is cast to PermanenciaDialog so its
        // bucket fields can be read.
        PermanenciaDialog dialog = (PermanenciaDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1", dialog.tvAte1Hora.getText().toString());
        assertEquals("0", dialog.tvAte2Horas.getText().toString());
        assertEquals("1", dialog.tvAte4Horas.getText().toString());
        assertEquals("1", dialog.tvAte8Horas.getText().toString());
        assertEquals("0", dialog.tvAte1Dia.getText().toString());
        assertEquals("0", dialog.tvAte2Dias.getText().toString());
        assertEquals("1", dialog.tvMaisdias.getText().toString());
    }

    @Test
    public void reviewsDueWithinAWeekShowTheBadge() {
        seedAdmin();
        long now = System.currentTimeMillis();
        // A review 3 days ahead is within a week and counts; one 30 days ahead does not, so the
        // badge shows 1.
        root().child(SHOP).child("revisaoProgramada").child("r1").setValue(map("id", "r1", "dataRevisao", map("time", now + 3 * DAY)));
        root().child(SHOP).child("revisaoProgramada").child("r2").setValue(map("id", "r2", "dataRevisao", map("time", now + 30 * DAY)));
        ActivityPrincipal home = open();
        assertEquals("1", home.scheduledReviewsCountText.getText().toString());
        assertEquals(View.VISIBLE, home.scheduledReviewsIcon.getVisibility());

        // Removing the only review within the week hides the count text.
        root().child(SHOP).child("revisaoProgramada").child("r1").removeValue();
        idle();
        assertEquals(View.INVISIBLE, home.scheduledReviewsCountText.getVisibility());
    }

    @Test
    public void newShopsEntryIsShownOnlyToTheNamedLoginAndOpensTheList() {
        seedAdmin();
        ActivityPrincipal home = open();
        // The ordinary admin account does not get the new-shops entry.
        assertTrue(home.tvvReportNewClients.getVisibility() != View.VISIBLE);

        FirebaseStandIns.reset();
        // Only this other address makes the entry visible. The rest of its seed matches seedAdmin
        // except that the expiry has no extra hour.
        seed("owner@mail.example", "administrador", "", true, "Em período de avaliação", System.currentTimeMillis() + 5 * DAY);
        home = open();
        assertEquals(View.VISIBLE, home.tvvReportNewClients.getVisibility());
        shadowOf(home).clearNextStartedActivities();
        home.tvvReportNewClients.performClick();
        assertEquals(ListaNovosEstacionamentosActivity.class.getName(), nextClass(home));
    }

    @Test
    public void otherIconsStartTheirScreensAndTheEyeHidesTheCash() {
        seedAdmin();
        ActivityPrincipal home = open();
        shadowOf(home).clearNextStartedActivities();
        // Pairs of a view and the activity its click is expected to start. Two different views
        // lead to AssinaturaActivity and two to DespesasActivity.
        Object[][] icons = {
                {home.scheduledReviewIcon, RevisaoProgramadaActivity.class},
                {home.salesIcon, VendaActivity.class},
                {home.openPaymentsIcon, PagamentosEmAbertoActivity.class},
                {home.signLicenseButton, AssinaturaActivity.class},
                {home.trialDaysText, AssinaturaActivity.class},
                {home.ivDespesa, DespesasActivity.class},
                {home.tvDescricaoDespesa, DespesasActivity.class},
                {home.tvAcessosTotal, HistoricoDeHojeActivity.class},
                {home.yardIcon, PatioActivity.class},
                {home.clientsIcon, ClientesActivity.class},
        };
        for (Object[] icon : icons) {
            ((View) icon[0]).performClick();
            assertEquals(((Class<?>) icon[1]).getName(), nextClass(home));
        }

        // The eye toggles the cash figures: the first click hides them with INVISIBLE and the
        // second click shows them again.
        home.ivVisibilidadeCaixa.performClick();
        assertEquals(View.INVISIBLE, home.tvValorDiario.getVisibility());
        assertEquals(View.INVISIBLE, home.tvValorDinheiro.getVisibility());
        home.ivVisibilidadeCaixa.performClick();
        assertEquals(View.VISIBLE, home.tvValorDiario.getVisibility());
    }
    @Test
    public void cataloguesAndEmployeesCachedAtStartFollowTheDatabase() {
        seedAdmin();
        DatabaseReference shop = root().child(SHOP);
        for (String n : new String[]{"cabo", "capa"}) {
            // Both products get posicao 4, the length of "cabo" and "capa", while both services
            // get 1. The expected indexes therefore do not depend on position alone.
            shop.child("produtos").child(n).setValue(map("nome", n, "posicao", n.length()));
            shop.child("servicosAssistencia").child(n).setValue(map("nome", "Troca de " + n, "posicao", 1));
            shop.child("convenios").child(n).setValue(map("nome", "Frota " + n));
            shop.child("itens").child(n).setValue(map("nome", "Item " + n, "nomeMinusculo", "item " + n));
            shop.child("marcas").child(n).setValue(map("nome", "Marca " + n));
        }
        // A second enabled user of the same shop, written by hand in the key form seed uses. It
        // has no nivelAcesso or proprietario fields.
        root().child("usuarios").child("rita-oficina-example").setValue(map("nome", "Rita", "login", "rita@oficina.example",
                "nomeAssistencia", "Oficina", "idAssistencia", 7, "habilitado", true));
        open();

        assertEquals(2, Sessao.produtos.size());
        assertTrue(Sessao.productsLoaded);
        assertEquals("Troca de cabo", Sessao.servicos.get(0).getNome());
        assertEquals(2, Sessao.servicos.size());
        assertEquals("Frota capa", Sessao.convenios.get(1).getNome());
        assertTrue(Sessao.hasAgreements);
        assertEquals("Item cabo", ItemsHolder.itens.get(0).getNome());
        assertEquals("Marca capa", BrandsHolder.marcas.get(1).getNome());
        // The employee names start with the placeholder "Selecionar funcionário", while the logins
        // list has no placeholder. Both follow the order in which the users are read.
        assertEquals(java.util.Arrays.asList("Selecionar funcionário", "Ana", "Rita"), Sessao.employeeNames);
        assertEquals(java.util.Arrays.asList(EMAIL, "rita@oficina.example"), Sessao.employeeLogins);

        // Each cache is changed in a different way: renames, a removal, and an employee disabled.
        // A single idle() must bring all of them up to date.
        shop.child("produtos").child("capa").child("nome").setValue("capinha");
        shop.child("servicosAssistencia").child("capa").removeValue();
        shop.child("convenios").child("capa").child("nome").setValue("Taxi");
        shop.child("itens").child("capa").child("nome").setValue("Tablet");
        shop.child("marcas").child("capa").child("nome").setValue("Apple");
        // Disabling the second user removes that user's name from the employee list, leaving only
        // the placeholder and the first user.
        root().child("usuarios").child("rita-oficina-example").child("habilitado").setValue(false);
        idle();

        assertEquals("capinha", Sessao.produtos.get(1).getNome());
        assertEquals(1, Sessao.servicos.size());
        assertEquals("Taxi", Sessao.convenios.get(1).getNome());
        assertEquals("Tablet", ItemsHolder.itens.get(1).getNome());
        // After its rename, the second brand is expected at index 0. Together with the other
        // indexes, this matches lists ordered by name.
        assertEquals("Apple", BrandsHolder.marcas.get(0).getNome());
        assertEquals(java.util.Arrays.asList("Selecionar funcionário", "Ana"), Sessao.employeeNames);
    }
}
