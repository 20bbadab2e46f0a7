/*
 * Handles a button in a dialog on the subscription screen. Type 0 does nothing. Any other type
 * builds a support message from the session user name, with accents removed, and the login. It
 * hands that message to WhatsAppSender for a fixed number and shows a toast saying whether that
 * step succeeded.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.AssinaturaActivity;

import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import messaging.WhatsAppSender;

public final class AssinaturaDialogListener implements DialogInterface.OnClickListener
{
    /**
     * Set at construction and used only to pick the branch in onClick; 0 means the click is
     * ignored.
     */
    public final int type;
    public final AssinaturaActivity activity;

    @Override
    public final void onClick(DialogInterface d, int which)
    {
        switch (type) {
            case 0:
                break;

            default:
                // Asterisks around the labels mark bold text in WhatsApp. Accents are stripped
                // only from the user name; the login is inserted exactly as stored in Sessao.
                String sMensagemSuporte = "Oi, tudo bem?\n\n"
                        + "Gostaria de assinar o app Minha Assistência, "
                        + "mas tenho algumas dúvidas. Poderia me ajudar?"

                        + "\n\n"
                        + "*Nome de usuário:* "
                        + ReceiptPrinter.removeAccents(Sessao.nomeUsuario)

                        + "\n"
                        + "*Login:* "
                        + Sessao.login

                        + "\n\n"
                        + "Obrigado!";

                // The boolean that sendMessage returns only decides which toast text appears; no
                // other state changes on either outcome.
                if (WhatsAppSender
                        .sendMessage(activity, "5511900000000", sMensagemSuporte))
                {
                    Toast.makeText(activity,
                            "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT)
                            .show();

                } else Toast.makeText(activity,
                        "Problema ao enviar mensagem", Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    public AssinaturaDialogListener(final AssinaturaActivity activity, final int type)
    {
        this.type = type;
        this.activity = activity;
    }
}
