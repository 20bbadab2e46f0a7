/*
 * Reports a failed image upload on the registration screen. It closes the activity's progress
 * dialog only when its two stored integers are equal.
 */
package app.listeners;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.mellatra.minhaassistencia.activity.CadastroActivity;

public final class UploadFailureListener implements OnFailureListener {
    public final CadastroActivity activity;
    public final int valueA;
    public final int valueB;

    @Override
    public final void onFailure(Exception e) {
        int valueA = this.valueA;
        int valueB = this.valueB;
        CadastroActivity activity = this.activity;

        // The progress dialog is only closed when both values match
        if (valueA == valueB) {
            activity.dialogoProgresso.dismiss();
        }
        // The error toast shows on every failure, whether or not the dialog was closed.
        Toast.makeText(activity, "Erro ao fazer o upload da imagem", Toast.LENGTH_LONG).show();
    }

    public UploadFailureListener(CadastroActivity cadastroActivity, int i, int i2) {
        this.activity = cadastroActivity;
        this.valueA = i;
        this.valueB = i2;
    }
}
