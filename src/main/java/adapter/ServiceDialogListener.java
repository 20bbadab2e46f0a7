/*
 * Handles the two buttons of the signature question shown before a service receipt is printed.
 * Both buttons print controller.ultimo with the model passed in. Action 0 (Sim) sets the last
 * ReceiptPrinter flag to true, and any other action sets it to false; every other argument is the
 * same.
 */
package adapter;

import android.content.DialogInterface;

import app.format.ReceiptPrinter;

public final class ServiceDialogListener implements DialogInterface.OnClickListener {
    
    public final int action;
    public final HistoricoAdapter controller;
    public final String model;
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            // The eighth argument is true in both branches, unlike the direct print in
            // ServiceActionListener2.
            case 0:
                this.controller.ultimo.getProdutosSelecionados();
                ReceiptPrinter.printOrderReceipt(this.controller.ultimo, this.controller.ultimo.getItemEmManutencao(), this.controller.ultimo.getMarca(), this.model, this.controller.ultimo.getServicos(), null, null, true, true, false, true);
                break;
            default:
                this.controller.ultimo.getProdutosSelecionados();
                ReceiptPrinter.printOrderReceipt(this.controller.ultimo, this.controller.ultimo.getItemEmManutencao(), this.controller.ultimo.getMarca(), this.model, this.controller.ultimo.getServicos(), null, null, true, true, false, false);
                break;
        }
    }
    
    public ServiceDialogListener(final HistoricoAdapter controller, final String model, final int action) {
        this.action = action;
        this.controller = controller;
        this.model = model;
    }
}
