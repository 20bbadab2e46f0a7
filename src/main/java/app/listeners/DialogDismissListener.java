/*
 * Dialog button handler: mode 0 does nothing, and every other mode dismisses the dialog whose
 * button was clicked.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
