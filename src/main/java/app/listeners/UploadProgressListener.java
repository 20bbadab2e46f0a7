/*
 * Turns Firebase Storage upload progress into a percentage message on a ProgressDialog, updating
 * it on every progress event.
 */
package app.listeners;

import android.app.ProgressDialog;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

public final class UploadProgressListener implements OnProgressListener<UploadTask.TaskSnapshot> {

    public final ProgressDialog dialog;

    @Override
    public final void onProgress(UploadTask.TaskSnapshot snapshot) {

        // Multiplying by 100d before dividing keeps the fraction, and the int cast then truncates.
        // For example, 512 of 2048 bytes shows "Enviando... 25%".
        String message = "Enviando... " + ((int) ((snapshot.getBytesTransferred() * 100d) /
                snapshot.getTotalByteCount())) + "%";
        dialog.setMessage(message);

    }

    public UploadProgressListener(ProgressDialog dialog){
        this.dialog = dialog;
    }
}
