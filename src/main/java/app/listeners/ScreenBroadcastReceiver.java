package app.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellatra.minhaassistencia.activity.ListaNovosDispositivosBluetooth;
import com.mellatra.minhaassistencia.activity.PatioActivity;

/**
 * Broadcast receiver of the app's screens; the
 * kind picks the screen. 4: Bluetooth discovery of ListaNovosDispositivosBluetooth, each found
 * device not yet paired is added to the list as "name\naddress". 5: the "meuFiltro" local
 * broadcast of PatioActivity, sent when an order was paid or changed elsewhere; the yard list is
 * read again as on resume.
 */
public final class ScreenBroadcastReceiver extends BroadcastReceiver {

    public final Activity activity;
    public final int kind;

    public ScreenBroadcastReceiver(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 4:
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        ((ListaNovosDispositivosBluetooth) activity).devices.add(device.getName() + "\n" + device.getAddress());
                    }
                }
                break;
            case 5: {
                PatioActivity patio = (PatioActivity) activity;
                String valor = patio.etBusca.getText().toString().toLowerCase().trim();
                if (!valor.isEmpty()) {
                    patio.buscar(valor);
                } else {
                    patio.aplicarOrdenacao();
                }
                break;
            }
            default:
                break;
        }
    }
}
