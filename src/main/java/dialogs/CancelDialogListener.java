package dialogs;

import android.content.DialogInterface;

/**
 * The "Não"/"Cancelar" button of the app's dialogs: it does nothing, and the dialog closes on its
 * own. The owner and code only tell the callers apart.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int code;

    public CancelDialogListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
