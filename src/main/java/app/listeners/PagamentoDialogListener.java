/*
 * Relays a dialog button press to PagamentoActivity.imprimirRecibo, passing two flags fixed at
 * construction. A fourth flag is chosen by mode: true for mode 0, false for any other mode. The
 * pressed button index is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.minhaassistencia.activity.PagamentoActivity;

public final class PagamentoDialogListener implements DialogInterface.OnClickListener {

    /**
     * Holds the second constructor flag despite its name; it is passed as imprimirRecibo's third
     * argument.
     */
    public final boolean activity;

    public final int mode;

    public final PagamentoActivity this_;

    public final boolean val$first;

    public PagamentoDialogListener(PagamentoActivity pagamentoActivity, boolean first, boolean second, int mode) {
        this.mode = mode;
        this.this_ = pagamentoActivity;
        this.val$first = first;
        this.activity = second;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean first = this.val$first;
        PagamentoActivity pagamentoActivity = this.this_;
        boolean second = this.activity;
        switch (this.mode) {
            case 0:
                PagamentoActivity.imprimirRecibo(pagamentoActivity, first, second, true);
                return;
            default:
                PagamentoActivity.imprimirRecibo(pagamentoActivity, first, second, false);
                return;
        }
    }
}
