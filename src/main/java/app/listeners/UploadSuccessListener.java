/*
 * Closes CadastroActivity's progress dialog when an upload succeeds, but only in the listener
 * whose slot equals target.
 */
package app.listeners;

import com.google.android.gms.tasks.OnSuccessListener;
import com.mellatra.minhaassistencia.activity.CadastroActivity;

public final class UploadSuccessListener implements OnSuccessListener {
    public final CadastroActivity activity;
    public final int slot;
    public final int target;

    public UploadSuccessListener(CadastroActivity activity, int slot, int target) {
        this.activity = activity;
        this.slot = slot;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object obj) {
        com.google.firebase.storage.UploadTask.TaskSnapshot taskSnapshot = (com.google.firebase.storage.UploadTask.TaskSnapshot) obj;
        // Closing depends only on that one upload: success in other slots leaves the dialog open,
        // and a failed upload in the target slot does not close it here.
        if (slot == target) {
            activity.dialogoProgresso.dismiss();
        }
    }
}
