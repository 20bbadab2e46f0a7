/*
 * Lets the user pick a Bluetooth device from those already paired with the phone. onCreate fills
 * an adapter with one row per bonded device. A tap splits that row's text at its line break, keeps
 * the two parts in static FileExporter fields, and finishes with RESULT_OK.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.export.FileExporter;

import java.util.Set;

import androidx.core.content.ContextCompat;

/**
 * Lists the already paired Bluetooth devices, one row per device as name, a line break, then
 * address. A tapped row is stored in FileExporter.nomeImpressora and FileExporter.macImpressora.
 */
public class ListaDispositivosPareadosBluetooth extends ListActivity {
    public BluetoothAdapter bluetoothAdapter = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // On Android 12 and later, reading bonded devices needs BLUETOOTH_CONNECT. Without it,
        // onCreate returns before setListAdapter and leaves the screen with no list adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();

        // An empty bonded set adds no rows, but the empty adapter is still attached below.
        if (devices.size() > 0) {
            for (BluetoothDevice device : devices)
                pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
        }
        setListAdapter(pairedDevicesArrayAdapter);
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id)  {
        super.onListItemClick(l, v, position, id);

        // Each row holds the device name and its address separated by a line break
        String deviceData = ((TextView) v).getText().toString();
        // For a row "Name\nAA:BB", indexOf finds the break at index 4, so the address is the text
        // from index 5 on and the name is indices 0 to 3.
        FileExporter.macImpressora = deviceData.substring(deviceData.indexOf("\n") + 1,
                deviceData.length());
        FileExporter.nomeImpressora = deviceData.substring(0, deviceData.indexOf("\n"));
        // The result intent carries no extras; the caller reads the chosen device from the static
        // FileExporter fields instead.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    public final static int defaultCode = 0;
}
