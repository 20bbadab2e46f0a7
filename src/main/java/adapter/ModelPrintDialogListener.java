/*
 * Prints the receipt for the adapter's pending order, using the model captured when the listener
 * was made. Action 0 passes true as the last print flag and any other action passes false. The
 * same flag goes to the second-copy prompt, which is shown only when either second-copy setting is
 * on. The adapter's pendingOrder must already hold the order when the button is clicked.
 */
package adapter;

import android.content.DialogInterface;

import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import config.AppSettings;
import app.format.ReceiptPrinter;

public final class ModelPrintDialogListener implements DialogInterface.OnClickListener {
    // 0 prints the signature space, anything else does not.
    public final int action;
    public final ReceiptAdapter adapter;
    /**
     * The model string is passed in from outside, not read from the order. ServiceActionListener
     * has already turned a null model into "".
     */
    public final String model;

    public ModelPrintDialogListener(ReceiptAdapter adapter, String model, int action) {
        this.action = action;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                AtendimentoDto order = adapter.pendingOrder;
                String manutencao = order.getItemEmManutencao();
                String marca = adapter.pendingOrder.getMarca();
                String modelo = model;
                String servicos = adapter.pendingOrder.getServicos();
                adapter.pendingOrder.getProdutosSelecionados();
                // The last argument is the only one that differs from the default branch. It is
                // true here, for the "Sim" answer to the signature question.
                ReceiptPrinter.printOrderReceipt(order, manutencao,
                        marca, modelo, servicos, null, null,
                        false, true, true, true);
                // Either setting alone is enough to show the prompt, and the signature choice is
                // passed on with it.
                if (AppSettings.promptSecondCopy || AppSettings.promptSecondCopyOnSecondary)
                    ReceiptAdapter.showSecondCopyPrompt(adapter, true);
                return;
            }
            default: {
                AtendimentoDto order = adapter.pendingOrder;
                String manutencao = order.getItemEmManutencao();
                String marca = adapter.pendingOrder.getMarca();
                String modelo = model;
                String servicos = adapter.pendingOrder.getServicos();
                adapter.pendingOrder.getProdutosSelecionados();
                ReceiptPrinter.printOrderReceipt(order, manutencao,
                        marca, modelo, servicos, null, null,
                        false, true, true, false);
                if (AppSettings.promptSecondCopy || AppSettings.promptSecondCopyOnSecondary)
                    ReceiptAdapter.showSecondCopyPrompt(adapter, false);
                return;
            }
        }
    }
}
