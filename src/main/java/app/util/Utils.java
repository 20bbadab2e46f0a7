/*
 * Static facade with no state. Each call goes unchanged to util.DateUtils or util.IdGenerator, so
 * callers keep these Portuguese names while the work is done there.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.firebase.database.DatabaseReference;

import util.DateUtils;
import util.IdGenerator;

/** Date and picture helpers under the names the date pickers and SaidaActivity use. */
public class Utils {

    /**
     * Protected, so it is never instantiated directly, but subclasses may still extend it.
     */
    protected Utils() {
    }

    public static String formatarDia(int dia) {
        return DateUtils.formatDay(dia);
    }

    public static String formatarMes(int mes) {
        return DateUtils.formatMonth(mes);
    }

    public static DatabaseReference getDatabaseReference() {
        return DateUtils.getDatabase();
    }

    public static void inicializar(Context context) {
        IdGenerator.init(context);
    }

    /**
     * dispositivo is passed through untouched, and IdGenerator.redimensionarImagem decides how it
     * affects the reduced bitmap.
     */
    public static Bitmap reduzirBitmap(String dispositivo, Bitmap bitmap) {
        return IdGenerator.redimensionarImagem(dispositivo, bitmap);
    }

    public static String salvarImagemTemporaria(Bitmap bitmap, Context context) {
        return IdGenerator.salvarImagem(bitmap, context);
    }

    public static void salvarQrCode(Bitmap qrCode, String id, String numero, Activity activity) {
        IdGenerator.salvarQrCode(qrCode, id, numero, activity);
    }
}
