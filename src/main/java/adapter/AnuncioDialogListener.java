/*
 * Deletes one announcement from the database when a dialog button is clicked. Only action 0 does
 * anything, and any other code returns at once. The announcement comes from the adapter's extra
 * field and the database reference from its helper field, so both must be set before the dialog is
 * shown.
 */
package adapter;

import android.content.DialogInterface;

import com.google.firebase.database.DatabaseReference;
import app.model.Announcement;
import app.db.refs.ServiceRefs;

public final class AnuncioDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ItemListAdapter adapter;

    public AnuncioDialogListener(ItemListAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                ItemListAdapter listAdapter = adapter;
                ServiceRefs servicoRefs = (ServiceRefs) listAdapter.helper;
                String dataCriacao = ((Announcement) listAdapter.extra).getDataCriacao();
                long id = ((Announcement) listAdapter.extra).getId();
                // Ids below this value are stored with a leading zero.
                long parseLong = Long.parseLong("91299235959");
                DatabaseReference reference = servicoRefs.ref;
                // This choice builds the child key. For example, an id of 1234, which is below the
                // threshold, is looked up as "01234", while an id at or above the threshold uses
                // its plain digits.
                if (id < parseLong) {
                    // Writing null removes the node found at creation date, then id key.
                    reference.child(dataCriacao).child("0" + id).setValue(null);
                } else {
                    reference.child(dataCriacao).child("" + id).setValue(null);
                }
                return;
            }
            default:
                return;
        }
    }
}
