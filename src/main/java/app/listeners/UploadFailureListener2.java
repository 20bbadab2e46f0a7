/*
 * Shows a long toast on SaidaActivity when an image upload task reports failure.
 */
package app.listeners;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.mellatra.minhaassistencia.activity.SaidaActivity;

public final class UploadFailureListener2 implements OnFailureListener {
    /**
     * Picks the switch branch; any value other than 0 takes the default branch.
     */
    public final int mode;
    public final SaidaActivity activity;

    public UploadFailureListener2(SaidaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exc) {
        int i = mode;
        SaidaActivity saidaActivity = activity;
        // Both branches show the same message, so the mode does not change what the user sees, and
        // the exception is not shown or logged.
        switch (i) {
            case 0:
                Toast.makeText(saidaActivity, "Erro ao fazer o upload da imagem", Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(saidaActivity, "Erro ao fazer o upload da imagem", Toast.LENGTH_LONG).show();
                return;
        }
    }
}
