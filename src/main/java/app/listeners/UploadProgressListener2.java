/*
 * Shows the percentage of a photo upload in CadastroActivity's progress dialog, with one listener
 * per upload, each holding its own slot number.
 */
package app.listeners;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

public final class UploadProgressListener2 implements com.google.firebase.storage.OnProgressListener<com.google.firebase.storage.UploadTask.TaskSnapshot> {
    public final CadastroActivity activity;
    public final int slot;
    public final int target;

    public UploadProgressListener2(CadastroActivity activity, int slot, int target) {
        this.activity = activity;
        this.slot = slot;
        this.target = target;
    }

    @Override
    public final void onProgress(com.google.firebase.storage.UploadTask.TaskSnapshot progress) {
        com.google.firebase.storage.UploadTask.TaskSnapshot taskSnapshot = progress;
        // Only the last upload reports progress
        if (slot == target) {
            // The percentage is bytes transferred times 100 over total bytes, cut down to an int:
            // 512 of 2048 bytes shows "Enviando fotos... 25%".
            activity.dialogoProgresso.setMessage("Enviando fotos... " + ((int) ((((double) taskSnapshot.getBytesTransferred()) * 100.0d) / ((double) taskSnapshot.getTotalByteCount()))) + "%");
        }
    }
}
