/*
 * Form for registering or editing a product, including a photo and a barcode. A photo comes from
 * the gallery (request 20) or from the camera (request 200, with launchCamera writing it to
 * currentPhotoPath). It is shrunk if large and then passed to CortarImagemActivity (request 300),
 * whose cropped bytes become photoData and the displayed image. A barcode scan result fills the
 * barcode field. ProdutoClickListener and ScanClickListener are attached to the photo, gallery,
 * save, clear and scan buttons and use the role-named aliases. uploadPhoto stores bytes under the
 * product's id, the same path onCreate loads from in edit mode.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.comprovante.AppConstants;
import app.db.refs.ItemRefs;
import app.listeners.ProdutoClickListener;
import app.model.Product;

import com.google.firebase.storage.StorageReference;
import com.mellatra.minhaassistencia.R;

import util.DateUtils;

import base.BaseActivity;

import util.IdGenerator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CadastrarProdutoActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText campoNome, campoDescricao,campoPosicao, campoValor, campoCusto, campoQuantidade,campoBarraCode,campoAlertaQtd;
    public Button bt_cadastrar_produto, bt_limpar_produto;
    public ItemRefs helper;
    public Product produtoAtual;
    /**
     * Holds the bitmap from whichever step ran last (picked, captured, resized, rotated or
     * cropped); it is null until a photo exists or after a failed crop.
     */
    public Bitmap image = null;
    public ImageView iv_foto_produto;
    public ImageButton ib_tirar_foto_produto, ib_capturar_numero_serie,ib_imagem_memoria;
    /**
     * Bytes returned by the crop screen; null until a crop succeeds, and reset to null when
     * reading the crop result fails.
     */
    public byte[] photoData = null;
    /**
     * Set by launchCamera before the camera starts and by the gallery branch after saving the
     * picked image, then passed to the crop screen as its "file" extra.
     */
    public  String currentPhotoPath;
    /**
     * photoChanged becomes true only after a crop result decodes; voltarParaTelaCadastro comes
     * from the intent and is false when absent.
     */
    public boolean photoChanged = false, voltarParaTelaCadastro;
    /**
     * Lowercased model plus manufacturer; passed to IdGenerator.resizeBitmap and checked for
     * "moto" to skip EXIF rotation.
     */
    public final String aparelho     = (Build.MODEL + " " + Build.MANUFACTURER).toLowerCase();
    public final String[] permissoesCamera = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Holds the same single CAMERA permission as permissoesCamera; onCreate uses this array from
     * API 33 on.
     */
    public final String[] permissoesCameraApi33 = new String[]{
            Manifest.permission.CAMERA

    };

    // ProdutoClickListener's names for the same views and values
    public EditText nameInput, descriptionInput, positionInput, priceInput, costInput, quantityInput, barcodeInput, alertQuantityInput;
    public Button saveButton;
    public ImageView photoView;
    public String[] cameraPermissions, mediaPermissions;
    public boolean returnToRegister;

    /**
     * READ_MEDIA_IMAGES is the API 33 permission for reading images; the listener reaches it as
     * mediaPermissions.
     */
    public final String[] permissoesArmazenamentoApi33 = new String[]{

            Manifest.permission.READ_MEDIA_IMAGES,

    };




    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery pick: data.getData() is the chosen image's URI, and without it nothing happens.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {

                Uri caminhoFoto = data.getData();
                try {

                    // The full-size bitmap is shown right away, before resizing and cropping, so
                    // the user sees the pick even if a later step fails.
                    image = MediaStore.Images.Media.getBitmap(getContentResolver(), caminhoFoto);
                    iv_foto_produto.setImageBitmap(image);

                    // The resize runs when either side is 2000 px or more: a 4000x3000 image is
                    // resized, a 1920x1080 one is not.
                    if (image.getWidth()  >= 2000|| image.getHeight() >= 2000){
                        image = IdGenerator.resizeBitmap(aparelho , image);
                    }

                    // The crop screen takes a file path, so the picked image is first written to a
                    // file and that path replaces currentPhotoPath.
                    currentPhotoPath = IdGenerator.saveBitmapToFile(image , this);


                    if (image != null ){


                        try {
                            Intent intent = new Intent(this, CortarImagemActivity.class);
                            intent.putExtra("file", currentPhotoPath);
                            intent.putExtra("fotoAvaria", "fotoProduto");
                            startActivityForResult(intent, 300);

                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 200 && resultCode == RESULT_OK ) {

            // decodeFile returns null if the file is missing or unreadable, which skips resizing,
            // rotation and cropping.
            image = BitmapFactory.decodeFile(currentPhotoPath);
            if (image != null && (image.getWidth()  >= 2000 || image.getHeight() >= 2000)){
              image = IdGenerator.resizeBitmap(aparelho , image);

            }

            if (image != null){
                // Devices whose model or manufacturer contains "moto" skip the EXIF rotation.
                if (!aparelho.contains("moto")){

                    ExifInterface exifInterface = null;
                    try {
                        exifInterface = new ExifInterface(currentPhotoPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reads the orientation tag of the saved file; ORIENTATION_UNDEFINED is
                    // returned when the tag is absent.
                    int orientacao = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);

                    Matrix matrix = new Matrix();
                    // Only the 90 and 180 degree tags rotate; any other value leaves the matrix as
                    // identity, and createBitmap copies the image unchanged.
                    switch (orientacao){
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.setRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.setRotate(180);
                            break;
                    }
                    // The filter flag smooths the pixels when rotating, and the result replaces
                    // image.
                    image = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
                }

                try {
                    // Uses the same hand-off to the crop screen as the gallery branch, with
                    // request 300.
                    Intent intent = new Intent(this , CortarImagemActivity.class);
                    intent.putExtra("file" , currentPhotoPath);
                    intent.putExtra("fotoAvaria" , "fotoProduto");
                    startActivityForResult(intent,300);


                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 300) {

            if (resultCode == RESULT_OK){

                try {
                    // Missing extras or a missing "fotoCortada" array throw here and fall into the
                    // catch, which resets the photo state.
                    photoData = data.getExtras().getByteArray("fotoCortada");
                    Bitmap bitmaFavarias = BitmapFactory.decodeByteArray(photoData,0,photoData.length);

                    // decodeByteArray returns null for bytes it cannot decode; image, the view and
                    // photoChanged are then left as they were.
                    if (bitmaFavarias != null ){
                        image = bitmaFavarias;
                        iv_foto_produto.setImageBitmap(bitmaFavarias);
                        photoChanged = true;

                    }
                }catch (Exception e){
                    // On failure image and photoData are cleared so they no longer hold the failed
                    // photo, and the placeholder is shown.
                    image = null;
                    photoData = null;
                    iv_foto_produto.setImageResource(R.drawable.item_foto);
                    Toast.makeText(this,"Problema ao tirar foto" , Toast.LENGTH_SHORT).show();
                }

            }else {
                // Crop cancelled: only the displayed placeholder changes, while image, photoData
                // and photoChanged keep their earlier values.
                iv_foto_produto.setImageResource(R.drawable.sem_foto_fundo_branco);
            }


        }else if (requestCode == 0xC0DE) {
            // 0xC0DE is the request code IntentIntegrator uses for its scan screen;
            // parseActivityResult returns null for any other code.
            com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String code = result.getContents();
                // Null contents means the scan was cancelled.
                if (code != null) {
                    campoBarraCode.setText(code);

                } else {
                    Toast.makeText(this, "Leitura de código de barras cancelada", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_produto);

        //Configurações iniciais
        toolbar = (Toolbar) findViewById(R.id.toolbar_cadastrar_produtos);
        campoNome = (EditText) findViewById(R.id.et_nome_produto);
        campoDescricao = (EditText) findViewById(R.id.et_descricao_produto);
        campoPosicao   = (EditText) findViewById(R.id.et_posicao_produto);
        campoValor = (EditText) findViewById(R.id.et_valor_produto);
        campoCusto = (EditText) findViewById(R.id.et_custo_produto);
        campoQuantidade = (EditText) findViewById(R.id.et_quantidade_produto);
        campoBarraCode  = (EditText) findViewById(R.id.et_codigo_barra_produto);
        campoAlertaQtd  = (EditText) findViewById(R.id.et_quantidade_alerta_produto);
        bt_cadastrar_produto = (Button) findViewById(R.id.bt_cadastrar_produto);
        bt_limpar_produto = (Button) findViewById(R.id.bt_limpar_produto);
        iv_foto_produto = (ImageView) findViewById(R.id.iv_foto_produto);
        ib_tirar_foto_produto = (ImageButton) findViewById(R.id.ib_tirar_foto_produto);
        ib_capturar_numero_serie = (ImageButton) findViewById(R.id.ib_capturar_numero_serie);
        ib_imagem_memoria = (ImageButton) findViewById(R.id.ib_imagem_memoria);



        nameInput = campoNome;
        descriptionInput = campoDescricao;
        positionInput = campoPosicao;
        priceInput = campoValor;
        costInput = campoCusto;
        quantityInput = campoQuantidade;
        barcodeInput = campoBarraCode;
        alertQuantityInput = campoAlertaQtd;
        saveButton = bt_cadastrar_produto;
        photoView = iv_foto_produto;
        cameraPermissions = permissoesCamera;
        mediaPermissions = permissoesArmazenamentoApi33;

        //Configuração da toolbar
        toolbar.setTitle("Cadastrar produto");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // Runtime permissions exist from API 23; below it nothing is requested, and both branches
        // ask only for CAMERA, each from its own array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            messaging.WhatsAppSender.solicitarPermissoes(this , permissoesCamera);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            messaging.WhatsAppSender.solicitarPermissoes(this , permissoesCameraApi33);

        }

        campoNome.requestFocus();
        IdGenerator.initialize(getApplicationContext());
        helper = new ItemRefs(5);

        //Recuperar produto para edição
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null ){
            produtoAtual = bundle.getParcelable("produtoEmEdicao");
            // getBoolean returns false when the key is absent.
            voltarParaTelaCadastro = bundle.getBoolean("voltarParaTelaCadastro");
            returnToRegister = voltarParaTelaCadastro;
        }
        if (produtoAtual != null){

            // The name cannot be changed while editing.
            campoNome.setEnabled(false);
            bt_limpar_produto.setText("Cancelar edição");
            bt_cadastrar_produto.setText("Atualizar produto");
            produtoAtual.getNome();
            campoNome.setText(produtoAtual.getNome());
            campoDescricao.setText(produtoAtual.getDescricao());
            // Concatenating with "" turns the numeric getters' values into text for the inputs.
            campoPosicao.setText(""+produtoAtual.getPosicao());
            campoValor.setText(""+ produtoAtual.getValor());
            campoCusto.setText(""+ produtoAtual.getCusto());
            campoQuantidade.setText(""+ produtoAtual.getQuantidade());
            campoAlertaQtd.setText(""+ produtoAtual.getQuantidadeAlerta());
            campoBarraCode.setText(produtoAtual.getCodigoDeBarra());

            // When isFoto is true, Glide loads the photo from the storage path uploadPhoto writes,
            // keyed by the product id.
            if (produtoAtual.isFoto()){


                StorageReference storageReference = DateUtils.getStorage().child("assistencias").child(AppConstants.emailNomeAssistencia).child("fotosProdutos").child(produtoAtual.getId());
                com.bumptech.glide.Glide.with(this).load(storageReference).into(iv_foto_produto);
            }else {
                iv_foto_produto.setImageResource(R.drawable.item_foto);
            }
        }

        // The second argument selects the action in ProdutoClickListener: 0 for the take-photo
        // button, 1 for the image-from-memory button, 2 for save, 3 for clear.
        ib_tirar_foto_produto.setOnClickListener(new ProdutoClickListener(this,0));
        ib_imagem_memoria.setOnClickListener(new ProdutoClickListener(this,1));
        bt_cadastrar_produto.setOnClickListener(new ProdutoClickListener(this,2));
        bt_limpar_produto.setOnClickListener(new ProdutoClickListener(this,3));
        ib_capturar_numero_serie.setOnClickListener(new app.listeners.ScanClickListener(this,this,3));


    }





    /**
     * Starts the camera with an output file so the full photo lands in a file rather than as a
     * thumbnail in the result, with request 200 returning to onActivityResult. Nothing happens
     * when no app handles ACTION_IMAGE_CAPTURE.
     */
    public static void launchCamera(CadastrarProdutoActivity cadastrarProdutoActivity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(cadastrarProdutoActivity.getPackageManager()) != null){
            File photoFile = null;
            try {
                String timStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // createTempFile adds a unique suffix after "FotoProduto", so each capture gets a
                // new file in the app's external Pictures folder.
                photoFile = File.createTempFile("FotoProduto",".jpg",cadastrarProdutoActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                // Stored before the camera starts because onActivityResult reads this path, not
                // the result intent.
                cadastrarProdutoActivity.currentPhotoPath = photoFile.getAbsolutePath();
            }catch (IOException ex){

            }
            if (photoFile!= null) {
                // FileProvider turns the file into a content URI the camera app can write to; the
                // authority string must match the provider declared in the app manifest.
                Uri photoURI = FileProvider.getUriForFile(cadastrarProdutoActivity, "com.mellatra.minhaassistencia.fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                cadastrarProdutoActivity.startActivityForResult(intent,200);
            }
        }
    }




    /**
     * Writes the bytes to assistencias/<emailNomeAssistencia>/fotosProdutos/<produtoId>, the path
     * onCreate loads in edit mode, so a new upload for the same id replaces the old file; putBytes
     * starts the upload and the method returns without waiting for it.
     */
    public static void uploadPhoto(CadastrarProdutoActivity cadastrarProdutoActivity, String produtoId, byte[] photoData) {
        StorageReference fotoProdutoRef = DateUtils.getStorage()
                .child("assistencias")
                .child(AppConstants.emailNomeAssistencia)
                .child("fotosProdutos")
                .child(produtoId);
        fotoProdutoRef.putBytes(photoData);

    }
}
