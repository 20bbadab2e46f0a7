/*
 * Crop screen that loads an image from the path in the "file" extra, shrinks large bitmaps, and
 * shows the image in a CropImageView with a fixed aspect ratio: 3:4 normally, 1:1 when a
 * "fotoAvaria" extra is present. Menu items rotate the image in steps of 90 degrees.
 * statusCropImage rotates the crop, compresses it to JPEG and returns the bytes as "fotoCortada"
 * together with fotoAvaria, then closes the screen with RESULT_OK.
 */
package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.minhaassistencia.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import base.BaseActivity;

import java.io.ByteArrayOutputStream;

public class CortarImagemActivity extends BaseActivity {

    public Toolbar toolbar;
    public CropImageView cropImageView;
    /**
     * Null when the intent carried no "fotoAvaria" extra; whether it is null selects both the
     * aspect ratio and the JPEG quality.
     */
    public String fotoAvaria;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cortar_imagem);

        toolbar = findViewById(R.id.toolbar_cortar_imagem);
        cropImageView = findViewById(R.id.mCropImageView);

        toolbar.setTitle("Cortar imagem");
        configurarToolbar(toolbar);
        String file = getIntent().getStringExtra("file");
        fotoAvaria = getIntent().getStringExtra("fotoAvaria");

        try {  // resize
            // If the file cannot be decoded, decodeFile returns null and getWidth throws; the
            // catch only prints the trace, so the view is left without an image.
            Bitmap src = BitmapFactory.decodeFile(file);
            // Example: a 4000x3000 photo becomes 500x375 on API 25 or lower, or 1000x750 on newer
            // versions; if both sides are under 2000 the image keeps its size.
            if (src.getWidth() >= 2000 || src.getHeight() >= 2000) {
                // resize da imagem
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    src = Bitmap.createScaledBitmap(src, src.getWidth() / 8, src.getHeight() / 8, true);
                } else {
                    src = Bitmap.createScaledBitmap(src, src.getWidth() / 4, src.getHeight() / 4, true);
                }
            }
            // setar imagem para o item cropImage() da classe
            cropImageView.setImageBitmap(src);
            // This rotates the View itself by 90 degrees, not the bitmap; statusCropImage later
            // reads this view rotation into its matrix.
            cropImageView.setRotation(90);

            if (fotoAvaria == null) {
                cropImageView.setAspectRatio(3, 4);  // foto na vertical
            } else {
                cropImageView.setAspectRatio(1, 1); // foto da avaria
            }

            cropImageView.setFixedAspectRatio(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


// menu girar imagem
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_girar_imagem, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // These items rotate the image inside the crop view by +90 or -90, which is separate from
        // the view rotation set in onCreate.
        switch (item.getItemId()) {
            case R.id.girar_direita:
                cropImageView.rotateImage(90);
                return true;

            case R.id.girar_esquerda:
                cropImageView.rotateImage(-90);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
        Salvar e passar a rotação da foto
    */
    public void statusCropImage(View view) {

        // The cropped bitmap is turned by the view's rotation (90 unless changed elsewhere), so
        // the saved pixels face the way the rotated view displayed them.
        Matrix matrix = new Matrix();
        matrix.setRotate(cropImageView.getRotation());

        // Scaling the cropped image to its own width and height gives a bitmap of the same size.
        Bitmap b = Bitmap.createScaledBitmap(cropImageView.getCroppedImage(), cropImageView.getCroppedImage().getWidth(), cropImageView.getCroppedImage().getHeight(), true);
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // JPEG quality 15 for the regular photo and 20 for the avaria photo; lower values give
        // smaller, lossier output.
        if (fotoAvaria == null) {
            b.compress(Bitmap.CompressFormat.JPEG, 15, bao);
        } else {
            b.compress(Bitmap.CompressFormat.JPEG, 20, bao);
        }
        byte[] bytes = bao.toByteArray();

        Intent intent = new Intent();
        // The caller reads the result intent under the keys "fotoCortada" and "fotoAvaria".
        intent.putExtra("fotoCortada", bytes);
        intent.putExtra("fotoAvaria", fotoAvaria);
        setResult(RESULT_OK, intent);
        finish();
    }

}
