/*
 * Handles a dialog button on the clients screen according to the type given at construction. Type
 * 0 composes a greeting from the client name, the screen's message text and AppSettings.nome. It
 * then reduces the stored phone to digits, prefixes 55 and sends the text through WhatsAppSender.
 * Type 1 does nothing, and any other type only raises the activity's dialogFlag.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.minhaassistencia.activity.ClientesActivity;

import config.AppSettings;
import messaging.WhatsAppSender;

public final class ClientesDialogListener implements DialogInterface.OnClickListener
{
    public final int type;
    public final ClientesActivity activity;

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (type) {
            case 0:
                // 1 - Construindo o texto...
                activity.textoMensagem = new StringBuilder();

                int v = ClientesActivity.requestCode;

                // textoMensagem is replaced by a fresh StringBuilder just above, so text from an
                // earlier send is never carried into this one.
                activity.textoMensagem.append("Oi, *")
                        .append(activity.nomeCliente)
                        .append("*! Tudo bem?")

                        .append("\n\n")
                        .append(activity.mensagem)

                        .append("\n\n")
                        .append("Obrigado pela atenção!")
                        .append("\n*")
                        .append(AppSettings.nome)
                        .append("*")
                ;

                // 2 - Limpando o telefone...
                String dddtel = "55" + activity.telefone.replace("(", "")
                        .replace(")", "")
                        .replace(" ", "")
                        .replace("-", "");

                // The cleaned value replaces activity.telefone, and the send reads it from there.
                // For example "(11) 9876-5432" becomes "551198765432". Only brackets, spaces and
                // dashes are removed; any other character stays.
                activity.telefone = dddtel;

                // 3 - Enviando a mensagem
                WhatsAppSender
                        .sendMessage(activity, activity.telefone, activity.textoMensagem.toString());

                break;

            case 1: break;

            default:
                // Types other than 0 and 1 send nothing; they only set dialogFlag on the activity.
                activity.dialogFlag = true;
                break;
        }
    }

    public ClientesDialogListener(final ClientesActivity activity, final int type)
    {
        this.type = type;
        this.activity = activity;
    }
}
