/*
 * Lets the user choose an image as the company logo and choose whether the name, the logo or both
 * are printed. A picked image returns through onActivityResult and is decoded to a Bitmap, which
 * is accepted only if it fits within 350 by 250 pixels. An accepted image is stored in
 * AppSettings.logotipo, and AppSettings.sincronizar is called. The three print-option radio
 * buttons and their caption are visible only while a logo is stored. onCreate restores the
 * session, shows any stored logo, checks the radio matching AppSettings.opcaoImpressao and wires
 * the buttons and radios to UploadImageClickListener instances.
 */
package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import config.AppSettings;

import app.listeners.UploadImageClickListener;

import java.io.IOException;

import app.db.refs.AccountRefs;

import util.IdGenerator;

public class UploadImageActivity extends BaseActivity

{
    public Toolbar toolbar;
    public Button btEscolherArquivo, btUploadArquivo;
    public TextView tvDescricaoRadioButtons;
    public RadioButton rbNomeLavajato, rbLogotipoLavajato, rbAmbosLavajato;

    public AccountRefs cacheImagem;
    public Uri imageUri;
    public Bitmap imageBitmap;
    /**
     * Despite its name, this holds the root Firebase Storage reference set in onCreate.
     */
    public StorageReference uploadTask;
    public ImageView ivArquivoEnviado;
    public static final int REQUEST_IMAGE = 0;
    

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results with request code 20, RESULT_OK and a data URI are handled. Anything else,
        // including a canceled picker, is ignored.
        if (requestCode == 20 && resultCode == RESULT_OK && intent != null && intent.getData() != null) 
        {
            imageUri = intent.getData();

            try 
            {
                // If this throws, imageUri and imageBitmap are cleared, while the stored logo
                // keeps its previous value.
                imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                

                if (imageBitmap != null)
                {  
                    
                    // The limits are inclusive: 350x250 is accepted, 351x250 is rejected for
                    // width, and 300x251 is rejected for height.
                    if (imageBitmap.getWidth() <= 350 && imageBitmap.getHeight() <= 250)
                    {
                        // The accepted bitmap replaces the stored logo, and the settings are
                        // synchronized right away.
                        AppSettings.logotipo = imageBitmap;
                        AppSettings.sincronizar();

                        ivArquivoEnviado.setImageBitmap(AppSettings.logotipo);

                        rbNomeLavajato.setVisibility(View.VISIBLE);
                        rbLogotipoLavajato.setVisibility(View.VISIBLE);
                        rbAmbosLavajato.setVisibility(View.VISIBLE);
                        tvDescricaoRadioButtons.setVisibility(View.VISIBLE);
                    }
                    else if (imageBitmap.getWidth() > 350 && imageBitmap.getHeight() > 250)
                    {
                        Toast.makeText(this, "Arquivo com largura e altura maiores do que o permitido. Escolha outro arquivo", Toast.LENGTH_LONG).show();

                        imageUri = null;
                        imageBitmap = null;
                    }
                    else if (imageBitmap.getWidth() > 350 && imageBitmap.getHeight() <= 250)
                    {
                        Toast.makeText(this, "Arquivo com largura maior do que a permitida. Escolha outro arquivo", Toast.LENGTH_LONG).show();

                        imageUri = null;
                        imageBitmap = null;
                    }
                    else if (imageBitmap.getWidth() <= 350 && imageBitmap.getHeight() > 250)
                    {
                        Toast.makeText(this, "Arquivo com altura maior do que a permitida. Escolha outro arquivo", Toast.LENGTH_LONG).show();

                        imageUri = null;
                        imageBitmap = null;
                    }

                }
                else
                {
                    // A null bitmap from a readable URI clears the stored logo and synchronizes
                    // that change.
                    AppSettings.logotipo = null;
                    AppSettings.sincronizar();
                    imageUri = null;
                    imageBitmap = null;
                }

                // This runs after every branch, so the print options are hidden whenever no logo
                // is stored, even if they were visible before.
                if (AppSettings.logotipo == null)
                {
                    rbNomeLavajato.setVisibility(View.INVISIBLE);
                    rbLogotipoLavajato.setVisibility(View.INVISIBLE);
                    rbAmbosLavajato.setVisibility(View.INVISIBLE);
                    tvDescricaoRadioButtons.setVisibility(View.INVISIBLE);
                }
            } 
            catch (IOException e) 
            {
                e.printStackTrace();

                Toast.makeText(this, "Não foi possível ler o arquivo. Escolha outro arquivo", Toast.LENGTH_LONG).show();

                imageUri = null;
                imageBitmap = null;
            }
        }
    }

    

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);


        toolbar = findViewById(R.id.toolbar_upload_image);
        btEscolherArquivo = findViewById(R.id.bt_escolher_arquivo);
        btUploadArquivo = findViewById(R.id.bt_upload_arquivo);
        ivArquivoEnviado = findViewById(R.id.iv_arquivo_enviado);
        rbNomeLavajato = findViewById(R.id.rb_nome_lavajato);
        rbLogotipoLavajato = findViewById(R.id.rb_logotipo_lavajato);
        rbAmbosLavajato = findViewById(R.id.rb_ambos_lavajato);
        tvDescricaoRadioButtons = findViewById(R.id.tv_descricao_radiobuttons);

        toolbar.setTitle("Definir logotipo");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);


        // The session is restored before AppSettings.logotipo and opcaoImpressao are read below.
        IdGenerator.restoreSession(getApplicationContext());

        if (AppSettings.logotipo != null)
        {
            ivArquivoEnviado.setImageBitmap(AppSettings.logotipo);

            rbNomeLavajato.setVisibility(View.VISIBLE);
            rbLogotipoLavajato.setVisibility(View.VISIBLE);
            rbAmbosLavajato.setVisibility(View.VISIBLE);
            tvDescricaoRadioButtons.setVisibility(View.VISIBLE);
        }

        uploadTask = FirebaseStorage.getInstance().getReference();
        cacheImagem = new AccountRefs(1);


        // Both buttons and the three radios share UploadImageClickListener and differ only in its
        // second argument, 0 to 4.
        btEscolherArquivo.setOnClickListener(new UploadImageClickListener(this, 0));

       

        btUploadArquivo.setOnClickListener(new UploadImageClickListener(this, 1));

        

        // opcaoImpressao must be non-null. Only these three exact strings check a radio, and any
        // other value leaves all three unchecked.
        if (AppSettings.opcaoImpressao.equals("Imprimir nome"))
        {
            rbNomeLavajato.setChecked(true);
        } 
        else if (AppSettings.opcaoImpressao.equals("Imprimir logotipo"))
        {
            rbLogotipoLavajato.setChecked(true);
        } 
        else if (AppSettings.opcaoImpressao.equals("Imprimir nome e logotipo"))
        {
            rbAmbosLavajato.setChecked(true);
        }

        

        rbNomeLavajato.setOnClickListener(new UploadImageClickListener(this, 2));

        

        rbLogotipoLavajato.setOnClickListener(new UploadImageClickListener(this, 3));

        

        rbAmbosLavajato.setOnClickListener(new UploadImageClickListener(this, 4));

        
    }
}
