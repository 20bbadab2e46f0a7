/*
 * Shows one service record, received as the "atendimentoRegistro" extra, on a screen whose
 * sections are inflated into parentLinearLayout according to AppSettings flags and the session
 * user type. Service, product, schedule and photo changes are written back to the Firebase
 * Realtime Database, and photos to Firebase Storage. Each photo goes from camera or gallery
 * through onActivityResult, where it is decoded, reduced and rotated, into CortarImagemActivity;
 * the cropped bytes come back under request 300 and are uploaded. sendWhatsAppMessage turns the
 * record into a customer message and, when enabled, a PDF built step by step through
 * ReportPdfGenerator. Listener objects are built with this activity and an integer code, and the
 * public fields are the state they share with the methods here.
 */
package com.mellatra.minhaassistencia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.comprovante.AppConstants;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;

import config.AppSettings;

import ui.AlertDialogBuilder;
import base.BaseActivity;

import app.format.ReceiptPrinter;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import com.google.firebase.database.DatabaseReference;

import imagem.Utils;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import app.listeners.ImageLoadTarget;
import app.listeners.ReceiptDialogListener;
import app.listeners.SaidaActivityClickListener;
import app.listeners.SaidaClickListener;
import app.listeners.SaidaDateSetListener;
import app.listeners.SaidaItemSelectedListener;
import app.listeners.SaidaPickerListener;
import app.listeners.SaidaTextWatcher;
import app.listeners.SaidaTimeSetListener;
import app.listeners.ServiceActionListener;
import app.listeners.UploadFailureListener2;
import app.listeners.UploadSuccessListener2;

import com.itextpdf.text.DocumentException;

import app.db.refs.ServiceRefs;

import util.DateUtils;

import messaging.WhatsAppSender;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaidaActivity extends BaseActivity {
    public static final int ESTADO_PADRAO = 0;

    /**
     * Views from activity_saida itself, bound by findViewById at the start of onCreate. Unlike the
     * optional section fields further down, these are always set once onCreate has run, so code
     * reached from a listener can rely on them.
     */
    public Toolbar toolbar;
    public TextView tvDataEntrada;
    public TextView tvHoraEntrada;
    public TextView tvDataSaida;
    public TextView tvHoraSaida;
    public Button btnPagamento;
    public Button btSegundaViaReciboEntrada;
    public Button btConfirmarEntrada;
    public Button btCancelarEntrada;
    public Button btReagendarEntrada;
    public Button btAvisarCliente;
    public TextView tvDuracao;
    public TextView tvDescricaoPermanenciaSaida;
    public TextView tvEmManutencao;
    public TextView tvNumero;
    public TextView tvTotal;
    public TextView tvServicosSaida;
    /**
     * Opens the services picker through SaidaActivityClickListener code 19; the picker's answer
     * arrives in onActivityResult under request 111.
     */
    public ImageButton ibAdicionarRemoverServicos;
    public TextView tvTotalServicosSaida;
    /**
     * Bound only when Sessao.produtos is non-null and non-empty, so these three stay null
     * otherwise. The products result branch of onActivityResult writes to them.
     */
    public TextView tvProdutosSelecionados;
    public TextView tvValorProdutosSelecionados;
    public ImageButton ibSelecionarProdutos;
    public TextView tvDescricaoDataEntradaSaida;
    public TextView tvDescricaoHoraEntradaSaida;
    public TextView tvDescricaoDataSaidaSaida;
    public TextView tvDescricaoHoraSaidaSaida;
    /**
     * Bound only when AppSettings.inicioFimServicoAtivo is on. An employee whose record already
     * holds a start or end time finds the matching button hidden.
     */
    public TextView tvHoraInicioServico;
    public TextView tvHoraFimServico;
    public ImageButton btHoraInicioServico;
    public ImageButton btHoraFimServico;
    /**
     * Set in setupPatternLock, so it stays null unless AppSettings.padraoDesbloqueioAtivo is on;
     * it shows the record's stored password.
     */
    public TextView tvSenhaDesbloqueio;

    public TextView tvNomeClienteSaida;
    public EditText etObservacoes;
    public TextView tvObservacoes;
    public ImageButton ibSalvarObservacoes;
    public ImageButton ibFazerLigacao;
    public ImageButton ibCompartilharPdf;
    /**
     * Serial number widgets, bound only under AppSettings.numeroSerieAtivo; the edit button is
     * shown to administradores only, unlike the defect and report sections.
     */
    public EditText etNumeroSerie;
    public TextView tvNumeroSerie;
    public ImageButton ibSalvarNumeroSerie;
    /**
     * Mileage widgets, bound only under AppSettings.cobrarQuilometragem. The text watcher on
     * etKmsPercorridos gets SaidaTextWatcher code 0 and the save button SaidaClickListener code
     * 18.
     */
    public EditText etKmsPercorridos;
    public TextView tvQuilometragemPercorrida;
    public TextView tvValorQuilometragemPercorrida;
    public ImageButton ibSalvarQuilometragemPercorrida;
    /**
     * Worked-hours widgets, bound only under AppSettings.cobrarHorasTrabalhadas; the watcher gets
     * code 1 and the save button code 19.
     */
    public EditText etHorasTrabalhadas;
    public TextView tvHorasTrabalhadas;
    public TextView tvValorHorasTrabalhadas;
    public ImageButton ibSalvarHorasTrabalhadas;
    /**
     * Defect widgets, bound only under AppSettings.defeitoAtivo. Administradores, and every user
     * when funcionarioEdita is set, see the edit button.
     */
    public EditText etDefeito;
    public TextView tvDefeito;
    public ImageButton ibSalvarDefeito;
    /**
     * Technical report widgets, bound only under AppSettings.laudoTecnicoAtivo, with the same edit
     * rule as the defect section.
     */
    public EditText etLaudoTecnico;
    public TextView tvLaudoTecnico;
    public ImageButton ibSalvarLaudoTecnico;
    /**
     * Pattern lock buttons bound in setupPatternLock; the two save buttons are made visible for
     * administradores only, the reset button keeps its layout visibility.
     */
    public ImageButton ibReiniciarPadraoDesbloqueio;
    public ImageButton ibSalvarSenhaDesbloqueio;
    public ImageButton ibSalvarPadraoDesbloqueio;

    /**
     * Customer edit section, inflated on the first choice of menu item 100. A non-null value marks
     * it as already added, so later choices do not insert it a second time.
     */
    public View atualizarDadosView;
    public EditText etEditarNomeCliente;
    public EditText etEditarCelularCliente;
    public Button btAtualizarDadosClienteSaida;

    /**
     * Schedule picker section, inflated once by showScheduleDialog. rescheduleAtendimento removes
     * it from the layout but leaves this field set, so a later showScheduleDialog call finds it
     * non-null and does not add it back.
     */
    public View agendarView;
    public ImageButton ibDefinirData;
    public ImageButton ibDefinirHorario;
    public TextView tvDataAgendamento;
    public TextView tvHoraAgendamento;
    /**
     * Created together with the schedule section and given its reagendamento flag; both stay null
     * until showScheduleDialog first runs.
     */
    public SaidaDateSetListener dateListener;
    public SaidaTimeSetListener timeListener;

    /**
     * Container for every optional section. Each section is added at index getChildCount() - 1, so
     * the layout's last child always stays last and sections appear on screen in the order
     * onCreate adds them.
     */
    public LinearLayout parentLinearLayout;
    /**
     * Record shown on screen, read from the "atendimentoRegistro" Parcelable extra. onCreate
     * dereferences it right away, so the launching intent must carry it; changes update this
     * object and Firebase side by side.
     */
    public AtendimentoDto atendimento;

    /**
     * Entry photo views, bound only under AppSettings.fotoEntradaAtiva.
     */
    public ImageView ivFotoCarro;
    /**
     * Six damage photo slots and their six view icons, bound only when the damage section is
     * inflated. Slot n pairs with request code 40n for the camera and 50n for the gallery in
     * onActivityResult, and with the crop words "um" to "seis".
     */
    public ImageView ivFotoAvaria1;
    public ImageView ivFotoAvaria2;
    public ImageView ivFotoAvaria3;
    public ImageView ivFotoAvaria4;
    public ImageView ivFotoAvaria5;
    public ImageView ivFotoAvaria6;
    public ImageView ivVisualizarFoto1;
    public ImageView ivVisualizarFoto2;
    public ImageView ivVisualizarFoto3;
    public ImageView ivVisualizarFoto4;
    public ImageView ivVisualizarFoto5;
    public ImageView ivVisualizarFoto6;
    public ImageButton ibTirarFotoCarro;
    /**
     * Replaced each time showImageDetail inflates a new detail layout, so it always refers to the
     * dialog opened last.
     */
    public ImageView detailImageView;

    /**
     * Status spinner; its section is inflated for every record, so this is always set after
     * onCreate.
     */
    public Spinner spStatus;
    /**
     * Employee picker, bound only for administradores with AppSettings.selecionarFuncionarioAtivo.
     * findFuncionarioIndex may hide the spinner and show tvFuncionarioSaida instead when the
     * session has no employees.
     */
    public Spinner spFuncionariosSaida;
    public TextView tvFuncionarioSaida;
    public ArrayAdapter funcionarioAdapter;
    /**
     * Warranty spinner, bound by setupWarrantySpinner only under AppSettings.garantiaAtiva.
     */
    public Spinner spGarantia;

    public ArrayAdapter statusAdapter;
    public ArrayAdapter garantiaAdapter;

    /**
     * Button beside the status spinner, wired to SaidaActivityClickListener code 3.
     */
    public ImageButton ibEnviarMsgStatus;

    /**
     * Arrow overlays between the nine dots. Images 1 to 12 each cover one straight segment between
     * neighbours, e.g. image 1 joins dots 1 and 2, image 12 joins 8 and 9. Images 13 to 28 form
     * pairs, one per crossing: both diagonals of a small square, or both long diagonals across a
     * two-by-three block, can be drawn in the same place. The code usually checks whether the odd
     * image already has a drawable and puts the new arrow in the even one if so.
     */
    public ImageView patternImage1;
    public ImageView patternImage2;
    public ImageView patternImage3;
    public ImageView patternImage4;
    public ImageView patternImage5;
    public ImageView patternImage6;
    public ImageView patternImage7;
    public ImageView patternImage8;
    public ImageView patternImage9;
    public ImageView patternImage10;
    public ImageView patternImage11;
    public ImageView patternImage12;
    public ImageView patternImage13;
    public ImageView patternImage14;
    public ImageView patternImage15;
    public ImageView patternImage16;
    public ImageView patternImage17;
    public ImageView patternImage18;
    public ImageView patternImage19;
    public ImageView patternImage20;
    public ImageView patternImage21;
    public ImageView patternImage22;
    public ImageView patternImage23;
    public ImageView patternImage24;
    public ImageView patternImage25;
    public ImageView patternImage26;
    public ImageView patternImage27;
    public ImageView patternImage28;
    /**
     * Order labels beside dots 1 to 9. selectPatternDot writes the running patternCount into the
     * label of each dot as it is chosen; a segment uses the same arrow drawable in both
     * directions, so these numbers are what show the drawing order.
     */
    public TextView patternText1;
    public TextView patternText2;
    public TextView patternText3;
    public TextView patternText4;
    public TextView patternText5;
    public TextView patternText6;
    public TextView patternText7;
    public TextView patternText8;
    public TextView patternText9;

    /**
     * The nine dots of the grid, wired in setupPatternLock to SaidaActivityClickListener codes 9
     * to 17. selectPatternDot checks the radio of any middle dot it inserts on its own.
     */
    public RadioButton radioPadrao1;
    public RadioButton radioPadrao2;
    public RadioButton radioPadrao3;
    public RadioButton radioPadrao4;
    public RadioButton radioPadrao5;
    public RadioButton radioPadrao6;
    public RadioButton radioPadrao7;
    public RadioButton radioPadrao8;
    public RadioButton radioPadrao9;

    public TextView tvSenhaDesbloqueio2;

    /**
     * Unlock password input; selectPatternDot moves focus here on every call.
     */
    public EditText etSenhaDesbloqueio;
    /**
     * Digits chosen so far, in order; contains() on this string is the duplicate test, e.g. "153"
     * makes a later 5 be refused.
     */
    public String selectedPattern = "";
    /**
     * Previous dot, which selects the segment to draw. The initial "0" matches no switch case.
     */
    public String lastPatternDigit = "0";
    /**
     * Drawing order encoded as "rb" plus the digit for each dot; dots 3 then 1, with 2 passed
     * over, give "rb3rb2rb1".
     */
    public String patternSequence = "";
    /**
     * Next order number to show: 1 after the first dot and raised by one for every dot added,
     * inserted middle dots included.
     */
    public int patternCount = 0;

    public TextInputLayout tilSenhaDesbloqueio;

    /**
     * Absolute path of the file created by dispatchCameraIntent. The camera writes into it, and
     * onActivityResult decodes it, reads its EXIF tag and hands it to the crop screen.
     */
    public String caminhoFotoTemporaria;
    /**
     * Decoded photos kept for the PDF. addPhotoGrid is called only when fotoAvaria1 is set, and
     * the other five are passed as they are, null or not.
     */
    public Bitmap fotoEntrada;
    public Bitmap fotoAvaria1;
    public Bitmap fotoAvaria2;
    public Bitmap fotoAvaria3;
    public Bitmap fotoAvaria4;
    public Bitmap fotoAvaria5;
    public Bitmap fotoAvaria6;
    /**
     * Cropped image bytes returned under request 300; they are uploaded unchanged and decoded once
     * for the preview.
     */
    public byte fotoCortadaBytes[];

    // Edit/save toggles of the km (1) and hours (2) sections (SaidaClickListener 18, 19).
    public boolean flagAuxiliar1, flagAuxiliar2;
    public boolean flagAuxiliar3 = false;
    public boolean flagAuxiliar4 = false;
    public boolean flagAuxiliar5;
    public boolean flagAuxiliar6;

    /**
     * Edit-mode flags for the text sections, set to false in onCreate as each section is built,
     * while its button gets the edit icon.
     */
    public boolean editandoObservacoes;
    public boolean editandoDefeito;
    public boolean editandoLaudo;
    public boolean editandoNumeroSerie;
    /**
     * Set by menu item 1 just before showScheduleDialog(false) opens the picker.
     */
    public boolean reagendamentoPendente;

    /**
     * dataEntrada is parsed from the record's entry date; dataSaida starts as the moment onCreate
     * runs.
     */
    public Date dataEntrada;
    public Date dataSaida;
    public Integer cachedInt1;
    public Integer cachedInt2;
    public Integer cachedInt3;

    public double valorAuxiliar1 = 0.0;
    public double valorAuxiliar2 = 0.0;

    /**
     * Products state copied from the record in onCreate and replaced by the products result; the
     * same three values are also set on atendimento each time.
     */
    public String produtosSelecionados;
    public double valorEmProdutos;
    public double custoEmProdutos;

    /**
     * Text naming the item in service, built once in onCreate from item, brand and model and
     * reused in both WhatsApp message forms.
     */
    public String itemEmManutencao;
    /**
     * Record reference helper created with code 1; its ref field receives the products writes, and
     * it saves the damage photo list.
     */
    public ServiceRefs atendimentoRepository;
    /**
     * Dialog shared by the static helpers; each one overwrites it with a new builder before
     * showing.
     */
    public AlertDialogBuilder dialog;

    /**
     * Recreated on every sendWhatsAppMessage call when AppSettings.gerarPdf is on; otherwise it
     * keeps whatever an earlier call left.
     */
    public ReportPdfGenerator relatorioPdf;

    /**
     * Lower-cased model plus manufacturer. A "moto" substring selects the divisor 12 in
     * scaleDownBitmap and skips EXIF rotation of camera photos.
     */
    public final String dispositivo = (Build.MODEL + " " + Build.MANUFACTURER).toLowerCase();
    /**
     * Requested on API 23 to 32; from API 33 the set without external storage is requested
     * instead.
     */
    public final String[] permissoes = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.CALL_PHONE"};
    public final String[] permissoesSemArmazenamento = new String[]{"android.permission.CAMERA",
            "android.permission.CALL_PHONE"};
    public final String[] permissoesImagens = new String[]{"android.permission.READ_MEDIA_IMAGES"};
    /**
     * Formats money with a comma as decimal separator, so 150.5 with "%.2f" gives "150,50".
     */
    public final Locale localeBrasil = new Locale("pt", "BR");

    /**
     * Opens a dialog with damage photo n loaded straight from Firebase Storage at
     * assistencias/<assistenciaId>/atendimentos/avarias/<id>-<numero><n>. With id "abc", numero
     * "7" and n "3" the object name is "abc-73", the same name uploadAvariaPhoto writes. The title
     * repeats n and the record number, and Ok gets ServiceActionListener code 14.
     */
    public static void showImageDetail(SaidaActivity activity, String fotoAvariaNumero) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_detalhe_imagem_avaria, null);
        activity.detailImageView = view.findViewById(R.id.iv);

        String atendimentoId = activity.atendimento.getId() + "-" + activity.atendimento.getNumero() + fotoAvariaNumero;
        StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                .child(AppConstants.assistenciaId).child("atendimentos").child("avarias").child(atendimentoId);
        // Glide is handed the StorageReference itself and fills the new detailImageView
        // asynchronously.
        Glide.with(activity).load(storageRef).into(activity.detailImageView);

        activity.dialog = new AlertDialogBuilder(activity);
        activity.dialog.setTitle("Imagem " + fotoAvariaNumero + " - " + activity.atendimento.getNumero());
        activity.dialog.setView(view);
        activity.dialog.setPositiveButton("Ok", new ServiceActionListener(activity, 14));
        activity.dialog.show();
    }

    /**
     * Asks whether to shoot or pick a photo. The caller passes the request code pair of one slot,
     * such as 401 and 501 for damage slot 1, and SaidaPickerListener receives the chosen code with
     * 0 for camera or 1 for gallery. The dialog can be dismissed, which picks neither.
     */
    public static void showImageSourceDialog(SaidaActivity activity, int cameraRequestCode, int galeriaRequestCode) {
        activity.dialog = new AlertDialogBuilder(activity);
        activity.dialog.setTitle("Registrar imagem");
        activity.dialog.setMessage("Deseja tirar uma foto ou utilizar uma imagem da galeria?");
        activity.dialog.setIcon(android.R.drawable.ic_dialog_alert);
        activity.dialog.setPositiveButton("Câmera", new SaidaPickerListener(activity, cameraRequestCode, 0));
        activity.dialog.setNegativeButton("Galeria", new SaidaPickerListener(activity, galeriaRequestCode, 1));
        activity.dialog.setCancelable(true);
        activity.dialog.show();
    }

    /**
     * Starts the camera with an output file of its own: a temp file is created in the app's
     * external pictures folder, its path stored in caminhoFotoTemporaria, and its content URI
     * passed as EXTRA_OUTPUT. The result intent then carries no image, so onActivityResult reads
     * the file from that stored path. Only codes 200 and 401 to 406 launch anything; other codes
     * create the file and return.
     */
    public static void dispatchCameraIntent(SaidaActivity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Garante que existe uma atividade de câmera para lidar com a intenção
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Cria o arquivo onde a foto deve ir
            File photoFile;
            try {
                // createTempFile adds a generated number between the "FotoPlaca" prefix and
                // ".jpg", so every capture gets a new file; this method does not delete earlier
                // ones.
                photoFile = File.createTempFile("FotoPlaca", ".jpg",
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                activity.caminhoFotoTemporaria = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // A failed file creation leaves photoFile null and nothing is launched, with no
                // message to the user.
                photoFile = null;
            }
            // Continua apenas se o arquivo foi criado com sucesso
            if (photoFile != null) {
                // The authority string must match the FileProvider declared by the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(activity, "com.mellatra.minhaassistencia.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Each accepted code is passed through unchanged, so the result arrives in the
                // onActivityResult branch with the same number.
                switch (requestCode) {
                    case 200:
                        activity.startActivityForResult(takePictureIntent, 200);
                        break;
                    case 401:
                        activity.startActivityForResult(takePictureIntent, 401);
                        break;
                    case 402:
                        activity.startActivityForResult(takePictureIntent, 402);
                        break;
                    case 403:
                        activity.startActivityForResult(takePictureIntent, 403);
                        break;
                    case 404:
                        activity.startActivityForResult(takePictureIntent, 404);
                        break;
                    case 405:
                        activity.startActivityForResult(takePictureIntent, 405);
                        break;
                    case 406:
                        activity.startActivityForResult(takePictureIntent, 406);
                        break;
                }
            }
        }
    }

    /**
     * Confirmation before messaging the customer. It cannot be dismissed by back or touch outside,
     * so one of the two buttons must be chosen: "Sim" passes apenasPdf on to ReceiptDialogListener
     * code 0, "Não" goes to ServiceActionListener code 13.
     */
    public static void confirmSendMessage(SaidaActivity activity, String msg, boolean apenasPdf) {
        activity.dialog = new AlertDialogBuilder(activity);
        activity.dialog.setTitle("Enviar mensagem ao cliente?");
        activity.dialog.setMessage(msg);

        activity.dialog.setIcon(android.R.drawable.ic_dialog_alert);
        activity.dialog.setPositiveButton("Sim", new ReceiptDialogListener(0, activity, apenasPdf));
        activity.dialog.setNegativeButton("Não", new ServiceActionListener(activity, 13));

        activity.dialog.setCancelable(false);
        activity.dialog.show();
    }

    /**
     * Saves the new schedule picked in the schedule section. The placeholders "Data" and "Hora"
     * mean a value was not picked; both must be replaced, and the first missing one is named in a
     * toast. The two texts are joined with a space and parsed with "dd/MM/yyyy HH:mm:ss", so the
     * hour text must include seconds.
     */
    public static void rescheduleAtendimento(SaidaActivity activity) {
        if (!activity.tvDataAgendamento.getText().toString().equals("Data")
                && !activity.tvHoraAgendamento.getText().toString().equals("Hora")) {
            DatabaseReference databaseReference = DateUtils.getDatabaseReference().child(AppConstants.assistenciaId);
            Date novaData = DateUtils.parseDate("dd/MM/yyyy HH:mm:ss",
                    activity.tvDataAgendamento.getText().toString() + " " + activity.tvHoraAgendamento.getText().toString());
            String diaEntrada = activity.tvDataAgendamento.getText().toString();
            String atendimentoId = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
            // The sort key is written as yyyyMMddHHmmss text, whose plain string order matches
            // time order; the day text and the Date itself go to the next two fields.
            databaseReference.child("atendimentos").child(atendimentoId).child("dataOrdenacao").setValue(DateUtils.formatDate("yyyyMMddHHmmss", novaData));
            databaseReference.child("atendimentos").child(atendimentoId).child("diaEntrada").setValue(diaEntrada);
            databaseReference.child("atendimentos").child(atendimentoId).child("horaEntrada").setValue(novaData);
            // The local record keeps the Date.toString() text, not the dd/MM/yyyy form written to
            // the database.
            activity.atendimento.setDataEntrada(novaData.toString());

            Toast.makeText(activity, "Atendimento reagendado", Toast.LENGTH_SHORT).show();
            // The section is closed and confirmation enabled right after the three writes are
            // issued; the writes are not awaited, so a failed write still shows "Atendimento
            // reagendado".
            activity.parentLinearLayout.removeView(activity.agendarView);
            activity.btConfirmarEntrada.setEnabled(true);
            // Entry date and hour labels now show the new schedule exactly as typed in the picker.
            activity.tvDataEntrada.setText(activity.tvDataAgendamento.getText().toString());
            activity.tvHoraEntrada.setText(activity.tvHoraAgendamento.getText().toString());
        } else if (activity.tvDataAgendamento.getText().toString().equals("Data")) {
            Toast.makeText(activity, "Informe a data do novo agendamento", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Informe o horário do novo agendamento", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the customer message and, under AppSettings.gerarPdf, the matching PDF in one pass,
     * then sends through WhatsAppSender unless apenasPdf is set. A scheduling confirmation is
     * built when the record is scheduled, SMS is allowed and btConfirmarEntrada is visible;
     * otherwise the registration receipt with a QR code. Returns true only when WhatsAppSender
     * reports success, so a PDF-only call returns false after opening PdfViewerActivity. Document
     * and IO errors show a toast and return the value reached so far.
     */
    public final boolean sendWhatsAppMessage(boolean apenasPdf) {
        boolean enviada = false;
        try {
            if (AppSettings.gerarPdf) {
                relatorioPdf = new ReportPdfGenerator(this);
            }

            // onCreate makes btConfirmarEntrada visible for scheduled records not yet at the shop,
            // so this visibility test is what separates the two message forms.
            if (atendimento.isAgendado() && atendimento.isEnviarSMS() && btConfirmarEntrada.getVisibility() == View.VISIBLE) {
                // Mensagem de confirmação do agendamento
                StringBuilder mensagem = new StringBuilder("Oi, *");
                Locale brasil = new Locale("pt", "BR");
                Date dataAgendada = DateUtils.toDate(atendimento.getDataEntrada());
                // The country code 55 is prepended to the stored number, e.g. "11987654321"
                // becomes "5511987654321".
                String celularCliente = "55" + atendimento.getCelularCliente();

                // WhatsApp shows text between asterisks in bold, so the customer name and the
                // closing shop name are wrapped in them.
                mensagem.append(atendimento.getNomeCliente()).append("*! Tudo bem?\n\n")
                        .append("O seu atendimento de número ").append(atendimento.getNumero())
                        .append(" está agendado(a) para o dia ").append(DateUtils.formatDate("dd/MM", dataAgendada))
                        .append(" às ").append(DateUtils.formatDate("HH:mm", dataAgendada))
                        .append("hs.\n\nEm manutenção: ");

                // PDF order in this form: header, title, record header with the scheduled flag
                // true, then defect, report and notes when present, each followed by a spacer, and
                // the money rows after.
                if (AppSettings.gerarPdf) {
                    relatorioPdf.setFileName(atendimento.getNomeCliente(), atendimento.getId(), atendimento.getNumero(), "Agendamento-Segunda via");
                    relatorioPdf.createOutputFile("Agendamentos", true);
                    relatorioPdf.addHeader(true);
                    relatorioPdf.addDarkSpacer();
                    relatorioPdf.addTextLine("Agendamento de atendimento", 1, relatorioPdf.headingFont);
                    relatorioPdf.addDarkSpacer();
                    relatorioPdf.addServiceOrderHeader(atendimento, true);
                    relatorioPdf.addDarkSpacer();

                    if (atendimento.getDefeito() != null && !atendimento.getDefeito().isEmpty()) {
                        relatorioPdf.addTextLine("Defeito", 0, relatorioPdf.boldFont);
                        relatorioPdf.addTextLine(atendimento.getDefeito(), 0, relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();
                    }

                    if (atendimento.getLaudoTecnico() != null && !atendimento.getLaudoTecnico().isEmpty()) {
                        relatorioPdf.addTextLine("Laudo técnico", 0, relatorioPdf.boldFont);
                        relatorioPdf.addTextLine(atendimento.getLaudoTecnico(), 0, relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();
                    }

                    if (atendimento.getObservacoes() != null && !atendimento.getObservacoes().isEmpty()) {
                        relatorioPdf.addTextLine("Observações", 0, relatorioPdf.boldFont);
                        relatorioPdf.addTextLine(atendimento.getObservacoes(), 0, relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                // Service entries may carry price markers "<<digits.digits>>"; the regex deletes
                // them for the message, e.g. "Tela<<120.00>>, Bateria<<80.50>>" becomes "Tela,
                // Bateria".
                String servicos = atendimento.getServicos().contains("<<")
                        ? atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "") : atendimento.getServicos();
                mensagem.append(itemEmManutencao);
                if (AppSettings.numeroSerieAtivo && atendimento.getNumeroSerie() != null && !atendimento.getNumeroSerie().isEmpty()) {
                    mensagem.append("\nNúmero de série: ").append(atendimento.getNumeroSerie());
                }
                mensagem.append("\n\nServiço(s) solicitado(s): ").append(servicos);
                // Money uses the pt-BR locale here too, so 150.5 prints as "150,50".
                mensagem.append(".\nValor em serviços: R$ ").append(String.format(brasil, "%.2f", atendimento.getValorEmServicos()));
                if (AppSettings.gerarPdf) {
                    relatorioPdf.addTextLine("Serviço(s) solicitado(s)", 0, relatorioPdf.boldFont);
                    relatorioPdf.addTextLine(atendimento.getServicos(), 0, relatorioPdf.valueFont);
                    relatorioPdf.addDarkSpacer();
                    relatorioPdf.addLabeledRow("Valor em serviço(s)", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorEmServicos()), relatorioPdf.valueFont);
                    relatorioPdf.addDarkSpacer();
                }

                // Products appear, in both outputs, only when the record has a non-empty product
                // list.
                if (atendimento.getProdutosSelecionados() != null && !atendimento.getProdutosSelecionados().isEmpty()) {
                    mensagem.append("\n\nProduto(s) solicitado(s): ")
                            .append(atendimento.getProdutosSelecionados()).append(".\nValor em produtos: R$ ")
                            .append(String.format(brasil, "%.2f", atendimento.getValorEmProdutos()));

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addTextLine("Produto(s) solicitado(s)", 0, relatorioPdf.boldFont);
                        relatorioPdf.addTextLine(atendimento.getProdutosSelecionados(), 0, relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();

                        relatorioPdf.addLabeledRow("Valor em produto(s)", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorEmProdutos()), relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                // Mileage is listed when charging by km is on and either the km count or its value
                // is above zero.
                if (AppSettings.cobrarQuilometragem && (atendimento.getValorKmPercorridos() > 0.0 || atendimento.getKmPercorridos() > 0.0)) {
                    mensagem.append("\n\nKm percorridos: ").append(atendimento.getKmPercorridos()).append("\nValor km percorridos: R$ ").append(String.format(brasil, "%.2f", atendimento.getValorKmPercorridos()));

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addLabeledRow("Quilômetros percorridos", relatorioPdf.labelFont, "" + atendimento.getKmPercorridos(), relatorioPdf.textFont);
                        relatorioPdf.addLabeledRow("Valor quilômetros percorridos", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorKmPercorridos()), relatorioPdf.textFont);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                // Hours follow the same rule as mileage: setting on and either count or value
                // above zero.
                if (AppSettings.cobrarHorasTrabalhadas && (atendimento.getValorHorasTrabalhadas() > 0.0 || atendimento.getHorasTrabalhadas() > 0)) {
                    mensagem.append("\n\nHoras trabalhadas: ").append(atendimento.getHorasTrabalhadas()).append("\nValor hs trabalhadas: R$ ").append(String.format(brasil, "%.2f", atendimento.getValorHorasTrabalhadas()));

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addLabeledRow("Horas trabalhadas", relatorioPdf.labelFont, "" + atendimento.getHorasTrabalhadas(), relatorioPdf.textFont);
                        relatorioPdf.addLabeledRow("Valor horas trabalhadas", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorHorasTrabalhadas()), relatorioPdf.textFont);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                // The total is summed from the four parts rather than read from valorTotal: 100 +
                // 30.5 + 0 + 20 gives "150,50".
                mensagem.append("\n\nTotal: R$ ")
                        .append(String.format(brasil, "%.2f", atendimento.getValorEmServicos()
                                + atendimento.getValorEmProdutos()
                                + atendimento.getValorKmPercorridos()
                                + atendimento.getValorHorasTrabalhadas()));

                if (AppSettings.gerarPdf) {
                    relatorioPdf.addLabeledRow("Total", relatorioPdf.totalLabelFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorEmServicos() + atendimento.getValorEmProdutos()
                            + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas()), relatorioPdf.valueFont);
                    relatorioPdf.addDarkSpacer();
                }

                // In this form defect, report and notes are appended to the message after the
                // total, while the PDF had them near the top.
                if (atendimento.getDefeito() != null && !atendimento.getDefeito().isEmpty())
                    mensagem.append("\n\nDefeito: ").append(atendimento.getDefeito());
                if (atendimento.getLaudoTecnico() != null && !atendimento.getLaudoTecnico().isEmpty())
                    mensagem.append("\n\nLaudo técnico: ").append(atendimento.getLaudoTecnico());
                if (atendimento.getObservacoes() != null && !atendimento.getObservacoes().isEmpty())
                    mensagem.append("\n\nObservações: ").append(atendimento.getObservacoes());

                // An optional footer from settings goes to both outputs; null and empty are both
                // skipped.
                if (AppSettings.mensagemRodape != null && !AppSettings.mensagemRodape.isEmpty()) {
                    mensagem.append("\n\n").append(AppSettings.mensagemRodape);

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addTextLine(AppSettings.mensagemRodape, 0, relatorioPdf.smallFont);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                // The closing asterisk is added only together with a shop name, so with no name
                // the message ends in a lone "*".
                mensagem.append("\n\nObrigado!\n*");
                if (AppSettings.nomeAssistencia != null) {
                    mensagem.append(AppSettings.nomeAssistencia).append("*");
                }

                // Same test as the branch entry plus !apenasPdf, so a PDF-only request never
                // sends.
                if (atendimento.isAgendado() && atendimento.isEnviarSMS() && btConfirmarEntrada.getVisibility() == View.VISIBLE && !apenasPdf) {
                    enviada = WhatsAppSender.enviarMensagem(this, celularCliente, mensagem.toString());
                    if (enviada) {
                        Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // With neither SMS nor PDF enabled nothing is built and false is returned before
                // any QR code is made.
                if (!atendimento.isEnviarSMS() && !AppSettings.gerarPdf) {
                    return false;
                }

                StringBuilder mensagem = new StringBuilder("Oi, *");
                Locale brasil = new Locale("pt", "BR");

                // Gera QR Code
                Bitmap qrcodeBitMap = DateUtils.gerarQrCode(atendimento.getId(), atendimento.getNumero());
                // The QR bitmap is saved through Utils in every case that reaches here, even when
                // no PDF is produced.
                Utils.salvarQrCode(qrcodeBitMap, atendimento.getId(), atendimento.getNumero(), this);

                // PDF order in this form: header, title, QR code, record header, and a photo grid
                // when slot 1 holds a bitmap.
                if (AppSettings.gerarPdf) {
                    relatorioPdf.setFileName(atendimento.getNomeCliente(), atendimento.getId(), atendimento.getNumero(), "Ordem de servico-Segunda via");
                    relatorioPdf.createOutputFile("Tickets de entrada", true);
                    relatorioPdf.addHeader(true);
                    relatorioPdf.addDarkSpacer();
                    relatorioPdf.addTextLine("Ordem de serviço", 1, relatorioPdf.headingFont);
                    relatorioPdf.addDarkSpacer();
                    relatorioPdf.addSingleImage(qrcodeBitMap);
                    relatorioPdf.addServiceOrderHeader(atendimento, false);
                    relatorioPdf.addDarkSpacer();

                    if (fotoAvaria1 != null) {
                        relatorioPdf.addTextLine("Imagens", 1, relatorioPdf.labelFont);
                        relatorioPdf.addPhotoGrid(fotoAvaria1, fotoAvaria2, fotoAvaria3, fotoAvaria4, fotoAvaria5, fotoAvaria6);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                String celularCliente = "55" + atendimento.getCelularCliente();

                mensagem.append(atendimento.getNomeCliente()).append("*! Tudo bem?\n\n")
                        .append("O seu atendimento de número ").append(atendimento.getNumero())
                        .append(" está registrado para manutenção.\n\nEm manutenção: ").append(itemEmManutencao);
                if (AppSettings.numeroSerieAtivo) {
                    if (atendimento.getNumeroSerie() != null && !atendimento.getNumeroSerie().isEmpty())
                        mensagem.append("\nNúmero de série: ").append(atendimento.getNumeroSerie());
                }
                // The status line goes into the message only when AppSettings.exibirStatus is on.
                if (AppSettings.exibirStatus)
                    mensagem.append("\nStatus: ").append(atendimento.getStatus());
                // The forecast is shown only when the setting is on and an hour is stored.
                // substring(0, 5) keeps the first five characters of each value, such as day and
                // month of a dd/MM/yyyy date and hours and minutes of an HH:mm:ss time, so both
                // strings are expected to be at least five long.
                if (AppSettings.previsaoEntregaAtiva && atendimento.getHoraPrevisaoEntrega() != null && !atendimento.getHoraPrevisaoEntrega().isEmpty()) {
                    mensagem.append("\nPrevisão de entrega: ").append(atendimento.getDataPrevisaoEntrega().substring(0, 5)).append(" - ").append(atendimento.getHoraPrevisaoEntrega().substring(0, 5));

                    // With a forecast, the PDF gets its row first and then the defect, report and
                    // notes blocks; without one the else branch adds the same blocks directly.
                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addLabeledRow("Previsão de entrega", relatorioPdf.boldFont, atendimento.getDataPrevisaoEntrega().substring(0, 5) + " - " + atendimento.getHoraPrevisaoEntrega().substring(0, 5), relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();

                        if (atendimento.getDefeito() != null && !atendimento.getDefeito().isEmpty()) {
                            relatorioPdf.addTextLine("Defeito", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getDefeito(), 0, relatorioPdf.valueFont);
                            relatorioPdf.addDarkSpacer();
                        }

                        if (atendimento.getLaudoTecnico() != null && !atendimento.getLaudoTecnico().isEmpty()) {
                            relatorioPdf.addTextLine("Laudo técnico", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getLaudoTecnico(), 0, relatorioPdf.valueFont);
                            relatorioPdf.addDarkSpacer();
                        }

                        if (atendimento.getObservacoes() != null && !atendimento.getObservacoes().isEmpty()) {
                            relatorioPdf.addTextLine("Observações", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getObservacoes(), 0, relatorioPdf.valueFont);
                            relatorioPdf.addDarkSpacer();
                        }
                    }

                    // Services are handled the same way on both paths: markers are stripped for
                    // message and PDF when "<<" occurs, otherwise the stored text is used.
                    if (atendimento.getServicos().contains("<<")) {
                        mensagem.append("\n\nServiço(s) solicitado(s): ").append(atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));

                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addTextLine("Serviço(s) solicitado(s)", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""), 0, relatorioPdf.valueFont);
                        }
                    } else {
                        mensagem.append("\n\nServiço(s) solicitado(s): ").append(atendimento.getServicos());

                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addTextLine("Serviço(s) solicitado(s)", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getServicos(), 0, relatorioPdf.valueFont);
                        }
                    }
                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addDarkSpacer();
                    }
                } else {
                    if (AppSettings.gerarPdf) {
                        if (atendimento.getDefeito() != null && !atendimento.getDefeito().isEmpty()) {
                            relatorioPdf.addTextLine("Defeito", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getDefeito(), 0, relatorioPdf.valueFont);
                            relatorioPdf.addDarkSpacer();
                        }

                        if (atendimento.getLaudoTecnico() != null && !atendimento.getLaudoTecnico().isEmpty()) {
                            relatorioPdf.addTextLine("Laudo técnico", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getLaudoTecnico(), 0, relatorioPdf.valueFont);
                            relatorioPdf.addDarkSpacer();
                        }

                        if (atendimento.getObservacoes() != null && !atendimento.getObservacoes().isEmpty()) {
                            relatorioPdf.addTextLine("Observações", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getObservacoes(), 0, relatorioPdf.valueFont);
                            relatorioPdf.addDarkSpacer();
                        }
                    }

                    if (atendimento.getServicos().contains("<<")) {
                        mensagem.append("\n\nServiço(s) solicitado(s): ").append(atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));

                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addTextLine("Serviço(s) solicitado(s)", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""), 0, relatorioPdf.valueFont);
                        }
                    } else {
                        mensagem.append("\n\nServiço(s) solicitado(s): ").append(atendimento.getServicos());

                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addTextLine("Serviço(s) solicitado(s)", 0, relatorioPdf.boldFont);
                            relatorioPdf.addTextLine(atendimento.getServicos(), 0, relatorioPdf.valueFont);
                        }
                    }
                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addDarkSpacer();
                    }
                }

                // The services value is always printed, even when zero.
                mensagem.append(".\nValor em serviços: R$ ").append(String.format(brasil, "%.2f", atendimento.getValorEmServicos()));
                if (AppSettings.gerarPdf) {
                    relatorioPdf.addLabeledRow("Valor em serviço(s)", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorEmServicos()), relatorioPdf.valueFont);
                    relatorioPdf.addDarkSpacer();
                }

                // Product, mileage, hours and total blocks follow the same rules as in the
                // scheduling form.
                if (atendimento.getProdutosSelecionados() != null && !atendimento.getProdutosSelecionados().isEmpty()) {
                    mensagem.append("\n\nProduto(s) solicitado(s): ")
                            .append(atendimento.getProdutosSelecionados()).append(".\nValor em produtos: R$ ")
                            .append(String.format(brasil, "%.2f", atendimento.getValorEmProdutos()));

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addTextLine("Produto(s) solicitado(s)", 0, relatorioPdf.boldFont);
                        relatorioPdf.addTextLine(atendimento.getProdutosSelecionados(), 0, relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();

                        relatorioPdf.addLabeledRow("Valor em produto(s)", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorEmProdutos()), relatorioPdf.valueFont);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                if (AppSettings.cobrarQuilometragem) {
                    if (atendimento.getValorKmPercorridos() > 0 || atendimento.getKmPercorridos() > 0) {
                        mensagem.append("\n\nKm percorridos: ").append(atendimento.getKmPercorridos()).append("\nValor km percorridos: R$ ").append(String.format(brasil, "%.2f", atendimento.getValorKmPercorridos()));

                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addLabeledRow("Quilômetros percorridos", relatorioPdf.labelFont, "" + atendimento.getKmPercorridos(), relatorioPdf.textFont);
                            relatorioPdf.addLabeledRow("Valor quilômetros percorridos", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorKmPercorridos()), relatorioPdf.textFont);
                            relatorioPdf.addDarkSpacer();
                        }
                    }
                }

                if (AppSettings.cobrarHorasTrabalhadas) {
                    if (atendimento.getValorHorasTrabalhadas() > 0 || atendimento.getHorasTrabalhadas() > 0) {
                        mensagem.append("\n\nHoras trabalhadas: ").append(atendimento.getHorasTrabalhadas()).append("\nValor hs trabalhadas: R$ ").append(String.format(brasil, "%.2f", atendimento.getValorHorasTrabalhadas()));

                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addLabeledRow("Horas trabalhadas", relatorioPdf.labelFont, "" + atendimento.getHorasTrabalhadas(), relatorioPdf.textFont);
                            relatorioPdf.addLabeledRow("Valor horas trabalhadas", relatorioPdf.boldFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorHorasTrabalhadas()), relatorioPdf.textFont);
                            relatorioPdf.addDarkSpacer();
                        }
                    }
                }

                mensagem.append("\n\nTotal: R$ ")
                        .append(String.format(brasil, "%.2f", atendimento.getValorEmServicos()
                                + atendimento.getValorEmProdutos()
                                + atendimento.getValorKmPercorridos()
                                + atendimento.getValorHorasTrabalhadas()));

                if (AppSettings.gerarPdf) {
                    relatorioPdf.addLabeledRow("Total", relatorioPdf.totalLabelFont, "R$ " + String.format(brasil, "%.2f", atendimento.getValorEmServicos() + atendimento.getValorEmProdutos()
                            + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas()), relatorioPdf.valueFont);
                    relatorioPdf.addDarkSpacer();
                }

                // Only defect and notes are appended to the message in this form; the technical
                // report appears in the PDF only.
                if (atendimento.getDefeito() != null && !atendimento.getDefeito().isEmpty())
                    mensagem.append("\n\nDefeito: ").append(atendimento.getDefeito());
                if (atendimento.getObservacoes() != null && !atendimento.getObservacoes().isEmpty()) {
                    mensagem.append("\n\nObservações: ").append(atendimento.getObservacoes());
                }

                // Promoção
                if (DateUtils.promocaoAtiva) {
                    // numeroServico is the customer's count for the promotion, compared below with
                    // the quantity it requires.
                    int numeroServico = atendimento.getNumeroAcessosPromocao();
                    mensagem.append("\n\n  *>> Promoção <<*  ");
                    String mensagemUsuario2 = "\nA cada *" + DateUtils.promocaoQuantidade + "* serviço(s) do tipo: " + DateUtils.promocaoTipoServico
                            + ", você ganha *01* " + DateUtils.promocaoBrinde + "!";
                    mensagem.append(mensagemUsuario2);
                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addTextLine("Promoção", 1, relatorioPdf.headingFont);
                        // The PDF copy drops the asterisks that mark bold text in WhatsApp.
                        relatorioPdf.addTextLine(mensagemUsuario2.replaceAll("\\*", ""), 0, relatorioPdf.valueFont);
                    }

                    // Three outcomes, traced with promocaoQuantidade 5: a count of 3 prints only
                    // the count; 5 adds "next one is on us" when the services include the
                    // promotion type, else "you are entitled to one free"; 6 adds "this time it is
                    // on us" when the services include the gift itself, else the entitled line.
                    if (numeroServico <= DateUtils.promocaoQuantidade) {
                        mensagem.append("\nNúmero de serviços: ").append(numeroServico);
                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addTextLine("Número de serviços: " + numeroServico, 0, relatorioPdf.boldFont);
                        }

                        if (numeroServico == DateUtils.promocaoQuantidade) {
                            if (atendimento.getServicos().contains(DateUtils.promocaoTipoServico)) {
                                mensagem.append("\n" + "** Parabéns! Próximo(a) ").append(DateUtils.promocaoBrinde).append(" será por nossa conta! **");
                                if (AppSettings.gerarPdf)
                                    relatorioPdf.addTextLine("Parabéns! Próximo(a) " + DateUtils.promocaoBrinde + " será por nossa conta!", 1, relatorioPdf.boldFont);

                            } else {
                                mensagem.append("\n" + "** Você tem direito a 01 ").append(DateUtils.promocaoBrinde).append(" de graça. **");
                                if (AppSettings.gerarPdf)
                                    relatorioPdf.addTextLine("Você tem direito a 01 " + DateUtils.promocaoBrinde + "  de graça.", 1, relatorioPdf.boldFont);
                            }
                        }
                    } else {
                        mensagem.append("\nNúmero de serviços: ").append(numeroServico);
                        if (AppSettings.gerarPdf) {
                            relatorioPdf.addTextLine("Número de serviços: " + numeroServico, 0, relatorioPdf.boldFont);
                        }

                        if (atendimento.getServicos().contains(DateUtils.promocaoBrinde)) {
                            mensagem.append("\n" + "** Desta vez o(a) ").append(DateUtils.promocaoBrinde).append(" é por nossa conta! **");
                            if (AppSettings.gerarPdf)
                                relatorioPdf.addTextLine("Desta vez o(a) " + DateUtils.promocaoBrinde + " é por nossa conta!", 1, relatorioPdf.boldFont);
                        } else {
                            mensagem.append("\n" + "** Você tem direito a 01 ").append(DateUtils.promocaoBrinde).append(" de graça. **");
                            if (AppSettings.gerarPdf) {
                                relatorioPdf.addTextLine("Você tem direito a 01 " + DateUtils.promocaoBrinde + " de graça.", 1, relatorioPdf.boldFont);
                            }
                        }
                    }
                }

                if (AppSettings.mensagemRodape != null && !AppSettings.mensagemRodape.isEmpty()) {
                    mensagem.append("\n\n").append(AppSettings.mensagemRodape);

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.addDarkSpacer();
                        relatorioPdf.addTextLine(AppSettings.mensagemRodape, 0, relatorioPdf.smallFont);
                        relatorioPdf.addDarkSpacer();
                    }
                }

                // A signature line is drawn in the PDF only; the message has no counterpart.
                if (AppSettings.gerarPdf && AppSettings.assinaturaCliente) {
                    relatorioPdf.addDarkSpacer();
                    relatorioPdf.addBlankSpacer();
                    relatorioPdf.addTextLine("________________________________________", 1, relatorioPdf.smallFont);
                    relatorioPdf.addTextLine("Assinatura do cliente", 1, relatorioPdf.smallFont);
                }

                mensagem.append("\n\nObrigado!\n*");
                if (AppSettings.nomeAssistencia != null) {
                    mensagem.append(AppSettings.nomeAssistencia).append("*");
                }

                // Unlike the scheduling form, sending here also requires
                // AppSettings.enviarWhatsApp.
                if (atendimento.isEnviarSMS() && AppSettings.enviarWhatsApp && !apenasPdf) {
                    enviada = WhatsAppSender.enviarMensagem(this, celularCliente, mensagem.toString());
                    if (enviada) {
                        Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                        // Only text is passed to WhatsAppSender, so the user is reminded to add
                        // the QR code by hand.
                        Toast.makeText(this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Finaliza e exibe o PDF quando solicitado
            if (apenasPdf && AppSettings.gerarPdf) {
                // The document is finished before its path is passed to PdfViewerActivity under
                // the "file" extra.
                relatorioPdf.finishDocument(true);
                if (!AppSettings.reciboEntradaAtivo && !apenasPdf) {
                    relatorioPdf.shareFile();
                }
                if (apenasPdf) {
                    Intent intent = new Intent(this, PdfViewerActivity.class);
                    intent.putExtra("file", relatorioPdf.getFilePath());
                    startActivity(intent);
                    return enviada;
                }
            } else if (AppSettings.gerarPdf) {
                // The document started above is closed here too, so the saved file is complete.
                relatorioPdf.finishDocument(true);
            }
            return enviada;
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Problema ao gerar comprovante", Toast.LENGTH_SHORT).show();
            return enviada;
        }
    }

    /**
     * Finds the spinner position of a stored employee name by linear search in
     * Sessao.funcionarios. With the list ["x", "y"], "y" gives 1, while "z" walks the index to 2,
     * equal to the size, and gives 0; a null name also gives 0. With an empty list it shows the
     * name in tvFuncionarioSaida instead of the spinner and returns 0; that check runs before the
     * loop, so get(0) is never called on an empty list.
     */
    public final int findFuncionarioIndex(String funcionario) {
        if (funcionario == null) {
            return 0;
        }
        if (Sessao.funcionarios.size() == 0) {
            spFuncionariosSaida.setVisibility(View.INVISIBLE);
            tvFuncionarioSaida.setVisibility(View.VISIBLE);
            tvFuncionarioSaida.setText(funcionario);
            return 0;
        }
        int index = 0;
        while (!funcionario.equals(Sessao.funcionarios.get(index))) {
            index++;
            if (index == Sessao.funcionarios.size()) {
                return 0;
            }
        }
        return index;
    }

    /**
     * Shrinks a large photo by a whole-number divisor chosen by platform and device: on API 26 and
     * later both sides are divided by 4, before that by 8, or by 12 when the device name contains
     * "moto". A 4032x3024 photo becomes 1008x756, 504x378 or 336x252; integer division drops any
     * remainder. Filtering is on, so the result is smoothed.
     */
    public final Bitmap scaleDownBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4,
                    bitmap.getHeight() / 4, true);

        } else {
            if (!dispositivo.contains("moto")) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8,
                        bitmap.getHeight() / 8, true);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 12,
                        bitmap.getHeight() / 12, true);
            }
        }

        return bitmap;
    }

    // Marca um ponto do padrão de desbloqueio e desenha a seta a partir do ponto anterior
    public final void selectPatternDot(String currentPatternDigit) {
        // setupPatternLock replays a stored pattern through this one digit at a time, and the dot
        // listeners are wired there too. A first dot starts the state, a repeated dot is refused
        // with a toast, and any other dot draws the segment from lastPatternDigit, inserting first
        // any unchosen middle dot that the straight line passes over.
        etSenhaDesbloqueio.requestFocus();

        // An empty selectedPattern means no dot yet, so this one gets number 1 and starts
        // patternSequence. The switch labels dots "1" to "9"; any other digit is stored but labels
        // nothing.
        if (selectedPattern.isEmpty() && !selectedPattern.contains("" + currentPatternDigit)) {
            selectedPattern = currentPatternDigit;
            lastPatternDigit = currentPatternDigit;
            patternCount = 1;
            patternSequence = "rb" + currentPatternDigit;

            switch (currentPatternDigit) {
                case "1":
                    patternText1.setText("" + patternCount);
                    break;
                case "2":
                    patternText2.setText("" + patternCount);
                    break;
                case "3":
                    patternText3.setText("" + patternCount);
                    break;
                case "4":
                    patternText4.setText("" + patternCount);
                    break;
                case "5":
                    patternText5.setText("" + patternCount);
                    break;
                case "6":
                    patternText6.setText("" + patternCount);
                    break;
                case "7":
                    patternText7.setText("" + patternCount);
                    break;
                case "8":
                    patternText8.setText("" + patternCount);
                    break;
                case "9":
                    patternText9.setText("" + patternCount);
                    break;
            }
        } else if (selectedPattern.contains(currentPatternDigit)) {
            Toast.makeText(SaidaActivity.this, "Posição já selecionada", Toast.LENGTH_SHORT).show();
        } else {
            // Each current digit has a switch on the previous one; a previous digit equal to the
            // current cannot reach here, since duplicates were refused above.
            if (currentPatternDigit.equals("1")) {
                switch (lastPatternDigit) {
                    case "2":
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        patternImage1.setImageResource(R.drawable.seta1);
                        patternSequence += "rb1";
                        break;
                    case "3":
                        // 3 to 1 passes over 2; both half segments are drawn whether or not 2 was
                        // newly added.
                        if (!selectedPattern.contains("2")) {
                            selectedPattern += "2";
                            radioPadrao2.setChecked(true);
                            patternCount++;
                            patternText2.setText("" + patternCount);
                            patternSequence += "rb2";
                        }
                        patternImage2.setImageResource(R.drawable.seta1);
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        patternImage1.setImageResource(R.drawable.seta1);
                        patternSequence += "rb1";
                        break;
                    case "4":
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        patternImage3.setImageResource(R.drawable.seta3);
                        patternSequence += "rb1";
                        break;
                    case "5":
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        // The 1-5 diagonal crosses the 2-4 diagonal in the same square, so pair
                        // 13/14 holds whichever of the two is drawn first in 13 and the other in
                        // 14.
                        if (patternImage13.getDrawable() == null) {
                            patternImage13.setImageResource(R.drawable.seta5);
                        } else patternImage14.setImageResource(R.drawable.seta5);
                        patternSequence += "rb1";
                        break;
                    case "6":
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        // 1-6 crosses 3-4, so the two share pair 21/22.
                        if (patternImage21.getDrawable() == null) {
                            patternImage21.setImageResource(R.drawable.seta15);
                        } else patternImage22.setImageResource(R.drawable.seta15);
                        patternSequence += "rb1";
                        break;
                    case "7":
                        // 7 to 1 passes over 4; segments 8 and 3 are drawn.
                        if (!selectedPattern.contains("4")) {
                            selectedPattern += "4";
                            radioPadrao4.setChecked(true);
                            patternCount++;
                            patternText4.setText("" + patternCount);
                            patternSequence += "rb4";
                        }
                        patternImage8.setImageResource(R.drawable.seta3);
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        patternImage3.setImageResource(R.drawable.seta3);
                        patternSequence += "rb1";
                        break;
                    case "8":
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        // 1-8 crosses 2-7, so the two share pair 27/28.
                        if (patternImage27.getDrawable() == null) {
                            patternImage27.setImageResource(R.drawable.seta11);
                        } else patternImage28.setImageResource(R.drawable.seta11);
                        patternSequence += "rb1";
                        break;
                    case "9":
                        // 9 to 1 passes over 5 and draws both half diagonals: 9-5 in pair 19/20
                        // and 5-1 in pair 13/14.
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        if (patternImage19.getDrawable() == null) {
                            patternImage19.setImageResource(R.drawable.seta5);
                        } else patternImage20.setImageResource(R.drawable.seta5);
                        patternCount++;
                        patternText1.setText("" + patternCount);
                        if (patternImage13.getDrawable() == null) {
                            patternImage13.setImageResource(R.drawable.seta5);
                        } else patternImage14.setImageResource(R.drawable.seta5);
                        patternSequence += "rb1";
                        break;
                }
            } else if (currentPatternDigit.equals("2")) {
                switch (lastPatternDigit) {
                    case "1":
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        patternImage1.setImageResource(R.drawable.seta1);
                        patternSequence += "rb2";
                        break;
                    case "3":
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        patternImage2.setImageResource(R.drawable.seta1);
                        patternSequence += "rb2";
                        break;
                    case "4":
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        if (patternImage13.getDrawable() == null) {
                            patternImage13.setImageResource(R.drawable.seta7);
                        } else patternImage14.setImageResource(R.drawable.seta7);
                        patternSequence += "rb2";
                        break;
                    case "5":
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        patternImage4.setImageResource(R.drawable.seta3);
                        patternSequence += "rb2";
                        break;
                    case "6":
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        if (patternImage15.getDrawable() == null) {
                            patternImage15.setImageResource(R.drawable.seta5);
                        } else patternImage16.setImageResource(R.drawable.seta5);
                        patternSequence += "rb2";
                        break;
                    case "7":
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        if (patternImage27.getDrawable() == null) {
                            patternImage27.setImageResource(R.drawable.seta9);
                        } else patternImage28.setImageResource(R.drawable.seta9);
                        patternSequence += "rb2";
                        break;
                    // 8 to 2 passes over 5; the vertical halves 9 and 4 are drawn.
                    case "8":
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        patternImage9.setImageResource(R.drawable.seta3);
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        patternImage4.setImageResource(R.drawable.seta3);
                        patternSequence += "rb2";
                        break;
                    case "9":
                        patternCount++;
                        patternText2.setText("" + patternCount);
                        // 2-9 crosses 3-8, so the two share pair 23/24.
                        if (patternImage23.getDrawable() == null) {
                            patternImage23.setImageResource(R.drawable.seta11);
                        } else patternImage24.setImageResource(R.drawable.seta11);
                        patternSequence += "rb2";
                        break;
                }
            } else if (currentPatternDigit.equals("3")) {
                switch (lastPatternDigit) {
                    case "1":
                        // 1 to 3 passes over 2; segments 1 and 2 are drawn.
                        if (!selectedPattern.contains("2")) {
                            selectedPattern += "2";
                            radioPadrao2.setChecked(true);
                            patternCount++;
                            patternText2.setText("" + patternCount);
                            patternSequence += "rb2";
                        }
                        patternImage1.setImageResource(R.drawable.seta1);
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        patternImage2.setImageResource(R.drawable.seta1);
                        patternSequence += "rb3";
                        break;
                    case "2":
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        patternImage2.setImageResource(R.drawable.seta1);
                        patternSequence += "rb3";
                        break;
                    case "4":
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        if (patternImage21.getDrawable() == null) {
                            patternImage21.setImageResource(R.drawable.seta13);
                        } else patternImage22.setImageResource(R.drawable.seta13);
                        patternSequence += "rb3";
                        break;
                    case "5":
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        if (patternImage15.getDrawable() == null) {
                            patternImage15.setImageResource(R.drawable.seta7);
                        } else patternImage16.setImageResource(R.drawable.seta7);
                        patternSequence += "rb3";
                        break;
                    case "6":
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        patternImage5.setImageResource(R.drawable.seta3);
                        patternSequence += "rb3";
                        break;
                    case "7":
                        // 7 to 3 passes over 5; the halves 5-3 and 7-5 go to pairs 15/16 and
                        // 17/18.
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        if (patternImage15.getDrawable() == null) {
                            patternImage15.setImageResource(R.drawable.seta7);
                        } else patternImage16.setImageResource(R.drawable.seta7);
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        if (patternImage17.getDrawable() == null) {
                            patternImage17.setImageResource(R.drawable.seta7);
                        } else patternImage18.setImageResource(R.drawable.seta7);
                        patternSequence += "rb3";
                        break;
                    case "8":
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        patternImage24.setImageResource(R.drawable.seta9);
                        patternSequence += "rb3";
                        break;
                    case "9":
                        // 9 to 3 passes over 6; segments 5 and 10 are drawn.
                        if (!selectedPattern.contains("6")) {
                            selectedPattern += "6";
                            radioPadrao6.setChecked(true);
                            patternCount++;
                            patternText6.setText("" + patternCount);
                            patternSequence += "rb6";
                        }
                        patternImage5.setImageResource(R.drawable.seta3);
                        patternCount++;
                        patternText3.setText("" + patternCount);
                        patternImage10.setImageResource(R.drawable.seta3);
                        patternSequence += "rb3";
                        break;
                }
            } else if (currentPatternDigit.equals("4")) {
                switch (lastPatternDigit) {
                    case "1":
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        patternImage3.setImageResource(R.drawable.seta3);
                        patternSequence += "rb4";
                        break;
                    case "2":
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        if (patternImage13.getDrawable() == null) {
                            patternImage13.setImageResource(R.drawable.seta7);
                        } else patternImage14.setImageResource(R.drawable.seta7);
                        patternSequence += "rb4";
                        break;
                    case "3":
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        if (patternImage21.getDrawable() == null) {
                            patternImage21.setImageResource(R.drawable.seta13);
                        } else patternImage22.setImageResource(R.drawable.seta13);
                        patternSequence += "rb4";
                        break;
                    case "5":
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        patternImage6.setImageResource(R.drawable.seta1);
                        patternSequence += "rb4";
                        break;
                    case "6":
                        // 6 to 4 passes over 5; segments 7 and 6 are drawn.
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        patternImage7.setImageResource(R.drawable.seta1);
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        patternImage6.setImageResource(R.drawable.seta1);
                        patternSequence += "rb4";
                        break;
                    case "7":
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        patternImage8.setImageResource(R.drawable.seta3);
                        patternSequence += "rb4";
                        break;
                    case "8":
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        if (patternImage17.getDrawable() == null) {
                            patternImage17.setImageResource(R.drawable.seta5);
                        } else patternImage18.setImageResource(R.drawable.seta5);
                        patternSequence += "rb4";
                        break;
                    case "9":
                        patternCount++;
                        patternText4.setText("" + patternCount);
                        // 4-9 crosses 6-7, so the two share pair 25/26.
                        if (patternImage25.getDrawable() == null) {
                            patternImage25.setImageResource(R.drawable.seta15);
                        } else patternImage26.setImageResource(R.drawable.seta15);
                        patternSequence += "rb4";
                        break;
                }
            } else if (currentPatternDigit.equals("5")) {
                // Every other dot is adjacent to 5, so no middle dot is ever inserted when 5 is
                // the current dot.
                switch (lastPatternDigit) {
                    case "1":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        if (patternImage13.getDrawable() == null) {
                            patternImage13.setImageResource(R.drawable.seta5);
                        } else patternImage14.setImageResource(R.drawable.seta5);
                        patternSequence += "rb5";
                        break;
                    case "2":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        patternImage4.setImageResource(R.drawable.seta3);
                        patternSequence += "rb5";
                        break;
                    case "3":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        if (patternImage15.getDrawable() == null) {
                            patternImage15.setImageResource(R.drawable.seta7);
                        } else patternImage16.setImageResource(R.drawable.seta7);
                        patternSequence += "rb5";
                        break;
                    case "4":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        patternImage6.setImageResource(R.drawable.seta1);
                        patternSequence += "rb5";
                        break;
                    case "6":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        patternImage7.setImageResource(R.drawable.seta1);
                        patternSequence += "rb5";
                        break;
                    case "7":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        if (patternImage17.getDrawable() == null) {
                            patternImage17.setImageResource(R.drawable.seta7);
                        } else patternImage18.setImageResource(R.drawable.seta7);
                        patternSequence += "rb5";
                        break;
                    case "8":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        patternImage9.setImageResource(R.drawable.seta3);
                        patternSequence += "rb5";
                        break;
                    case "9":
                        patternCount++;
                        patternText5.setText("" + patternCount);
                        if (patternImage19.getDrawable() == null) {
                            patternImage19.setImageResource(R.drawable.seta5);
                        } else patternImage20.setImageResource(R.drawable.seta5);
                        patternSequence += "rb5";
                        break;
                }
            } else if (currentPatternDigit.equals("6")) {
                switch (lastPatternDigit) {
                    case "1":
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        if (patternImage21.getDrawable() == null) {
                            patternImage21.setImageResource(R.drawable.seta15);
                        } else patternImage22.setImageResource(R.drawable.seta15);
                        patternSequence += "rb6";
                        break;
                    case "2":
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        if (patternImage15.getDrawable() == null) {
                            patternImage15.setImageResource(R.drawable.seta5);
                        } else patternImage16.setImageResource(R.drawable.seta5);
                        patternSequence += "rb6";
                        break;
                    case "3":
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        patternImage5.setImageResource(R.drawable.seta3);
                        patternSequence += "rb6";
                        break;
                    case "4":
                        // 4 to 6 passes over 5; segments 7 and 6 are drawn.
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        patternImage7.setImageResource(R.drawable.seta1);
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        patternImage6.setImageResource(R.drawable.seta1);
                        patternSequence += "rb6";
                        break;
                    case "5":
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        patternImage7.setImageResource(R.drawable.seta1);
                        patternSequence += "rb6";
                        break;
                    case "7":
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        if (patternImage25.getDrawable() == null) {
                            patternImage25.setImageResource(R.drawable.seta13);
                        } else patternImage26.setImageResource(R.drawable.seta13);
                        patternSequence += "rb6";
                        break;
                    case "8":
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        if (patternImage19.getDrawable() == null) {
                            patternImage19.setImageResource(R.drawable.seta7);
                        } else patternImage20.setImageResource(R.drawable.seta7);
                        patternSequence += "rb6";
                        break;
                    case "9":
                        patternCount++;
                        patternText6.setText("" + patternCount);
                        patternImage10.setImageResource(R.drawable.seta3);
                        patternSequence += "rb6";
                        break;
                }
            } else if (currentPatternDigit.equals("7")) {
                switch (lastPatternDigit) {
                    case "1":
                        // 1 to 7 passes over 4; segments 3 and 8 are drawn.
                        if (!selectedPattern.contains("4")) {
                            selectedPattern += "4";
                            radioPadrao4.setChecked(true);
                            patternCount++;
                            patternText4.setText("" + patternCount);
                            patternSequence += "rb4";
                        }
                        patternImage3.setImageResource(R.drawable.seta3);
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        patternImage8.setImageResource(R.drawable.seta3);
                        patternSequence += "rb7";
                        break;
                    case "2":
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        if (patternImage27.getDrawable() == null) {
                            patternImage27.setImageResource(R.drawable.seta9);
                        } else patternImage28.setImageResource(R.drawable.seta9);
                        patternSequence += "rb7";
                        break;
                    case "3":
                        // 3 to 7 passes over 5; the halves use pairs 15/16 and 17/18.
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        if (patternImage15.getDrawable() == null) {
                            patternImage15.setImageResource(R.drawable.seta7);
                        } else patternImage16.setImageResource(R.drawable.seta7);
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        if (patternImage17.getDrawable() == null) {
                            patternImage17.setImageResource(R.drawable.seta7);
                        } else patternImage18.setImageResource(R.drawable.seta7);
                        patternSequence += "rb7";
                        break;
                    case "4":
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        patternImage8.setImageResource(R.drawable.seta3);
                        patternSequence += "rb7";
                        break;
                    case "5":
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        if (patternImage17.getDrawable() == null) {
                            patternImage17.setImageResource(R.drawable.seta7);
                        } else patternImage18.setImageResource(R.drawable.seta7);
                        patternSequence += "rb7";
                        break;
                    case "6":
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        if (patternImage25.getDrawable() == null) {
                            patternImage25.setImageResource(R.drawable.seta13);
                        } else patternImage26.setImageResource(R.drawable.seta13);
                        patternSequence += "rb7";
                        break;
                    case "8":
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        patternImage11.setImageResource(R.drawable.seta1);
                        patternSequence += "rb7";
                        break;
                    case "9":
                        // 9 to 7 passes over 8; segments 12 and 11 are drawn.
                        if (!selectedPattern.contains("8")) {
                            selectedPattern += "8";
                            radioPadrao8.setChecked(true);
                            patternCount++;
                            patternText8.setText("" + patternCount);
                            patternSequence += "rb8";
                        }
                        patternImage12.setImageResource(R.drawable.seta1);
                        patternCount++;
                        patternText7.setText("" + patternCount);
                        patternImage11.setImageResource(R.drawable.seta1);
                        patternSequence += "rb7";
                        break;
                }
            } else if (currentPatternDigit.equals("8")) {
                switch (lastPatternDigit) {
                    case "1":
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        if (patternImage27.getDrawable() == null) {
                            patternImage27.setImageResource(R.drawable.seta11);
                        } else patternImage28.setImageResource(R.drawable.seta11);
                        patternSequence += "rb8";
                        break;
                    case "2":
                        // 2 to 8 passes over 5; segments 4 and 9 are drawn.
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        patternImage4.setImageResource(R.drawable.seta3);
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        patternImage9.setImageResource(R.drawable.seta3);
                        patternSequence += "rb8";
                        break;
                    case "3":
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        if (patternImage23.getDrawable() == null) {
                            patternImage23.setImageResource(R.drawable.seta9);
                        } else patternImage24.setImageResource(R.drawable.seta9);
                        patternSequence += "rb8";
                        break;
                    case "4":
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        if (patternImage17.getDrawable() == null) {
                            patternImage17.setImageResource(R.drawable.seta5);
                        } else patternImage18.setImageResource(R.drawable.seta5);
                        patternSequence += "rb8";
                        break;
                    case "5":
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        patternImage9.setImageResource(R.drawable.seta3);
                        patternSequence += "rb8";
                        break;
                    case "6":
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        if (patternImage19.getDrawable() == null) {
                            patternImage19.setImageResource(R.drawable.seta7);
                        } else patternImage20.setImageResource(R.drawable.seta7);
                        patternSequence += "rb8";
                        break;
                    case "7":
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        patternImage11.setImageResource(R.drawable.seta1);
                        patternSequence += "rb8";
                        break;
                    case "9":
                        patternCount++;
                        patternText8.setText("" + patternCount);
                        patternImage12.setImageResource(R.drawable.seta1);
                        patternSequence += "rb8";
                        break;
                }
            } else if (currentPatternDigit.equals("9")) {
                switch (lastPatternDigit) {
                    case "1":
                        // 1 to 9 passes over 5; the halves use pairs 13/14 and 19/20.
                        if (!selectedPattern.contains("5")) {
                            selectedPattern += "5";
                            radioPadrao5.setChecked(true);
                            patternCount++;
                            patternText5.setText("" + patternCount);
                            patternSequence += "rb5";
                        }
                        if (patternImage13.getDrawable() == null) {
                            patternImage13.setImageResource(R.drawable.seta5);
                        } else patternImage14.setImageResource(R.drawable.seta5);
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        if (patternImage19.getDrawable() == null) {
                            patternImage19.setImageResource(R.drawable.seta5);
                        } else patternImage20.setImageResource(R.drawable.seta5);
                        patternSequence += "rb9";
                        break;
                    case "2":
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        if (patternImage23.getDrawable() == null) {
                            patternImage23.setImageResource(R.drawable.seta11);
                        } else patternImage24.setImageResource(R.drawable.seta11);
                        patternSequence += "rb9";
                        break;
                    case "3":
                        // 3 to 9 passes over 6; segments 5 and 10 are drawn.
                        if (!selectedPattern.contains("6")) {
                            selectedPattern += "6";
                            radioPadrao6.setChecked(true);
                            patternCount++;
                            patternText6.setText("" + patternCount);
                            patternSequence += "rb6";
                        }
                        patternImage5.setImageResource(R.drawable.seta3);
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        patternImage10.setImageResource(R.drawable.seta3);
                        patternSequence += "rb9";
                        break;
                    case "4":
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        if (patternImage25.getDrawable() == null) {
                            patternImage25.setImageResource(R.drawable.seta15);
                        } else patternImage26.setImageResource(R.drawable.seta15);
                        patternSequence += "rb9";
                        break;
                    case "5":
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        if (patternImage19.getDrawable() == null) {
                            patternImage19.setImageResource(R.drawable.seta5);
                        } else patternImage20.setImageResource(R.drawable.seta5);
                        patternSequence += "rb9";
                        break;
                    case "6":
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        patternImage10.setImageResource(R.drawable.seta3);
                        patternSequence += "rb9";
                        break;
                    case "7":
                        // 7 to 9 passes over 8; segments 11 and 12 are drawn.
                        if (!selectedPattern.contains("8")) {
                            selectedPattern += "8";
                            radioPadrao8.setChecked(true);
                            patternCount++;
                            patternText8.setText("" + patternCount);
                            patternSequence += "rb8";
                        }
                        patternImage11.setImageResource(R.drawable.seta1);
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        patternImage12.setImageResource(R.drawable.seta1);
                        patternSequence += "rb9";
                        break;
                    case "8":
                        patternCount++;
                        patternText9.setText("" + patternCount);
                        patternImage12.setImageResource(R.drawable.seta1);
                        patternSequence += "rb9";
                        break;
                }
            }

            // The current dot becomes the previous one and joins selectedPattern only after
            // drawing, so the middle-dot checks above see the state before this dot.
            lastPatternDigit = currentPatternDigit;
            selectedPattern += currentPatternDigit;
        }
    }

    /**
     * Reads the orientation from the file at caminhoFotoTemporaria, not from the bitmap. It only
     * fits bitmaps decoded from that same file. Only the 90, 180 and 270 degree tags set a rotation;
     * any other tag value leaves the matrix at identity. It is called after downscaling, so the
     * copy it makes is the small one.
     */
    public final Bitmap rotateBitmapByExif(Bitmap bitmap) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(caminhoFotoTemporaria);
        } catch (IOException e) {
            e.printStackTrace();
            ei = null;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
        }

        // With a 90 or 270 degree rotation width and height swap, so a 1008x756 input returns
        // 756x1008.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code: 111 is the services picker, 400 the products picker, 200 and
        // 401 to 406 the camera for the entry photo and damage slots 1 to 6, 501 to 506 the
        // gallery for those slots, and 300 the crop screen every photo passes through. Camera and
        // gallery branches only show a preview and open the crop screen; saving and uploading
        // happen in the 300 branch. Results other than RESULT_OK change nothing.
        super.onActivityResult(requestCode, resultCode, data);

        Locale locale = localeBrasil;
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // Nothing changes when the returned selection equals the stored text, so closing
                // the picker without edits writes nothing.
                String servicosSelecionados = data.getStringExtra("servicosSelecionados");
                double valorCalculado = data.getDoubleExtra("valorCalculado", 0.0);
                double custoCalculado = data.getDoubleExtra("custoCalculado", 0.0);

                if (!servicosSelecionados.equals(atendimento.getServicos())) {
                    atendimento.setServicos(servicosSelecionados);
                    atendimento.setValorEmServicos(valorCalculado);
                    atendimento.setCustoEmServicos(custoCalculado);
                    // valorTotal is recomputed on the object from its four parts; the writes below
                    // cover only the three service fields.
                    atendimento.setValorTotal(atendimento.getValorEmServicos()
                            + atendimento.getValorEmProdutos()
                            + atendimento.getValorKmPercorridos()
                            + atendimento.getValorHorasTrabalhadas());

                    // Path atendimentos/<id>-<numero> under the shop node, the same key built for
                    // every record write here.
                    DatabaseReference databaseReference = DateUtils.getDatabaseReference().child(AppConstants.assistenciaId);
                    String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero();
                    databaseReference.child("atendimentos").child(atendimentoId).child("servicos").setValue(atendimento.getServicos());
                    databaseReference.child("atendimentos").child(atendimentoId).child("valorEmServicos").setValue(atendimento.getValorEmServicos());
                    databaseReference.child("atendimentos").child(atendimentoId).child("custoEmServicos").setValue(atendimento.getCustoEmServicos());

                    // An empty selection shows "Sem serviço"; otherwise price markers are stripped
                    // as in onCreate.
                    if (servicosSelecionados.equals(""))
                        tvServicosSaida.setText("Sem serviço");
                    else {
                        if (atendimento.getServicos().contains("<<"))
                            tvServicosSaida.setText(atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        else
                            tvServicosSaida.setText(atendimento.getServicos());
                    }
                    // tvTotal shows the recomputed sum, e.g. services 100 plus products 30.5 gives
                    // "R$ 130,50".
                    tvTotal.setText("R$ " + String.format(locale, "%.2f", atendimento.getValorEmServicos()
                            + atendimento.getValorEmProdutos()
                            + atendimento.getValorKmPercorridos()
                            + atendimento.getValorHorasTrabalhadas()));
                }
            }
        } else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            // Unlike services, products are written back even when the selection is unchanged.
            if (resultCode == Activity.RESULT_OK) {
                produtosSelecionados = data.getStringExtra("produtosSelecionados");
                valorEmProdutos = data.getDoubleExtra("valorEmProdutos", 0.0);
                custoEmProdutos = data.getDoubleExtra("custoEmProdutos", 0.0);

                atendimento.setProdutosSelecionados(produtosSelecionados);
                atendimento.setValorEmProdutos(valorEmProdutos);
                atendimento.setCustoEmProdutos(custoEmProdutos);
                atendimento.setValorTotal(atendimento.getValorEmServicos()
                        + atendimento.getValorEmProdutos()
                        + atendimento.getValorKmPercorridos()
                        + atendimento.getValorHorasTrabalhadas());

                String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero();
                // Writes go through atendimentoRepository.ref rather than the DateUtils root used
                // for services.
                DatabaseReference databaseReference = atendimentoRepository.ref;
                databaseReference.child("atendimentos").child(atendimentoId).child("produtosSelecionados").setValue(atendimento.getProdutosSelecionados());
                databaseReference.child("atendimentos").child(atendimentoId).child("valorEmProdutos").setValue(atendimento.getValorEmProdutos());
                databaseReference.child("atendimentos").child(atendimentoId).child("custoEmProdutos").setValue(atendimento.getCustoEmProdutos());

                // An empty product list shows placeholder text and "0,00".
                if (produtosSelecionados.equals("")) {
                    tvProdutosSelecionados.setText("Nenhum produto selecionado");
                    tvValorProdutosSelecionados.setText("0,00");
                } else {
                    tvProdutosSelecionados.setText(produtosSelecionados);
                    tvValorProdutosSelecionados.setText(String.format(locale, "%.2f", valorEmProdutos));
                }
                tvTotal.setText("R$ " + String.format(locale, "%.2f", atendimento.getValorEmServicos()
                        + atendimento.getValorEmProdutos()
                        + atendimento.getValorKmPercorridos()
                        + atendimento.getValorHorasTrabalhadas()));
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Entry photo: the file the camera wrote is decoded at full size; a null bitmap skips
            // everything that follows.
            fotoEntrada = BitmapFactory.decodeFile(caminhoFotoTemporaria);

            if (fotoEntrada != null) {
                // Only images with a side of 2000 px or more are reduced, and rotation comes after
                // reduction so it copies the small bitmap.
                if (fotoEntrada.getWidth() >= 2000 || fotoEntrada.getHeight() >= 2000) {
                    fotoEntrada = scaleDownBitmap(fotoEntrada);
                }

                // Devices with "moto" in their name skip EXIF rotation.
                if (!dispositivo.contains("moto")) {
                    fotoEntrada = rotateBitmapByExif(fotoEntrada);
                }

                ivFotoCarro.setImageBitmap(fotoEntrada);

                // The crop screen gets only "file"; with no "fotoAvaria" extra, its result is
                // treated as the entry photo in the 300 branch. Exceptions from starting it are
                // printed and ignored.
                try {
                    Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                    Bundle params5 = new Bundle();
                    params5.putString("file", caminhoFotoTemporaria);
                    minhaIntent5.putExtras(params5);
                    startActivityForResult(minhaIntent5, 300);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 401 && resultCode == Activity.RESULT_OK) {
            // Damage slot 1 from the camera: the same decode, reduce and rotate steps as the entry
            // photo, with "fotoAvaria" set to "um" so the crop result returns to slot 1. The
            // branches for slots 2 to 6 repeat this with "dois", "três", "quatro", "cinco" and
            // "seis".
            Bitmap fotoAvaria = BitmapFactory.decodeFile(caminhoFotoTemporaria);

            if (fotoAvaria != null) {
                if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                    fotoAvaria = scaleDownBitmap(fotoAvaria);
                }

                if (!dispositivo.contains("moto")) {
                    fotoAvaria = rotateBitmapByExif(fotoAvaria);
                }

                ivFotoAvaria1.setImageBitmap(fotoAvaria);

                try {
                    Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                    Bundle params5 = new Bundle();
                    params5.putString("file", caminhoFotoTemporaria);
                    params5.putString("fotoAvaria", "um");
                    minhaIntent5.putExtras(params5);
                    startActivityForResult(minhaIntent5, 300);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 402 && resultCode == Activity.RESULT_OK) {
            // Slot 2, sent to the crop screen with the word "dois".
            Bitmap fotoAvaria = BitmapFactory.decodeFile(caminhoFotoTemporaria);

            if (fotoAvaria != null) {
                if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                    fotoAvaria = scaleDownBitmap(fotoAvaria);
                }

                if (!dispositivo.contains("moto")) {
                    fotoAvaria = rotateBitmapByExif(fotoAvaria);
                }

                ivFotoAvaria2.setImageBitmap(fotoAvaria);

                try {
                    Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                    Bundle params5 = new Bundle();
                    params5.putString("file", caminhoFotoTemporaria);
                    params5.putString("fotoAvaria", "dois");
                    minhaIntent5.putExtras(params5);
                    startActivityForResult(minhaIntent5, 300);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 403 && resultCode == Activity.RESULT_OK) {
            // Slot 3; the word "três" must match the accented comparison in the 300 branch
            // exactly.
            Bitmap fotoAvaria = BitmapFactory.decodeFile(caminhoFotoTemporaria);

            if (fotoAvaria != null) {
                if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                    fotoAvaria = scaleDownBitmap(fotoAvaria);
                }

                if (!dispositivo.contains("moto")) {
                    fotoAvaria = rotateBitmapByExif(fotoAvaria);
                }

                ivFotoAvaria3.setImageBitmap(fotoAvaria);

                try {
                    Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                    Bundle params5 = new Bundle();
                    params5.putString("file", caminhoFotoTemporaria);
                    params5.putString("fotoAvaria", "três");
                    minhaIntent5.putExtras(params5);
                    startActivityForResult(minhaIntent5, 300);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 404 && resultCode == Activity.RESULT_OK) {
            // Slot 4, word "quatro".
            Bitmap fotoAvaria = BitmapFactory.decodeFile(caminhoFotoTemporaria);

            if (fotoAvaria != null) {
                if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                    fotoAvaria = scaleDownBitmap(fotoAvaria);
                }

                if (!dispositivo.contains("moto")) {
                    fotoAvaria = rotateBitmapByExif(fotoAvaria);
                }

                ivFotoAvaria4.setImageBitmap(fotoAvaria);

                try {
                    Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                    Bundle params5 = new Bundle();
                    params5.putString("file", caminhoFotoTemporaria);
                    params5.putString("fotoAvaria", "quatro");
                    minhaIntent5.putExtras(params5);
                    startActivityForResult(minhaIntent5, 300);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 405 && resultCode == Activity.RESULT_OK) {
            // Slot 5, word "cinco".
            Bitmap fotoAvaria = BitmapFactory.decodeFile(caminhoFotoTemporaria);

            if (fotoAvaria != null) {
                if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                    fotoAvaria = scaleDownBitmap(fotoAvaria);
                }

                if (!dispositivo.contains("moto")) {
                    fotoAvaria = rotateBitmapByExif(fotoAvaria);
                }

                ivFotoAvaria5.setImageBitmap(fotoAvaria);

                try {
                    Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                    Bundle params5 = new Bundle();
                    params5.putString("file", caminhoFotoTemporaria);
                    params5.putString("fotoAvaria", "cinco");
                    minhaIntent5.putExtras(params5);
                    startActivityForResult(minhaIntent5, 300);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 406 && resultCode == Activity.RESULT_OK) {
            // Slot 6, word "seis".
            Bitmap fotoAvaria = BitmapFactory.decodeFile(caminhoFotoTemporaria);

            if (fotoAvaria != null) {
                if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                    fotoAvaria = scaleDownBitmap(fotoAvaria);
                }

                if (!dispositivo.contains("moto")) {
                    fotoAvaria = rotateBitmapByExif(fotoAvaria);
                }

                ivFotoAvaria6.setImageBitmap(fotoAvaria);

                try {
                    Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                    Bundle params5 = new Bundle();
                    params5.putString("file", caminhoFotoTemporaria);
                    params5.putString("fotoAvaria", "seis");
                    minhaIntent5.putExtras(params5);
                    startActivityForResult(minhaIntent5, 300);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 300) {
            // Crop result: the returned bytes are decoded once to check and show them, and
            // uploaded unchanged. A null "fotoAvaria" means the entry photo: the record is flagged
            // in the database and locally, and the bytes go to the entry path. A slot word stores
            // the bitmap for the PDF, uploads under avarias and appends "n;" to fotosAvarias
            // before saving that list through atendimentoRepository.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bundle params6 = data.getExtras();

                    String avariaSelecionada = params6.getString("fotoAvaria");
                    fotoCortadaBytes = params6.getByteArray("fotoCortada");

                    Bitmap fotoCortada = BitmapFactory.decodeByteArray(fotoCortadaBytes, 0, fotoCortadaBytes.length);

                    if (fotoCortada != null) {
                        if (avariaSelecionada == null) {
                            DatabaseReference databaseReference = DateUtils.getDatabaseReference().child(AppConstants.assistenciaId);
                            String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero();
                            databaseReference.child("atendimentos").child(atendimentoId).child("/fotoEntrada")
                                    .setValue(true);

                            atendimento.setFotoEntrada(true);
                            fotoEntrada = fotoCortada;
                            ivFotoCarro.setImageBitmap(fotoEntrada);

                            uploadEntryPhoto(atendimento.getId(), atendimento.getNumero(), fotoCortadaBytes);

                        } else if (avariaSelecionada.equals("um")) {
                            ivFotoAvaria1.setImageBitmap(fotoCortada);
                            fotoAvaria1 = fotoCortada;

                            uploadAvariaPhoto(atendimento.getId(), atendimento.getNumero(), 1, fotoCortadaBytes);

                            // Retaking a slot appends its marker again, e.g. "1;2;" becomes
                            // "1;2;1;"; onCreate only tests contains("n;"), so loading is
                            // unaffected. getFotosAvarias must be non-null here, since concat is
                            // called on it.
                            atendimento.setFotosAvarias(atendimento.getFotosAvarias().concat("1;"));
                            atendimentoRepository.atualizarFotosAvarias(atendimento.getId(), atendimento.getNumero(), atendimento.getFotosAvarias());

                        } else if (avariaSelecionada.equals("dois")) {
                            ivFotoAvaria2.setImageBitmap(fotoCortada);
                            fotoAvaria2 = fotoCortada;

                            uploadAvariaPhoto(atendimento.getId(), atendimento.getNumero(), 2, fotoCortadaBytes);

                            atendimento.setFotosAvarias(atendimento.getFotosAvarias().concat("2;"));
                            atendimentoRepository.atualizarFotosAvarias(atendimento.getId(), atendimento.getNumero(), atendimento.getFotosAvarias());

                        } else if (avariaSelecionada.equals("três")) {
                            ivFotoAvaria3.setImageBitmap(fotoCortada);
                            fotoAvaria3 = fotoCortada;

                            uploadAvariaPhoto(atendimento.getId(), atendimento.getNumero(), 3, fotoCortadaBytes);

                            atendimento.setFotosAvarias(atendimento.getFotosAvarias().concat("3;"));
                            atendimentoRepository.atualizarFotosAvarias(atendimento.getId(), atendimento.getNumero(), atendimento.getFotosAvarias());

                        } else if (avariaSelecionada.equals("quatro")) {
                            ivFotoAvaria4.setImageBitmap(fotoCortada);
                            fotoAvaria4 = fotoCortada;

                            uploadAvariaPhoto(atendimento.getId(), atendimento.getNumero(), 4, fotoCortadaBytes);

                            atendimento.setFotosAvarias(atendimento.getFotosAvarias().concat("4;"));
                            atendimentoRepository.atualizarFotosAvarias(atendimento.getId(), atendimento.getNumero(), atendimento.getFotosAvarias());

                        } else if (avariaSelecionada.equals("cinco")) {
                            ivFotoAvaria5.setImageBitmap(fotoCortada);
                            fotoAvaria5 = fotoCortada;

                            uploadAvariaPhoto(atendimento.getId(), atendimento.getNumero(), 5, fotoCortadaBytes);

                            atendimento.setFotosAvarias(atendimento.getFotosAvarias().concat("5;"));
                            atendimentoRepository.atualizarFotosAvarias(atendimento.getId(), atendimento.getNumero(), atendimento.getFotosAvarias());

                        } else if (avariaSelecionada.equals("seis")) {
                            ivFotoAvaria6.setImageBitmap(fotoCortada);
                            fotoAvaria6 = fotoCortada;

                            uploadAvariaPhoto(atendimento.getId(), atendimento.getNumero(), 6, fotoCortadaBytes);

                            atendimento.setFotosAvarias(atendimento.getFotosAvarias().concat("6;"));
                            atendimentoRepository.atualizarFotosAvarias(atendimento.getId(), atendimento.getNumero(), atendimento.getFotosAvarias());

                        }
                    }
                } catch (Exception e) {
                    // Any exception in this branch clears the entry-photo fields and resets
                    // ivFotoCarro to its placeholder, whichever slot was being processed, and
                    // shows a toast.
                    fotoEntrada = null;
                    fotoCortadaBytes = null;

                    ivFotoCarro.setImageResource(R.drawable.item_foto);
                    Toast.makeText(this, "Problema ao tirar foto", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            // Gallery pick for slot 1: the URI is read into a bitmap through the content resolver,
            // reduced with Utils.reduzirBitmap when a side is 2000 px or more, and saved to a
            // temporary file by Utils, whose path goes to the crop screen with the word "um". No
            // EXIF rotation is applied on this path. Slots 2 to 6 below differ only in view and
            // word.
            Uri selectedImageFromGallery = data.getData();
            try {
                // Atualiza imagem no ImageView
                Bitmap fotoAvaria = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageFromGallery);

                if (fotoAvaria != null) {
                    if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                        fotoAvaria = Utils.reduzirBitmap(dispositivo, fotoAvaria);
                    }

                    String caminhoImagem = Utils.salvarImagemTemporaria(fotoAvaria, SaidaActivity.this);
                    ivFotoAvaria1.setImageBitmap(fotoAvaria);

                    try {
                        Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                        Bundle params5 = new Bundle();
                        params5.putString("file", caminhoImagem);
                        params5.putString("fotoAvaria", "um");
                        minhaIntent5.putExtras(params5);
                        startActivityForResult(minhaIntent5, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 502 && resultCode == Activity.RESULT_OK) {
            // Gallery slot 2, word "dois".
            Uri selectedImageFromGallery = data.getData();
            try {
                // Atualiza imagem no ImageView
                Bitmap fotoAvaria = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageFromGallery);

                if (fotoAvaria != null) {
                    if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                        fotoAvaria = Utils.reduzirBitmap(dispositivo, fotoAvaria);
                    }

                    String caminhoImagem = Utils.salvarImagemTemporaria(fotoAvaria, SaidaActivity.this);
                    ivFotoAvaria2.setImageBitmap(fotoAvaria);

                    try {
                        Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                        Bundle params5 = new Bundle();
                        params5.putString("file", caminhoImagem);
                        params5.putString("fotoAvaria", "dois");
                        minhaIntent5.putExtras(params5);
                        startActivityForResult(minhaIntent5, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 503 && resultCode == Activity.RESULT_OK) {
            // Gallery slot 3, word "três".
            Uri selectedImageFromGallery = data.getData();
            try {
                // Atualiza imagem no ImageView
                Bitmap fotoAvaria = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageFromGallery);

                if (fotoAvaria != null) {
                    if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                        fotoAvaria = Utils.reduzirBitmap(dispositivo, fotoAvaria);
                    }

                    String caminhoImagem = Utils.salvarImagemTemporaria(fotoAvaria, SaidaActivity.this);
                    ivFotoAvaria3.setImageBitmap(fotoAvaria);

                    try {
                        Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                        Bundle params5 = new Bundle();
                        params5.putString("file", caminhoImagem);
                        params5.putString("fotoAvaria", "três");
                        minhaIntent5.putExtras(params5);
                        startActivityForResult(minhaIntent5, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 504 && resultCode == Activity.RESULT_OK) {
            // Gallery slot 4, word "quatro".
            Uri selectedImageFromGallery = data.getData();
            try {
                // Atualiza imagem no ImageView
                Bitmap fotoAvaria = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageFromGallery);

                if (fotoAvaria != null) {
                    if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                        fotoAvaria = Utils.reduzirBitmap(dispositivo, fotoAvaria);
                    }

                    String caminhoImagem = Utils.salvarImagemTemporaria(fotoAvaria, SaidaActivity.this);
                    ivFotoAvaria4.setImageBitmap(fotoAvaria);

                    try {
                        Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                        Bundle params5 = new Bundle();
                        params5.putString("file", caminhoImagem);
                        params5.putString("fotoAvaria", "quatro");
                        minhaIntent5.putExtras(params5);
                        startActivityForResult(minhaIntent5, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 505 && resultCode == Activity.RESULT_OK) {
            // Gallery slot 5, word "cinco".
            Uri selectedImageFromGallery = data.getData();
            try {
                // Atualiza imagem no ImageView
                Bitmap fotoAvaria = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageFromGallery);

                if (fotoAvaria != null) {
                    if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                        fotoAvaria = Utils.reduzirBitmap(dispositivo, fotoAvaria);
                    }

                    String caminhoImagem = Utils.salvarImagemTemporaria(fotoAvaria, SaidaActivity.this);
                    ivFotoAvaria5.setImageBitmap(fotoAvaria);

                    try {
                        Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                        Bundle params5 = new Bundle();
                        params5.putString("file", caminhoImagem);
                        params5.putString("fotoAvaria", "cinco");
                        minhaIntent5.putExtras(params5);
                        startActivityForResult(minhaIntent5, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 506 && resultCode == Activity.RESULT_OK) {
            // Gallery slot 6, word "seis".
            Uri selectedImageFromGallery = data.getData();
            try {
                // Atualiza imagem no ImageView
                Bitmap fotoAvaria = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageFromGallery);

                if (fotoAvaria != null) {
                    if (fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                        fotoAvaria = Utils.reduzirBitmap(dispositivo, fotoAvaria);
                    }

                    String caminhoImagem = Utils.salvarImagemTemporaria(fotoAvaria, SaidaActivity.this);
                    ivFotoAvaria6.setImageBitmap(fotoAvaria);

                    try {
                        Intent minhaIntent5 = new Intent(this, CortarImagemActivity.class);
                        Bundle params5 = new Bundle();
                        params5.putString("file", caminhoImagem);
                        params5.putString("fotoAvaria", "seis");
                        minhaIntent5.putExtras(params5);
                        startActivityForResult(minhaIntent5, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the base views are bound first, then the record is read,
        // permissions requested and sections inserted in a fixed order that becomes their order on
        // screen, with the layout's last child kept at the bottom. The base button listeners are
        // attached at the very end, after every optional field has been bound or left null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saida);

        toolbar = findViewById(R.id.toolbar_saida);
        tvHoraEntrada = findViewById(R.id.tv_hora_entrada);
        tvDataEntrada = findViewById(R.id.tv_data_entrada);
        tvHoraSaida = findViewById(R.id.tv_hora_saida);
        tvDataSaida = findViewById(R.id.tv_data_saida);
        btnPagamento = findViewById(R.id.botaoPagamento);
        btSegundaViaReciboEntrada = findViewById(R.id.bt_segunda_via_recibo_entrada);
        btConfirmarEntrada = findViewById(R.id.bt_confirmar_entrada);
        btCancelarEntrada = findViewById(R.id.bt_cancelar_entrada);
        btReagendarEntrada = findViewById(R.id.bt_reagendar_entrada);
        tvDuracao = findViewById(R.id.tv_duracao);
        tvDescricaoPermanenciaSaida = findViewById(R.id.tv_descricao_permanencia_saida);
        tvEmManutencao = findViewById(R.id.tv_em_manutencao);
        tvNumero = findViewById(R.id.tv_numero);
        tvTotal = findViewById(R.id.tv_total);
        btAvisarCliente = findViewById(R.id.bt_avisar_cliente);
        tvServicosSaida = findViewById(R.id.tv_servicos_saida);
        ibAdicionarRemoverServicos = findViewById(R.id.ib_adicionar_remover_servicos);
        tvTotalServicosSaida = findViewById(R.id.tv_total_servicos_saida);
        tvDescricaoDataEntradaSaida = findViewById(R.id.tv_descricao_data_entrada_saida);
        tvDescricaoHoraEntradaSaida = findViewById(R.id.tv_descricao_hora_entrada_saida);
        tvDescricaoDataSaidaSaida = findViewById(R.id.tv_descricao_data_saida_saida);
        tvDescricaoHoraSaidaSaida = findViewById(R.id.tv_descricao_hora_saida_saida);
        etObservacoes = findViewById(R.id.et_observacoes);
        tvObservacoes = findViewById(R.id.tv_observacoes);
        ibSalvarObservacoes = findViewById(R.id.ib_salvar_observacoes);
        ibFazerLigacao = findViewById(R.id.ib_fazer_ligacao);
        tvNomeClienteSaida = findViewById(R.id.tv_nome_cliente_saida);
        ibCompartilharPdf = findViewById(R.id.ib_compartilhar_pdf);

        parentLinearLayout = findViewById(R.id.parent_linear_layout);

        toolbar.setTitle("Saída");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        // Title and back icon are set before configurarToolbar receives the toolbar.
        configurarToolbar(toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The record must arrive in this extra; every step below dereferences atendimento.
            atendimento = extras.getParcelable("atendimentoRegistro");
        }

        // Runtime permissions are asked from API 23; from API 33 the external storage permission
        // is left out.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M && sdk < Build.VERSION_CODES.TIRAMISU) {
            WhatsAppSender.solicitarPermissoes(this, permissoes);
        } else if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            WhatsAppSender.solicitarPermissoes(this, permissoesSemArmazenamento);
        }

        Utils.inicializar(getApplicationContext());

        atendimentoRepository = new ServiceRefs(1);

        tvNumero.setText(atendimento.getNumero());
        tvNomeClienteSaida.setText(atendimento.getNomeCliente());
        // Built once here and reused by both message forms of sendWhatsAppMessage.
        itemEmManutencao = ReceiptPrinter.descreverItem(atendimento.getItemEmManutencao(),
                atendimento.getMarca(), atendimento.getModelo());
        tvEmManutencao.setText(itemEmManutencao);
        etObservacoes.setText(atendimento.getObservacoes());
        tvObservacoes.setText(atendimento.getObservacoes());

        editandoObservacoes = false;
        // Administradores, or any user when AppSettings.funcionarioEdita is on, get the notes edit
        // button with the edit icon.
        if (Sessao.tipoUsuario.equals("administrador") || AppSettings.funcionarioEdita) {
            ibSalvarObservacoes.setVisibility(View.VISIBLE);
            ibSalvarObservacoes.setImageResource(R.drawable.ic_edit_white_24dp);
        }

        // Define serviços realizados
        if (atendimento.getServicos().contains("<<"))
            tvServicosSaida.setText(atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
        else tvServicosSaida.setText(atendimento.getServicos());
        // The total shown at start is the stored valorTotal; later changes recompute it from the
        // four parts.
        tvTotal.setText("R$ " + String.format(localeBrasil, "%.2f", atendimento.getValorTotal()));

        // The notify button follows the record's SMS permission.
        if (!atendimento.isEnviarSMS()) {
            btAvisarCliente.setEnabled(false);
        } else btAvisarCliente.setEnabled(true);

        if(!AppSettings.gerarPdf) ibCompartilharPdf.setEnabled(false);
        else ibCompartilharPdf.setEnabled(true);

        // The second-copy button first follows reciboEntradaAtivo, then is forced on when the
        // record allows SMS, has a phone number and WhatsApp sending is enabled; with
        // reciboEntradaAtivo off but those three true it ends up enabled.
        if (!AppSettings.reciboEntradaAtivo) {
            btSegundaViaReciboEntrada.setEnabled(false);
        } else btSegundaViaReciboEntrada.setEnabled(true);

        if (atendimento.isEnviarSMS() && atendimento.getCelularCliente() != null && !atendimento.getCelularCliente().isEmpty()) {
            if (AppSettings.enviarWhatsApp)
                btSegundaViaReciboEntrada.setEnabled(true);
        }

        // With agreements active and an agreement on the record, the total label names it.
        if (Sessao.convenioAtivo && atendimento.getConvenio() != null && !atendimento.getConvenio().isEmpty()) {
            tvTotalServicosSaida.setText("Total -> Convênio: " + atendimento.getConvenio());
        }

        // Se o servico estiver agendado realiza os devidos ajustes na activity
        if (atendimento.isAgendado() && atendimento.getNaAssistencia() == 0) {
            tvDuracao.setVisibility(View.INVISIBLE);
            tvDescricaoPermanenciaSaida.setVisibility(View.INVISIBLE);
            btConfirmarEntrada.setVisibility(View.VISIBLE);
            btCancelarEntrada.setVisibility(View.VISIBLE);
            btReagendarEntrada.setVisibility(View.VISIBLE);
            btnPagamento.setVisibility(View.INVISIBLE);
            btAvisarCliente.setText("Enviar mensagem: Confirmar serviço");
            tvDescricaoDataEntradaSaida.setText("Data agendada");
            tvDescricaoHoraEntradaSaida.setText("Hora agendada");
            tvDescricaoDataSaidaSaida.setVisibility(View.INVISIBLE);
            tvDescricaoHoraSaidaSaida.setVisibility(View.INVISIBLE);
            tvHoraSaida.setVisibility(View.INVISIBLE);
            tvDataSaida.setVisibility(View.INVISIBLE);
        }

        // Configura a seleção de produtos
        if (Sessao.produtos != null) {
            if (Sessao.produtos.size() > 0) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View addView = inflater.inflate(R.layout.layout_selecionar_produtos_saida, null);

                parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);
                tvProdutosSelecionados = findViewById(R.id.tv_produtos_selecionados);
                tvValorProdutosSelecionados = findViewById(R.id.tv_valor_produtos_selecionados);
                ibSelecionarProdutos = findViewById(R.id.ib_selecionar_produtos);

                produtosSelecionados = atendimento.getProdutosSelecionados();
                valorEmProdutos = atendimento.getValorEmProdutos();
                custoEmProdutos = atendimento.getCustoEmProdutos();

                tvProdutosSelecionados.setText(produtosSelecionados);
                tvValorProdutosSelecionados.setText(String.format(localeBrasil, "%.2f", valorEmProdutos));

                ibSelecionarProdutos.setOnClickListener(new SaidaClickListener(this, 25));
            }
        }

        // Configura layout para foto de entrada
        if (AppSettings.fotoEntradaAtiva) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.layout_foto_saida, null);

            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);
            ivFotoCarro = findViewById(R.id.iv_foto_carro);
            ibTirarFotoCarro = findViewById(R.id.ib_tirar_foto_carro);

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            if (!isConnected) {
                ibTirarFotoCarro.setEnabled(false);
            }

            ibTirarFotoCarro.setOnClickListener(new SaidaClickListener(this, 27));
            ivFotoCarro.setOnClickListener(new SaidaClickListener(this, 28));
        }

        // Carrega imagem para a foto de entrada
        if (AppSettings.fotoEntradaAtiva && atendimento.isFotoEntrada()) {
            String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero();
            StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                    .child(AppConstants.assistenciaId).child("atendimentos").child(atendimentoId);
            Glide.with(this).asBitmap().load(storageRef).into(new ImageLoadTarget(this, 6));
        }

        // Configura o layout para avarias registradas
        if (AppSettings.fotosAvariasAtivas && atendimento.getFotosAvarias() != null && (!atendimento.getFotosAvarias().isEmpty() || Sessao.tipoUsuario.equals("administrador"))) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.layout_avarias_registradas_com_fotos, null);

            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);
            ivFotoAvaria1 = findViewById(R.id.iv_foto_avaria1);
            ivFotoAvaria2 = findViewById(R.id.iv_foto_avaria2);
            ivFotoAvaria3 = findViewById(R.id.iv_foto_avaria3);
            ivFotoAvaria4 = findViewById(R.id.iv_foto_avaria4);
            ivFotoAvaria5 = findViewById(R.id.iv_foto_avaria5);
            ivFotoAvaria6 = findViewById(R.id.iv_foto_avaria6);
            ivVisualizarFoto1 = findViewById(R.id.iv_visualizar_foto1);
            ivVisualizarFoto2 = findViewById(R.id.iv_visualizar_foto2);
            ivVisualizarFoto3 = findViewById(R.id.iv_visualizar_foto3);
            ivVisualizarFoto4 = findViewById(R.id.iv_visualizar_foto4);
            ivVisualizarFoto5 = findViewById(R.id.iv_visualizar_foto5);
            ivVisualizarFoto6 = findViewById(R.id.iv_visualizar_foto6);

            // Each "n;" marker in fotosAvarias triggers the load of slot n from the avarias
            // folder.
            if (!atendimento.getFotosAvarias().isEmpty()) {
                if (atendimento.getFotosAvarias().contains("1;")) {
                    String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero() + "1";
                    StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                            .child(AppConstants.assistenciaId).child("atendimentos").child("avarias").child(atendimentoId);
                    Glide.with(this).asBitmap().load(storageRef).into(new ImageLoadTarget(this, 0));
                }

                if (atendimento.getFotosAvarias().contains("2;")) {
                    String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero() + "2";
                    StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                            .child(AppConstants.assistenciaId).child("atendimentos").child("avarias").child(atendimentoId);
                    Glide.with(this).asBitmap().load(storageRef).into(new ImageLoadTarget(this, 1));
                }

                if (atendimento.getFotosAvarias().contains("3;")) {
                    String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero() + "3";
                    StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                            .child(AppConstants.assistenciaId).child("atendimentos").child("avarias").child(atendimentoId);
                    Glide.with(this).asBitmap().load(storageRef).into(new ImageLoadTarget(this, 2));
                }

                if (atendimento.getFotosAvarias().contains("4;")) {
                    String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero() + "4";
                    StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                            .child(AppConstants.assistenciaId).child("atendimentos").child("avarias").child(atendimentoId);
                    Glide.with(this).asBitmap().load(storageRef).into(new ImageLoadTarget(this, 3));
                }

                if (atendimento.getFotosAvarias().contains("5;")) {
                    String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero() + "5";
                    StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                            .child(AppConstants.assistenciaId).child("atendimentos").child("avarias").child(atendimentoId);
                    Glide.with(this).asBitmap().load(storageRef).into(new ImageLoadTarget(this, 4));
                }

                if (atendimento.getFotosAvarias().contains("6;")) {
                    String atendimentoId = atendimento.getId() + "-" + atendimento.getNumero() + "6";
                    StorageReference storageRef = DateUtils.getStorageReference().child("assistencias")
                            .child(AppConstants.assistenciaId).child("atendimentos").child("avarias").child(atendimentoId);
                    Glide.with(this).asBitmap().load(storageRef).into(new ImageLoadTarget(this, 5));
                }
            }

            // Slot views use SaidaClickListener codes 5 to 9 and 11, and the view icons codes 12
            // to 17.
            ivFotoAvaria1.setOnClickListener(new SaidaClickListener(this, 5));
            ivFotoAvaria2.setOnClickListener(new SaidaClickListener(this, 6));
            ivFotoAvaria3.setOnClickListener(new SaidaClickListener(this, 7));
            ivFotoAvaria4.setOnClickListener(new SaidaClickListener(this, 8));
            ivFotoAvaria5.setOnClickListener(new SaidaClickListener(this, 9));
            ivFotoAvaria6.setOnClickListener(new SaidaClickListener(this, 11));
            ivVisualizarFoto1.setOnClickListener(new SaidaClickListener(this, 12));
            ivVisualizarFoto2.setOnClickListener(new SaidaClickListener(this, 13));
            ivVisualizarFoto3.setOnClickListener(new SaidaClickListener(this, 14));
            ivVisualizarFoto4.setOnClickListener(new SaidaClickListener(this, 15));
            ivVisualizarFoto5.setOnClickListener(new SaidaClickListener(this, 16));
            ivVisualizarFoto6.setOnClickListener(new SaidaClickListener(this, 17));
        }

        // Configura layout do status do equipamento e define corretamente o status selecionado.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The status section is inserted for every record, before the optional sections that
        // follow.
        View addView = inflater.inflate(R.layout.layout_status_saida, null);

        parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);
        spStatus = findViewById(R.id.sp_status);
        ibEnviarMsgStatus = findViewById(R.id.ib_enviar_msg_status);

        statusAdapter = ArrayAdapter.createFromResource(this, R.array.opcoes_status,
                android.R.layout.simple_spinner_item);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(statusAdapter);

        // Status text maps to spinner positions 1 to 11; null, empty or unknown text selects 0.
        // These positions must stay in step with the order of R.array.opcoes_status.
        String status2 = atendimento.getStatus();
        if (status2 == null || status2.isEmpty()) {
            status2 = "";
        }
        switch (status2) {
            case "Em avaliação":
                spStatus.setSelection(1);
                break;
            case "Aguardando aprovação do cliente":
                spStatus.setSelection(2);
                break;
            case "Aprovado pelo cliente":
                spStatus.setSelection(3);
                break;
            case "Reprovado pelo cliente":
                spStatus.setSelection(4);
                break;
            case "Em manutenção":
                spStatus.setSelection(5);
                break;
            case "Pronto para entrega":
                spStatus.setSelection(6);
                break;
            case "Aguardando peça(s)":
                spStatus.setSelection(7);
                break;
            case "Peça(s) na assistência":
                spStatus.setSelection(8);
                break;
            case "Aguardando pagamento":
                spStatus.setSelection(9);
                break;
            case "Sem conserto":
                spStatus.setSelection(10);
                break;
            case "Não reclamado/Abandonado":
                spStatus.setSelection(11);
                break;
            default:
                spStatus.setSelection(0);
                break;
        }

        spStatus.setOnItemSelectedListener(new SaidaItemSelectedListener(this, 2));
        ibEnviarMsgStatus.setOnClickListener(new SaidaActivityClickListener(this, 3));

        // Configura layout de desbloqueio
        setupPatternLock();

        // Configura layout de início/fim de serviço
        if (AppSettings.inicioFimServicoAtivo) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView = inflater.inflate(R.layout.layout_inicio_fim_servico, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            tvHoraInicioServico = findViewById(R.id.tv_hora_inicio_servico);
            tvHoraFimServico = findViewById(R.id.tv_hora_fim_servico);
            btHoraInicioServico = findViewById(R.id.bt_hora_inicio_servico);
            btHoraFimServico = findViewById(R.id.bt_hora_fim_servico);

            if (atendimento.getInicioServico() != null) {
                tvHoraInicioServico.setText(atendimento.getInicioServico());
                if (!atendimento.getInicioServico().equals("") && Sessao.tipoUsuario.equals("funcionario"))
                    btHoraInicioServico.setVisibility(View.INVISIBLE);
            }

            if (atendimento.getFimServico() != null) {
                tvHoraFimServico.setText(atendimento.getFimServico());
                if (!atendimento.getFimServico().equals("") && Sessao.tipoUsuario.equals("funcionario"))
                    btHoraFimServico.setVisibility(View.INVISIBLE);
            }

            btHoraInicioServico.setOnClickListener(new SaidaClickListener(this, 10));
            btHoraFimServico.setOnClickListener(new SaidaClickListener(this, 20));
        }

        // Configura layout para número de série
        if (AppSettings.numeroSerieAtivo) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView = inflater.inflate(R.layout.layout_numero_serie_saida, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            etNumeroSerie = findViewById(R.id.et_numero_serie);
            tvNumeroSerie = findViewById(R.id.tv_numero_serie);
            ibSalvarNumeroSerie = findViewById(R.id.ib_salvar_numero_serie);

            etNumeroSerie.setText(atendimento.getNumeroSerie());
            tvNumeroSerie.setText(atendimento.getNumeroSerie());

            editandoNumeroSerie = false;
            if (Sessao.tipoUsuario.equals("administrador")) {
                ibSalvarNumeroSerie.setVisibility(View.VISIBLE);
                ibSalvarNumeroSerie.setImageResource(R.drawable.ic_edit_white_24dp);
            }

            ibSalvarNumeroSerie.setOnClickListener(new SaidaActivityClickListener(this, 1));
        }

        // Configura layout para a cobrança por quilometragem
        if (AppSettings.cobrarQuilometragem) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView = inflater.inflate(R.layout.layout_cobrar_quilometragem_saida, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            etKmsPercorridos = findViewById(R.id.et_kms_percorridos);
            tvQuilometragemPercorrida = findViewById(R.id.tv_quilometragem_percorrida);
            tvValorQuilometragemPercorrida = findViewById(R.id.tv_valor_quilometragem_percorrida);
            ibSalvarQuilometragemPercorrida = findViewById(R.id.ib_salvar_quilometragem_percorrida);

            // Concatenating the double prints a dot, e.g. "12.0", while the money value beside it
            // uses the pt-BR comma.
            tvQuilometragemPercorrida.setText("" + atendimento.getKmPercorridos());
            tvValorQuilometragemPercorrida.setText("R$ " + String.format(localeBrasil, "%.2f", atendimento.getValorKmPercorridos()));

            ibSalvarQuilometragemPercorrida.setOnClickListener(new SaidaClickListener(this, 18));
            etKmsPercorridos.addTextChangedListener(new SaidaTextWatcher(this, 0));
        }

        // Configura layout para a cobrança por horas trabalhadas
        if (AppSettings.cobrarHorasTrabalhadas) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView = inflater.inflate(R.layout.layout_cobrar_horas_trabalhadas_saida, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            etHorasTrabalhadas = findViewById(R.id.et_horas_trabalhadas);
            tvHorasTrabalhadas = findViewById(R.id.tv_horas_trabalhadas);
            tvValorHorasTrabalhadas = findViewById(R.id.tv_valor_horas_trabalhadas);
            ibSalvarHorasTrabalhadas = findViewById(R.id.ib_salvar_horas_trabalhadas);

            tvHorasTrabalhadas.setText("" + atendimento.getHorasTrabalhadas());
            tvValorHorasTrabalhadas.setText("R$ " + String.format(localeBrasil, "%.2f", atendimento.getValorHorasTrabalhadas()));

            ibSalvarHorasTrabalhadas.setOnClickListener(new SaidaClickListener(this, 19));
            etHorasTrabalhadas.addTextChangedListener(new SaidaTextWatcher(this, 1));
        }

        // Configura layout para defeito
        if (AppSettings.defeitoAtivo) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView = inflater.inflate(R.layout.layout_defeito_saida, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            etDefeito = findViewById(R.id.et_defeito);
            tvDefeito = findViewById(R.id.tv_defeito);
            ibSalvarDefeito = findViewById(R.id.ib_salvar_defeito);

            etDefeito.setText(atendimento.getDefeito());
            tvDefeito.setText(atendimento.getDefeito());

            editandoDefeito = false;
            if (Sessao.tipoUsuario.equals("administrador") || AppSettings.funcionarioEdita) {
                ibSalvarDefeito.setVisibility(View.VISIBLE);
                ibSalvarDefeito.setImageResource(R.drawable.ic_edit_white_24dp);
            }

            ibSalvarDefeito.setOnClickListener(new SaidaActivityClickListener(this, 2));
        }

        // Configura layout para laudo técnico
        if (AppSettings.laudoTecnicoAtivo) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView = inflater.inflate(R.layout.layout_laudo_tecnico_saida, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            etLaudoTecnico = findViewById(R.id.et_laudo_tecnico);
            tvLaudoTecnico = findViewById(R.id.tv_laudo_tecnico);
            ibSalvarLaudoTecnico = findViewById(R.id.ib_salvar_laudo_tecnico);

            etLaudoTecnico.setText(atendimento.getLaudoTecnico());
            tvLaudoTecnico.setText(atendimento.getLaudoTecnico());

            editandoLaudo = false;
            if (Sessao.tipoUsuario.equals("administrador")|| AppSettings.funcionarioEdita) {
                ibSalvarLaudoTecnico.setVisibility(View.VISIBLE);
                ibSalvarLaudoTecnico.setImageResource(R.drawable.ic_edit_white_24dp);
            }

            ibSalvarLaudoTecnico.setOnClickListener(new SaidaActivityClickListener(this, 4));
        }

        // Configura layout para definição de tempo de garantia para o serviço
        setupWarrantySpinner();

        // Configura layout para definição do funcionário que realizou o atendimento
        if (Sessao.tipoUsuario.equals("administrador") && AppSettings.selecionarFuncionarioAtivo) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addView = inflater.inflate(R.layout.layout_selecionar_funcionario_saida, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            spFuncionariosSaida = findViewById(R.id.sp_funcionarios_saida);
            tvFuncionarioSaida = findViewById(R.id.tv_funcionario_saida);

            // The adapter wraps Sessao.funcionarios itself, so spinner positions are that list's
            // indices, which findFuncionarioIndex returns.
            funcionarioAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Sessao.funcionarios);
            funcionarioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spFuncionariosSaida.setAdapter(funcionarioAdapter);
            funcionarioAdapter.notifyDataSetChanged();
            spFuncionariosSaida.setSelection(findFuncionarioIndex(atendimento.getFuncionarioServico()));

            spFuncionariosSaida.setOnItemSelectedListener(new SaidaItemSelectedListener(this, 0));
        }

        // Entry date and hour labels come from the parsed record date.
        dataEntrada = DateUtils.toDate(atendimento.getDataEntrada());
        tvDataEntrada.setText(DateUtils.formatDate("dd/MM/yyyy", dataEntrada));
        tvHoraEntrada.setText(DateUtils.formatDate("HH:mm:ss", dataEntrada));

        // The exit time starts as the current moment, which the clock shows as HH:mm:ss. The watcher
        // is attached after this setText, so the initial value does not trigger it.
        dataSaida = new Date();
        tvHoraSaida.setText(dataSaida.toString());

        tvHoraSaida.addTextChangedListener(new SaidaTextWatcher(this, 2));

        // Base buttons are wired last, each with its own listener code.
        btnPagamento.setOnClickListener(new SaidaClickListener(this, 26));
        btSegundaViaReciboEntrada.setOnClickListener(new SaidaClickListener(this, 29));
        ibCompartilharPdf.setOnClickListener(new SaidaActivityClickListener(this, 8));
        btAvisarCliente.setOnClickListener(new SaidaActivityClickListener(this, 18));
        ibAdicionarRemoverServicos.setOnClickListener(new SaidaActivityClickListener(this, 19));
        btConfirmarEntrada.setOnClickListener(new SaidaClickListener(this, 0));
        btCancelarEntrada.setOnClickListener(new SaidaClickListener(this, 1));
        btReagendarEntrada.setOnClickListener(new SaidaClickListener(this, 2));
        ibSalvarObservacoes.setOnClickListener(new SaidaClickListener(this, 3));
        ibFazerLigacao.setOnClickListener(new SaidaClickListener(this, 4));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handles the two items built in onPrepareOptionsMenu; other ids, such as the toolbar
        // arrow, return false after super has seen them, and super's own return value is not used.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        switch (id) {
            case 1:
                // The picker opens in exit-time mode, reagendamento false, labelled "Data/Hora de
                // saída".
                reagendamentoPendente = true;
                showScheduleDialog(false);

                return true;

            case 100:
                // The customer edit section is added once; later taps only return true.
                if (atualizarDadosView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    atualizarDadosView = inflater.inflate(R.layout.layout_atualizar_dados_cliente, null);
                    parentLinearLayout.addView(atualizarDadosView, parentLinearLayout.getChildCount() - 1);

                    etEditarNomeCliente = findViewById(R.id.et_editar_nome_cliente);
                    etEditarCelularCliente = findViewById(R.id.et_editar_celular_cliente);
                    btAtualizarDadosClienteSaida = findViewById(R.id.bt_atualizar_dados_cliente_saida);

                    // The mask formats digits as a mobile number, e.g. "11987654321" shows as
                    // "(11) 98765-4321"; it is attached before setText, so the stored number
                    // passes through it too.
                    SimpleMaskFormatter phoneMask = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
                    etEditarCelularCliente.addTextChangedListener(new MaskTextWatcher(etEditarCelularCliente, phoneMask));

                    etEditarNomeCliente.setText(atendimento.getNomeCliente());
                    etEditarCelularCliente.setText(atendimento.getCelularCliente());
                    etEditarNomeCliente.requestFocus();

                    btAtualizarDadosClienteSaida.setOnClickListener(new SaidaActivityClickListener(this, 0));
                }

                return true;

            default:
                return false;
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time it is prepared, so the admin-only item
        // follows the current session user type.
        menu.clear();

        if (Sessao.tipoUsuario.equals("administrador")) {
            menu.add(Menu.NONE, 1, Menu.NONE, "Definir data/hora de saída");
        }
        menu.add(Menu.NONE, 100, Menu.NONE, "Atualizar dados do cliente");

        return super.onPrepareOptionsMenu(menu);
    }

    public final void showScheduleDialog(boolean reagendamento) {
        // Exit data is hidden on every call, but the section and its listeners are created only on
        // the first call, so reagendamento takes effect only then, setting the label and the flag
        // given to both listeners.
        tvHoraSaida.setVisibility(View.INVISIBLE);
        tvDataSaida.setVisibility(View.INVISIBLE);
        tvDuracao.setVisibility(View.INVISIBLE);
        tvDescricaoPermanenciaSaida.setVisibility(View.INVISIBLE);
        tvDescricaoDataSaidaSaida.setVisibility(View.INVISIBLE);
        tvDescricaoHoraSaidaSaida.setVisibility(View.INVISIBLE);

        if (agendarView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            agendarView = inflater.inflate(R.layout.layout_agendar_cliente, null);
            parentLinearLayout.addView(agendarView, parentLinearLayout.getChildCount() - 1);

            ibDefinirData = findViewById(R.id.ib_definir_data);
            ibDefinirHorario = findViewById(R.id.ib_definir_horario);
            tvDataAgendamento = findViewById(R.id.tv_data_agendamento);
            tvHoraAgendamento = findViewById(R.id.tv_hora_agendamento);

            TextView tvDescricaoAgendaPrevisao = findViewById(R.id.tv_descricao_agenda_previsao);
            if(reagendamento) {
                tvDescricaoAgendaPrevisao.setText("Data/Hora agendada");
                Toast.makeText(this, "Informas as novas data e hora do agendamento", Toast.LENGTH_LONG).show();
            }
            else tvDescricaoAgendaPrevisao.setText("Data/Hora de saída");

            ibDefinirData.setOnClickListener(new SaidaClickListener(this, 21));
            dateListener = new SaidaDateSetListener(this, reagendamento);
            tvDataAgendamento.setOnClickListener(new SaidaClickListener(this, 22));
            ibDefinirHorario.setOnClickListener(new SaidaClickListener(this, 23));
            tvHoraAgendamento.setOnClickListener(new SaidaClickListener(this, 24));
            timeListener = new SaidaTimeSetListener(this, reagendamento);
        }
    }

    public final void setupPatternLock() {
        // Builds the pattern lock section and redraws a stored pattern. The part of the stored
        // value before the first "-" is replayed digit by digit through selectPatternDot, so a
        // value starting "1235-" replays 1, 2, 3 and 5, numbered and drawn as if tapped. The value
        // must contain "-" for substring to work.
        if (AppSettings.padraoDesbloqueioAtivo) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.layout_senha_padrao_desbloqueio_saida, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            radioPadrao1 = findViewById(R.id.rb1);
            radioPadrao2 = findViewById(R.id.rb2);
            radioPadrao3 = findViewById(R.id.rb3);
            radioPadrao4 = findViewById(R.id.rb4);
            radioPadrao5 = findViewById(R.id.rb5);
            radioPadrao6 = findViewById(R.id.rb6);
            radioPadrao7 = findViewById(R.id.rb7);
            radioPadrao8 = findViewById(R.id.rb8);
            radioPadrao9 = findViewById(R.id.rb9);

            patternImage1 = findViewById(R.id.ivt1);
            patternImage2 = findViewById(R.id.ivt2);
            patternImage3 = findViewById(R.id.ivt3);
            patternImage4 = findViewById(R.id.ivt4);
            patternImage5 = findViewById(R.id.ivt5);
            patternImage6 = findViewById(R.id.ivt6);
            patternImage7 = findViewById(R.id.ivt7);
            patternImage8 = findViewById(R.id.ivt8);
            patternImage9 = findViewById(R.id.ivt9);
            patternImage10 = findViewById(R.id.ivt10);
            patternImage11 = findViewById(R.id.ivt11);
            patternImage12 = findViewById(R.id.ivt12);
            patternImage13 = findViewById(R.id.ivt13);
            patternImage14 = findViewById(R.id.ivt14);
            patternImage15 = findViewById(R.id.ivt15);
            patternImage16 = findViewById(R.id.ivt16);
            patternImage17 = findViewById(R.id.ivt17);
            patternImage18 = findViewById(R.id.ivt18);
            patternImage19 = findViewById(R.id.ivt19);
            patternImage20 = findViewById(R.id.ivt20);
            patternImage21 = findViewById(R.id.ivt21);
            patternImage22 = findViewById(R.id.ivt22);
            patternImage23 = findViewById(R.id.ivt23);
            patternImage24 = findViewById(R.id.ivt24);
            patternImage25 = findViewById(R.id.ivt25);
            patternImage26 = findViewById(R.id.ivt26);
            patternImage27 = findViewById(R.id.ivt27);
            patternImage28 = findViewById(R.id.ivt28);

            patternText1 = findViewById(R.id.tvp1);
            patternText2 = findViewById(R.id.tvp2);
            patternText3 = findViewById(R.id.tvp3);
            patternText4 = findViewById(R.id.tvp4);
            patternText5 = findViewById(R.id.tvp5);
            patternText6 = findViewById(R.id.tvp6);
            patternText7 = findViewById(R.id.tvp7);
            patternText8 = findViewById(R.id.tvp8);
            patternText9 = findViewById(R.id.tvp9);

            ibReiniciarPadraoDesbloqueio = findViewById(R.id.ib_reiniciar_padrao_desbloqueio);
            ibSalvarSenhaDesbloqueio = findViewById(R.id.ib_salvar_senha_desbloqueio);
            ibSalvarPadraoDesbloqueio = findViewById(R.id.ib_salvar_padrao_desbloqueio);
            tvSenhaDesbloqueio = findViewById(R.id.tv_senha_desbloqueio);
            tvSenhaDesbloqueio2 = findViewById(R.id.tv_desc_senha_desbloqueio);
            etSenhaDesbloqueio = findViewById(R.id.et_senha_desbloqueio);
            tilSenhaDesbloqueio = findViewById(R.id.til_senha_desbloqueio);

            if (Sessao.tipoUsuario.equals("administrador")) {
                ibSalvarSenhaDesbloqueio.setVisibility(View.VISIBLE);
                ibSalvarPadraoDesbloqueio.setVisibility(View.VISIBLE);
            }

            tvSenhaDesbloqueio.setText(atendimento.getSenha());

            final String padraoDesbloqueio = atendimento.getPadraoDesbloqueio();

            if (padraoDesbloqueio != null && !padraoDesbloqueio.isEmpty()) {
                // This local patternSequence shadows the field, which is why the field is reset
                // through this.patternSequence.
                final String patternSequence = padraoDesbloqueio.substring(0, padraoDesbloqueio.indexOf("-"));

                // State is cleared before replay so the first digit takes the empty-pattern branch
                // of selectPatternDot.
                selectedPattern = "";
                lastPatternDigit = "";
                this.patternSequence = "";
                patternCount = 0;

                List<String> patternStr = new ArrayList<>();
                for (int i = 0, len = patternSequence.length(); i < len; i++)
                    patternStr.add(patternSequence.substring(i, i + 1));

                for (int i = 0; i < patternStr.size(); i++) {
                    selectPatternDot(patternStr.get(i));
                }
            }

            // Save password, save pattern and reset use codes 5, 6 and 7; dots 1 to 9 use codes 9
            // to 17.
            ibSalvarSenhaDesbloqueio.setOnClickListener(new SaidaActivityClickListener(this, 5));
            ibSalvarPadraoDesbloqueio.setOnClickListener(new SaidaActivityClickListener(this, 6));
            ibReiniciarPadraoDesbloqueio.setOnClickListener(new SaidaActivityClickListener(this, 7));
            radioPadrao1.setOnClickListener(new SaidaActivityClickListener(this, 9));
            radioPadrao2.setOnClickListener(new SaidaActivityClickListener(this, 10));
            radioPadrao3.setOnClickListener(new SaidaActivityClickListener(this, 11));
            radioPadrao4.setOnClickListener(new SaidaActivityClickListener(this, 12));
            radioPadrao5.setOnClickListener(new SaidaActivityClickListener(this, 13));
            radioPadrao6.setOnClickListener(new SaidaActivityClickListener(this, 14));
            radioPadrao7.setOnClickListener(new SaidaActivityClickListener(this, 15));
            radioPadrao8.setOnClickListener(new SaidaActivityClickListener(this, 16));
            radioPadrao9.setOnClickListener(new SaidaActivityClickListener(this, 17));
        }
    }

    public final void setupWarrantySpinner() {
        // Warranty text maps to positions 1 to 18 of R.array.opcoes_garantia; null, empty or
        // unknown text selects 0. The listener, code 1, is attached after the selection is set.
        if (AppSettings.garantiaAtiva) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.layout_garantia, null);
            parentLinearLayout.addView(addView, parentLinearLayout.getChildCount() - 1);

            spGarantia = findViewById(R.id.sp_garantia);
            garantiaAdapter = ArrayAdapter.createFromResource(this, R.array.opcoes_garantia,
                    android.R.layout.simple_spinner_item);
            garantiaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spGarantia.setAdapter(garantiaAdapter);

            String garantiaStr = atendimento.getGarantia();

            if (garantiaStr == null || garantiaStr.isEmpty()) {
                garantiaStr = "";
            }
            switch (garantiaStr) {
                case "10 dias":
                    spGarantia.setSelection(1);
                    break;
                case "15 dias":
                    spGarantia.setSelection(2);
                    break;
                case "20 dias":
                    spGarantia.setSelection(3);
                    break;
                case "30 dias":
                    spGarantia.setSelection(4);
                    break;
                case "45 dias":
                    spGarantia.setSelection(5);
                    break;
                case "2 meses":
                    spGarantia.setSelection(6);
                    break;
                case "3 meses":
                    spGarantia.setSelection(7);
                    break;
                case "4 meses":
                    spGarantia.setSelection(8);
                    break;
                case "5 meses":
                    spGarantia.setSelection(9);
                    break;
                case "6 meses":
                    spGarantia.setSelection(10);
                    break;
                case "7 meses":
                    spGarantia.setSelection(11);
                    break;
                case "8 meses":
                    spGarantia.setSelection(12);
                    break;
                case "9 meses":
                    spGarantia.setSelection(13);
                    break;
                case "10 meses":
                    spGarantia.setSelection(14);
                    break;
                case "11 meses":
                    spGarantia.setSelection(15);
                    break;
                case "1 ano":
                    spGarantia.setSelection(16);
                    break;
                case "2 anos":
                    spGarantia.setSelection(17);
                    break;
                case "3 anos":
                    spGarantia.setSelection(18);
                    break;
                default:
                    spGarantia.setSelection(0);
                    break;
            }

            spGarantia.setOnItemSelectedListener(new SaidaItemSelectedListener(this, 1));
        }
    }

    public final void uploadAvariaPhoto(String atendimentoId, String atendimentoNumero, int fotoNumero, byte[] dados) {
        // Uploads damage photo n as
        // assistencias/<assistenciaId>/atendimentos/avarias/<id>-<numero><n>, e.g. "abc", "7" and
        // 3 give "abc-73", the name showImageDetail and onCreate read. The upload runs
        // asynchronously; failure goes to UploadFailureListener2 code 0 with this activity,
        // success to UploadSuccessListener2 code 0.
        String imagemNome = atendimentoId + "-" + atendimentoNumero + fotoNumero;

        UploadTask uploadTask = DateUtils.getStorageReference().child("assistencias")
                .child(AppConstants.assistenciaId)
                .child("atendimentos")
                .child("avarias")
                .child(imagemNome)
                .putBytes(dados);

        UploadFailureListener2 failureListener = new UploadFailureListener2(this, 0);
        uploadTask.addOnFailureListener(failureListener);
        UploadSuccessListener2 successListener = new UploadSuccessListener2(0);
        uploadTask.addOnSuccessListener(successListener);
    }

    public final void uploadEntryPhoto(String atendimentoId, String atendimentoNumero, byte[] dados) {
        // The entry photo goes to atendimentos/<id>-<numero> directly, outside the avarias folder,
        // with listener code 1 for both outcomes.
        String imagemNome = atendimentoId + "-" + atendimentoNumero;

        UploadTask uploadTask = DateUtils.getStorageReference().child("assistencias")
                .child(AppConstants.assistenciaId)
                .child("atendimentos")
                .child(imagemNome)
                .putBytes(dados);

        UploadFailureListener2 failureListener = new UploadFailureListener2(this, 1);
        uploadTask.addOnFailureListener(failureListener);
        UploadSuccessListener2 successListener = new UploadSuccessListener2(1);
        uploadTask.addOnSuccessListener(successListener);
    }
}
