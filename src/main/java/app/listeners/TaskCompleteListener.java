package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.AlterarSenhaActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;

import app.dialogs.CancelDialogListener;

public final class TaskCompleteListener implements OnCompleteListener {
    public final int mode;
    public final LoginActivityHolder owner;

    @Override
    public final void onComplete(Task task) {
        int iA = this.mode;
        LoginActivityHolder loginActivityHolder = this.owner;
        switch (iA) {
            case 0:
                if (task.isSuccessful()) {
                    LoginActivity loginActivity = loginActivityHolder.activity;
                    e4.i_2 currentUser = loginActivity.firebaseAuth.f;
                    // Unverified e-mail: send the verification and keep the user on the login screen
                    if (!((f4.d0_2) currentUser).b.m && !loginActivity.loginFlag) {
                        currentUser.d();
                        loginActivity.getClass();
                        d.k_2 alertDialogBuilder = new d.k_2(loginActivity);
                        alertDialogBuilder.q("Verificação de e-mail");
                        alertDialogBuilder.n("\nAcesse sua caixa de entrada para confirmação do endereço de e-mail cadastrado.\n\nApós essa etapa você terá acesso ao aplicativo.\n\nObrigado!");
                        alertDialogBuilder.m(android.R.drawable.ic_dialog_email);
                        alertDialogBuilder.p("OK", new CancelDialogListener(loginActivity, 1));
                        alertDialogBuilder.l(false);
                        if (!loginActivity.isFinishing()) {
                            alertDialogBuilder.s();
                        }
                    } else {
                        if (loginActivity.stayLoggedCheckBox.isChecked()) {
                            loginActivity.preferences.saveCredentials(loginActivity.authHelper.getEmail(), loginActivity.authHelper.getSenha(), true);
                        }
                        loginActivity.startActivity(new Intent(loginActivity, (Class<?>) ActivityPrincipal.class));
                        loginActivity.finish();
                    }
                } else {
                    Toast.makeText(loginActivityHolder.activity, "Nome de usuário/senha incorreto(s)", 0).show();
                }
                break;
            default:
                if (task.isSuccessful()) {
                    LoginActivity loginActivity2 = loginActivityHolder.activity;
                    loginActivity2.startActivity(new Intent(loginActivity2, (Class<?>) AlterarSenhaActivity.class));
                    loginActivity2.finish();
                } else {
                    Toast.makeText(loginActivityHolder.activity, "Nome de usuário/senha incorreto(s)", 0).show();
                }
                break;
        }
    }

    public TaskCompleteListener(LoginActivityHolder loginActivityHolder, int i) {
        this.mode = i;
        this.owner = loginActivityHolder;
    }
}
