/*
 * Acts on the confirmation dialog for removing an employee. Mode 0 clears the name and e-mail
 * fields, disables and saves the account held in activity.gerenciadorFuncionarios, resets the user
 * spinner and writes a removal record to the database. Any other mode does nothing, so the
 * employee stays unchanged.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.model.RemovedUser;
import util.DateUtils;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;

public final class RemoveEmployeeDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final GerenciarFuncionariosActivity activity;

    public RemoveEmployeeDialogListener(GerenciarFuncionariosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                activity.editNomeFuncionario.setText("");
                activity.editEmailFuncionario.setText("");
                // Access is removed by marking the user as not enabled and saving it; the stored
                // user is not deleted.
                activity.gerenciadorFuncionarios.setHabilitado(false);
                activity.gerenciadorRestricoes.saveUser(activity.gerenciadorFuncionarios);
                Toast.makeText(activity, "O funcionário " + activity.gerenciadorFuncionarios.getNome() + " não tem mais acesso ao sistema", Toast.LENGTH_LONG).show();
                activity.spinnerUsuarios.setSelection(0);
                RemovedUser usuarioRemovido = new RemovedUser(activity.gerenciadorFuncionarios.getNome(), activity.gerenciadorFuncionarios.getLogin(), activity.gerenciadorFuncionarios.getNomeAssistencia(), activity.gerenciadorFuncionarios.getIdAssistencia());
                // The key is the login with every "@" and "." changed to "-", because Realtime
                // Database keys may not contain "."; the record itself is built from the unchanged
                // login.
                DateUtils.getDatabase().child("usuariosRemovidos").child(usuarioRemovido.getLogin().replace("@", "-").replaceAll("\\.", "-")).setValue(usuarioRemovido);
                return;
            default:
                return;
        }
    }
}
