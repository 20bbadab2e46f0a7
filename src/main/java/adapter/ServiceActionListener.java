package adapter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import config.AppSettings;
import d.k_2;
import app.format.ReceiptPrinter;
import app.listeners.DialogConfirmListener;
import util.IdGenerator;

/**
 * Click handler for an order row. Action 0 asks to confirm payment, 1 prints a receipt, and
 * anything else asks to confirm deletion with a typed code.
 */
public final class ServiceActionListener implements View.OnClickListener {
    // Which action the click triggers.
    public final int action;

    // Adapter holding the orders.
    public final ReceiptAdapter adapter;

    // Position of the order in the list.
    public final int position;

    public ServiceActionListener(ReceiptAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // The order is kept on the adapter because the dialog listeners receive only the
                // adapter and an action number.
                adapter.pendingOrder = (AtendimentoDto) adapter.orders.get(position);
                String msg = "Registrar o pagamento do atendimento de número "
                        + adapter.pendingOrder.getNumero() + "?";

                // Ask for confirmation of the payment.
                adapter.confirmDialog = new k_2(adapter.activity);
                adapter.confirmDialog.q("Confirmar pagamento");
                adapter.confirmDialog.n(msg);
                adapter.confirmDialog.m(android.R.drawable.ic_dialog_alert);
                adapter.confirmDialog.p("SIM", new ReceiptDialogListener(adapter, 1));
                adapter.confirmDialog.o("NÃO", new ReceiptDialogListener(adapter, 2));
                adapter.confirmDialog.l(false);
                adapter.confirmDialog.s();
                return;
            }
            case 1: {
                AtendimentoDto order = adapter.pendingOrder =
                        (AtendimentoDto) adapter.orders.get(position);
                boolean printerEnabled = AppSettings.printerEnabled;
                Activity activity = adapter.activity;
                // When only the secondary printer is enabled, nothing is printed here, but the
                // order is still processed below.
                if (!printerEnabled && !AppSettings.secondaryPrinterEnabled) {
                    Toast.makeText(activity, "Impressora não configurada",
                            Toast.LENGTH_SHORT).show();
                } else if (printerEnabled) {
                    String modelo = order.getModelo();
                    // The model is normalized here so the receipt and the dialog listeners never
                    // get a null model.
                    if (modelo == null) {
                        modelo = "";
                    }
                    // When the signature dialog opens, printing waits for the answer, but
                    // processOrder below runs immediately.
                    if (AppSettings.askSignatureSpace) {
                        // Ask whether to print a space for the client's signature.
                        adapter.confirmDialog = new k_2(activity);
                        adapter.confirmDialog.q("Assinatura do cliente");
                        adapter.confirmDialog.n("Imprimir espaço para assinatura do cliente?");
                        adapter.confirmDialog.m(android.R.drawable.ic_dialog_alert);
                        adapter.confirmDialog.p("Sim",
                                new ModelPrintDialogListener(adapter, modelo, 0));
                        adapter.confirmDialog.o("Não",
                                new ModelPrintDialogListener(adapter, modelo, 1));
                        adapter.confirmDialog.l(false);
                        adapter.confirmDialog.s();
                    } else {
                        AtendimentoDto pending = adapter.pendingOrder;
                        String manutencao = pending.getItemEmManutencao();
                        String marca = adapter.pendingOrder.getMarca();
                        String servicos = adapter.pendingOrder.getServicos();
                        adapter.pendingOrder.getProdutosSelecionados();
                        // These are the same arguments as the "Não" answer in
                        // ModelPrintDialogListener, but no second-copy prompt follows.
                        ReceiptPrinter.printOrderReceipt(pending, manutencao, marca, modelo,
                                servicos, null, null, false, true, true, false);
                    }
                }
                // This runs on every path, including the no-printer toast.
                adapter.processOrder(adapter.pendingOrder);
                return;
            }
            default: {
                final AtendimentoDto order = (AtendimentoDto) adapter.orders.get(position);

                adapter.pendingOrder = order;

                // Generate the verification code.
                adapter.lastCode = "" + IdGenerator.nextCode();

                String manutencao = ReceiptPrinter.joinNonEmpty(
                        order.getItemEmManutencao(),
                        order.getMarca(),
                        order.getModelo());

                // Create a dialog to confirm the exclusion.
                Activity activity = adapter.activity;
                // This dialog is kept local, unlike the other two, which are stored in
                // adapter.confirmDialog.
                k_2 confirmDialog = new k_2(activity);
                confirmDialog.q("Exclusão de atendimento");

                String msg = "Confirma a exclusão do atendimento feito ao item " + manutencao
                        + ", com número de atendimento " + order.getNumero() + "?\n"
                        + "\nPara confirmar a exclusão, informe o código " + adapter.lastCode
                        + " no espaço abaixo e clique em 'Sim'.";
                confirmDialog.n(msg);

                // EditText to put the verification code.
                // The user should type this to delete the order.
                EditText txtCodigo = new EditText(activity);
                txtCodigo.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ));

                // Add the field for the verification code into the dialog.
                confirmDialog.r(txtCodigo);

                // Add icon.
                confirmDialog.m(android.R.drawable.ic_dialog_alert);

                // Add positive and negative buttons.
                confirmDialog.p("Sim",
                        new DialogConfirmListener(adapter, txtCodigo, order, 3));
                // "Não" uses ReceiptDialogListener action 0, distinct from actions 1 and 2 used by
                // the payment dialog.
                confirmDialog.o("Não", new ReceiptDialogListener(adapter, 0));

                // Show dialog.
                confirmDialog.s();
                return;
            }
        }
    }
}
