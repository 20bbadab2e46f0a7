/*
 * Handles a choice in an image-source dialog on the registration screen: mode 0 opens the camera
 * through CadastroActivity.abrirCamera, and any other mode opens a system picker for image
 * content. Both routes pass requestCode along, so the activity can match the returned result to
 * this request.
 */
package app.listeners;

import messaging.WhatsAppSender;

public final class CadastroClickListener2 implements android.content.DialogInterface.OnClickListener {
    /**
     * Selects the action: 0 for the camera, and any other value for the image picker.
     */
    public final int mode;
    public final com.mellatra.minhaassistencia.activity.CadastroActivity activity;
    public final int requestCode;

    public CadastroClickListener2(com.mellatra.minhaassistencia.activity.CadastroActivity activity, int requestCode, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        int requestCode = this.requestCode;
        com.mellatra.minhaassistencia.activity.CadastroActivity activity = this.activity;
        switch (mode) {
            case 0:
                com.mellatra.minhaassistencia.activity.CadastroActivity.abrirCamera(activity, requestCode);
                return;
            default:
                // On API 33 and later, the picker opens only when
                // WhatsAppSender.solicitarPermissoes returns true for the permissions in
                // permissoesImagens. When it returns false, the check below is also false, so the
                // click ends without opening anything.
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    if (WhatsAppSender.solicitarPermissoes(activity, activity.permissoesImagens)) {
                        android.content.Intent I = new android.content.Intent();
                        I.setType("image/*");
                        I.setAction(android.content.Intent.ACTION_GET_CONTENT);
                        activity.startActivityForResult(android.content.Intent.createChooser(I, "Selecione a imagem"), requestCode);
                        return;
                    }
                }
                // Below API 33 the picker opens with no permission check. The chooser wraps the
                // GET_CONTENT intent so the user picks which app supplies the image.
                if (android.os.Build.VERSION.SDK_INT < 33) {
                    android.content.Intent I = new android.content.Intent();
                    I.setType("image/*");
                    I.setAction(android.content.Intent.ACTION_GET_CONTENT);
                    activity.startActivityForResult(android.content.Intent.createChooser(I, "Selecione a imagem"), requestCode);
                }
        }
    }

}
