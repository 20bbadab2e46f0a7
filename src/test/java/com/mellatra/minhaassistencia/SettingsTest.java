/*
 * Robolectric tests that drive the app's settings and administration screens and check their
 * effects. Each test seeds shop data through the Shop helpers, builds one activity, clicks its
 * views, and then checks the started intents, dialogs and toasts, and the values read back with
 * valueAt from database paths. The session and print settings live in static Sessao and
 * AppSettings fields. Every field change is followed by a sincronizar call before the activity is
 * built. reset() puts both back to a known owner-administrator state before every test, so no test
 * depends on the order the tests run in.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.click;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialog;
import static com.mellatra.minhaassistencia.Shop.root;
import static com.mellatra.minhaassistencia.Shop.shop;
import static com.mellatra.minhaassistencia.Shop.valueAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;
import com.mellatra.minhaassistencia.activity.CaixaActivity;
import com.mellatra.minhaassistencia.activity.ConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.ConvenioActivity;
import com.mellatra.minhaassistencia.activity.DefinirComissaoFuncionarioActivity;
import com.mellatra.minhaassistencia.activity.DespesasActivity;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;
import com.mellatra.minhaassistencia.activity.GerenciarUsuariosActivity;
import com.mellatra.minhaassistencia.activity.HistoricoActivity;
import com.mellatra.minhaassistencia.activity.ImpressoraActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.ListaNovosEstacionamentosActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.PoliticaPrivacidadeActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;
import com.mellatra.minhaassistencia.activity.UploadImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import app.comprovante.Sessao;
import app.model.AssistanceRecord;
import app.model.Configuracoes;
import app.model.License;
import app.model.Login;
import config.AppSettings;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;

/**
 * The Robolectric runner supplies the Android framework and the shadows used throughout (shadowOf,
 * ShadowToast, ShadowDialog), so activities run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Sessao and AppSettings are static, so whatever a test leaves in them would reach the next
     * test. Resetting them here, each group followed by its sincronizar call, makes every test
     * start as an owner administrator with entry-and-exit access, no sales, no loaded products,
     * and no employee prompt.
     */
    @Before
    public void reset() {
        Shop.resetFirebaseAndRememberShop();
        Shop.useShopKeyNameAndNumber();
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.login = "ana@mail.example";
        Sessao.proprietario = true;
        Sessao.restricaoNaEmpresa = "entrada e saida";
        Sessao.hasVendas = false;
        Sessao.productsLoaded = false;
        Sessao.sincronizar();
        AppSettings.informarFuncionario = false;
        AppSettings.sincronizar();
    }

    /**
     * Reads the text of a view inside a dialog. If the id is not in the dialog's layout,
     * findViewById returns null and this throws a NullPointerException instead of failing an
     * assertion.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Builds an enabled user record of shop "Loja" with id 1 and the same company restriction that
     * reset() gives the session. Only name, login, access level and the owner flag vary between
     * callers.
     */
    private static Login employee(String nome, String login, String nivel, boolean owner) {
        Login l = new Login();
        l.setNome(nome);
        l.setLogin(login);
        l.setNivelAcesso(nivel);
        l.setNomeAssistencia("Loja");
        l.setIdAssistencia(1);
        l.setHabilitado(true);
        l.setProprietario(owner);
        l.setRestricaoNaEmpresa("entrada e saida");
        return l;
    }

    @Test
    public void administrationButtonsOpenTheirScreens() {
        // setup() drives the activity through create, start and resume, so the button fields are
        // bound before they are clicked.
        ConfiguracoesActivity menu = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        // Each row pairs a menu button with the activity class its click is expected to start.
        Object[][] buttons = {
                {menu.licencaButton, AssinaturaActivity.class},
                {menu.historicoButton, HistoricoActivity.class},
                {menu.politicaPrivacidadeButton, PoliticaPrivacidadeActivity.class},
                {menu.outrasConfiguracoesButton, OutrasConfiguracoesActivity.class},
                {menu.conveniosButton, ConvenioActivity.class},
                {menu.precosLavaJatoButton, ServicosEPrecosActivity.class},
                {menu.produtosButton, ProdutosActivity.class},
                {menu.itensButton, ItensParaManutencaoActivity.class},
                {menu.marcasButton, MarcasActivity.class},
                {menu.relatoriosButton, RelatorioActivity.class},
                {menu.caixaButton, CaixaActivity.class},
                {menu.despesasButton, DespesasActivity.class},
                {menu.gerenciarUsuariosButton, GerenciarUsuariosActivity.class},
                {menu.configurarImpressoraButton, ImpressoraActivity.class},
        };
        // getNextStartedActivity removes the intent it returns, so each pass sees only the intent
        // started by its own click. A button that started nothing would give null, and
        // getComponent would throw a NullPointerException.
        for (Object[] b : buttons) {
            ((View) b[0]).performClick();
            Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void historyAsksWhenAllowedHelpShowsContactAndExitSignsOut() {
        // With no products loaded, the history button goes straight to the service history and
        // opens no dialog.
        ConfiguracoesActivity menu = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        menu.historicoButton.performClick();
        assertEquals("servicos", Shadows.shadowOf(menu).getNextStartedActivity().getStringExtra("servicosOuVendas"));

        // A shop with products, as the home screen's start finds it, chooses services or sales.
        Sessao.productsLoaded = true;
        Sessao.sincronizar();
        menu.historicoButton.performClick();
        // With products loaded, the click shows a chooser dialog first, so no activity has been
        // started yet.
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals("Histórico", text(latestDialog(), androidx.appcompat.R.id.alertTitle));
        // The negative button of that dialog is the one that opens the sales history.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("vendas", Shadows.shadowOf(menu).getNextStartedActivity().getStringExtra("servicosOuVendas"));

        // The help button shows a dialog whose message mentions WhatsApp as the contact.
        menu.contatoButton.performClick();
        AlertDialog help = latestDialog();
        assertEquals("Dúvidas?", text(help, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(help, android.R.id.message).contains("WhatsApp"));

        // Leaving must start the login screen with controleLogin 0, clear the session's company
        // key, and finish the menu. The -1 default makes a missing extra fail the check.
        menu.sairButton.performClick();
        Intent login = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("controleLogin", -1));
        assertNull(Sessao.chaveEmpresa);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void otherSettingsShowTheStoredSettingsAndASwitchWritesItsFlag() {
        // The stored settings turn on three switches and a per-kilometre price, so the screen's
        // loading can be checked field by field.
        Configuracoes c = new Configuracoes();
        c.setNomeFantasia("Oficina da Ana");
        c.setEndereco("Rua A, 10");
        c.setReceberValorMenor(true);
        c.setHabilitarPDF(true);
        c.setCobrarQuilometragem(true);
        c.setValorQuilometragem(2.5);
        shop().child("configuracoes").setValue(c);

        OutrasConfiguracoesActivity screen = Robolectric.buildActivity(OutrasConfiguracoesActivity.class).setup().get();
        idle();
        assertEquals("Oficina da Ana", screen.editCarWashName.getText().toString());
        assertEquals("Rua A, 10", screen.editCarWashAddress.getText().toString());
        assertTrue(screen.switchReceiveLowerValue.isChecked());
        assertTrue(screen.switchEnablePdf.isChecked());
        assertTrue(screen.switchChargeMileage.isChecked());
        // The double 2.5 is shown with a decimal comma and two places, giving "2,50".
        assertEquals("2,50", screen.editPricePerKm.getText().toString());
        // The CPF/CNPJ flag was never set, so its switch starts off. The click below can then only
        // turn it on.
        assertFalse(screen.switchPrintCpfCnpjOs.isChecked());

        // One click writes the flag to the shop's settings node and also updates the in-memory
        // AppSettings copy.
        screen.switchPrintCpfCnpjOs.performClick();
        idle();
        assertEquals(Boolean.TRUE, valueAt(shop().child("configuracoes").child("imprimirCPFCNPJNaOS")));
        assertTrue(AppSettings.imprimirCPFCNPJ);
        // The prices are read back in the comma form the screen writes them in.
        assertEquals(2.5, ((Number) valueAt(shop().child("configuracoes").child("valorQuilometragem"))).doubleValue(), 0.001);
        // The hourly price is typed in comma form, "3,75", before the hourly switch is turned on.
        // The stored value must then be the number 3.75, not the text.
        screen.editPricePerHour.setText("3,75");
        screen.switchChargeHourly.performClick();
        idle();
        assertEquals(3.75, ((Number) valueAt(shop().child("configuracoes").child("valorHoraTrabalhada"))).doubleValue(), 0.001);
    }

    @Test
    public void sequentialNumberingIsRefusedWhileTheShopHasOrdersAndMissingSettingsCloseTheScreen() {
        // Empty settings plus a session that already has sales set up the case where sequential
        // numbering must be refused.
        shop().child("configuracoes").setValue(new Configuracoes());
        Sessao.hasVendas = true;
        Sessao.sincronizar();
        OutrasConfiguracoesActivity screen = Robolectric.buildActivity(OutrasConfiguracoesActivity.class).setup().get();
        idle();
        // The click is refused: the switch flips back to unchecked, false is written to the
        // database, and an explanatory dialog opens.
        screen.switchEnableSequentialNumbering.performClick();
        idle();
        assertFalse(screen.switchEnableSequentialNumbering.isChecked());
        assertEquals(Boolean.FALSE, valueAt(shop().child("configuracoes").child("habilitarNumeracaoSequencial")));
        assertEquals("Atendimentos na assistência",
                text(latestDialog(), androidx.appcompat.R.id.alertTitle));

        // Deleting the settings node while the screen is open makes the screen show a toast and
        // finish. The screen therefore keeps reacting to changes after its first load.
        shop().child("configuracoes").removeValue();
        idle();
        assertEquals("Retorne à tela principal do app", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void employeeIsSavedAndRemovedButTheOwnerIsProtected() {
        // An authenticated user exists under the owner's e-mail, which the users screen needs in
        // order to mark one entry as the signed-in user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@mail.example", "segredo1");
        idle();
        root().child("usuarios").child("ana-mail-example").setValue(employee("Ana", "ana@mail.example", "administrador", true));
        root().child("usuarios").child("bia-mail-example").setValue(employee("Bia", "bia@mail.example", "funcionario", false));
        // "Informar funcionário para o serviço" on, as the home screen's start reads it: the commission is offered.
        AppSettings.informarFuncionario = true;
        AppSettings.sincronizar();

        GerenciarUsuariosActivity users = Robolectric.buildActivity(GerenciarUsuariosActivity.class).setup().get();
        users.btGerenciarFuncionarios.performClick();
        // The employees screen is built from the intent the users screen started, so it gets
        // whatever extras that click attached.
        GerenciarFuncionariosActivity screen = Robolectric.buildActivity(GerenciarFuncionariosActivity.class,
                Shadows.shadowOf(users).getNextStartedActivity()).setup().get();
        idle();
        // Two users are stored but three names are listed, so the list holds one entry besides the
        // users.
        assertEquals(3, screen.nomesUsuarios.size());
        assertEquals(View.VISIBLE, screen.btDefinirComissao.getVisibility());
        int bia = screen.nomesUsuarios.indexOf("Bia");
        // Selecting an entry fills the edit fields from that user's record, as the e-mail check
        // shows.
        screen.spinnerUsuarios.setSelection(bia);
        idle();
        assertEquals("bia@mail.example", screen.editEmailFuncionario.getText().toString());

        screen.editNomeFuncionario.setText("Beatriz");
        screen.rbNivelAdministrador.setChecked(true);
        screen.rbApenasEntrada.performClick();
        // Saving rewrites the selected record in place under the same key, with the new name and
        // access level.
        screen.btSalvarEdicaoFuncionario.performClick();
        idle();
        DatabaseReference saved = root().child("usuarios").child("bia-mail-example");
        assertEquals("Beatriz", valueAt(saved.child("nome")));
        assertEquals("administrador", valueAt(saved.child("nivelAcesso")));
        assertEquals("Dados do funcionário Beatriz atualizados", ShadowToast.getTextOfLatestToast());

        // Removal needs a confirmation. Its positive button disables the record (habilitado false)
        // instead of deleting it, and copies the login under usuariosRemovidos.
        screen.btExcluirFuncionario.performClick();
        AlertDialog confirm = latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Boolean.FALSE, valueAt(saved.child("habilitado")));
        assertEquals("bia@mail.example", valueAt(root().child("usuariosRemovidos").child("bia-mail-example").child("login")));

        // The signed-in user's entry carries the suffix " (meu usuário)". A lookup by the bare
        // name would return -1.
        int ana = screen.nomesUsuarios.indexOf("Ana (meu usuário)");
        screen.spinnerUsuarios.setSelection(ana);
        idle();
        // For the owner, the remove click is refused with a toast before any confirmation, and the
        // record stays enabled.
        screen.btExcluirFuncionario.performClick();
        assertEquals("O proprietário não pode ser removido", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.TRUE, valueAt(root().child("usuarios").child("ana-mail-example").child("habilitado")));
    }

    @Test
    public void commissionIsSavedUnderTheEmployee() {
        Login bia = employee("Bia", "bia@mail.example", "funcionario", false);
        root().child("usuarios").child("bia-mail-example").setValue(bia);
        // The commission screen takes the user as a Login extra named "login", so the bare record
        // is enough and no other screen is needed.
        Intent intent = new Intent().putExtra("login", bia);
        DefinirComissaoFuncionarioActivity screen =
                Robolectric.buildActivity(DefinirComissaoFuncionarioActivity.class, intent).setup().get();
        assertTrue(screen.rb_valor_fixo.isChecked());

        // An empty value is refused with a toast before anything is written.
        screen.et_valor_calculo_comissao.setText("");
        screen.bt_salvar_comissao_funcionario.performClick();
        assertEquals("Informe o valor/percentual da comissão", ShadowToast.getTextOfLatestToast());

        // Percentage mode stores the typed number as a double together with the type label "valor
        // percentual".
        screen.rb_valor_percentual.performClick();
        screen.et_valor_calculo_comissao.setText("15");
        screen.bt_salvar_comissao_funcionario.performClick();
        idle();
        DatabaseReference saved = root().child("usuarios").child("bia-mail-example");
        assertEquals(15.0, ((Number) valueAt(saved.child("comissao"))).doubleValue(), 0.001);
        assertEquals("valor percentual", valueAt(saved.child("tipoComissao")));
        assertEquals("Comissão do funcionário definida", ShadowToast.getTextOfLatestToast());

        // A fixed value typed with a decimal comma.
        screen.rb_valor_fixo.performClick();
        // In fixed mode, "12,5" is read with a decimal comma. The explanation text shows it as R$
        // 12,50, and 12.5 is stored with the type "valor fixo".
        screen.et_valor_calculo_comissao.setText("12,5");
        assertTrue(screen.tv_explicacao_campo.getText().toString().contains("comissão no valor de R$ 12,50."));
        screen.bt_salvar_comissao_funcionario.performClick();
        idle();
        assertEquals(12.5, ((Number) valueAt(saved.child("comissao"))).doubleValue(), 0.001);
        assertEquals("valor fixo", valueAt(saved.child("tipoComissao")));
    }

    @Test
    public void subscriptionShowsTheLicenceAndAnUnpaidStoreChangesNothing() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@mail.example", "segredo1");
        idle();
        License licence = new License();
        // The licence is in its trial state at a monthly price of 49. The screen shows both values
        // and offers the subscribe button.
        licence.setStatusAssinatura("Em período de avaliação");
        licence.setValorMensal(49);
        shop().child("licenca").setValue(licence);

        AssinaturaActivity screen = Robolectric.buildActivity(AssinaturaActivity.class).setup().get();
        idle();
        assertEquals("Em período de avaliação", screen.tv_status_assinatura.getText().toString());
        assertEquals("49", screen.tv_valor_assinatura.getText().toString());
        assertEquals(View.VISIBLE, screen.bt_assinar.getVisibility());

        // Subscribing leaves the store's status unchanged and adds nothing under novosAssinantes.
        // This is the unpaid-purchase case.
        screen.bt_assinar.performClick();
        idle();
        assertEquals("Em período de avaliação",
                valueAt(shop().child("licenca").child("statusAssinatura")));
        assertNull(valueAt(root().child("novosAssinantes")));

        // The pay-less button opens a screen with a monthly value of 39 and an annual value of
        // 390, ten times the monthly figure in this case.
        screen.bt_pagar_menos.performClick();
        Intent payLess = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(39, payLess.getIntExtra("valorMensal", -1));
        assertEquals(390, payLess.getIntExtra("valorAnual", -1));
    }

    @Test
    public void privacyPolicyLoadsItsAssetPage() throws Exception {
        PoliticaPrivacidadeActivity screen = Robolectric.buildActivity(PoliticaPrivacidadeActivity.class).setup().get();
        String url = Shadows.shadowOf(screen.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/politica_privacidade.html", url);
        // Cutting off the asset URL prefix leaves the asset's relative path, so the page the
        // WebView loaded can be opened directly.
        try (InputStream in = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token. Finding "<"
            // shows it is markup. An empty asset would make next() throw NoSuchElementException.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<"));
        }
    }

    /** A picture the gallery hands back: a content Uri whose bytes the ContentResolver serves. */
    private static Intent picked(Activity activity, String name, int width, int height) throws Exception {
        // Encodes a blank RGB PNG of the requested size. The image's content does not matter, only
        // its dimensions and bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        final byte[] bytes = out.toByteArray();
        // A distinct name gives each pick its own Uri, so its content and size hints do not mix
        // with an earlier pick.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // The supplier builds a new stream over the same array each time, so the screen and the
        // test can both read the full bytes.
        Shadows.shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // MediaStore.Images.Media.getBitmap answers with a bitmap of the size given here.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, width, height);
        return new Intent().setData(uri);
    }

    @Test
    public void logoIsPickedWithinItsSizeUploadedWithProgressAndThePrintBrandIsChosen() throws Exception {
        // With no logo and "print name" chosen, the name option starts checked and the logo option
        // is hidden.
        AppSettings.logotipo = null;
        AppSettings.imprimirMarca = "Imprimir nome";
        AppSettings.sincronizar();
        UploadImageActivity screen = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        assertTrue(screen.rbNomeLavajato.isChecked());
        assertEquals(View.INVISIBLE, screen.rbLogotipoLavajato.getVisibility());

        screen.btEscolherArquivo.performClick();
        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        // The button starts a chooser whose wrapped intent is ACTION_GET_CONTENT. Results are
        // delivered back against that chooser intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A width of 351 is refused. The toast names the width as the cause, and neither imageUri
        // nor the logo is set.
        Shadows.shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, picked(screen, "1", 351, 250));
        idle();
        assertEquals("Arquivo com largura maior do que a permitida. Escolha outro arquivo", ShadowToast.getTextOfLatestToast());
        assertNull(screen.imageUri);
        assertNull(AppSettings.logotipo);

        // A width of 350 is accepted, so by these two cases the limit lies at 350. The logo
        // becomes available and its option is shown.
        Intent ok = picked(screen, "2", 350, 250);
        Shadows.shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, ok);
        idle();
        assertEquals(350, AppSettings.logotipo.getWidth());
        assertEquals(View.VISIBLE, screen.rbLogotipoLavajato.getVisibility());

        // Uploading shows a progress dialog that is still open right after the click. Only after
        // idle() is it expected to read 100% and be closed.
        screen.btUploadArquivo.performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle();
        // The logo is stored under a path built from the shop name and number. Its bytes must
        // equal the bytes of the picked file, read again through the same Uri.
        byte[] stored = FirebaseStorage.getInstance().getReference().child("imagens/Loja-1/logotipo")
                .getBytes(Long.MAX_VALUE).getResult();
        byte[] sent = new byte[stored.length];
        assertEquals(stored.length, screen.getContentResolver().openInputStream(ok.getData()).read(sent));
        assertTrue(Arrays.equals(sent, stored));
        assertEquals("Enviando... 100%", Shadows.shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertEquals("Logotipo enviado", ShadowToast.getTextOfLatestToast());

        // Each print-brand option writes its own label to imprimirMarca in the shop settings.
        screen.rbLogotipoLavajato.performClick();
        idle();
        assertEquals("Imprimir logotipo", valueAt(shop().child("configuracoes").child("imprimirMarca")));
        screen.rbAmbosLavajato.performClick();
        idle();
        assertEquals("Imprimir nome e logotipo", valueAt(shop().child("configuracoes").child("imprimirMarca")));
    }

    @Test
    public void editingTheNameOrAddressShowsItsUpdateButtonWhichWritesIt() {
        // Stored name and address give the watchers a loaded starting text before the test edits
        // it.
        Configuracoes c = new Configuracoes();
        c.setNomeFantasia("Oficina da Ana");
        c.setEndereco("Rua A, 10");
        shop().child("configuracoes").setValue(c);
        OutrasConfiguracoesActivity screen = Robolectric.buildActivity(OutrasConfiguracoesActivity.class).setup().get();
        idle();
        // As onCreate leaves them; the loaded texts pass through the same watchers.
        screen.buttonUpdateCarWashName.setVisibility(View.INVISIBLE);
        screen.buttonUpdateAddress.setVisibility(View.INVISIBLE);

        screen.editCarWashName.setText("Oficina Nova");
        assertEquals(View.VISIBLE, screen.buttonUpdateCarWashName.getVisibility());
        assertEquals(View.INVISIBLE, screen.buttonUpdateAddress.getVisibility());
        screen.buttonUpdateCarWashName.performClick();
        idle();
        assertEquals("Oficina Nova", valueAt(shop().child("configuracoes").child("nomeFantasia")));
        assertEquals("Nome da assistência atualizado", ShadowToast.getTextOfLatestToast());

        // The address button is hidden before the field is cleared, to show that clearing the text
        // alone makes it visible.
        screen.buttonUpdateAddress.setVisibility(View.INVISIBLE);
        screen.editCarWashAddress.setText("");
        assertEquals(View.VISIBLE, screen.buttonUpdateAddress.getVisibility());
        // An empty address is refused with a toast. The next write happens only after a non-empty
        // address is typed.
        screen.buttonUpdateAddress.performClick();
        assertEquals("Informe um endereço válido", ShadowToast.getTextOfLatestToast());
        screen.editCarWashAddress.setText("Rua B, 20");
        screen.buttonUpdateAddress.performClick();
        idle();
        assertEquals("Rua B, 20", valueAt(shop().child("configuracoes").child("endereco")));
    }

    private static void newShop() {
        // Seeds one new-shop record under a key made of the shop's name and number, which the list
        // and export tests both read.
        AssistanceRecord shop = new AssistanceRecord();
        shop.setNome("Ana Maria");
        shop.setLogin("ana@mail.example");
        shop.setNomeAssistencia("Oficina");
        shop.setIdAssistencia(9);
        shop.setTelefone("(11) 99999-0000");
        shop.setData("01/12/2026");
        root().child("novasAssistencias").child("Oficina-9").setValue(shop);
    }

    @Test
    public void newShopsAreListedAndAWelcomeMessageMarksTheShop() {
        newShop();
        ListaNovosEstacionamentosActivity screen = Robolectric.buildActivity(ListaNovosEstacionamentosActivity.class).setup().get();
        idle();
        ListView list = screen.lv_novos_usuarios;
        // The shadow's populateItems makes the list create its rows, so getChildAt(0) returns a
        // row and not null.
        Shadows.shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Ana Maria", text(row, R.id.tv_nome));
        // For this record, the row shows only the part of the login before '@'. The sent flag is
        // shown as the text "false" or "true".
        assertEquals("ana", text(row, R.id.tv_login));
        assertEquals("false", text(row, R.id.tv_enviou_mensagem));

        // Sending marks the record's enviouMensagem true and opens a VIEW intent to a WhatsApp
        // send link. The link carries the phone reduced to digits after a prefix, and the greeting
        // URL-encoded.
        row.findViewById(R.id.bt_enviar_mensagem).performClick();
        idle();
        assertEquals(Boolean.TRUE, valueAt(root().child("novasAssistencias").child("Oficina-9").child("enviouMensagem")));
        Intent whatsApp = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertTrue(whatsApp.getData().toString().startsWith("https://api.whatsapp.com/send?phone=5511999990000&text=Ol%C3%A1%2C+Ana%21"));
        assertEquals("Preparando WhatsApp para envio da mensagem...", ShadowToast.getTextOfLatestToast());
        // After the send, the rows are built again, and the row now reflects the updated flag.
        Shadows.shadowOf(list).populateItems();
        assertEquals("true", text(list.getChildAt(0), R.id.tv_enviou_mensagem));
    }

    /**
     * Overload for views inside list rows. Dialog is not a View, so calls that pass a dialog still
     * use the method above.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void newShopsAreExportedToASpreadsheet() throws Exception {
        newShop();
        ListaNovosEstacionamentosActivity screen = Robolectric.buildActivity(ListaNovosEstacionamentosActivity.class).setup().get();
        idle();
        // Clicking the new-clients label writes an .xls file into the "Minha Assistência" folder
        // under Downloads on external storage.
        screen.tv_novos_clientes.performClick();
        idle();
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Minha Assistência");
        // The file name has a varying middle, so it is matched by prefix and suffix. Exactly one
        // match is expected for the one seeded shop.
        File[] files = dir.listFiles((d, n) -> n.startsWith("Clientes Assistencia ") && n.endsWith(".xls"));
        assertEquals(1, files.length);
        // Row 0 of the "Clients" sheet holds the record itself, with no header row. Columns 0, 1,
        // 2 and 4 carry the shop name, its number, the owner's name and the phone. Column 3 is not
        // checked.
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        assertEquals("Clientes", sheet.getName());
        assertEquals("Oficina", sheet.getCell(0, 0).getContents());
        assertEquals("9", sheet.getCell(1, 0).getContents());
        assertEquals("Ana Maria", sheet.getCell(2, 0).getContents());
        assertEquals("(11) 99999-0000", sheet.getCell(4, 0).getContents());
    }
}
