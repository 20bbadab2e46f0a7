/*
 * Handles the two buttons of the password-change screen, chosen by the kind passed to the
 * constructor. Kind 0 checks the new password against the confirmation field and asks Firebase
 * Auth to update it. The result goes to TaskCompleteHandler kind 0. Any other kind closes the
 * screen.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mellatra.minhaassistencia.activity.AlterarSenhaActivity;

public final class AlterarSenhaClickListener implements View.OnClickListener {
    public final int kind;
    public final AlterarSenhaActivity activity;

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        AlterarSenhaActivity activity = this.activity;
        switch (i) {
            case 0:
                String inputString = activity.novaSenhaField.getText().toString();
                String string2 = activity.confirmarSenhaField.getText().toString();
                Toast.makeText(activity, "Alterando senha...", Toast.LENGTH_SHORT).show();
                activity.novaSenhaLabel.setText("");
                activity.confirmarSenhaLabel.setText("");

                // Both checks always run, so the user sees every error at once. For example, "abc"
                // with confirmation "abd" fills both labels and skips the update.
                int finalValid = 1;

                if (inputString.length() < 8) {
                    activity.novaSenhaLabel.setText("Mínimo de 8 caracteres");
                    finalValid = 0;
                }

                if (!inputString.equals(string2)) {
                    activity.confirmarSenhaLabel.setText(
                            "Senha de confirmação não está igual à nova senha");
                    finalValid = 0;
                }

                if (finalValid != 0) {
                    FirebaseUser credential = activity.auth.getCurrentUser();
                    // The field is read again here, but it holds the same text as inputString
                    // because nothing between these lines changes it.
                    String str1 = activity.novaSenhaField.getText().toString();
                    // On success, the handler signs the user out and clears the stored login, so
                    // they must log in again with the new password.
                    credential.updatePassword(str1)
                            .addOnCompleteListener(new TaskCompleteHandler(this, 0));
                }
                return;
            default:
                activity.finish();
        }
    }

    public AlterarSenhaClickListener(AlterarSenhaActivity alterarSenhaActivity, int i) {
        this.kind = i;
        this.activity = alterarSenhaActivity;
    }
}
