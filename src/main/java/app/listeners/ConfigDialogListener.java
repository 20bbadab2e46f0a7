/*
 * Handles a button of a dialog shown from ConfiguracoesActivity, choosing the reaction by the
 * action code fixed at construction. Code 0 does nothing. Code 1 opens a WhatsApp message to a
 * fixed contact number, carrying the session's name and login. Code 2 opens HistoricoActivity for
 * services, and any other code opens it for sales.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.HistoricoActivity;

import app.comprovante.Sessao;
import messaging.WhatsAppSender;

public final class ConfigDialogListener
        implements DialogInterface.OnClickListener {

    public final int action;
    public final ConfiguracoesActivity activity;

    public ConfigDialogListener(ConfiguracoesActivity activity,
                                int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        // The activity serves as the Context for the toasts, the WhatsApp call and both started
        // intents.
        Context c = activity;
        if (action == 0) {
            return;
        }
        if (action == 1) {
            final String MINHA_ASSISTENCIA =
                    "Oi, tudo bem?\n\nEstou com dúvida quanto ao uso do aplicativo Minha Assistência.\n\nPoderia me ajudar?"
                            + "\n\n*Nome:* " + Sessao.nome + "\n*Login:* " + Sessao.login + "\n\nObrigado!";
            final String numeroParaContato = "5500900000000";
            // The toast depends only on the boolean that sendMessage returns; false shows the
            // problem message instead of the preparing one.
            if (WhatsAppSender.sendMessage(c,
                    numeroParaContato, MINHA_ASSISTENCIA)) {
                Toast.makeText(c,
                        "Preparando WhatsApp para envio da mensagem...",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(c, "Problema ao enviar mensagem",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (action == 2) {
            Intent intent =
                    new Intent(c, HistoricoActivity.class);
            intent.putExtra("servicosOuVendas", "servicos");
            c.startActivity(intent);
        } else {
            Intent intent =
                    new Intent(c, HistoricoActivity.class);
            intent.putExtra("servicosOuVendas", "vendas");
            c.startActivity(intent);
        }
    }
}
