/*
 * Handles a button of the payment dialog. Mode 0 sends the filter broadcast and closes the screen;
 * mode 1 composes a PIX payment message for the current service's client, hands it to WhatsApp and
 * reports the outcome in a toast.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import config.AppSettings;
import messaging.WhatsAppSender;

public final class PagamentoClickListener implements DialogInterface.OnClickListener {

  public final PagamentoActivity activity;
  public final int mode;

  public PagamentoClickListener(PagamentoActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    final PagamentoActivity act = this.activity;
    switch (this.mode) {
      case 0: {
        int sentinel = PagamentoActivity.indiceInicial;
        act.enviarFiltroBroadcast();
        act.finish();
        break;
      }
      case 1: {
        AtendimentoDto dto = act.atendimento;
        StringBuilder msg = new StringBuilder();
        String keyType = AppSettings.tipoChavePix;
        
        String chavePix;
        // Only these four key types get a description; any other value leaves chavePix null, so
        // the message keeps the bare intro with no key and no closing thanks.
        switch (keyType) {
          case "CPF/CNPJ":
            chavePix = "o CPF/CNPJ: " + AppSettings.chavePix;
            break;
          case "Telefone":
            chavePix = "o número de telefone: " + AppSettings.chavePix;
            break;
          case "E-mail":
            chavePix = "o e-mail: " + AppSettings.chavePix;
            break;
          case "Chave aleatória":
            chavePix = "a chave aleatória: " + AppSettings.chavePix;
            break;
          default:
            chavePix = null;
        }
        
        String texto = "A nossa chave PIX é ";
        if (chavePix != null) {
          texto = "A nossa chave PIX é ".concat(chavePix + " .\n\nObrigado!");
        }
        
        // 55 is prepended as Brazil's country code to the stored mobile number.
        String celular = "55" + dto.getCelularCliente();
        if (dto.getNomeCliente() != null && !dto.getNomeCliente().isEmpty()) {
          // Asterisks around the client and company names are WhatsApp's bold markup.
          msg.append("Olá, *");
          msg.append(dto.getNomeCliente());
          msg.append("*!\n\nTudo bem?\n\n");
        } else {
          msg.append("Olá! Tudo bem?\n\n");
        }
        // For example, with name Ana and type E-mail the text is the greeting, "A nossa chave PIX
        // é o e-mail: <key> .", a blank line, "Obrigado!", then the company name in bold on its
        // own line.
        texto = msg.append(texto).append("\n*").append(AppSettings.nomeEmpresa).append("*").toString();
        
        boolean enviado = WhatsAppSender.enviarWhatsApp(act, celular, texto);
        if (enviado) {
          Toast.makeText(act, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(act, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
  }
}
