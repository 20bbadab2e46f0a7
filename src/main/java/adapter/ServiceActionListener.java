/*
 * Handles the buttons on one order row. Action 0 asks to confirm a payment. Action 1 prints the
 * receipt and sends it. Any other code asks to confirm deletion, and the user must type a freshly
 * generated code. Every case first stores the clicked order in the adapter's pendingOrder. The
 * dialog listeners get only the adapter, plus the order in the delete case, so the shared adapter
 * state is how they reach the chosen order.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import config.AppSettings;
import androidx.appcompat.app.AlertDialog;
import app.format.ReceiptPrinter;
import app.listeners.DialogConfirmListener;
import util.IdGenerator;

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
                // The order must be stored before the dialog opens, because the button listeners
                // are built from the adapter alone.
                adapter.pendingOrder = (AtendimentoDto) adapter.atendimentos.get(position);
                String msg = "Registrar o pagamento do atendimento de número "
                        + adapter.pendingOrder.getNumero() + "?";

                // Ask for confirmation of the payment.
                adapter.confirmDialog = new AlertDialog.Builder(adapter.activity);
                adapter.confirmDialog.setTitle("Confirmar pagamento");
                adapter.confirmDialog.setMessage(msg);
                adapter.confirmDialog.setIcon(android.R.drawable.ic_dialog_alert);
                // The two buttons send codes 1 and 2 to the same listener class, with the same
                // adapter.
                adapter.confirmDialog.setPositiveButton("SIM", new PagamentoConvenioListener(adapter, 1));
                adapter.confirmDialog.setNegativeButton("NÃO", new PagamentoConvenioListener(adapter, 2));
                adapter.confirmDialog.setCancelable(false);
                adapter.confirmDialog.show();
                return;
            }
            case 1: {
                AtendimentoDto order = adapter.pendingOrder =
                        (AtendimentoDto) adapter.atendimentos.get(position);
                boolean printerEnabled = AppSettings.printerEnabled;
                Activity activity = adapter.activity;
                // With no printer enabled, only a toast appears. With only the secondary printer
                // enabled, nothing is printed here. In both cases the flow still reaches
                // sendReceipt below.
                if (!printerEnabled && !AppSettings.secondaryPrinterEnabled) {
                    Toast.makeText(activity, "Impressora não configurada",
                            Toast.LENGTH_SHORT).show();
                } else if (printerEnabled) {
                    String modelo = order.getModelo();
                    // A missing model becomes "" so the print listener and the printer never get
                    // null for it.
                    if (modelo == null) {
                        modelo = "";
                    }
                    // When the signature question is asked, printing moves into the dialog
                    // listener. Because show returns at once, sendReceipt below runs before the
                    // user answers.
                    if (AppSettings.askSignatureSpace) {
                        // Ask whether to print a space for the client's signature.
                        adapter.confirmDialog = new AlertDialog.Builder(activity);
                        adapter.confirmDialog.setTitle("Assinatura do cliente");
                        adapter.confirmDialog.setMessage("Imprimir espaço para assinatura do cliente?");
                        adapter.confirmDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        adapter.confirmDialog.setPositiveButton("Sim",
                                new ModelPrintDialogListener(adapter, modelo, 0));
                        adapter.confirmDialog.setNegativeButton("Não",
                                new ModelPrintDialogListener(adapter, modelo, 1));
                        adapter.confirmDialog.setCancelable(false);
                        adapter.confirmDialog.show();
                    } else {
                        AtendimentoDto pending = adapter.pendingOrder;
                        String manutencao = pending.getItemEmManutencao();
                        String marca = adapter.pendingOrder.getMarca();
                        String servicos = adapter.pendingOrder.getServicos();
                        adapter.pendingOrder.getProdutosSelecionados();
                        // Printed without the signature space, the same as answering "Não" to the
                        // question.
                        ReceiptPrinter.printOrderReceipt(pending, manutencao, marca, modelo,
                                servicos, null, null, false, true, true, false);
                    }
                }
                // This runs on every path of case 1, including the toast that says no printer is
                // configured.
                adapter.sendReceipt(adapter.pendingOrder);
                return;
            }
            default: {
                final AtendimentoDto order = (AtendimentoDto) adapter.atendimentos.get(position);

                adapter.pendingOrder = order;

                // Generate the verification code.
                adapter.lastCode = "" + IdGenerator.nextCode();

                // Item, brand and model are combined into one description that names the order in
                // the message.
                String manutencao = ReceiptPrinter.joinNonEmpty(
                        order.getItemEmManutencao(),
                        order.getMarca(),
                        order.getModelo());

                // Create a dialog to confirm the exclusion.
                Activity activity = adapter.activity;
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity);
                confirmDialog.setTitle("Exclusão de atendimento");

                String msg = "Confirma a exclusão do atendimento feito ao item " + manutencao
                        + ", com número de atendimento " + order.getNumero() + "?\n"
                        + "\nPara confirmar a exclusão, informe o código " + adapter.lastCode
                        + " no espaço abaixo e clique em 'Sim'.";
                confirmDialog.setMessage(msg);

                // EditText to put the verification code.
                // The user should type this to delete the order.
                EditText txtCodigo = new EditText(activity);
                // Both dimensions fill the parent, so the input takes the whole view area of the
                // dialog.
                txtCodigo.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ));

                // Add the field for the verification code into the dialog.
                confirmDialog.setView(txtCodigo);

                // Add icon.
                confirmDialog.setIcon(android.R.drawable.ic_dialog_alert);

                // Add positive and negative buttons.
                confirmDialog.setPositiveButton("Sim",
                        new DialogConfirmListener(adapter, txtCodigo, order, 3));
                // "Sim" gets DialogConfirmListener with the typed field, the order and code 3.
                // "Não" gets the payment listener with code 0.
                confirmDialog.setNegativeButton("Não", new PagamentoConvenioListener(adapter, 0));

                // Show dialog.
                confirmDialog.show();
                return;
            }
        }
    }
}
