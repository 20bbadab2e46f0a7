/*
 * Success callback of the logo upload. When the storage task finishes, it closes the progress
 * dialog opened for that upload and confirms with a short toast on the same activity.
 */
package app.upload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.mellatra.minhaassistencia.activity.UploadImageActivity;

/**
 * End of the logo upload started by UploadImageClickListener: closes its progress dialog.
 */
public final class UploadSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    public final int kind;
    public final UploadImageActivity activity;
    public final ProgressDialog dialog;

    /**
     * dialog must be the one shown when the upload began, since it is the only dialog dismissed;
     * activity is the toast's context.
     */
    public UploadSuccessListener(int kind, UploadImageActivity activity, ProgressDialog dialog) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(UploadTask.TaskSnapshot snapshot) {
        dialog.dismiss();
        Toast.makeText(activity, "Logotipo enviado", Toast.LENGTH_SHORT).show();
    }
}
