/*
 * Runs the logo settings screen's buttons, chosen by an action number fixed at construction.
 * Action 0 opens a system chooser to pick an image, and action 1 uploads the picked image to
 * Firebase Storage with one progress dialog shared by the success, failure and progress listeners.
 * Every other action writes a text option to the `imprimirMarca` database child.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.comprovante.AppConstants;
import app.upload.UploadErrorListener;
import app.upload.UploadSuccessListener;
import com.google.android.gms.common.internal.Preconditions;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mellatra.minhaassistencia.activity.UploadImageActivity;

/**
 * Holds only the action and the screen; all uploaded data and references come from public fields
 * of `UploadImageActivity`.
 */
public final class UploadImageClickListener implements View.OnClickListener {

    /**
     * Values 0 to 3 have their own cases, and any other value falls to the default case.
     */
    private final int action;
    private final UploadImageActivity activity;

    /**
     * Stores the pair as given, with no validation.
     */
    public UploadImageClickListener(UploadImageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Runs the branch for the stored action; nothing runs after the switch.
     */
    @Override
    public final void onClick(View v) {
        final int action = this.action;
        final UploadImageActivity activity = this.activity;

        switch (action) {

            // The chooser offers any image type, and the result returns to the activity under
            // request code 20.
            case 0: {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(
                        Intent.createChooser(intent, "Selecione o logotipo"), 20);
                break;
            }

            // Uploads the picked image. It does nothing when no image has been chosen yet.
            case 1: {
                if (activity.imageUri != null) {
                    ProgressDialog progressdialog = new ProgressDialog(activity);
                    progressdialog.setTitle("Enviando arquivo...");
                    progressdialog.show();

                    // The storage path is built from `AppConstants.idAssistencia`, so each id has
                    // one logo object, which each upload overwrites.
                    StorageReference stref = activity.uploadTask
                            .child("imagens/" + AppConstants.idAssistencia + "/logotipo");

                    Uri uri = activity.imageUri;
                    Preconditions.checkArgument(uri != null, "uri cannot be null");

                    // The upload starts at once, and the listeners are attached afterwards on the
                    // returned task.
                    UploadTask uploadtask = stref.putFile(uri);

                    ProgressDialog pd = progressdialog;
                    // The same dialog goes to all three listeners so any of them can update or
                    // close it; both result listeners get mode 1.
                    UploadSuccessListener successlistener = new UploadSuccessListener(1, activity, pd);
                    uploadtask.addOnSuccessListener(successlistener);

                    UploadErrorListener failurelistener = new UploadErrorListener(1, activity, pd);
                    uploadtask.addOnFailureListener(failurelistener);

                    UploadProgressListener progresslistener = new UploadProgressListener(pd);
                    uploadtask.addOnProgressListener(progresslistener);

                }
                break;
            }

            // Options 2, 3 and the default each write one fixed label to the same child, so the
            // last click wins.
            case 2: {
                activity.cacheImagem.databaseRef.child("imprimirMarca").setValue("Imprimir nome");
                break;
            }

            case 3: {
                activity.cacheImagem.databaseRef.child("imprimirMarca").setValue("Imprimir logotipo");
                break;
            }

            // Reached for any action other than 0 to 3.
            default: {
                activity.cacheImagem.databaseRef
                        .child("imprimirMarca").setValue("Imprimir nome e logotipo");
                break;
            }
        }
    }
}
