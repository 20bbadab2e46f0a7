/*
 * Routes clicks on the login screen by mode: 0 builds credentials and starts a sign-in, 1 shows
 * the forgot-password dialog, and any other value opens user registration with navegacao set to 3.
 * The sign-in path writes credenciais and loginInterno on the activity before handing off.
 * ResultListener or TaskCompleteListener, each given this listener, then finish the login
 * asynchronously.
 */
package app.listeners;

import app.model.UserCredentials;
import app.util.TextFieldUtils;
import app.util.Utils;

public final class LoginClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final com.mellatra.minhaassistencia.activity.LoginActivity activity;

    public LoginClickListener(com.mellatra.minhaassistencia.activity.LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view0) {
        int mode = this.mode;
        com.mellatra.minhaassistencia.activity.LoginActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Both fields must differ from the empty string by TextFieldUtils.textEquals;
                // otherwise the toast below asks for login and password.
                if (!TextFieldUtils.textEquals(activity.emailField, "") && !TextFieldUtils.textEquals(activity.passwordField, "")) {
                    activity.credenciais = new UserCredentials();
                    String usuario = "";
                    // If the trimmed text parses as a long, such as "12345", the login becomes
                    // that number plus the internal domain suffix. Any parse failure, including a
                    // number beyond the long range, keeps the text as TextFieldUtils.getText
                    // returns it.
                    try {
                        // A numeric login is turned into an internal e-mail address
                        Long.parseLong(activity.etEmail.getText().toString().trim());
                        usuario = activity.emailField.getText().toString().trim() + "@minhaassistencia.com";
                        activity.loginInterno = true;
                    } catch (Exception e) {
                        usuario = TextFieldUtils.getText(activity.emailField);
                        activity.loginInterno = false;
                    }
                    // A user who types the full internal address also counts as an internal login,
                    // even though the numeric parse failed for it.
                    if (usuario.contains("@minhaassistencia.com")) {
                        activity.loginInterno = true;
                    }
                    activity.credenciais.setEmail(usuario);
                    activity.credenciais.setSenha(activity.etSenha.getText().toString());
                    if (activity.tipoLogin == 1) {
                        Utils.getDatabaseReference()
                                .child("usuarios")
                                .child(activity.credenciais.getEmail().replace("@", "-").replaceAll("\\.", "-"))
                                .addValueEventListener(new ResultListener(this, 5));
                        return;
                    } else if (activity.tipoLogin == 0) {
                        activity.firebaseAuth.signInWithEmailAndPassword(activity.credenciais.getEmail(), activity.credenciais.getSenha()).addOnCompleteListener(activity, new TaskCompleteListener(this, 0));
                        return;
                    } else if (activity.tipoLogin == 2) {
                        activity.firebaseAuth.signInWithEmailAndPassword(activity.credenciais.getEmail(), activity.credenciais.getSenha()).addOnCompleteListener(activity, new TaskCompleteListener(this, 1));
                        return;
                    } else {
                        return;
                    }
                }
                android.widget.Toast.makeText(activity, "Informe login e senha", android.widget.Toast.LENGTH_SHORT).show();
                return;
            case 1:
                android.app.Dialog dialog = new EsqueceuSenhaDialog(activity, activity);
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    dialog.create();
                }
                dialog.show();
                return;
            default:
                android.content.Intent intent = new android.content.Intent(activity, com.mellatra.minhaassistencia.activity.CadastrarUsuarioActivity.class);
                intent.putExtra("navegacao", 3);
                activity.startActivity(intent);
        }
    }

}
