package app.listeners;

import android.app.Activity;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Click listener of the app's scan buttons. The
 * kind picks the screen: 2 is the main screen's Saída icon, which reads the QR code printed on an
 * order's ticket; the result comes back to that activity's onActivityResult with
 * IntentIntegrator.REQUEST_CODE (49374).
 */
public final class ScanClickListener implements View.OnClickListener {

    public final Activity activity;
    public final Activity owner;
    public final int kind;

    public ScanClickListener(Activity activity, Activity owner, int kind) {
        this.activity = activity;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
            case 4:
                // Product form (3) and product list (4): read a product's barcode; the result
                // comes back to that activity's onActivityResult.
                new IntentIntegrator(activity).initiateScan();
                break;
            case 5:
                // Products picker: read a product's barcode; the result comes back to
                // SelecionarProdutosActivity.onActivityResult.
                new IntentIntegrator(activity).initiateScan();
                break;
            case 2:
                // Saída: read the order's QR code
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.initiateScan();
                break;
            default:
                break;
        }
    }
}
