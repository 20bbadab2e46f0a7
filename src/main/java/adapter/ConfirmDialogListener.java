/*
 * Dialog button handler that sends the stored AtendimentoDto to AtendimentoAdapter.printReceipt.
 * It passes true when built with action 0 and false for any other action.
 */
package adapter;

import android.content.DialogInterface;

import com.mellatra.minhaassistencia.dto.AtendimentoDto;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    private final int action;
    private final AtendimentoAdapter holder;
    private final AtendimentoDto atendimentoDto;

    public ConfirmDialogListener(AtendimentoAdapter holder, AtendimentoDto atendimentoDto, int action) {
        this.action = action;
        this.holder = holder;
        this.atendimentoDto = atendimentoDto;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // As a new local variable
        int action = this.action;
        AtendimentoAdapter holder = this.holder;
        AtendimentoDto atendimentoDto = this.atendimentoDto;

     // The two branches differ only in the boolean flag given to printReceipt.
     switch (action) {
         case 0:
             AtendimentoAdapter.printReceipt(holder, atendimentoDto, true);
             return;
         default:
             AtendimentoAdapter.printReceipt(holder, atendimentoDto, false);
             return;
     }
    }
}
