/*
 * Reprints an agreement payment receipt when the dialog's button is clicked. Date, time and
 * payment method are fixed when the listener is built, while the agreement and amount are read
 * from the activity only at click time.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;

import app.format.ReceiptPrinter;

/**
 * "Sim" of ControleConveniosActivity's "Imprimir 2ª via" dialog: prints the agreement payment
 * receipt again. The caller passes the payment date,
 * time and method.
 */
public final class ConvenioSegundaViaListener implements DialogInterface.OnClickListener {
    public final ControleConveniosActivity activity;
    public final String data;
    public final String hora;
    public final String formaPagamento;

    public ConvenioSegundaViaListener(ControleConveniosActivity activity, String data, String hora, String formaPagamento) {
        this.activity = activity;
        this.data = data;
        this.hora = hora;
        this.formaPagamento = formaPagamento;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A printing failure is caught here so the click never throws; the stack trace is logged
        // and the user gets a short toast.
        try {
            ReceiptPrinter.printPaymentReceipt(activity.convenio, activity.valorSelecionado, data, hora, formaPagamento);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Problema ao imprimir recibo", Toast.LENGTH_SHORT).show();
        }
    }
}
