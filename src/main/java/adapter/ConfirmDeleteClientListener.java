/*
 * Confirms a client deletion from the dialog built by ClientActionListener, reading the client
 * from the shared adapter.extra field. With action 0 it removes the client's node under "clientes"
 * and the client's history under "historicoClientes", both beneath the node named by
 * AppConstants.idAssistencia. Any other action does nothing.
 */
package adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import app.comprovante.AppConstants;
import app.model.Client;
import util.DateUtils;

import com.google.firebase.database.DatabaseReference;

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
                DatabaseReference baseRef = DateUtils.getDatabase().child(AppConstants.idAssistencia);
                Client client = (Client) adapter.extra;
                // Writing null removes the node in Firebase Realtime Database.
                baseRef.child("clientes").child(client.getId()).setValue(null);
                DateUtils.getDatabase().child(AppConstants.idAssistencia).child("historicoClientes").child(((Client) adapter.extra).getId()).setValue(null);
                // The toast appears as soon as both removals are issued, without waiting for the
                // server to finish them.
                Toast.makeText(adapter.activity, "Cliente removido com sucesso", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
