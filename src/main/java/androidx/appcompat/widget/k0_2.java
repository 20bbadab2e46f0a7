package androidx.appcompat.widget;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;

import app.format.ReceiptPrinter;

/**
 * "Sim" of ControleConveniosActivity's "Imprimir 2ª via" dialog (an app class that sits under this
 * package name): prints the agreement payment receipt again. The caller passes the payment date,
 * time and method.
 */
public final class k0_2 implements DialogInterface.OnClickListener {
    public final ControleConveniosActivity activity;
    public final String data;
    public final String hora;
    public final String formaPagamento;

    public k0_2(ControleConveniosActivity activity, String data, String hora, String formaPagamento) {
        this.activity = activity;
        this.data = data;
        this.hora = hora;
        this.formaPagamento = formaPagamento;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            ReceiptPrinter.printPaymentReceipt(activity.convenio, activity.valorSelecionado, data, hora, formaPagamento);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Problema ao imprimir recibo", Toast.LENGTH_SHORT).show();
        }
    }
}
