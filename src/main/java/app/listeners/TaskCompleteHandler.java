/*
 * Reacts to finished Firebase tasks: sign-in, password update, sign-up, password-reset e-mail,
 * verification e-mail and creating the assistance record. kind picks the branch, and target holds
 * whatever that branch needs. Each branch casts target to its own type, so whoever creates the
 * handler must pair a kind with the matching object or a ClassCastException follows. Most branches
 * show a toast and then move to another activity and finish the current one. Cases 1 and 2 act
 * without checking task success. Case 7 and the default branch do nothing when the task fails.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.AlterarSenhaActivity;
import com.mellatra.minhaassistencia.activity.CadastrarUsuarioActivity;
import com.mellatra.minhaassistencia.activity.ConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.CriarAssistenciaActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.SplashScreenActivity;
import com.mellatra.minhaassistencia.activity.VerificarEmailUsuarioActivity;
import integrity.TaskResultListener;

public final class TaskCompleteHandler implements OnCompleteListener {
    // Selects which completed task this instance reacts to
    public final int kind;
    /**
     * Its type depends on kind: 0 AlterarSenhaClickListener, 1 and 2 TaskResultListener, 3
     * CriarAssistenciaActivity, 4 PasswordResetClickListener, 5 ResultListener, 6
     * SplashScreenActivity, 7 and others VerifyEmailClickListener.
     */
    public final Object target;

    @Override
    public final void onComplete(Task task) {
        int kind = this.kind;
        boolean z = true;
        Object target = this.target;
        switch (kind) {
            case 0:
                if (task.isSuccessful()) {
                    AlterarSenhaClickListener listener = (AlterarSenhaClickListener) target;
                    Toast.makeText(listener.activity, "Senha atualizada!", Toast.LENGTH_SHORT).show();
                    AlterarSenhaActivity activity = listener.activity;
                    // After a password change the session is ended and the saved credentials are
                    // wiped. Without this, an auto-login would try the old password.
                    activity.auth.signOut();

                    SharedPreferences.Editor editor = activity.getApplicationContext()
                            .getSharedPreferences("preferencias.properties", 0)
                            .edit();

                    editor.putString("login", "");
                    editor.putString("password", "");
                    editor.putBoolean("ficar conectado", false);
                    // commit writes synchronously, so the cleared values are stored before
                    // LoginActivity starts and reads them.
                    editor.commit();

                    Intent intent =
                            new Intent(activity, LoginActivity.class);
                    // The same "controleLogin" value 0 is sent on every path into LoginActivity in
                    // this class.
                    intent.putExtra("controleLogin", 0);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else {
                    Toast.makeText(((AlterarSenhaClickListener) target).activity,
                            "Problema ao alterar senha", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                // Here target's extra is the sign-up click listener, and the toast uses that
                // listener's activity.
                Toast.makeText(((CadastrarUsuarioClickListener) ((TaskResultListener) target).extra).activity,
                        "Usuário cadastrado com sucesso.\nE-mail de confirmação enviado.",
                        Toast.LENGTH_LONG).show();
                return;
            case 2: {
                // For kind 2, result.target is the FirebaseAuth instance and result.extra the
                // sign-up activity.
                TaskResultListener result = (TaskResultListener) target;
                Toast.makeText((CadastrarUsuarioActivity) result.extra,
                        "Usuário cadastrado com sucesso.\nE-mail de confirmação enviado.",
                        Toast.LENGTH_LONG).show();
                FirebaseUser credential = ((FirebaseAuth) result.target).getCurrentUser();
                Object extra = result.extra;

                // A null name is passed on as a null display name. Any other value becomes the
                // user's display name.
                String nome = ((CadastrarUsuarioActivity) extra).usuario.getNome();
                if (nome == null) {
                    nome = null;
                } else {
                    z = false;
                }
                // The profile update is started without a completion listener, so navigation goes
                // on whether or not it succeeds.
                credential.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(nome).build());

                Intent intent = new Intent((CadastrarUsuarioActivity) extra,
                        VerificarEmailUsuarioActivity.class);

                // The user object and the typed password go to the verification screen, so it can
                // sign in again later without asking.
                intent.putExtra("login", ((CadastrarUsuarioActivity) extra).usuario);
                intent.putExtra("password",
                        ((CadastrarUsuarioActivity) extra).senhaField.getText().toString());
                ((CadastrarUsuarioActivity) extra).startActivity(intent);
                ((CadastrarUsuarioActivity) extra).finish();
                return;
            }
            case 3:
                if (task.isSuccessful()) {
                    CriarAssistenciaActivity activity = (CriarAssistenciaActivity) target;
                    // The four toasts are queued and shown one after another, even though the
                    // activity finishes right away.
                    Toast.makeText(activity,"Assistência Técnica cadastrada com sucesso!",
                            Toast.LENGTH_LONG).show();
                    Toast.makeText(activity,activity.admin.getNome() +
                            ", bem-vindo ao app Minha Assistência!", Toast.LENGTH_LONG).show();
                    Toast.makeText(activity,"Sugestão 1: Acesse a área de administração " +
                            "para cadastrar os serviços e preços.", Toast.LENGTH_LONG).show();
                    Toast.makeText(activity,"Sugestão 2: Ainda na área de administração, " +
                            "cadastre os itens e marcas atendidos em sua assistência.",
                            Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(activity, ActivityPrincipal.class);
                    // "primeiroAcesso" is set to true only on this path into ActivityPrincipal.
                    intent.putExtra("primeiroAcesso",true);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else {
                    Toast.makeText((CriarAssistenciaActivity) target,
                            "Erro ao cadastrar a assistência técnica", Toast.LENGTH_LONG).show();
                }
                return;
            case 4:
                if (task.isSuccessful()) {
                    PasswordResetClickListener resetListener = (PasswordResetClickListener) target;
                    Toast.makeText(resetListener.dialog.getContext(),
                            "E-mail para redefinição de senha enviado",
                            Toast.LENGTH_LONG).show();
                    // The dialog stays open on failure so the address can be corrected.
                    resetListener.dialog.dismiss();
                }
                else {
                    Toast.makeText(((PasswordResetClickListener) target).dialog.getContext(),
                            "Verifique se o e-mail informado está correto", Toast.LENGTH_SHORT).show();
                }
                return;
            case 5:
                if (task.isSuccessful()) {
                    // target wraps a LoginClickListener, whose activity is the one replaced by
                    // ConfiguracoesActivity on success.
                    ResultListener result1 = (ResultListener) target;
                    ((LoginClickListener) result1.target).activity.startActivity(
                            new Intent(((LoginClickListener) result1.target).activity,
                                    ConfiguracoesActivity.class));
                    ((LoginClickListener) result1.target).activity.finish();
                }
                else {
                    Toast.makeText(((LoginClickListener) ((ResultListener) target).target).activity,
                            "Nome de usuário/senha incorreto(s)", Toast.LENGTH_SHORT).show();
                }
                return;
            case 6:
                if (task.isSuccessful()) {
                    // The splash screen goes to the main screen if the task succeeded, otherwise
                    // to login. It finishes in both cases.
                    Context context = (SplashScreenActivity) target;
                    context.startActivity(new Intent(context, ActivityPrincipal.class));
                }
                else {
                    Context context;
                    Intent intent = new Intent(context = (SplashScreenActivity) target,
                            LoginActivity.class);
                    intent.putExtra("controleLogin", 0);
                    context.startActivity(intent);
                }
                ((SplashScreenActivity) target).finish();
                return;
            case 7:
                if (task.isSuccessful()) {
                    VerifyEmailClickListener listener = (VerifyEmailClickListener) target;
                    VerificarEmailUsuarioActivity activity = listener.activity;
                    FirebaseUser credential1 = activity.auth.getCurrentUser();

                    // Sign-in alone is not enough. The account must also report a verified e-mail
                    // before the assistance-creation screen opens.
                    if (credential1 != null && credential1.isEmailVerified()) {
                        Toast.makeText(activity, "E-mail verificado com sucesso",
                                Toast.LENGTH_SHORT).show();

                        VerificarEmailUsuarioActivity origem;
                        Intent intent = new Intent(origem = listener.activity,
                                CriarAssistenciaActivity.class);
                        intent.putExtra("login", origem.userCredentials);
                        intent.putExtra("password", origem.password);
                        // The verification screen is not finished here, so it stays on the back
                        // stack.
                        origem.startActivity(intent);
                    }
                    else {
                        Toast.makeText(activity,
                                "É necessário validar o e-mail para utilizar o aplicativo",
                                Toast.LENGTH_LONG).show();
                    }
                }
                return;
            default:
                // This branch serves kind 8, the resend of the verification e-mail, and shows a
                // toast only on success.
                if (task.isSuccessful()) {
                    Toast.makeText(((VerifyEmailClickListener) target).activity,
                            "E-mail de verificação reenviado", Toast.LENGTH_SHORT).show();
                }
        }
    }

    public TaskCompleteHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
