package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.PoliticaPrivacidadeActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.Configuracoes;
import app.model.License;
import app.model.Login;
import app.model.SubscriptionPrices;
import config.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void reset() {
        FirebaseStandIns.reset();
        // Spinner selections reach their listener after layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE)
                .edit().putString("Identificador estabelecimento", "Loja-1").commit();
        AppConstants.chaveAssistencia = "Loja-1";
        AppConstants.nomeAssistencia = "Loja";
        AppConstants.numeroAssistencia = 1;
        AppConstants.sincronizar();
        Sessao.nivelAcesso = "administrador";
        Sessao.nome = "Ana";
        Sessao.login = "ana@mail.example";
        Sessao.proprietario = true;
        Sessao.restricaoNaEmpresa = "entrada e saida";
        Sessao.hasVendas = false;
        Sessao.podeEscolherHistorico = false;
        Sessao.sincronizar();
    }

    @After
    public void realSpinnerOff() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object read(DatabaseReference ref) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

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
        ConfiguracoesActivity menu = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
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
        for (Object[] b : buttons) {
            ((View) b[0]).performClick();
            Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void historyAsksWhenAllowedHelpShowsContactAndExitSignsOut() {
        ConfiguracoesActivity menu = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        menu.historicoButton.performClick();
        assertEquals("servicos", Shadows.shadowOf(menu).getNextStartedActivity().getStringExtra("servicosOuVendas"));

        Sessao.podeEscolherHistorico = true;
        menu.historicoButton.performClick();
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals("Histórico", text(dialog(), androidx.appcompat.R.id.alertTitle));

        menu.contatoButton.performClick();
        AlertDialog help = dialog();
        assertEquals("Dúvidas?", text(help, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(help, android.R.id.message).contains("WhatsApp"));

        menu.sairButton.performClick();
        Intent login = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("controleLogin", -1));
        assertNull(Sessao.chaveEmpresa);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void otherSettingsShowTheStoredSettingsAndASwitchWritesItsFlag() {
        Configuracoes c = new Configuracoes();
        c.setNomeFantasia("Oficina da Ana");
        c.setEndereco("Rua A, 10");
        c.setReceberValorMenor(true);
        c.setHabilitarPDF(true);
        c.setCobrarQuilometragem(true);
        c.setValorQuilometragem(2.5);
        db().child("Loja-1").child("configuracoes").setValue(c);

        OutrasConfiguracoesActivity screen = Robolectric.buildActivity(OutrasConfiguracoesActivity.class).setup().get();
        idle();
        assertEquals("Oficina da Ana", screen.editCarWashName.getText().toString());
        assertEquals("Rua A, 10", screen.editCarWashAddress.getText().toString());
        assertTrue(screen.switchReceiveLowerValue.isChecked());
        assertTrue(screen.switchEnablePdf.isChecked());
        assertTrue(screen.switchChargeMileage.isChecked());
        assertEquals("2,50", screen.editPricePerKm.getText().toString());
        assertFalse(screen.switchPrintCpfCnpjOs.isChecked());

        screen.switchPrintCpfCnpjOs.performClick();
        idle();
        assertEquals(Boolean.TRUE, read(db().child("Loja-1").child("configuracoes").child("imprimirCPFCNPJNaOS")));
        assertTrue(AppSettings.imprimirCPFCNPJ);
    }

    @Test
    public void sequentialNumberingIsRefusedWhileTheShopHasOrdersAndMissingSettingsCloseTheScreen() {
        db().child("Loja-1").child("configuracoes").setValue(new Configuracoes());
        Sessao.hasVendas = true;
        Sessao.sincronizar();
        OutrasConfiguracoesActivity screen = Robolectric.buildActivity(OutrasConfiguracoesActivity.class).setup().get();
        idle();
        screen.switchEnableSequentialNumbering.performClick();
        idle();
        assertFalse(screen.switchEnableSequentialNumbering.isChecked());
        assertEquals(Boolean.FALSE, read(db().child("Loja-1").child("configuracoes").child("habilitarNumeracaoSequencial")));
        assertEquals("Atendimentos na assistência",
                text(dialog(), androidx.appcompat.R.id.alertTitle));

        db().child("Loja-1").child("configuracoes").removeValue();
        idle();
        assertEquals("Retorne à tela principal do app", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void employeeIsSavedAndRemovedButTheOwnerIsProtected() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@mail.example", "segredo1");
        idle();
        db().child("usuarios").child("ana-mail-example").setValue(employee("Ana", "ana@mail.example", "administrador", true));
        db().child("usuarios").child("bia-mail-example").setValue(employee("Bia", "bia@mail.example", "funcionario", false));

        GerenciarUsuariosActivity users = Robolectric.buildActivity(GerenciarUsuariosActivity.class).setup().get();
        users.btGerenciarFuncionarios.performClick();
        GerenciarFuncionariosActivity screen = Robolectric.buildActivity(GerenciarFuncionariosActivity.class,
                Shadows.shadowOf(users).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(3, screen.nomesUsuarios.size());
        int bia = screen.nomesUsuarios.indexOf("Bia");
        screen.spinnerUsuarios.setSelection(bia);
        idle();
        assertEquals("bia@mail.example", screen.editEmailFuncionario.getText().toString());

        screen.editNomeFuncionario.setText("Beatriz");
        screen.rbNivelAdministrador.setChecked(true);
        screen.rbApenasEntrada.performClick();
        screen.btSalvarEdicaoFuncionario.performClick();
        idle();
        DatabaseReference saved = db().child("usuarios").child("bia-mail-example");
        assertEquals("Beatriz", read(saved.child("nome")));
        assertEquals("administrador", read(saved.child("nivelAcesso")));
        assertEquals("Dados do funcionário Beatriz atualizados", ShadowToast.getTextOfLatestToast());

        screen.btExcluirFuncionario.performClick();
        AlertDialog confirm = dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Boolean.FALSE, read(saved.child("habilitado")));
        assertEquals("bia@mail.example", read(db().child("usuariosRemovidos").child("bia-mail-example").child("login")));

        int ana = screen.nomesUsuarios.indexOf("Ana (meu usuário)");
        screen.spinnerUsuarios.setSelection(ana);
        idle();
        screen.btExcluirFuncionario.performClick();
        assertEquals("O proprietário não pode ser removido", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.TRUE, read(db().child("usuarios").child("ana-mail-example").child("habilitado")));
    }

    @Test
    public void commissionIsSavedUnderTheEmployee() {
        Login bia = employee("Bia", "bia@mail.example", "funcionario", false);
        db().child("usuarios").child("bia-mail-example").setValue(bia);
        Intent intent = new Intent().putExtra("login", bia);
        DefinirComissaoFuncionarioActivity screen =
                Robolectric.buildActivity(DefinirComissaoFuncionarioActivity.class, intent).setup().get();
        assertTrue(screen.rb_valor_fixo.isChecked());

        screen.et_valor_calculo_comissao.setText("");
        screen.bt_salvar_comissao_funcionario.performClick();
        assertEquals("Informe o valor/percentual da comissão", ShadowToast.getTextOfLatestToast());

        screen.rb_valor_percentual.performClick();
        screen.et_valor_calculo_comissao.setText("15");
        screen.bt_salvar_comissao_funcionario.performClick();
        idle();
        DatabaseReference saved = db().child("usuarios").child("bia-mail-example");
        assertEquals(15.0, ((Number) read(saved.child("comissao"))).doubleValue(), 0.001);
        assertEquals("valor percentual", read(saved.child("tipoComissao")));
        assertEquals("Comissão do funcionário definida", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscriptionShowsTheLicenceAndAnUnpaidStoreChangesNothing() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@mail.example", "segredo1");
        idle();
        License licence = new License();
        licence.setStatusAssinatura("Em período de avaliação");
        licence.setValorMensal(49);
        db().child("Loja-1").child("licenca").setValue(licence);
        SubscriptionPrices prices = new SubscriptionPrices();
        prices.setMensalPlayStore(49);
        prices.setMensalTransferencia(39);
        prices.setAnualTransferencia(390);
        db().child("valoresAssinatura").setValue(prices);

        AssinaturaActivity screen = Robolectric.buildActivity(AssinaturaActivity.class).setup().get();
        idle();
        assertEquals("Em período de avaliação", screen.tv_status_assinatura.getText().toString());
        assertEquals("49", screen.tv_valor_assinatura.getText().toString());
        assertEquals(View.VISIBLE, screen.bt_assinar.getVisibility());

        screen.bt_assinar.performClick();
        idle();
        assertEquals("Em período de avaliação",
                read(db().child("Loja-1").child("licenca").child("statusAssinatura")));
        assertNull(read(db().child("novosAssinantes")));

        screen.bt_pagar_menos.performClick();
        Intent payLess = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(39, payLess.getIntExtra("valorMensal", -1));
    }

    @Test
    public void privacyPolicyLoadsItsAssetPage() throws Exception {
        PoliticaPrivacidadeActivity screen = Robolectric.buildActivity(PoliticaPrivacidadeActivity.class).setup().get();
        String url = Shadows.shadowOf(screen.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/politica_privacidade.html", url);
        try (InputStream in = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<"));
        }
    }
}
