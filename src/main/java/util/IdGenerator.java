package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

/**
 * Session restore from the preferences, ids and confirmation codes, and the bitmap helpers of the
 * photo screens.
 */
public class IdGenerator {

    private static final Random random = new Random();

    protected IdGenerator() {
    }

    /**
     * Restores the shop key (written by PrincipalCallback kind 3) and the access level (written
     * by PrincipalListener kind 1) from "preferencias.properties".
     */
    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
        String chave = preferences.getString("Identificador estabelecimento", "");
        AppConstants.chaveAssistencia = chave;
        int separador = chave.lastIndexOf('-');
        if (separador > 0) {
            AppConstants.nomeAssistencia = chave.substring(0, separador);
            try {
                AppConstants.numeroAssistencia = Integer.parseInt(chave.substring(separador + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        AppConstants.sincronizar();
        if (Sessao.nivelAcesso == null) {
            Sessao.nivelAcesso = preferences.getString("NIVEL_ACESSO", null);
            Sessao.sincronizar();
        }
    }

    public static void inicializar(Context context) {
        init(context);
    }

    public static void initialize(Context context) {
        init(context);
    }

    public static void restoreSession(Context context) {
        init(context);
    }

    public static void loadCompanyId(Context context) {
        init(context);
    }

    public static void carregarIds(Context context) {
        init(context);
    }

    public static void restaurarSessao(Context context) {
        init(context);
    }

    public static void getNetworkTime(Context context) {
        init(context);
    }

    /** Key of the current user under "usuarios", or "" when nobody is signed in. */
    public static String getUserId(FirebaseAuth auth) {
        FirebaseUser user = auth.getCurrentUser();
        if (user == null || user.getEmail() == null) {
            return "";
        }
        return encode(user.getEmail());
    }

    /** Key of an e-mail under "usuarios": "@" and "." become "-". */
    public static String encode(String email) {
        return email.replace("@", "-").replaceAll("\\.", "-");
    }

    public static String gerarChaveUsuario(String email) {
        return encode(email);
    }

    /** New record id: the current time in milliseconds followed by three random digits. */
    public static String generateId() {
        return System.currentTimeMillis() + String.format("%03d", random.nextInt(1000));
    }

    public static String newId() {
        return generateId();
    }

    public static String gerarId() {
        return generateId();
    }

    public static String gerar() {
        return generateId();
    }

    /** Four-digit code the user must type to confirm a deletion. */
    public static int gerarCodigo() {
        return 1000 + random.nextInt(9000);
    }

    public static int generateCode() {
        return gerarCodigo();
    }

    public static int nextCode() {
        return gerarCodigo();
    }

    /** "(11) 98765-4321" or "(11) 3456-7890" from the digits of a phone number. */
    public static String formatPhone(String telefone) {
        if (telefone == null) {
            return "";
        }
        String digitos = telefone.replaceAll("\\D", "");
        if (digitos.length() == 11) {
            return "(" + digitos.substring(0, 2) + ") " + digitos.substring(2, 7) + "-" + digitos.substring(7);
        } else if (digitos.length() == 10) {
            return "(" + digitos.substring(0, 2) + ") " + digitos.substring(2, 6) + "-" + digitos.substring(6);
        }
        return telefone;
    }

    /** Text size for a list of selected names: the longer the text, the smaller the size. */
    public static float textSizeFor(String texto) {
        int tamanho = texto == null ? 0 : texto.length();
        if (tamanho <= 30) {
            return 18f;
        } else if (tamanho <= 60) {
            return 16f;
        } else if (tamanho <= 120) {
            return 14f;
        }
        return 12f;
    }

    public static float calculateTextSize(String texto) {
        return textSizeFor(texto);
    }

    /** JPEG-compressed copy of the bitmap. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, saida);
        byte[] dados = saida.toByteArray();
        return BitmapFactory.decodeByteArray(dados, 0, dados.length);
    }

    public static Bitmap converterImagem(Bitmap bitmap) {
        return compressBitmap(bitmap);
    }

    /**
     * Reduces a large picture: to a quarter of its sides on Android 8 and later, otherwise to an
     * eighth (a twelfth on Motorola devices, whose cameras give larger pictures).
     */
    public static Bitmap redimensionarImagem(String dispositivo, Bitmap bitmap) {
        int divisor;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            divisor = 4;
        } else if (!dispositivo.contains("moto")) {
            divisor = 8;
        } else {
            divisor = 12;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / divisor, bitmap.getHeight() / divisor, true);
    }

    public static Bitmap resizeBitmap(String dispositivo, Bitmap bitmap) {
        return redimensionarImagem(dispositivo, bitmap);
    }

    /** Writes the bitmap to a temporary JPEG file and returns its path, or null on failure. */
    public static String salvarImagem(Bitmap bitmap, Context context) {
        try {
            File arquivo = File.createTempFile("imagem", ".jpg", context.getCacheDir());
            FileOutputStream saida = new FileOutputStream(arquivo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, saida);
            saida.close();
            return arquivo.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String saveBitmapToFile(Bitmap bitmap, Context context) {
        return salvarImagem(bitmap, context);
    }

    /** Saves the QR code of an order as "<id>-<numero>.png" in the app's pictures folder. */
    public static void salvarQrCode(Bitmap qrCode, String id, String numero, Activity activity) {
        if (qrCode == null) {
            return;
        }
        File pasta = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "QRCode");
        pasta.mkdirs();
        try {
            FileOutputStream saida = new FileOutputStream(new File(pasta, id + "-" + numero + ".png"));
            qrCode.compress(Bitmap.CompressFormat.PNG, 100, saida);
            saida.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
