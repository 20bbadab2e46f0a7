package app.listeners;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellatra.minhaassistencia.activity.ImpressoraActivity;

/**
 * Receives ACTION_BOND_STATE_CHANGED for the printer screen. A device picked from the scan list
 * (request 3) is bonded there; once the bond is made, the printer is connected and saved the same
 * way as a device picked from the paired list (request 2).
 */
public final class BondStateReceiver extends BroadcastReceiver {

    public final ImpressoraActivity activity;

    public BondStateReceiver(ImpressoraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            int estado = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            if (estado == BluetoothDevice.BOND_BONDED) {
                activity.onActivityResult(2, Activity.RESULT_OK, null);
            }
        }
    }
}
