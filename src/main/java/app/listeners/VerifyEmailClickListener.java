/*
 * Handles the two buttons of the e-mail verification screen. Kind 0 signs in again with the
 * credentials the activity holds, and TaskCompleteHandler kind 7 then checks whether the e-mail is
 * verified. Any other kind resends the verification e-mail, handled by kind 8.
 */
package app.listeners;

import android.view.View;

import com.mellatra.minhaassistencia.activity.VerificarEmailUsuarioActivity;

public final class VerifyEmailClickListener implements View.OnClickListener {
    public final int kind;
    public final VerificarEmailUsuarioActivity activity;

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        VerificarEmailUsuarioActivity activity = this.activity;
        switch (i) {
            case 0:
                // Signing in again is how the handler gets the user's current verification state.
                activity.auth
                        .signInWithEmailAndPassword(activity.userCredentials.getLogin(), activity.password)
                        .addOnCompleteListener(new TaskCompleteHandler(this, 7));
                return;
            default:
                // This needs a signed-in current user. It is the account created during sign-up.
                activity.auth.getCurrentUser()
                        .sendEmailVerification()
                        .addOnCompleteListener(new TaskCompleteHandler(this, 8));
        }
    }

    public VerifyEmailClickListener(VerificarEmailUsuarioActivity verificarEmailUsuarioActivity, int i) {
        this.kind = i;
        this.activity = verificarEmailUsuarioActivity;
    }
}
