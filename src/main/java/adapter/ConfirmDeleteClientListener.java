package adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import app.comprovante.AppConstants;
import app.model.Client;
import app.util.DateUtils;

import i4.d_2;

/**
 * Confirm handler for deleting a client. Action 0 acts; any other code, such as the 1 used for
 * "Não", returns without effect.
 */
public final class ConfirmDeleteClientListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ItemListAdapter adapter;

    public ConfirmDeleteClientListener(ItemListAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                ItemListAdapter adapter = this.adapter;
                d_2 baseRef = DateUtils.getDatabaseReference().w(AppConstants.pathBase);
                Client client = (Client) adapter.extra;
                // The clientes and historicoClientes entries share the client id, so both are
                // addressed with getId() from adapter.extra.
                baseRef.w("clientes").w(client.getId()).y(null);
                DateUtils.getDatabaseReference().w(AppConstants.pathBase).w("historicoClientes").w(((Client) adapter.extra).getId()).y(null);
                // The toast comes straight after the two calls, in the same click.
                Toast.makeText(adapter.activity, "Cliente removido com sucesso", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
