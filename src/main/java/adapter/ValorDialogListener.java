/*
 * Runs the cancel flow for a service order after the user confirms cancellation. With action 0 it
 * opens a second dialog with a text field for any amount received. 'Ok' passes the field to
 * DialogConfirmListener with action 1, and 'Cancelar' builds another ValorDialogListener with
 * action 1. That second listener takes the default branch, which cancels and prints with an amount
 * of 0.0.
 */
package adapter;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.listeners.DialogConfirmListener;
import app.model.ServiceOrder;
import androidx.appcompat.app.AlertDialog;

public final class ValorDialogListener implements DialogInterface.OnClickListener {

    private final int action;
    private final AtendimentoAdapter holder;
    private final ServiceOrder atendimento;

    public ValorDialogListener(AtendimentoAdapter holder, ServiceOrder atendimento, int action) {
        this.action = action;
        this.holder = holder;
        this.atendimento = atendimento;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // As a new local variable
        int action = this.action;
        ServiceOrder atendimento = this.atendimento;
        AtendimentoAdapter holder = this.holder;

     switch (action) {
         case 0:
             // Pergunta se algum valor foi recebido antes de cancelar
             AlertDialog.Builder cancelarAtendimento = new AlertDialog.Builder(holder.activity);
             cancelarAtendimento.setTitle("Recebeu algum valor?");
             cancelarAtendimento.setMessage("Caso positivo, informe o valor e clique em Ok.\nCaso negativo, clique em Cancelar.");
             final EditText _edtValorRecebidoCancelamento = new EditText(holder.activity);
             // -1 is MATCH_PARENT in both directions, so the field fills the dialog's view area.
             _edtValorRecebidoCancelamento.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
             cancelarAtendimento.setView(_edtValorRecebidoCancelamento);
             cancelarAtendimento.setIcon(android.R.drawable.ic_dialog_alert);
             cancelarAtendimento.setPositiveButton("Ok", new DialogConfirmListener(holder, _edtValorRecebidoCancelamento, atendimento, 1));
             cancelarAtendimento.setNegativeButton("Cancelar", new ValorDialogListener(holder, atendimento, 1));
             cancelarAtendimento.show();
             return;
         default:
             // Nenhum valor recebido
             AtendimentoAdapter.cancelAndPrint(holder, atendimento, 0.0);
             return;
     }
    }
}
