/*
 * Handles a dialog button for a service list built by ItemListAdapter. Action 0 deletes the
 * service held in adapter.extra, using the reference stored in the adapter's AccountRefs helper.
 * Any other action does nothing.
 */
package adapter;

import android.content.DialogInterface;

import app.db.refs.AccountRefs;
import app.model.Service;

public final class ServicoDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ItemListAdapter adapter;

    public ServicoDialogListener(ItemListAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                ItemListAdapter adapter = this.adapter;
                AccountRefs accountRefs = (AccountRefs) adapter.helper;
                Service service = (Service) adapter.extra;
                // The database key is the lower-cased name without spaces
                String chave = service.getNome().toLowerCase().replaceAll(" ", "");
                // A service named "Troca de Tela" is removed at key "trocadetela". Two names that
                // differ only in case or spaces map to the same key.
                accountRefs.ref.child(chave).setValue(null);
                return;
            default:
                return;
        }
    }
}
