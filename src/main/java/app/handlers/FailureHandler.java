package app.handlers;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.StorageException;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;

import app.comprovante.AppConstants;
import config.AppSettings;

/**
 * Failure side of the logo download-URL lookup started by PrincipalCallback 3 (kind 1), the
 * counterpart of UploadSuccessListener2 kind 2: no logo is stored for the shop, so temLogotipo is
 * set to "NAO" in memory and under configuracoes, and the logo is not looked up again.
 */
public final class FailureHandler implements OnFailureListener {

    public final ActivityPrincipal activity;
    public final int kind;

    public FailureHandler(ActivityPrincipal activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (kind) {
            default:
                if (!(e instanceof StorageException)
                        || ((StorageException) e).getErrorCode() != StorageException.ERROR_OBJECT_NOT_FOUND) {
                    break;
                }
                AppSettings.temLogotipo = "NAO";
                AppSettings.sincronizar();
                FirebaseDatabase.getInstance().getReference().child(AppConstants.idAssistencia)
                        .child("configuracoes").child("temLogotipo").setValue(AppSettings.temLogotipo);
                break;
        }
    }
}
