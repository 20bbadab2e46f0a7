/*
 * Handles dialog buttons for receipts and customer messages, dispatching on an action code paired
 * with a payload whose type must match it. Action 0 casts the payload to SaidaActivity and sends
 * the customer a WhatsApp message. Action 1 casts it to ReceiptAdapter and prints a second copy of
 * its pending order. Any other action treats the payload as an Activity and finishes it when the
 * flag is true. A mismatched payload fails with ClassCastException at the cast.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.SaidaActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.format.ReceiptPrinter;
import adapter.ReceiptAdapter;
import config.AppSettings;
import util.StringUtils;
import messaging.WhatsAppSender;

public final class ReceiptDialogListener
        implements DialogInterface.OnClickListener {
    public final int action;
    public final Object payload;
    public final boolean flag;

    public ReceiptDialogListener(int action,
                                 Object payload, boolean flag) {
        this.action = action;
        this.payload = payload;
        this.flag = flag;
    }

    /**
     * Shortcut for the finish action: code 2 falls to the default branch.
     */
    public ReceiptDialogListener(Activity activity, boolean flag) {
        this(2, activity, flag);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        boolean isServicoConcluido = this.flag;
        Object payload = this.payload;

        switch (action) {
            case 0: {
                SaidaActivity sa = (SaidaActivity) payload;
                Toast.makeText(sa,
                        "Preparando WhatsApp para envio da mensagem...",
                        Toast.LENGTH_SHORT).show();

                String msg;
                // When the flag is true the message announces that work on the item has started;
                // when it is false the message reports the item ready, with its services and
                // total.
                if (isServicoConcluido) {
                    msg = StringUtils.appendAndBuild(new StringBuilder("Oi, *")
                                    .append(sa.atendimento.getNomeCliente())
                                    .append("*! Tudo bem?\n\nIniciamos a execução do(s) serviço(s) no(a) "),
                            sa.itemEmManutencao, ".");
                } else {
                    StringBuilder builder = new StringBuilder("*");
                    builder.append(sa.atendimento.getNomeCliente())
                            .append("*, o(a) ")
                            .append(sa.itemEmManutencao)
                            .append(" já está pronto(a) e esperando por você. \n\nServiço(s) realizado(s): ")
                            .append(sa.atendimento.getServicos())
                            .append(".\nValor: R$ ");
                    StringUtils.appendFormatted(sa.localeBrasil, "%.2f",
                            new Object[]{sa.atendimento.getValorTotal()}, builder,
                            "\n\nObrigado pela preferência!\n*");
                    msg = StringUtils.appendAndBuild(builder, AppSettings.nomeEmpresa, "*");
                }

                // The number is the customer's mobile prefixed with 55; sendMessage's result is
                // not checked, so the earlier toast shows either way.
                WhatsAppSender.sendMessage(sa, "55"
                                + sa.atendimento.getCelularCliente(),
                        msg);
                return;
            }
            case 1: {
                ReceiptAdapter psa = (ReceiptAdapter) payload;
                Toast.makeText(psa.activity,
                        "Imprimindo 2ª via...",
                        Toast.LENGTH_SHORT).show();

                String modelo = psa.pendingOrder.getModelo();
                // A null model is replaced by an empty string before printing; the other order
                // fields are passed as they are.
                if (modelo == null) modelo = "";

                AtendimentoDto pedido = psa.pendingOrder;
                psa.pendingOrder.getProdutosSelecionados();

                ReceiptPrinter.printOrderReceipt(
                        pedido,
                        pedido.getItemEmManutencao(),
                        pedido.getMarca(),
                        modelo,
                        pedido.getServicos(),
                        null, null,
                        false,
                        true,
                        false,
                        isServicoConcluido
                );
                return;
            }
            default: {
                // With the flag false, the dialog button leaves the activity open.
                if (isServicoConcluido) {
                    ((Activity) payload).finish();
                }
                break;
            }
        }
    }
}
