/*
 * Failure callback of the logo upload. It closes the progress dialog that the upload opened, so
 * the screen is not left blocked, and then shows a fixed error message as a long toast on the
 * activity.
 */
package app.upload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.mellatra.minhaassistencia.activity.UploadImageActivity;

/**
 * Failure of the logo upload started by UploadImageClickListener: closes its progress dialog.
 */
public final class UploadErrorListener implements OnFailureListener {
    public final int kind;
    public final UploadImageActivity activity;
    public final ProgressDialog dialog;

    public UploadErrorListener(int kind, UploadImageActivity activity, ProgressDialog dialog) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(Exception e) {
        dialog.dismiss();
        // The exception's message is not shown, and the toast is long where the success toast is
        // short.
        Toast.makeText(activity, "Erro ao enviar o logotipo", Toast.LENGTH_LONG).show();
    }
}
