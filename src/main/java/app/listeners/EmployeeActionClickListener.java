/*
 * Handles the buttons of the employee management screen, and the mode given at construction picks
 * the action. Mode 0 opens the login screen with the typed name. Mode 1 saves the employee's name,
 * access level and restriction, and mode 2 asks for confirmation before removing access. Mode 3
 * opens user registration, and any other mode opens the commission screen. Modes 1 and 2 work on
 * the employee object held in activity.gerenciadorFuncionarios, and when the name field is blank
 * they only show a toast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.CadastrarUsuarioActivity;
import com.mellatra.minhaassistencia.activity.DefinirComissaoFuncionarioActivity;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;

public final class EmployeeActionClickListener implements View.OnClickListener {
    public final int mode;
    public final GerenciarFuncionariosActivity activity;

    public EmployeeActionClickListener(GerenciarFuncionariosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("controleLogin", 2);
                // The name sent is whatever is in the field, even when it is empty, since this
                // mode does no check.
                intent.putExtra("nomeUsuario", activity.editNomeFuncionario.getText().toString());
                activity.startActivity(intent);
                return;
            case 1:
                if (!activity.editNomeFuncionario.getText().toString().equals("")) {
                    activity.gerenciadorFuncionarios.setNome(activity.editNomeFuncionario.getText().toString());
                    // The level is stored as the text "administrador" or "funcionario", following
                    // the radio button; the self-demotion check below compares against
                    // "funcionario".
                    if (activity.rbNivelAdministrador.isChecked()) {
                        activity.gerenciadorFuncionarios.setNivelAcesso("administrador");
                    } else {
                        activity.gerenciadorFuncionarios.setNivelAcesso("funcionario");
                    }
                    activity.gerenciadorFuncionarios.setRestricaoNaEmpresa(activity.restricaoSelecionada);
                    // The save happens before the self-demotion check, so the new level is stored
                    // even when the user is then sent away from this screen.
                    activity.gerenciadorRestricoes.saveUser(activity.gerenciadorFuncionarios);
                    Toast.makeText(activity, "Dados do funcionário " + activity.gerenciadorFuncionarios.getNome() + " atualizados", Toast.LENGTH_LONG).show();
                    // A user who demoted their own account loses access to this screen
                    if (activity.gerenciadorFuncionarios.getLogin().equals(activity.autenticacao.getCurrentUser().getEmail()) && activity.gerenciadorFuncionarios.getNivelAcesso().equals("funcionario")) {
                        // finish() comes first, so this screen is not left on the back stack
                        // behind ActivityPrincipal.
                        activity.finish();
                        activity.startActivity(new Intent(activity, ActivityPrincipal.class));
                        return;
                    }
                    return;
                }
                Toast.makeText(activity, "Preencha os dados corretamente", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                if (!activity.editNomeFuncionario.getText().toString().equals("")) {
                    // The owner check runs before the dialog is built, so the owner never reaches
                    // the confirmation.
                    if (activity.gerenciadorFuncionarios.isProprietario()) {
                        Toast.makeText(activity, "O proprietário não pode ser removido", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activity.manipuladorUsuarios = new ui.AlertDialogBuilder(activity);
                    activity.manipuladorUsuarios.setTitle("Confirmar exclusão");
                    activity.manipuladorUsuarios.setMessage("Deseja realmente remover este funcionário?");
                    activity.manipuladorUsuarios.setIcon(android.R.drawable.ic_dialog_alert);
                    // "SIM" uses mode 0 of RemoveEmployeeDialogListener, which disables the
                    // account; "NÃO" uses mode 1, which does nothing.
                    activity.manipuladorUsuarios.setPositiveButton("SIM", new RemoveEmployeeDialogListener(activity, 0));
                    activity.manipuladorUsuarios.setNegativeButton("NÃO", new RemoveEmployeeDialogListener(activity, 1));
                    // The dialog is not cancelable, so it closes only through one of its two
                    // buttons.
                    activity.manipuladorUsuarios.setCancelable(false);
                    activity.manipuladorUsuarios.show();
                    return;
                }
                Toast.makeText(activity, "Selecione o funcionário a ter o acesso removido", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                activity.startActivity(new Intent(activity, CadastrarUsuarioActivity.class));
                return;
            default:
                Intent intent2 = new Intent(activity, DefinirComissaoFuncionarioActivity.class);
                // The employee object itself goes into the intent under "login", so its type must
                // be one an Intent can carry (Serializable or Parcelable).
                intent2.putExtra("login", activity.gerenciadorFuncionarios);
                activity.startActivity(intent2);
                return;
        }
    }
}
