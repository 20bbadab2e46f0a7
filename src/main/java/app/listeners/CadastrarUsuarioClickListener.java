/*
 * Handles clicks on the user registration screen, choosing the behaviour from the action code
 * given at construction. Action 0 checks the form, fills activity.usuario with a new Login and
 * activity.serviceRefs with a new ServiceRefs(4), then asks FirebaseAuth to create the account. A
 * TaskResultListener handles the result of that account creation, so both activity fields are set
 * before the create call. Any other action switches the login input between phone and e-mail.
 * activity.tipoCadastro decides whether the new user is the owning administrator or an employee.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.comprovante.AppConstants;
import app.db.refs.ServiceRefs;
import app.model.Login;
import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.activity.CadastrarUsuarioActivity;
import util.DateUtils;
import integrity.TaskResultListener;
import util.StringUtils;

public final class CadastrarUsuarioClickListener implements View.OnClickListener{
    /**
     * Screen whose views are read and written here. In the administrator path it is also handed to
     * the TaskResultListener.
     */
    public final CadastrarUsuarioActivity activity;
    /**
     * 0 submits the form; every other value only updates the login field and its help text.
     */
    public final int action;

    public CadastrarUsuarioClickListener(CadastrarUsuarioActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

            case 0:
                String senha = activity.campoSenha.getText().toString();
                String confSenha = activity.campoConfirmacaoSenha.getText().toString();

                // Both error labels are cleared first, so a message from an earlier attempt does
                // not remain after the user fixes that field.
                activity.erroSenha.setText("");
                activity.erroConfirmacaoSenha.setText("");

                boolean cadastrar = true;

                // Both checks always run, so a short password that also differs from its
                // confirmation shows both messages at once.
                if (senha.length() < 8) {
                    activity.erroSenha.setText("Mínimo de 8 caracteres");
                    cadastrar = false;
                }

                if (!senha.equals(confSenha)) {
                    activity.erroConfirmacaoSenha.setText("Senhas diferentes");
                    cadastrar = false;
                }

                // Needs a non-empty name and, depending on opcaoCelular, either a phone field
                // exactly 15 characters long or a non-empty e-mail. If the password checks failed,
                // this generic toast also appears next to the field errors.
                if (cadastrar && !StringUtils.isEmpty(activity.campoNome, "") && (activity.opcaoCelular.isChecked() ? !StringUtils.isEmpty(activity.campoCelular, "") && activity.campoCelular.getText().toString().length() == 15 : !StringUtils.isEmpty(activity.campoEmail, ""))) {
                    activity.usuario = new Login();
                    activity.serviceRefs = new ServiceRefs(4);

                    activity.usuario.setNome(activity.campoNome.getText().toString().trim());

                    if (activity.opcaoCelular.isChecked()) {
                        // The phone becomes the login by removing parentheses, spaces and hyphens
                        // and then adding a fixed domain suffix. For example "(11) 91234-1234"
                        // becomes "11912341234" plus that suffix, which gives FirebaseAuth an
                        // e-mail-style login.
                        String login = activity.campoCelular.getText().toString().replace("(", "").replace(")", "");
                        login = login.replace(" ", "");
                        login = login.replace("-", "");
                        activity.usuario.setLogin(login + "@minhaassistencia.com");
                    } else {
                        // The e-mail is lowercased and trimmed, so the same address typed in a
                        // different case maps to one login.
                        String login = activity.campoEmail.getText().toString().toLowerCase().trim();
                        activity.usuario.setLogin(login);
                    }

                    // Every new user starts enabled, with a fixed-value commission of 0.0.
                    activity.usuario.setHabilitado(true);
                    activity.usuario.setTipoComissao("valor fixo");
                    activity.usuario.setComissao(0.0);

                    // Value 3 builds the owning administrator; any other value builds an employee
                    // of the current assistência.
                    if (3 == activity.tipoCadastro) {
                        //Administrador - criar conta
                        if (!StringUtils.isEmpty(activity.campoTelefone, "") && activity.campoTelefone.getText().toString().length() == 15) {
                            // Reached only when the telephone field is non-empty and exactly 15
                            // characters long. This user owns the company and has full
                            // entry-and-exit restriction settings.
                            activity.usuario.setProprietario(true);
                            activity.usuario.setNivelAcesso("administrador");
                            activity.usuario.setTelefone(activity.campoTelefone.getText().toString());
                            activity.usuario.setRestricaoNaEmpresa("entrada e saida");
                            FirebaseAuth authAdmin = DateUtils.getAuth();
                            String login = activity.usuario.getLogin();
                            String senhaCadastro = activity.campoSenha.getText().toString();
                            // cria o usuário no Firebase Auth com login e senha
                            // The completion listener gets the activity and code 4 here. The
                            // employee path passes this listener and code 3 instead.
                            authAdmin.createUserWithEmailAndPassword(login, senhaCadastro)
                                    .addOnCompleteListener(new TaskResultListener(activity, authAdmin, 4));

                        } else {
                            // The telephone field was empty or not 15 characters long, so no
                            // account is created. usuario and serviceRefs have already been
                            // replaced by this point.
                            Toast.makeText(activity, "Verifique o número de celular informado", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Employees are never owners. They copy the assistência name and number
                        // from the current values in AppConstants.
                        activity.usuario.setProprietario(false);
                        //Herdar dados da assistencia
                        activity.usuario.setNomeAssistencia(AppConstants.nomeAssistencia);
                        activity.usuario.setIdAssistencia(AppConstants.numeroAssistencia);

                        //Nível de acesso
                        if (activity.opcaoAdministrador.isChecked()) {
                            // The access level follows the administrator option on the screen;
                            // unchecked means "funcionario".
                            activity.usuario.setNivelAcesso("administrador");
                        } else {
                            activity.usuario.setNivelAcesso("funcionario");
                        }

                        //Colocar restrição na empresa

                        activity.usuario.setRestricaoNaEmpresa("entrada e saida");

                        FirebaseAuth authFunc = DateUtils.getAuth();
                        String login = activity.usuario.getLogin();
                        String senhaCadastro = activity.campoSenha.getText().toString();
                        // cria o usuário no Firebase Auth com login e senha
                        authFunc.createUserWithEmailAndPassword(login, senhaCadastro)
                                .addOnCompleteListener(new TaskResultListener(this, authFunc, 3));

                    }
                } else {
                    // Shown for a missing name, a missing or wrong-length login, or failed
                    // password checks.
                    Toast.makeText(activity, "Verifique os dados informados", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // INVISIBLE hides the unused field but keeps its layout space. The phone help text
                // explains the digits-only format used at login; for e-mail the help text is
                // cleared.
                if (activity.opcaoCelular.isChecked()) {
                    activity.campoEmail.setVisibility(View.INVISIBLE);
                    activity.campoCelular.setVisibility(View.VISIBLE);
                    activity.rotuloLogin.setText("Número do celular");
                    activity.textoAjudaLogin.setText("Para acessar o app, informar o número do telefone, sem caracteres especiais, na tela de Login (ex.: 11912341234).");

                } else {
                    activity.campoCelular.setVisibility(View.INVISIBLE);
                    activity.campoEmail.setVisibility(View.VISIBLE);
                    activity.rotuloLogin.setText("E-mail");
                    activity.textoAjudaLogin.setText("");
                }

                break;

        }
    }
}
