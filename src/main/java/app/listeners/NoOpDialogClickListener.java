/*
 * Dialog button handler that does nothing; it ignores the mode passed to its constructor.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener(int mode) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
