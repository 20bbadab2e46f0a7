/*
 * Navigation buttons of the user management screen: mode 0 opens the password change screen, and
 * any other mode opens employee management on top of the current activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.activity.AlterarSenhaActivity;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;
import com.mellatra.minhaassistencia.activity.GerenciarUsuariosActivity;

public final class UsuariosNavClickListener implements View.OnClickListener {
    public final int mode;
    public final GerenciarUsuariosActivity activity;

    public UsuariosNavClickListener(GerenciarUsuariosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(activity, AlterarSenhaActivity.class));
                return;
            default:
                // Every mode other than 0 lands here, so an unexpected mode value still opens
                // employee management.
                activity.startActivity(new Intent(activity, GerenciarFuncionariosActivity.class));
                return;
        }
    }
}
