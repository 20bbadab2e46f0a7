/*
 * Reprints the service order's receipt when the dialog button is pressed. It shows a notice, then
 * hands the activity's atendimento, service and product lists and three flags to
 * ReceiptPrinter.printOrderReceipt. Finally it sends the activity's filter broadcast and closes
 * the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.format.ReceiptPrinter;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;

public final class ReprintDialogListener implements DialogInterface.OnClickListener {

    public final PagamentoActivity activity;

    public final boolean val$first;

    public final boolean val$second;

    public final boolean val$third;

    public ReprintDialogListener(PagamentoActivity pagamentoActivity, boolean first, boolean second, boolean third) {
        this.activity = pagamentoActivity;
        this.val$first = first;
        this.val$second = second;
        this.val$third = third;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean first = this.val$first;
        boolean second = this.val$second;
        boolean third = this.val$third;
        PagamentoActivity pagamentoActivity = this.activity;
        Toast.makeText(pagamentoActivity, "Imprimindo 2ª via...", Toast.LENGTH_SHORT).show();
        String modelo = pagamentoActivity.atendimento.getModelo();
        // A missing model becomes an empty string, so the printer receives text rather than null.
        if (modelo == null) {
            modelo = "";
        }
        // The empty fifth argument and the three flags are passed through unchanged. finish comes
        // last, so the activity's fields are still readable here.
        ReceiptPrinter.printOrderReceipt(pagamentoActivity.atendimento, pagamentoActivity.atendimento.getItemEmManutencao(), pagamentoActivity.atendimento.getMarca(), modelo, "", pagamentoActivity.servicos, pagamentoActivity.produtos, pagamentoActivity.definirDataHoraSaida, first, second, third);
        pagamentoActivity.enviarFiltroBroadcast();
        pagamentoActivity.finish();
    }
}
