/*
 * Checks the account flows end to end under Robolectric: login, the splash screen's automatic
 * sign-in, administration login, password reset, sign-up of owners and employees, shop creation,
 * password change and sign-out. Each test builds an activity, fills its fields, clicks a button
 * and calls idle() before asserting, then builds the next screen from the Intent the previous one
 * started, so one test walks through several activities in order. Records are seeded through
 * root() and checked through read(), and Auth accounts go through FirebaseAuth.getInstance().
 * Because AppConstants and Sessao keep static session state, reset() clears it before every test.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.read;
import static com.mellatra.minhaassistencia.Shop.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.AlterarSenhaActivity;
import com.mellatra.minhaassistencia.activity.CadastrarUsuarioActivity;
import com.mellatra.minhaassistencia.activity.ConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.CriarAssistenciaActivity;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.SplashScreenActivity;
import com.mellatra.minhaassistencia.activity.VerificarEmailUsuarioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.listeners.EsqueceuSenhaDialog;
import app.model.Login;
import app.model.StoreSettings;
import base.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Owner e-mail used by most tests; its usuarios key is "dono-mail-com".
     */
    private static final String DONO = "dono@mail.com";
    /**
     * Ten characters, enough for the eight-character minimum checked in accountFormRules.
     */
    private static final String SENHA = "segredo123";

    /**
     * Runs before every test; static fields in AppConstants and Sessao survive between tests in
     * one JVM, so a shop name or session left by one test would change the next.
     */
    @Before
    public void reset() {
        FirebaseStandIns.reset();
        AppConstants.nomeAssistencia = "";
        AppConstants.numeroAssistencia = 0;
        Sessao.usuarioAtual = null;
        Sessao.chaveEmpresa = null;
    }

    // ---- jobs ----

    @Test
    public void loginWithStayConnectedOpensHomeAndTheSplashSignsInAgain() {
        // The account uses the address form of a phone login; the test types only the digits and
        // expects the login screen to add the domain.
        account("11912341234@minhaassistencia.com", SENHA);
        LoginActivity login = fromSplashToLogin();

        login.emailField.setText("11912341234");
        login.passwordField.setText(SENHA);
        // Stay connected saves the credentials the splash relies on below.
        login.stayLoggedCheckBox.setChecked(true);
        login.loginButton.performClick();
        idle();

        // A successful login both starts the home screen and finishes the login screen.
        assertStarted(ActivityPrincipal.class, shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        assertEquals("11912341234@minhaassistencia.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // After sign-out only the saved preferences remain, so the splash has to sign in again by
        // itself for the user to reappear.
        FirebaseAuth.getInstance().signOut();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        assertStarted(ActivityPrincipal.class, shadowOf(splash).getNextStartedActivity());
        assertEquals("11912341234@minhaassistencia.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void administrationLoginOpensSettingsOnlyForAnAdministratorOfThisShop() {
        // The shop name must match the seeded users' shop for the owner's administration login to
        // count.
        AppConstants.nomeAssistencia = "Loja";
        seedUser(DONO, "administrador", "Loja");
        seedUser("func@mail.com", "funcionario", "Loja");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(DONO, SENHA);

        // controleLogin 1 is the administration login; it prefills the signed-in user's e-mail, as
        // the next assertion checks.
        LoginActivity admin = loginScreen(1);
        assertEquals(DONO, admin.emailField.getText().toString());
        admin.passwordField.setText(SENHA);
        admin.loginButton.performClick();
        idle();
        assertStarted(ConfiguracoesActivity.class, shadowOf(admin).getNextStartedActivity());

        // The employee's credentials are valid, but the funcionario role must be refused with a
        // toast and no screen opened.
        LoginActivity employee = loginScreen(1);
        employee.emailField.setText("func@mail.com");
        employee.passwordField.setText(SENHA);
        employee.loginButton.performClick();
        idle();
        assertEquals("Usuário sem permissão de Administrador", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(employee).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetEmail() {
        account(DONO, SENHA);
        LoginActivity login = loginScreen(0);
        login.forgotPasswordLink.performClick();
        EsqueceuSenhaDialog dialog = (EsqueceuSenhaDialog) ShadowDialog.getLatestDialog();
        // The OK button starts disabled while the e-mail field is empty.
        assertFalse(dialog.tvOk.isEnabled());

        // An address with no account keeps the dialog open so the user can correct it.
        dialog.etEmail.setText("ninguem@mail.com");
        dialog.tvOk.performClick();
        idle();
        assertEquals("Verifique se o e-mail informado está correto", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Same dialog again: the known address sends the reset e-mail and closes it.
        dialog.etEmail.setText(DONO);
        dialog.tvOk.performClick();
        idle();
        assertEquals("E-mail para redefinição de senha enviado", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newAccountVerifiesTheEmailAndCreatesTheShopWithItsTrial() {
        LoginActivity login = loginScreen(0);
        login.newAccountLink.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertStarted(CadastrarUsuarioActivity.class, next);
        CadastrarUsuarioActivity cadastro = Robolectric.buildActivity(CadastrarUsuarioActivity.class, next).setup().get();
        cadastro.campoNome.setText("Ana Souza");
        cadastro.campoEmail.setText(" Ana@Mail.com ");
        // Eleven digits; the create-shop screen must show them as "(11) 91234-1234".
        cadastro.campoTelefone.setText("11912341234");
        cadastro.etSenha.setText(SENHA);
        cadastro.etConfirmarSenha.setText(SENHA);
        cadastro.btCadastrar.performClick();
        idle();

        assertEquals("Ana Souza", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        next = shadowOf(cadastro).getNextStartedActivity();
        assertStarted(VerificarEmailUsuarioActivity.class, next);
        VerificarEmailUsuarioActivity verificar = Robolectric.buildActivity(VerificarEmailUsuarioActivity.class, next).setup().get();
        verificar.btReenviarEmail.performClick();
        idle();
        assertEquals("E-mail de verificação reenviado", ShadowToast.getTextOfLatestToast());
        // Confirming the verified e-mail leads on to creating the shop.
        verificar.btEmailVerificado.performClick();
        idle();

        next = shadowOf(verificar).getNextStartedActivity();
        assertStarted(CriarAssistenciaActivity.class, next);
        CriarAssistenciaActivity criar = Robolectric.buildActivity(CriarAssistenciaActivity.class, next).setup().get();
        assertEquals("(11) 91234-1234", criar.et_telefone_admin.getText().toString());
        criar.et_nome_park.setText("Assistência Central");
        criar.et_endereco_estacionamento.setText("Rua A, 10");
        criar.bt_criar_estacionamento.performClick();
        idle();

        // The key is the lower-cased e-mail with "@" and "." turned into "-".
        Login admin = read("usuarios/ana-mail-com").getValue(Login.class);
        assertEquals("ana@mail.com", admin.getLogin());
        assertEquals("Assistência Central", admin.getNomeAssistencia());
        assertEquals("administrador", admin.getNivelAcesso());
        assertTrue(admin.isProprietario());
        // Shop records sit at the database root under "<name>-<idAssistencia>".
        String shop = "Assistência Central-" + admin.getIdAssistencia();
        assertTrue(read("novasAssistencias/" + shop).exists());
        // A new shop starts with its licence in the evaluation period.
        assertEquals("Em período de avaliação", read(shop + "/licenca/statusAssinatura").getValue());

        next = shadowOf(criar).getNextStartedActivity();
        assertStarted(ActivityPrincipal.class, next);
        // The home screen is started with primeiroAcesso true; building it is what writes the
        // "avaliação" service checked below.
        assertTrue(next.getBooleanExtra("primeiroAcesso", false));
        Robolectric.buildActivity(ActivityPrincipal.class, next).setup();
        idle();
        assertEquals("Avaliação", read(shop + "/servicosAssistencia/avaliação/nome").getValue());
    }

    @Test
    public void employeeSignUpSavesAUserOfThisShop() {
        // Name and number form the shop the employee is attached to; the saved record must carry
        // both.
        AppConstants.nomeAssistencia = "Loja";
        AppConstants.numeroAssistencia = 12345678;
        seedUser(DONO, "administrador", "Loja");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(DONO, SENHA);
        GerenciarFuncionariosActivity funcionarios = Robolectric.buildActivity(GerenciarFuncionariosActivity.class).setup().get();
        funcionarios.btCadastrarFuncionario.performClick();
        Intent next = shadowOf(funcionarios).getNextStartedActivity();
        assertStarted(CadastrarUsuarioActivity.class, next);
        CadastrarUsuarioActivity cadastro = Robolectric.buildActivity(CadastrarUsuarioActivity.class, next).setup().get();

        // Choosing the phone option shows the phone field; the login then becomes the digits at
        // minhaassistencia.com.
        cadastro.opcaoCelular.performClick();
        assertEquals(View.VISIBLE, cadastro.campoCelular.getVisibility());
        cadastro.campoNome.setText("Bruno");
        cadastro.campoCelular.setText("11987654321");
        cadastro.etSenha.setText(SENHA);
        cadastro.etConfirmarSenha.setText(SENHA);
        cadastro.btCadastrar.performClick();
        idle();

        // The phone login follows the same key rule: "@" and "." both become "-".
        Login employee = read("usuarios/11987654321-minhaassistencia-com").getValue(Login.class);
        assertEquals("11987654321@minhaassistencia.com", employee.getLogin());
        assertEquals("Loja", employee.getNomeAssistencia());
        assertEquals(12345678, employee.getIdAssistencia());
        assertEquals("funcionario", employee.getNivelAcesso());
        // Only the owner's record has proprietario set.
        assertFalse(employee.isProprietario());
        assertEquals("Usuário cadastrado com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(cadastro.isFinishing());
    }

    @Test
    public void changePasswordFromTheEmployeesScreenSignsOutAndClearsTheSavedLogin() {
        AppConstants.nomeAssistencia = "Loja";
        seedUser(DONO, "administrador", "Loja");
        seedUser("func@mail.com", "funcionario", "Loja");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(DONO, SENHA);
        // Saves stay-connected credentials so the test can check that the password change clears
        // them.
        new AppPreferences(RuntimeEnvironment.getApplication()).salvarPreferencias(DONO, SENHA, true);
        GerenciarFuncionariosActivity funcionarios = Robolectric.buildActivity(GerenciarFuncionariosActivity.class).setup().get();
        // The employee name typed here must appear in the login screen's hint.
        funcionarios.editNomeFuncionario.setText("Bruno");
        funcionarios.btAlterarSenhaFuncionario.performClick();
        Intent next = shadowOf(funcionarios).getNextStartedActivity();
        assertStarted(LoginActivity.class, next);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Login do usuário Bruno", login.emailField.getHint().toString());
        login.emailField.setText("func@mail.com");
        login.passwordField.setText(SENHA);
        // Logging in as the employee on this screen opens the password change instead of the home
        // screen.
        login.loginButton.performClick();
        idle();
        next = shadowOf(login).getNextStartedActivity();
        assertStarted(AlterarSenhaActivity.class, next);
        AlterarSenhaActivity alterar = Robolectric.buildActivity(AlterarSenhaActivity.class, next).setup().get();

        // Ten characters and both fields equal, so both password rules pass.
        alterar.etNovaSenha.setText("novaSenha9");
        alterar.etConfirmarNovaSenha.setText("novaSenha9");
        alterar.btSalvarSenha.performClick();
        idle();

        assertEquals("Senha atualizada!", ShadowToast.getTextOfLatestToast());
        // After the change the user is signed out and the saved login emptied, so the splash
        // cannot sign in with the old password.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        AppPreferences saved = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("", saved.getLogin());
        assertFalse(saved.isFicarConectado());
        assertLogin0(shadowOf(alterar).getNextStartedActivity());
        // The new password must now work for the employee's account.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("func@mail.com", "novaSenha9").isSuccessful());
    }

    @Test
    public void signOutFromTheHomeMenu() {
        seedUser(DONO, "administrador", "Loja");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(DONO, SENHA);
        new AppPreferences(RuntimeEnvironment.getApplication()).salvarPreferencias(DONO, SENHA, true);
        ActivityPrincipal principal = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        idle();
        // Set by hand so the assertions below can show that sign-out clears it.
        Sessao.usuarioAtual = "sessão";

        // Clicks the sign-out item through the shadow, without opening the menu.
        shadowOf(principal).clickMenuItem(R.id.item_sair);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(new AppPreferences(RuntimeEnvironment.getApplication()).isFicarConectado());
        assertNull(Sessao.usuarioAtual);
        assertLogin0(shadowOf(principal).getNextStartedActivity());
        assertTrue(principal.isFinishing());
    }

    @Test
    public void signOutFromSettings() {
        account(DONO, SENHA);
        // Set so the test can see sign-out clear the shop key.
        Sessao.chaveEmpresa = "Loja-12345678";
        ConfiguracoesActivity config = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();

        config.sairButton.performClick();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(Sessao.chaveEmpresa);
        assertLogin0(shadowOf(config).getNextStartedActivity());
        assertTrue(config.isFinishing());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void loginRules() {
        // The steps share one screen and build on each other's field values, so their order
        // matters.
        account(DONO, SENHA);
        LoginActivity login = loginScreen(0);

        // empty fields
        login.emailField.setText(DONO);
        // Password still empty at this point.
        login.loginButton.performClick();
        idle();
        assertEquals("Informe login e senha", ShadowToast.getTextOfLatestToast());

        // wrong password
        login.passwordField.setText("errada123");
        login.loginButton.performClick();
        idle();
        // A wrong password shows this toast and opens nothing.
        assertEquals("Nome de usuário/senha incorreto(s)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // an e-mail login not yet verified gets the verification e-mail and stays here
        login.passwordField.setText(SENHA);
        // Correct password now, but the account was never verified, so a dialog opens and the
        // screen stays.
        login.loginButton.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the splash with a wrong saved password goes to the login screen
        FirebaseAuth.getInstance().signOut();
        // Stay connected with a password that no longer matches the account.
        new AppPreferences(RuntimeEnvironment.getApplication()).salvarPreferencias(DONO, "antiga123", true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        assertLogin0(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void accountFormRules() {
        // sign-up: short and different passwords, then a login already taken
        account("ana@mail.com", SENHA);
        Intent novaConta = new Intent(RuntimeEnvironment.getApplication(), CadastrarUsuarioActivity.class).putExtra("navegacao", 3);
        CadastrarUsuarioActivity cadastro = Robolectric.buildActivity(CadastrarUsuarioActivity.class, novaConta).setup().get();
        cadastro.campoNome.setText("Ana");
        cadastro.campoEmail.setText("ana@mail.com");
        cadastro.campoTelefone.setText("11912341234");
        cadastro.etSenha.setText("curta");
        cadastro.etConfirmarSenha.setText("outra");
        cadastro.btCadastrar.performClick();
        // "curta" has five characters and the confirmation differs, so both field errors and the
        // toast appear.
        assertEquals("Mínimo de 8 caracteres", cadastro.tvErroSenha.getText().toString());
        assertEquals("Senhas diferentes", cadastro.tvErroConfirmarSenha.getText().toString());
        assertEquals("Verifique os dados informados", ShadowToast.getTextOfLatestToast());
        cadastro.etSenha.setText(SENHA);
        cadastro.etConfirmarSenha.setText(SENHA);
        cadastro.btCadastrar.performClick();
        idle();
        assertEquals("E-mail já cadastrado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cadastro).getNextStartedActivity());

        // create shop: the name must be new
        root().child("usuarios").child("outro-mail-com")
                .setValue(user("outro@mail.com", "administrador", "Central"));
        // Ana without a shop yet; her record goes to the screen in the Intent together with the
        // password.
        Login ana = user("ana@mail.com", "administrador", null);
        Intent criarIntent = new Intent(RuntimeEnvironment.getApplication(), CriarAssistenciaActivity.class)
                .putExtra("login", ana).putExtra("password", SENHA);
        CriarAssistenciaActivity criar = Robolectric.buildActivity(CriarAssistenciaActivity.class, criarIntent).setup().get();
        // Central already belongs to the other user seeded just above, so creation is refused and
        // nothing is saved for Ana.
        criar.et_nome_park.setText("Central");
        criar.bt_criar_estacionamento.performClick();
        idle();
        assertEquals("Assistência técnica já existe. Informe outro nome", ShadowToast.getTextOfLatestToast());
        assertFalse(read("usuarios/ana-mail-com").exists());

        // change password: at least 8 characters and both fields equal
        AlterarSenhaActivity alterar = Robolectric.buildActivity(AlterarSenhaActivity.class).setup().get();
        alterar.etNovaSenha.setText("curta");
        // Five characters, and a confirmation one letter longer.
        alterar.etConfirmarNovaSenha.setText("curtas");
        alterar.btSalvarSenha.performClick();
        idle();
        assertEquals("Mínimo de 8 caracteres", alterar.tvNovaSenha.getText().toString());
        assertEquals("Senha de confirmação não está igual à nova senha", alterar.tvConfirmarNovaSenha.getText().toString());
        // A refused change keeps the user signed in and opens nothing.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(alterar).getNextStartedActivity());
    }

    // ---- helpers ----

    private static void account(String email, String senha) {
        // Creating the account leaves it signed in, which seedUser undoes right after.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, senha);
    }

    /** An Auth account signed out, and its usuarios record as the sign-up and create-shop code write it. */
    private static void seedUser(String email, String nivel, String loja) {
        account(email, SENHA);
        FirebaseAuth.getInstance().signOut();
        // Same key rule as IdGenerator.encode, so the app finds the record under the key it
        // computes.
        root().child("usuarios")
                .child(email.replace("@", "-").replaceAll("\\.", "-")).setValue(user(email, nivel, loja));
        if (loja != null) {
            // The shop node's suffix 12345678 matches the idAssistencia set in user().
            root().child(loja + "-12345678").setValue(new StoreSettings(loja, ""));
        }
    }

    private static Login user(String email, String nivel, String loja) {
        Login login = new Login();
        login.setNome("Usuário " + nivel);
        login.setLogin(email);
        login.setHabilitado(true);
        login.setTipoComissao("valor fixo");
        login.setComissao(0.0);
        // Only the administrador role is marked as the owner.
        login.setProprietario("administrador".equals(nivel));
        login.setNivelAcesso(nivel);
        login.setTelefone("(11) 91234-1234");
        login.setRestricaoNaEmpresa("entrada e saida");
        login.setNomeAssistencia(loja);
        login.setIdAssistencia(12345678);
        return login;
    }

    private static LoginActivity fromSplashToLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // With nobody signed in and nothing saved, the splash goes straight to the plain login.
        assertLogin0(next);
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static LoginActivity loginScreen(int controleLogin) {
        // controleLogin 0 is the plain login and 1 the administration login tested above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("controleLogin", controleLogin);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        assertNotNull("nothing started", intent);
        // Compares class names only, so it checks which screen was started but none of its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertLogin0(Intent intent) {
        assertStarted(LoginActivity.class, intent);
        // Default -1 so a missing extra fails instead of reading as 0.
        assertEquals(0, intent.getIntExtra("controleLogin", -1));
    }
}
