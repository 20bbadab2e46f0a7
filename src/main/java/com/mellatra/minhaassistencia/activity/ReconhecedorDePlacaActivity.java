/*
 * Plate-recognition screen that inflates its layout and, on API 23 and above, checks the camera
 * permission through WhatsAppSender. Any denied result in the permission callback is passed to
 * WhatsAppSender.onPermissionDenied.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import messaging.WhatsAppSender;

public class ReconhecedorDePlacaActivity extends BaseActivity {

    public final String[] cameraPermissions = { "android.permission.CAMERA" };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconhecedor_de_placa);
        ImageView photoView = (ImageView) findViewById(R.id.iv_foto);
        Button captureButton = (Button) findViewById(R.id.bt_capturar_placa);
        Button recognizeButton = (Button) findViewById(R.id.bt_reconhecer_placa);
        TextView plateText = (TextView) findViewById(R.id.tv_placa_reconhecida);

        // Runtime permission checks apply from API 23 onward; older versions grant permissions at
        // install time.
        if (Build.VERSION.SDK_INT >= 23) {
            WhatsAppSender.checkPermissions(this, cameraPermissions);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // -1 is PackageManager.PERMISSION_DENIED. onPermissionDenied runs once per denied entry,
        // so two denied permissions lead to two calls.
        for (int result : grantResults) {
            if (result == -1) {
                WhatsAppSender.onPermissionDenied(this, true);
            }

        }
    }

    // display rotation to image orientation
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sparseIntArray.append(0, 90);
        sparseIntArray.append(1, 0);
        sparseIntArray.append(2, 270);
        sparseIntArray.append(3, 180);
    }
}
