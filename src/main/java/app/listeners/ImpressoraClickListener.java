/*
 * Handles the printer-setup buttons, chosen by kind. Kind 0 resets the printer configuration. Kind
 * 1 gets Bluetooth permissions and opens the paired-device list for a result with request code 2.
 * Kind 2 prints the typed text through the shared FileExporter connection. Any other kind opens
 * the printer purchase screen. FileExporter holds static state (initialization, socket, output
 * stream) that all print presses share. It is set up on first use and reconnected when the socket
 * has dropped.
 */
package app.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ComprarImpressoraActivity;
import com.mellatra.minhaassistencia.activity.ImpressoraActivity;
import com.mellatra.minhaassistencia.activity.ListaDispositivosPareadosBluetooth;
import app.export.FileExporter;

public final class ImpressoraClickListener implements View.OnClickListener {
    public final int kind;
    public final ImpressoraActivity activity;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ImpressoraActivity activity = this.activity;
        switch (kind) {
            case 0:
                int i2 = ImpressoraActivity.codigoInicial;
                activity.resetarConfiguracao();
                Toast.makeText(activity,"Impressora desconectada", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Different permission sets are required before and from API 31 on
                int sdkVersion = Build.VERSION.SDK_INT;
                // Three ranges: below 23 there are no runtime permissions, so the list opens at
                // once. From 23 to 30 the older permission set is requested, and from 31 on the
                // newer one. The list opens only when solicitarPermissoes returns true.
                if (sdkVersion < 23 || sdkVersion >= 31) {
                    if (sdkVersion >= 31) {
                        if (messaging.WhatsAppSender.solicitarPermissoes(activity, activity.permissoesNovas)) {
                            activity.startActivityForResult(new Intent(
                                    activity,
                                    ListaDispositivosPareadosBluetooth.class), 2);
                        }
                    } else {
                        activity.startActivityForResult(new Intent(
                                activity,
                                ListaDispositivosPareadosBluetooth.class), 2);
                    }
                } else if (messaging.WhatsAppSender.solicitarPermissoes(activity, activity.permissoesAntigas)) {
                    activity.startActivityForResult(new Intent(
                            activity,
                            ListaDispositivosPareadosBluetooth.class), 2);
                }
                return;
            case 2:
                try {
                    // Initialization and the first connect happen once, the first time something
                    // is printed. Later presses skip straight to the connection check.
                    if (!FileExporter.isInitialized()) {
                        FileExporter.initialize(activity, activity);
                        FileExporter.connect();
                    }
                    String textoImprimir = activity.etTextoImprimir.getText().toString();
                    try {
                        if (!FileExporter.socketImpressora.isConnected()) {
                            FileExporter.connect();
                        }
                        // Four line breaks follow the text. The bytes use the platform default
                        // charset, so accented characters depend on what the printer accepts.
                        FileExporter.fluxoSaida.write((textoImprimir + "\n\n\n\n").getBytes());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Problema ao imprimir", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(activity, "Problema ao imprimir", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                activity.startActivity(new Intent(activity, ComprarImpressoraActivity.class));
        }
    }

    public ImpressoraClickListener(ImpressoraActivity impressoraActivity, int i) {
        this.kind = i;
        this.activity = impressoraActivity;
    }
}
