/*
 * Handles taps on the action buttons of a list row, with the action fixed by the integer code
 * given at construction. Each click first reads the record at the stored index from the parent
 * adapter's items list and writes it to the adapter's extra field. Code 0 then opens the payment
 * screen for that record, and code 1 builds an overdue-payment reminder and hands it to
 * WhatsAppSender. Any other code shows a confirmation dialog for deleting the record. The listener
 * keeps no state of its own; everything it reads or changes lives on the parent ItemListAdapter
 * and its activity.
 */
package adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.listeners.DialogConfirmListener;

import util.StringUtils;
import util.DateUtils;
import androidx.appcompat.app.AlertDialog;
import config.AppSettings;
import app.format.ReceiptPrinter;
import util.IdGenerator;
import messaging.WhatsAppSender;

import java.util.Locale;

/**
 * The index is read against parent.items at click time, not when the listener is built, so the
 * record used is whatever sits at that position when the button is tapped.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int code;
    public final ItemListAdapter parent;
    public final int index;

    public ActionClickListener(ItemListAdapter adapter, int index, int code) {
        this.code = code;
        this.parent = adapter;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        switch (this.code) {
            case 0:
                this.parent.extra = (AtendimentoDto) this.parent.items.get(this.index);
                // The record goes in the extra "atendimentoRegistro", and "pagamentoEmAberto" is
                // set to true. finish() then removes this screen from the back stack, so leaving
                // the payment screen does not return to this list.
                Intent intent = new Intent(this.parent.activity, PagamentoActivity.class);
                intent.putExtra("atendimentoRegistro", (AtendimentoDto) this.parent.extra);
                intent.putExtra("pagamentoEmAberto", true);
                this.parent.activity.startActivity(intent);
                this.parent.activity.finish();
                return;
            case 1:
                AtendimentoDto service = (AtendimentoDto) this.parent.items.get(this.index);
                this.parent.extra = service;
                // The pt-BR locale formats amounts with a comma as the decimal separator, e.g.
                // 49.9 becomes "49,90".
                Locale locale = new Locale("pt", "BR");
                StringBuilder text = new StringBuilder();
                // Asterisks around the client name mark bold text in WhatsApp formatting.
                text.append("Oi, *");
                text.append(service.getNomeCliente());
                text.append("*! Tudo bem?");
                text.append("\n\nIdentificamos um pagamento em aberto referente ao atendimento realizado no dia ");
                text.append(DateUtils.formatDate("dd/MM/yyyy", DateUtils.parseDate(service.getDataEntrada())));
                text.append(", para o item ");
                text.append(ReceiptPrinter.joinNonEmpty(service.getItemEmManutencao(), service.getMarca(), service.getModelo()));
                text.append(".");
                // Removes markers of the form <<digits.digits>>, e.g. "Troca de tela<<150.00>>"
                // becomes "Troca de tela". A marker without a dot, such as <<150>>, stays. Both
                // branches append the same heading.
                if (service.getServicos().contains("<<")) {
                    text.append("\n\nServiço(s) realizado(s): ");
                    text.append(service.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                } else {
                    text.append("\n\nServiço(s) realizado(s): ");
                    text.append(service.getServicos());
                }
                text.append(".\n");
                text.append("Valor em serviços: R$ ");
                text.append(String.format(locale, "%.2f", new Object[]{Double.valueOf(service.getValorEmServicos())}));
                // Product lines appear only when the selected-products text is non-null and
                // non-empty.
                if (!(service.getProdutosSelecionados() == null || service.getProdutosSelecionados().isEmpty())) {
                    text.append("\n\n");
                    text.append("Produtos(s): ");
                    text.append(service.getProdutosSelecionados());
                    text.append(".\n");
                    text.append("Valor em produtos: R$ ");
                    text.append(String.format(locale, "%.2f", new Object[]{Double.valueOf(service.getValorEmProdutos())}));
                }
                text.append(".\n\n");
                text.append("Total em aberto: R$ ");
                // The total sums services and products only, e.g. 150.00 in services plus 49.90 in
                // products gives 199.90, formatted as "199,90".
                Object[] totalArgs = new Object[1];
                double valorEmServicos = service.getValorEmServicos();
                totalArgs[0] = service.getValorEmProdutos() + valorEmServicos;
                StringUtils.appendFormatted(locale, "%.2f", totalArgs, text, "\n\nObrigado pela atenção!\n*");
                String message = StringUtils.wrapWith(text, AppSettings.shopName, "*");
                // The literal "55" is prepended as-is to the stored cell phone, so a stored value
                // that already starts with it gets it twice.
                String cellPhoneOk = "55" + service.getCelularCliente();
                // The toast reflects only the boolean returned by WhatsAppSender.send.
                if (WhatsAppSender.send(this.parent.activity, cellPhoneOk, message)) {
                    Toast.makeText(this.parent.activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.parent.activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    return;
                }
            // Reached for code 2 and for any other code not matched above.
            default:
                AtendimentoDto registro = (AtendimentoDto) this.parent.items.get(this.index);
                this.parent.extra = registro;
                // A fresh confirmation code is generated on every tap and kept in parent.helper,
                // which the dialog text asks the user to type. DialogConfirmListener receives the
                // adapter, the input field and the record to act on "Sim".
                this.parent.helper = "" + IdGenerator.gerarCodigo();
                String model = ReceiptPrinter.joinNonEmpty(
						registro.getItemEmManutencao(),
						registro.getMarca(),
						registro.getModelo());
                AlertDialog.Builder remove = new AlertDialog.Builder(this.parent.activity);
                remove.setTitle("Exclusão de atendimento");
                remove.setMessage("Confirma a exclusão do atendimento feito ao item " + model + ", com número de atendimento " + registro.getNumero() + "?\n\nPara confirmar a exclusão, informe o código " + (String) this.parent.helper + " no espaço abaixo e clique em 'Sim'.");
                EditText campoConfirmacao = new EditText(this.parent.activity);
                // -1 is MATCH_PARENT, so the input field fills the dialog's width and height.
                campoConfirmacao.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                remove.setView(campoConfirmacao);
                remove.setIcon(android.R.drawable.ic_dialog_alert);
                remove.setPositiveButton("Sim", new DialogConfirmListener(this.parent, campoConfirmacao, registro, 4));
                // Tapping "Não" only closes the dialog, since this listener does nothing.
                remove.setNegativeButton("Não", new NoOpClickListener(6));
                remove.show();
                return;
        }
    }
}
