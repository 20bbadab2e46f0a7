package app.listeners;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

public final class UploadProgressListener2 implements com.google.firebase.storage.f_2 {
    public final CadastroActivity activity;
    public final int slot;
    public final int target;

    public UploadProgressListener2(CadastroActivity activity, int slot, int target) {
        this.activity = activity;
        this.slot = slot;
        this.target = target;
    }

    @Override
    public final void a(com.google.firebase.storage.q_2 progress) {
        com.google.firebase.storage.y_2 taskSnapshot = (com.google.firebase.storage.y_2) progress;
        // Only the last upload reports progress
        if (slot == target) {
            // The division is done in double, and the int cast truncates, e.g. 999 of 1000 bytes
            // shows 99%.
            activity.dialogoProgresso.setMessage("Enviando fotos... " + ((int) ((((double) taskSnapshot.b) * 100.0d) / ((double) taskSnapshot.c.n))) + "%");
        }
    }
}
