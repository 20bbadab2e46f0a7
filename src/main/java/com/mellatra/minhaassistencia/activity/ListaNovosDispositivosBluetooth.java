/*
 * Scans for nearby Bluetooth devices and returns the one the user taps. onCreate attaches an empty
 * adapter, restarts discovery and registers discoveryReceiver for ACTION_FOUND broadcasts.
 * onDestroy unregisters the receiver if it was registered. A tap splits the row at its first line
 * break into a name and an address and hands both back in the result intent.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.listeners.ScreenBroadcastReceiver;

import androidx.core.content.ContextCompat;

public class ListaNovosDispositivosBluetooth extends ListActivity {

    /**
     * Rows are expected as a name, a line break, then an address, because onListItemClick splits
     * them that way.
     */
    public ArrayAdapter<String> devices;
    public final ScreenBroadcastReceiver discoveryReceiver = new ScreenBroadcastReceiver(this, 4);
    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so
     * onDestroy checks this flag first.
     */
    private boolean receiverRegistered = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        devices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        setListAdapter(devices);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without BLUETOOTH_SCAN on Android 12 and later, onCreate returns before starting
        // discovery or registering the receiver, and the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // A scan already in progress is cancelled so that startDiscovery begins a new one.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();

        bluetoothAdapter.startDiscovery();

        // Only ACTION_FOUND broadcasts reach the receiver; it is registered only after discovery
        // has been started.
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(discoveryReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when the scan permission was granted
        if (receiverRegistered) {
            unregisterReceiver(discoveryReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        String deviceData = (String) getListAdapter().getItem(position);

        // For "Name\nAA:BB" the name is "Name" and the address is "AA:BB", split at the first line
        // break.
        String deviceName = deviceData.substring(0, deviceData.indexOf("\n"));
        String deviceAddress = deviceData.substring(deviceData.indexOf("\n") + 1, deviceData.length());

        Intent intent = new Intent();

        // The device address is passed under a null key
        intent.putExtra(null, deviceAddress);
        intent.putExtra("nome", deviceName);
        // This screen always returns -1 under "numero".
        intent.putExtra("numero", -1);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
