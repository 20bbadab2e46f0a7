/*
 * Dialog button listener whose click does nothing, so the dialog just closes.
 */
package adapter;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
