/*
 * Handles the image-source picker on the exit screen: mode 0 starts the camera capture and any
 * other mode opens a system chooser for a stored image. requestCode is passed through in both
 * cases so the result returns to the matching request.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.mellatra.minhaassistencia.activity.SaidaActivity;

import messaging.WhatsAppSender;

public final class SaidaPickerListener implements DialogInterface.OnClickListener {

  public final SaidaActivity activity;
  public final int mode;
  public final int requestCode;

  public SaidaPickerListener(SaidaActivity activity, int requestCode, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int m = this.mode;
    int rc = this.requestCode;
    final SaidaActivity act = this.activity;

    switch (m) {
      case 0: {
        SaidaActivity.dispatchCameraIntent(act, rc);
        break;
      }
      default: {
        // Below API 33 the chooser opens at once; from API 33 it opens only when
        // solicitarPermissoes returns true for permissoesImagens, and otherwise nothing is started
        // here.
        if (Build.VERSION.SDK_INT < 33 || !WhatsAppSender.solicitarPermissoes(act, act.permissoesImagens)) {
          if (Build.VERSION.SDK_INT < 33) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            act.startActivityForResult(Intent.createChooser(intent, "Selecione a imagem"), rc);
          }
        } else {
          Intent intent = new Intent();
          intent.setType("image/*");
          intent.setAction("android.intent.action.GET_CONTENT");
          act.startActivityForResult(Intent.createChooser(intent, "Selecione a imagem"), rc);
        }
        break;
      }
    }
  }
}
