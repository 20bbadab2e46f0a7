/*
 * Handles the row buttons of a client list built by ItemListAdapter. Each listener is bound to one
 * row position and one action code. onClick reads the Client at that position from adapter.items
 * and then opens the edit screen, shows a toast with the client's promotion count, opens the
 * client's history, or asks for confirmation before deleting. Actions 1, 2 and the delete branch
 * first store the client in adapter.extra, and ConfirmDeleteClientListener later reads that field,
 * so it is state shared between the two classes.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.model.Client;
import util.DateUtils;

import com.mellatra.minhaassistencia.activity.CadastrarClienteActivity;
import com.mellatra.minhaassistencia.activity.HistoricoClienteActivity;

import androidx.appcompat.app.AlertDialog;

public final class ClientActionListener implements View.OnClickListener {
    public final int action;
    public final ItemListAdapter adapter;
    public final int position;

    public ClientActionListener(ItemListAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Activity activity;
        int action = this.action;
        int position = this.position;
        ItemListAdapter adapter = this.adapter;
        // Action 0 opens CadastrarClienteActivity with the client under "clienteEmEdicao". Action
        // 1 shows the toast and action 2 opens HistoricoClienteActivity. Any other code leads to
        // the delete dialog.
        switch (action) {
            case 0:
                Client client = (Client) adapter.items.get(position);
                activity = adapter.activity;
                Intent intent = new Intent(activity, CadastrarClienteActivity.class);
                intent.putExtra("clienteEmEdicao", client);
                adapter.activity.startActivity(intent);
                return;
            case 1:
                adapter.extra = (Client) adapter.items.get(position);
                // With 3 accesses the text reads "Cliente com 3 serviço(s) de ", then
                // DateUtils.periodoAtual, then " nesta promoção".
                String mensagem = new StringBuilder("Cliente com ").append(((Client) adapter.extra).getNumeroAcessosPromocao()).append(" serviço(s) de ").append(DateUtils.periodoAtual).append(" nesta promoção").toString();
                Toast.makeText(adapter.activity, mensagem, Toast.LENGTH_LONG).show();
                return;
            case 2:
                adapter.extra = (Client) adapter.items.get(position);
                activity = adapter.activity;
                Intent intent2 = new Intent(activity, HistoricoClienteActivity.class);
                intent2.putExtra("clienteSelecionado", (Client) adapter.extra);
                adapter.activity.startActivity(intent2);
                return;
            default:
                // The confirm listener deletes whichever client adapter.extra holds when "Sim" is
                // pressed, so this assignment must come before the dialog. If another row's action
                // runs before the answer, extra holds that other client.
                adapter.extra = (Client) adapter.items.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                adapter.dialog = builder;
                builder.setTitle("Excluir cliente");
                ((AlertDialog.Builder) adapter.dialog).setMessage("Deseja realmente apagar os dados desse cliente?");
                ((AlertDialog.Builder) adapter.dialog).setIcon(android.R.drawable.ic_dialog_alert);
                ((AlertDialog.Builder) adapter.dialog).setPositiveButton("Sim", new ConfirmDeleteClientListener(adapter, 0));
                ((AlertDialog.Builder) adapter.dialog).setNegativeButton("Não", new ConfirmDeleteClientListener(adapter, 1));
                ((AlertDialog.Builder) adapter.dialog).show();
                return;
        }
    }
}
