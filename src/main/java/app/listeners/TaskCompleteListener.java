/*
 * Reacts to a completed authentication task, reaching the login screen through the owning
 * LoginClickListener. Mode 0 is a normal login: on success it either asks for e-mail verification
 * or saves credentials when requested and opens the main screen. Any other mode opens the
 * password-change screen on success. Both modes show the same wrong-credentials toast on failure
 * and leave the login screen open.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.AlterarSenhaActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;

import androidx.appcompat.app.AlertDialog;

public final class TaskCompleteListener implements OnCompleteListener {
    public final int mode;
    public final LoginClickListener owner;

    @Override
    public final void onComplete(Task task) {
        int iA = this.mode;
        LoginClickListener loginActivityHolder = this.owner;
        switch (iA) {
            case 0:
                if (task.isSuccessful()) {
                    LoginActivity loginActivity = loginActivityHolder.activity;
                    FirebaseUser currentUser = loginActivity.firebaseAuth.getCurrentUser();
                    // Unverified e-mail: send the verification and keep the user on the login screen
                    if (!currentUser.isEmailVerified() && !loginActivity.loginInterno) {
                        // Reached only when the address is unverified and loginInterno is false.
                        // With loginInterno set, the login continues through the else branch
                        // whatever the verification state.
                        currentUser.sendEmailVerification();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(loginActivity);
                        alertDialogBuilder.setTitle("Verificação de e-mail");
                        alertDialogBuilder.setMessage("\nAcesse sua caixa de entrada para confirmação do endereço de e-mail cadastrado.\n\nApós essa etapa você terá acesso ao aplicativo.\n\nObrigado!");
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_email);
                        alertDialogBuilder.setPositiveButton("OK", new DialogDismissListener(1));
                        // With cancel disabled, the OK button is the only way to close the dialog.
                        alertDialogBuilder.setCancelable(false);
                        // The dialog is skipped when the activity is already finishing, though the
                        // verification e-mail has still been sent.
                        if (!loginActivity.isFinishing()) {
                            alertDialogBuilder.show();
                        }
                    } else {
                        // Credentials are saved only when the stay-logged box is checked. The main
                        // screen opens either way, and finishing the login screen keeps back
                        // navigation from returning to it.
                        if (loginActivity.stayLoggedCheckBox.isChecked()) {
                            loginActivity.preferences.salvarPreferencias(loginActivity.credenciais.getEmail(), loginActivity.credenciais.getSenha(), true);
                        }
                        loginActivity.startActivity(new Intent(loginActivity, (Class<?>) ActivityPrincipal.class));
                        loginActivity.finish();
                    }
                } else {
                    Toast.makeText(loginActivityHolder.activity, "Nome de usuário/senha incorreto(s)", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Only a successful task leaves the login screen, which finishes after starting
                // AlterarSenhaActivity.
                if (task.isSuccessful()) {
                    LoginActivity loginActivity2 = loginActivityHolder.activity;
                    loginActivity2.startActivity(new Intent(loginActivity2, (Class<?>) AlterarSenhaActivity.class));
                    loginActivity2.finish();
                } else {
                    Toast.makeText(loginActivityHolder.activity, "Nome de usuário/senha incorreto(s)", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The mode chosen here decides whether success leads to the main screen or to password change.
     */
    public TaskCompleteListener(LoginClickListener loginActivityHolder, int i) {
        this.mode = i;
        this.owner = loginActivityHolder;
    }
}
