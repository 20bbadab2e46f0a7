/*
 * Handles the answer to the second-copy question after a sale. Mode 0 prints the sale receipt
 * again from activity.saleData and activity.items and then closes VendaActivity; any other mode
 * only closes it.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.format.ReceiptPrinter;
import com.mellatra.minhaassistencia.activity.VendaActivity;

public final class ImprimirSegundaViaListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final VendaActivity activity;

    public ImprimirSegundaViaListener(VendaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                Toast.makeText(activity, "Imprimindo 2ª via...", Toast.LENGTH_SHORT).show();
                // saleData and items must already hold the finished sale, as VendaClickListener
                // sets them before it shows this dialog.
                ReceiptPrinter.printSaleReceipt(activity.saleData, activity.items);
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }
}
