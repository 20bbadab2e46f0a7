/*
 * Success callback whose argument type depends on kind: kinds 0 and 1 cast it to an upload
 * TaskSnapshot. Any other kind takes the logo's download Uri and records the logo in AppSettings
 * and in the database.
 */
package app.listeners;

import android.net.Uri;

import config.AppSettings;
import app.comprovante.AppConstants;
import util.DateUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask.TaskSnapshot;

public final class UploadSuccessListener2 implements OnSuccessListener {

    /**
     * Fixed at construction; an argument of the wrong type for its cast throws ClassCastException.
     */
    public final int kind;

    public UploadSuccessListener2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object object) {
        switch (kind) {
            case 0:
                TaskSnapshot store = (TaskSnapshot) object;
                break;
            case 1:
                TaskSnapshot storeI = (TaskSnapshot) object;
                break;
            default:
                // The logo's download URL is ready: mark the account as having a logo
                Uri downloadUrl = (Uri) object;
                // hasLogo is set first because temLogotipo copies it, and sincronizar runs only
                // after both hold "SIM".
                AppSettings.hasLogo = "SIM";
                AppSettings.temLogotipo = AppSettings.hasLogo;
                AppSettings.sincronizar();
                DateUtils.getRootReference().child(AppConstants.USERS_KEY)
                        .child("configuracoes").child("temLogotipo").setValue(AppSettings.hasLogo);
                break;
        }
    }
}
