/*
 * Handles a dialog button by reloading a convênio's charges through
 * ControleConveniosActivity.carregarCobrancasConvenio, passing on the enabled flag stored at
 * construction.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;

public final class ControleConveniosDialogListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final boolean enabled;
    public final ControleConveniosActivity activity;

    public ControleConveniosDialogListener(ControleConveniosActivity activity, boolean enabled, int i)
    {
        this.action = i;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        // Action 0 passes true as the last argument and every other action passes false. The index
        // of the pressed button is not used.
        switch(this.action)
        {
            case 0:
                ControleConveniosActivity.carregarCobrancasConvenio(activity, enabled, true);
                break;
            default:
                ControleConveniosActivity.carregarCobrancasConvenio(activity, enabled, false);
                break;
        }
    }
}
