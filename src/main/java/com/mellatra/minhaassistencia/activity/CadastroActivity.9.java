package com.mellatra.minhaassistencia.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.model.Quote;
import app.model.ServiceOrder;
import java.io.IOException;

public class CadastroActivity extends AppCompatActivity {
    public EditText campoDescricao, etModelo;
    public EditText campoNomeCliente, campoObservacao, campoEndereco;
    public EditText campoCodigoBarras;
    public EditText campoTexto, campoCelularUm;
    public Quote atendimento;
    public EditText etKmPercorridos, etHorasTrabalhadas;
    public Button btnCancelar, btnSalvar;
    public ImageButton btnAdicionarServico, btnLimparItem;
    public boolean isNewRecord;
    public TextView tvTotalProdutos, tvTotalServicos, tvValorKm, tvValorHoras, tvServicos;
    public Switch printSwitch;
    public Toolbar toolbar;
    public ServiceOrder orcamento;
    public double valorEmProdutos, custoEmProdutos;

    /**
     * These two spinners start null, so their getters return null until they are assigned.
     */
    public Spinner spinnerCategory, spinnerMarca, spinnerAuxiliar = null, spinnerStatus = null;
    public RadioButton radioRow8;
    public Button btnAcao;
    public TextView tvNumero;
    public double totalValue;
    public boolean fotoCarregada;
    public byte[] fotoGeral;

    /**
     * These strings start empty, so their getters return "" before any selection, while
     * servicosSelecionados starts null.
     */
    public String servicosSelecionados, celularClienteSelecionado = "", mensagemBase = "";
    public double valorFinalServicos;
    /**
     * produtosSelecionados starts null, unlike the two empty strings declared beside it.
     */
    public String produtosSelecionados, selectedPositions = "", actionTrail = "";
    public Bitmap bitmapFoto;
    public ServiceOrder clientePromocao;
    public String caminhoFoto;
    public String caminhoFotoTemp;
    public String textoAuxiliar;
    public String textoExtra;


    @Override
    public final void onPause() {
        // Android requires the super call; skipping it throws SuperNotCalledException.
        super.onPause();
    }


    // Rotates the photo according to the EXIF orientation of the file at caminhoFotoTemp.
    public final void rotacionarFoto(Bitmap fotoOriginal) {
        ExifInterface exif = null;
        try {
            // On IOException exif stays null and orientation falls back to ORIENTATION_UNDEFINED,
            // so the photo is copied without rotation instead of failing.
            exif = new ExifInterface(caminhoFotoTemp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = exif != null
                ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                : ExifInterface.ORIENTATION_UNDEFINED;
        Matrix matrix = new Matrix();
        // Only ROTATE_90 and ROTATE_180 set a rotation; any other orientation leaves the matrix as
        // identity.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
        }
        // The result goes into bitmapFoto rather than being returned. A 90-degree rotation swaps
        // the sides, so a 4000x3000 source becomes 3000x4000; the true flag filters the resampled
        // pixels.
        bitmapFoto = Bitmap.createBitmap(fotoOriginal, 0, 0, fotoOriginal.getWidth(), fotoOriginal.getHeight(), matrix, true);
    }

    /**
     * The static accessors below read or write fields of the given activity and throw
     * NullPointerException when it is null.
     */
    public static String getProdutosSelecionados(CadastroActivity activity) {
        return activity.produtosSelecionados;
    }

    public static double getValorEmProdutos(CadastroActivity activity) {
        return activity.valorEmProdutos;
    }

    public static double getCustoEmProdutos(CadastroActivity activity) {
        return activity.custoEmProdutos;
    }

    /**
     * Only ever sets the flag to true; nothing in this class sets it back to false.
     */
    public static void marcarNovoRegistro(CadastroActivity activity) {
        activity.isNewRecord = true;
    }

    public static Quote getAtendimento(CadastroActivity activity) {
        return activity.atendimento;
    }

    public static EditText getCampoTexto(CadastroActivity activity) {
        return activity.campoTexto;
    }

    public static String getSelectedPositions(CadastroActivity activity) {
        return activity.selectedPositions;
    }

    public static String getActionTrail(CadastroActivity activity) {
        return activity.actionTrail;
    }

    public static ServiceOrder getOrcamento(CadastroActivity activity) {
        return activity.orcamento;
    }

    public static String getTextoAuxiliar(CadastroActivity activity) {
        return activity.textoAuxiliar;
    }

    public static String getTextoExtra(CadastroActivity activity) {
        return activity.textoExtra;
    }

    public static Spinner getSpinnerStatus(CadastroActivity activity) {
        return activity.spinnerStatus;
    }

    public static Spinner getSpinnerAuxiliar(CadastroActivity activity) {
        return activity.spinnerAuxiliar;
    }

    public static String getMensagemBase(CadastroActivity activity) {
        return activity.mensagemBase;
    }

    public static void setMensagemBase(CadastroActivity activity, String mensagemBase) {
        activity.mensagemBase = mensagemBase;
    }

    public static String getCelularClienteSelecionado(CadastroActivity activity) {
        return activity.celularClienteSelecionado;
    }

    public static void setCelularClienteSelecionado(CadastroActivity activity, String celular) {
        activity.celularClienteSelecionado = celular;
    }

    public static ServiceOrder getClientePromocao(CadastroActivity activity) {
        return activity.clientePromocao;
    }

    public static boolean isFotoCarregada(CadastroActivity activity) {
        return activity.fotoCarregada;
    }

    /**
     * Returns the field's own array, so changes made by a caller show up in the activity.
     */
    public static byte[] getFotoGeral(CadastroActivity activity) {
        return activity.fotoGeral;
    }

    public static TextView getTvServicos(CadastroActivity activity) {
        return activity.tvServicos;
    }

    public static TextView getTvTotalServicos(CadastroActivity activity) {
        return activity.tvTotalServicos;
    }

    public static TextView getTvTotalProdutos(CadastroActivity activity) {
        return activity.tvTotalProdutos;
    }

    public static String getServicosSelecionados(CadastroActivity activity) {
        return activity.servicosSelecionados;
    }

    public static double getValorFinalServicos(CadastroActivity activity) {
        return activity.valorFinalServicos;
    }

    public static double getTotalValue(CadastroActivity activity) {
        return activity.totalValue;
    }

    public static EditText getCampoCodigoBarras(CadastroActivity activity) {
        return activity.campoCodigoBarras;
    }

    public static EditText getCampoDescricao(CadastroActivity activity) {
        return activity.campoDescricao;
    }

    public static EditText getEtModelo(CadastroActivity activity) {
        return activity.etModelo;
    }

}
