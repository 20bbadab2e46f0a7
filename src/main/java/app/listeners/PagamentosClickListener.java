/*
 * Handles two clicks on the open payments screen. Action 0 builds the report: on API levels 23 to
 * 32 it does so only once the permission request reports success. Any other action code reveals
 * the order search field and focuses it.
 */
package app.listeners;

import android.os.Build;
import android.view.View;

import com.mellatra.minhaassistencia.activity.PagamentosEmAbertoActivity;

import messaging.WhatsAppSender;

public final class PagamentosClickListener implements View.OnClickListener {
    public final int action;
    public final PagamentosEmAbertoActivity activity;
    @Override
    public final void onClick(View v) {
        int action = this.action;
        PagamentosEmAbertoActivity activity = this.activity;
        switch (action) {
            case 0:
                // Permissions are only checked on API levels 23 to 32
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.TIRAMISU) {
                    PagamentosEmAbertoActivity.gerarRelatorio(activity);
                } else {
                    // When the request reports no success, nothing is generated on this click, and
                    // the user has to tap again.
                    if (WhatsAppSender.solicitarPermissoes(activity, activity.permissoes)) {
                        PagamentosEmAbertoActivity.gerarRelatorio(activity);
                    }
                }
                break;
            default:
                // Shown and focused together so the user can type at once.
                activity.etOsProcurar.setVisibility(View.VISIBLE);
                activity.etOsProcurar.requestFocus();
        }
    }
    public PagamentosClickListener(PagamentosEmAbertoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
