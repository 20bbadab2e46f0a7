/*
 * Checks the password-change fields when they lose focus and writes a warning into the label under
 * each field. Mode 0 requires a non-empty new password to have at least 8 characters; any other
 * mode requires a non-empty confirmation to equal the new password.
 */
package app.listeners;

import android.view.View;

import util.StringUtils;
import com.mellatra.minhaassistencia.activity.AlterarSenhaActivity;

public final class SenhaFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final AlterarSenhaActivity activity;

    public SenhaFocusListener(AlterarSenhaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0:
                // Gaining focus, an empty field or a valid value all lead to the label being
                // cleared, so the warning goes away when the user returns to the field. On leaving
                // the field, "1234567" (7 characters) shows the warning and "12345678" clears it.
                if (!StringUtils.textEquals(activity.novaSenhaField, "") && !hasFocus && activity.novaSenhaField.getText().toString().length() < 8) {
                    activity.novaSenhaLabel.setText("Mínimo de 8 caracteres");
                    return;
                }
                activity.novaSenhaLabel.setText("");
                return;
            default:
                if (!StringUtils.textEquals(activity.confirmarSenhaField, "") && !hasFocus && !activity.novaSenhaField.getText().toString().equals(activity.confirmarSenhaField.getText().toString())) {
                    activity.confirmarSenhaLabel.setText("Senha de confirmação não está igual à nova senha");
                    return;
                }
                activity.confirmarSenhaLabel.setText("");
                return;
        }
    }
}
