/*
 * Dispatches the buttons of one row in the service history list kept by HistoricoAdapter, chosen
 * by the action code. Every branch first sets controller.ultimo to the record at this row, and the
 * dialogs, printer and send calls that follow read that shared field. The codes cover changing the
 * payment method, sending a satisfaction survey over WhatsApp, printing the receipt and producing
 * a PDF. Any other code deletes the record behind a typed confirmation code.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import ui.AlertDialogBuilder;
import app.format.ReceiptPrinter;
import app.listeners.DialogClickListener;
import app.listeners.DialogConfirmListener;
import config.AppSettings;
import util.IdGenerator;
import messaging.WhatsAppSender;

public final class ServiceActionListener2 implements View.OnClickListener {
    
    /**
     * 0 is payment method, 1 is the WhatsApp survey, 2 is print and 3 is PDF; any other value
     * opens the deletion confirmation.
     */
    public final int action;
    public final HistoricoAdapter controller;
    public final int position;
    
    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            default:
                // Deletion asks the user to retype a freshly generated code shown in the message.
                // The code is also kept in controller.mensagem next to the selected record.
                this.controller.ultimo = (AtendimentoDto) this.controller.lista.get(this.position);
                this.controller.mensagem = "" + IdGenerator.generateCode();
                // Item description built from item, brand and model, used only in the message
                // text.
                final String item = ReceiptPrinter.formatItem(this.controller.ultimo.getItemEmManutencao(), this.controller.ultimo.getMarca(), this.controller.ultimo.getModelo());
                final AlertDialogBuilder builder = new AlertDialogBuilder(this.controller.activity);
                builder.setTitle("Exclus\u00e3o de atendimento");
                builder.setMessage("Confirma a exclus\u00e3o do atendimento feito ao item " + item + ", com n\u00famero de atendimento " + this.controller.ultimo.getNumero() + "?\n\nPara confirmar a exclus\u00e3o, informe o c\u00f3digo " + this.controller.mensagem + " no espa\u00e7o abaixo e clique em 'Sim'.");
                final EditText text = new EditText(this.controller.activity);
                // -1 for both sizes is MATCH_PARENT, so the input field fills the dialog.
                text.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                builder.setView(text);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // The Sim handler gets the input field and the record to delete; Não goes to a
                // NoOpClickListener.
                builder.setPositiveButton("Sim", new DialogConfirmListener(this.controller, text, this.controller.ultimo, 2));
                builder.setNegativeButton("Não", new NoOpClickListener(5));
                builder.show();
                break;
            case 1:
                this.controller.ultimo = (AtendimentoDto) this.controller.lista.get(this.position);
                // 55 is Brazil's calling code, placed before the client's stored cell number.
                final String phone = "55" + this.controller.ultimo.getCelularCliente();
                final StringBuilder messageBuilder = new StringBuilder("Oi, *");
                messageBuilder.append(this.controller.ultimo.getNomeCliente());
                // Asterisks and underscores are WhatsApp's bold and italic markers; the message
                // ends with the assistance name in bold.
                messageBuilder.append("*! Tudo bem?\n\nGostar\u00edamos de saber a sua opini\u00e3o sobre o nosso atendimento.\n\nEm uma escala de *1* a *5*, sendo *1* para _Insatisfeito_ e *5* para _Totalmente satisfeito_, qual avalia\u00e7\u00e3o voc\u00ea nos daria?\n\nPodemos melhorar em algo?\n\nAgradecemos desde j\u00e1 pela aten\u00e7\u00e3o e opini\u00e3o!\n\nAt\u00e9 breve!\n*");
                messageBuilder.append(AppSettings.nomeAssistencia);
                messageBuilder.append("*");
                final String message = messageBuilder.toString();
                // send reports whether the WhatsApp hand-off started, and either way only a toast
                // follows.
                if (WhatsAppSender.send(this.controller.activity, phone, message)) {
                    Toast.makeText(this.controller.activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    break;
                }
                Toast.makeText(this.controller.activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                this.controller.ultimo = (AtendimentoDto) this.controller.lista.get(this.position);
                // Without a configured printer nothing prints, but the receipt is still sent at
                // the end of this branch.
                if (!AppSettings.impressoraConfigurada) {
                    Toast.makeText(this.controller.activity, "Impressora não configurada", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A null model becomes an empty string before it reaches the receipt.
                    String model = this.controller.ultimo.getModelo();
                    if (model == null) {
                        model = "";
                    }
                    // When the signature question is enabled, printing waits for the answer in
                    // ServiceDialogListener. The dialog is kept in controller.dialogo and cannot
                    // be cancelled, so the user must pick Sim or Não.
                    if (AppSettings.perguntarAssinatura) {
                        (this.controller.dialogo = new AlertDialogBuilder(this.controller.activity)).setTitle("Assinatura do cliente");
                        this.controller.dialogo.setMessage("Imprimir espaço para assinatura do cliente?");
                        this.controller.dialogo.setIcon(android.R.drawable.ic_dialog_alert);
                        this.controller.dialogo.setPositiveButton("Sim", new ServiceDialogListener(this.controller, model, 0));
                        this.controller.dialogo.setNegativeButton("Não", new ServiceDialogListener(this.controller, model, 1));
                        this.controller.dialogo.setCancelable(false);
                        this.controller.dialogo.show();
                    }
                    else {
                        this.controller.ultimo.getProdutosSelecionados();
                        // Direct print without the question; the eighth argument is false here,
                        // while both ServiceDialogListener branches pass true.
                        ReceiptPrinter.printOrderReceipt(this.controller.ultimo, this.controller.ultimo.getItemEmManutencao(), this.controller.ultimo.getMarca(), model, this.controller.ultimo.getServicos(), null, null, false, true, false, false);
                    }
                }
                // Runs as soon as show() returns, so it does not wait for the signature answer.
                // The flag is false here and true in the PDF branch.
                this.controller.enviarComprovante(this.controller.ultimo, false);
                break;
            case 3:
                this.controller.ultimo = (AtendimentoDto) this.controller.lista.get(this.position);
                // A PDF is only produced when the setting is enabled. Otherwise a long toast
                // appears.
                if (!AppSettings.permiteGerarPdf) {
                    Toast.makeText(this.controller.activity, "Habilite a opção que permite gerar PDF em 'Outras configurações'", Toast.LENGTH_LONG).show();
                    break;
                }
                // Same send call as the print branch, with true instead of false.
                this.controller.enviarComprovante(this.controller.ultimo, true);
                break;
            case 0:
                this.controller.ultimo = (AtendimentoDto) this.controller.lista.get(this.position);
                final Activity activity = this.controller.activity;
                final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                // The dialog content comes from a layout that holds the payment spinner.
                final View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_spinner_forma_pagamento, null);
                alertDialogBuilder.setTitle("Alterar forma de pagamento");
                final Spinner spinner = (Spinner) inflate.findViewById(R.id.sp_forma_pagamento);
                final ArrayAdapter<String> spinnerAdapter;
                // Shows the full option list or the standard one, depending on a setting.
                if (AppSettings.opcoesCompletas) {
                    spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, activity.getResources().getStringArray(R.array.opcoesCompleto));
                }
                else {
                    spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, activity.getResources().getStringArray(R.array.opcoesPadrao));
                }
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
                // Ok passes this listener and the spinner to DialogClickListener; Cancelar goes to
                // a NoOpClickListener.
                alertDialogBuilder.setPositiveButton("Ok", new DialogClickListener(2, this, spinner));
                alertDialogBuilder.setNegativeButton("Cancelar", new NoOpClickListener(4));
                alertDialogBuilder.setView(inflate);
                alertDialogBuilder.create().show();
                break;
        }
    }
    
    public ServiceActionListener2(final HistoricoAdapter controller, final int position, final int action) {
        this.action = action;
        this.controller = controller;
        this.position = position;
    }
}
