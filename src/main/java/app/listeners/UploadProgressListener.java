package app.listeners;

import android.app.ProgressDialog;

import com.google.firebase.storage.f_2;
import com.google.firebase.storage.q_2;
import com.google.firebase.storage.y_2;

public final class UploadProgressListener implements f_2 {

    public final ProgressDialog dialog;

    @Override
    public final void a(q_2 snapshot) {

        // b over c.n times 100, truncated: 512 and 2048 give 25%.
        String message = "Enviando... " + ((int) ((((y_2)snapshot).b * 100d) /
                ((y_2)snapshot).c.n)) + "%";
        dialog.setMessage(message);

    }

    public UploadProgressListener(ProgressDialog dialog){
        this.dialog = dialog;
    }
}
