/*
 * Handles a button of a dialog raised from ConvenioListAdapter. Action 0 deletes the agreement
 * held in the adapter's convenioRef field, and any other action does nothing.
 */
package adapter;

import android.content.DialogInterface;

import app.listeners.TaskCallback;
import app.model.Agreement;

import com.google.firebase.database.DatabaseReference;

public final class ConvenioDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ConvenioListAdapter convenioListAdapter;

    public ConvenioDialogListener(ConvenioListAdapter convenioListAdapter, int action) {
        this.action = action;
        this.convenioListAdapter = convenioListAdapter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        TaskCallback helper;
        switch (this.action) {
            case 0:
                ConvenioListAdapter convenioListAdapter = this.convenioListAdapter;
                helper = convenioListAdapter.helper;
                Agreement agreement = convenioListAdapter.convenioRef;
                ((DatabaseReference) helper.obj1).child(agreement.getNome()).setValue(null);
                return;
            default:
                return;
        }
    }
}
