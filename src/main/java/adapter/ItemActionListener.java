/*
 * Sends a click on a list row to one of several actions, chosen by the action code. Codes 0, 4, 5
 * and the default store the clicked item on an ItemListAdapter and ask for confirmation before
 * removal. Code 1 opens a WhatsApp message to a client. Code 2 returns the chosen client to the
 * calling screen. Code 3 confirms removal of an agreement, unless the session says items are in
 * maintenance. Each case casts the adapter to a different class, so the action code must match the
 * adapter passed in, or a ClassCastException is thrown.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

import app.comprovante.Sessao;
import config.AppSettings;
import androidx.appcompat.app.AlertDialog;
import messaging.WhatsAppSender;
import app.model.Agreement;
import app.model.Announcement;
import app.model.Brand;
import app.model.Client;
import app.model.Expense;
import app.model.ListItem;

public final class ItemActionListener implements View.OnClickListener {
    // Which action the click triggers.
    public final int action;

    // Adapter whose item was clicked.
    public final ArrayAdapter adapter;

    // Position of the item in the list adapter.
    public final int position;

    /**
     * The position is stored rather than the item, so the item is read from the adapter's list
     * only when the click happens.
     */
    public ItemActionListener(ArrayAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                ItemListAdapter adapter1 = (ItemListAdapter) adapter;
                // The confirm dialog's listener reads the item from extra. For an announcement,
                // AnuncioDialogListener case 0 casts extra back to Announcement, so extra must be
                // set before the dialog shows.
                adapter1.extra = (Announcement) adapter1.items.get(position);
                adapter1.showConfirmDialog("Deseja remover este anúncio?");
                return;
            }
            case 1: {
                ClienteEnviarMensagemAdapter adapter2 =
                        (ClienteEnviarMensagemAdapter) adapter;
                Client cliente =
                        (Client) adapter2.clientes.get(position);
                StringBuilder msg = new StringBuilder();
                // The prefix goes in front of the stored cell number. For example, "11999990000"
                // becomes "5511999990000".
                final String phone = "55" + cliente.getCelular();

                // A null or empty name gives a plain greeting. Otherwise the name is wrapped in
                // asterisks, which WhatsApp shows as bold.
                if (cliente.getNome() == null || cliente.getNome().isEmpty()) {
                    msg.append("Oi! Tudo bem?\n\n");
                } else {
                    msg.append("Oi, *").append(cliente.getNome()).append("*!\n\n").append("Tudo bem?\n\n");
                }

                // The adapter's title is the body of the message, and it is followed by the
                // configured signature in asterisks.
                msg.append(adapter2.titulo).append("\n\n*").append(AppSettings.messageSignature).append("*");

                Activity activity = adapter2.activity;
                // The result of send chooses which toast is shown. No other action is taken on
                // failure.
                boolean success = WhatsAppSender.send(activity, phone,
                        msg.toString());

                if (success) {
                    Toast.makeText(activity, "Preparando WhatsApp " +
                            "para envio da mensagem...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Problema ao enviar mensagem",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                ClienteConsultaAdapter adapter3 =
                        (ClienteConsultaAdapter) adapter;
                // The chosen client is kept on the adapter and also sent back in the result
                // intent.
                adapter3.ultimoCliente = (Client) adapter3.clientes.get(position);

                Activity activity = adapter3.activity;
                Intent intResultado = new Intent(activity,
                        CadastroActivity.class);
                intResultado.putExtra("clienteSelecionado", adapter3.ultimoCliente);
                // The result must be set before finish so the starting activity receives the
                // client under "clienteSelecionado".
                activity.setResult(Activity.RESULT_OK, intResultado);
                activity.finish();
                return;
            }
            case 3:
                // This is a session-wide flag, not tied to the clicked agreement. While it is set,
                // no agreement can be removed from this list.
                if (Sessao.hasItemsInMaintenance) {
                    ConvenioListAdapter adapter4 = (ConvenioListAdapter) adapter;
                    Toast.makeText(adapter4.activity, "Não é possível " +
                            "excluir um convênio com itens em manutenção na " +
                            "assistência", Toast.LENGTH_LONG).show();
                } else {
                    ConvenioListAdapter adapter5 = (ConvenioListAdapter) adapter;
                    // The agreement is stored on the adapter because ConvenioDialogListener
                    // receives only the adapter and 0 for SIM or 1 for NÃO.
                    adapter5.convenioRef = (Agreement) adapter5.convenios.get(position);

                    // A new builder replaces the adapter's stored builder on each click, so the
                    // dialog always targets the agreement just stored.
                    adapter5.dialogBuilder = new ui.AlertDialogBuilder(adapter5.activity);
                    adapter5.dialogBuilder.setTitle("Confirmar exclusão");
                    adapter5.dialogBuilder.setMessage("Deseja remover este convênio?");
                    adapter5.dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    adapter5.dialogBuilder.setPositiveButton("SIM", new ConvenioDialogListener(adapter5, 0));
                    adapter5.dialogBuilder.setNegativeButton("NÃO", new ConvenioDialogListener(adapter5, 1));
                    adapter5.dialogBuilder.setCancelable(false); // Disallow cancelling the dialog with the back button or by touching outside
                    adapter5.dialogBuilder.show();
                }
                return;
            case 4: {
                ItemListAdapter adapter1 = (ItemListAdapter) adapter;
                adapter1.extra = (Expense) adapter1.items.get(position);
                adapter1.showConfirmDialog("Deseja remover esta despesa?");
                return;
            }
            case 5: {
                ItemListAdapter adapter1 = (ItemListAdapter) adapter;
                adapter1.extra = (ListItem) adapter1.items.get(position);
                adapter1.showConfirmDialog("Deseja remover este item?");
                return;
            }
            // Every code other than 0 to 5 falls here and treats the item as a Brand.
            default: {
                ItemListAdapter adapter1 = (ItemListAdapter) adapter;
                adapter1.extra = (Brand) adapter1.items.get(position);
                adapter1.showConfirmDialog("Deseja remover esta marca?");
                return;
            }
        }
    }
}
