/*
 * Gathers static helpers used across the app: promotion settings kept in public static fields,
 * entry points to the Firebase Realtime Database, Storage and Auth, pt-BR date formatting and
 * parsing, day arithmetic, and QR code drawing. Most public methods are aliases that forward to
 * one implementing method, so a change made there reaches every alias. The promotion fields are
 * shared mutable state: the four source fields are written first, then sincronizarPromocao() must
 * run before the alias fields are read. The parsing and QR helpers report failure by returning
 * null, not by throwing.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helper: the Firebase roots (database, storage, auth), date formatting and parsing, and
 * the promotion values copied from "promocao" by PrincipalCallback kind 1.
 */
public class DateUtils {

    // Promotion values, filled by PrincipalCallback kind 1 (promocaoAtiva, numeroAcessos,
    // servicoPromocao, servicoBrinde); the code reads them under the other names too, which
    // sincronizarPromocao() keeps equal.
    public static boolean promocaoAtiva;
    /**
     * Aliases of promocaoAtiva; they stay false until sincronizarPromocao() copies the value into
     * them.
     */
    public static boolean promotionsEnabled, promotionEnabled, servicoEspecialAtivo;
    /** Services needed for the gift. */
    public static int numeroAcessos;
    /**
     * Aliases of numeroAcessos, 0 until sincronizarPromocao() runs; this line and the next hold
     * eight copies in all.
     */
    public static int promocaoQuantidade, acessosPromocao, ACESSOS_PARA_PROMOCAO, acessosParaPromocao;
    public static int quantidadeMinimaServicoEspecial, numeroAcessosPromocao, promotionCount, promocaoLimite;
    /** The service that counts for the promotion. */
    public static String servicoPromocao = "";
    /**
     * Copies of servicoPromocao; each starts as "" so code reading them before the first
     * synchronisation gets an empty text rather than null.
     */
    public static String promocaoServico = "", SERVICO_PROMOCAO = "", promotionService = "", promocaoTipoServico = "";
    /**
     * promotionUnit and periodoAtual also receive servicoPromocao, not a separate period value.
     */
    public static String promotionUnit = "", periodoAtual = "";
    /** The service given free. */
    public static String servicoBrinde = "";
    /**
     * Copies of servicoBrinde, each starting as "".
     */
    public static String promocaoBrinde = "", brindePromocao = "", giftService = "", promotionGift = "";
    /**
     * These two names also receive servicoBrinde.
     */
    public static String promocaoNome = "", nomeServicoEspecial = "";

    /**
     * Protected, so subclasses can still extend the class while code outside the package cannot
     * create instances; every member is static.
     */
    protected DateUtils() {
    }

    /**
     * Overwrites every alias from the four source fields; a later change to a source field is not
     * seen by the aliases until this runs again.
     */
    public static void sincronizarPromocao() {
        // Chained assignment runs right to left, so all three fields end up equal to
        // promocaoAtiva.
        promotionsEnabled = promotionEnabled = servicoEspecialAtivo = promocaoAtiva;
        promocaoQuantidade = acessosPromocao = ACESSOS_PARA_PROMOCAO = acessosParaPromocao = numeroAcessos;
        quantidadeMinimaServicoEspecial = numeroAcessosPromocao = promotionCount = promocaoLimite = numeroAcessos;
        promocaoServico = SERVICO_PROMOCAO = promotionService = promocaoTipoServico = servicoPromocao;
        promotionUnit = periodoAtual = servicoPromocao;
        promocaoBrinde = brindePromocao = giftService = promotionGift = servicoBrinde;
        promocaoNome = nomeServicoEspecial = servicoBrinde;
    }

    /** Root of the Realtime Database. */
    public static DatabaseReference getDatabase() {
        // A new reference is taken from the default app's instance on each call; nothing is cached
        // here. The six methods below forward to this one.
        return FirebaseDatabase.getInstance().getReference();
    }

    public static DatabaseReference database() {
        return getDatabase();
    }

    public static DatabaseReference getDatabaseReference() {
        return getDatabase();
    }

    public static DatabaseReference getRootReference() {
        return getDatabase();
    }

    public static DatabaseReference getBancoDados() {
        return getDatabase();
    }

    public static DatabaseReference databaseRoot() {
        return getDatabase();
    }

    public static DatabaseReference getRoot() {
        return getDatabase();
    }

    /** Root of Firebase Storage. */
    public static StorageReference getStorageReference() {
        // Taken on each call like getDatabase(); the next three methods forward here.
        return FirebaseStorage.getInstance().getReference();
    }

    public static StorageReference getStorage() {
        return getStorageReference();
    }

    public static StorageReference storageRoot() {
        return getStorageReference();
    }

    public static StorageReference getStorageInstance() {
        return getStorageReference();
    }

    public static FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    public static FirebaseAuth getAuthInstance() {
        return getAuth();
    }

    public static FirebaseAuth getAutenticacao() {
        return getAuth();
    }

    /** E-mail of the signed-in user, or "" when nobody is signed in. */
    public static String getUserEmail() {
        // A signed-in user whose getEmail() is null also yields "", so callers cannot tell that
        // case from nobody being signed in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getEmail() == null) {
            return "";
        }
        return user.getEmail();
    }

    public static String currentUser() {
        return getUserEmail();
    }

    public static String formatDate(String pattern, Date date) {
        // A new formatter per call with the pt-BR locale, so month and day names come out in
        // Portuguese and no SimpleDateFormat instance is shared between threads. The four methods
        // below forward here.
        return new SimpleDateFormat(pattern, new Locale("pt", "BR")).format(date);
    }

    public static String format(String pattern, Date date) {
        return formatDate(pattern, date);
    }

    public static String formatar(String pattern, Date date) {
        return formatDate(pattern, date);
    }

    public static String formatDateTime(String pattern, Date date) {
        return formatDate(pattern, date);
    }

    public static String formatarData(String pattern, Date date) {
        return formatDate(pattern, date);
    }

    /** Day of the week of the date, in Portuguese (e.g. "segunda-feira"). */
    public static String formatarData(Date date) {
        return new SimpleDateFormat("EEEE", new Locale("pt", "BR")).format(date);
    }

    /**
     * Parses the text of Date.toString(), the form dataEntrada is stored in; a plain "dd/MM/yyyy"
     * date is accepted too.
     */
    public static Date parseDate(String text) {
        // matches() needs the whole text to fit, so only two digits, slash, two digits, slash,
        // four digits take this branch; any other text goes to the Date.toString() pattern.
        if (text != null && text.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return parseDate("dd/MM/yyyy", text);
        }
        // Locale.US because Date.toString() writes English day and month abbreviations; a pt-BR
        // parser would not accept them.
        return parseDate("EEE MMM dd HH:mm:ss zzz yyyy", text, Locale.US);
    }

    public static Date parse(String text) {
        return parseDate(text);
    }

    public static Date parseData(String text) {
        return parseDate(text);
    }

    public static Date parseDateTime(String text) {
        return parseDate(text);
    }

    public static Date parseDefault(String text) {
        return parseDate(text);
    }

    public static Date toDate(String text) {
        return parseDate(text);
    }

    public static Date obterHora(String text) {
        return parseDate(text);
    }

    public static Date parse(String pattern, String text) {
        return parseDate(pattern, text);
    }

    public static Date parseDateTime(String pattern, String text) {
        return parseDate(pattern, text);
    }

    public static Date converterData(String pattern, String text) {
        return parseDate(pattern, text);
    }

    public static Date parseDate(String pattern, String text) {
        // Caller-given patterns are read with the pt-BR locale, so any month or day names in the
        // text must be Portuguese.
        return parseDate(pattern, text, new Locale("pt", "BR"));
    }

    private static Date parseDate(String pattern, String text, Locale locale) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as day 32
            // rolls over into the next month rather than failing.
            return new SimpleDateFormat(pattern, locale).parse(text);
        } catch (ParseException e) {
            // Unparseable text is logged and turned into null, so every caller of the parse
            // methods has to check for null.
            e.printStackTrace();
            return null;
        }
    }

    /** Joins a yyyyMMdd date and a HHmmss time into one Date. */
    public static Date combinarDataHora(String data, String hora) {
        // Both parts must keep their leading zeros: 8 date digits plus 6 time digits make the 14
        // characters the pattern reads in one pass.
        return parseDate("yyyyMMddHHmmss", data + hora);
    }

    public static Date montarData(String data, String hora) {
        return combinarDataHora(data, hora);
    }

    public static Date joinDateTime(String data, String hora) {
        return combinarDataHora(data, hora);
    }

    public static Date somarDias(Date date, int days) {
        return addDays(date, days);
    }

    public static Date addToDate(Date date, int days) {
        return addDays(date, days);
    }

    public static Date addDays(Date date, int days) {
        // Calendar.getInstance() uses the default time zone; add(DATE, n) carries over month and
        // year ends, and a negative n moves backwards.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date daysFromNow(int days) {
        return addDays(new Date(), days);
    }

    /** Days of a period text such as "1 mês", "15 dias", "2 semanas" or "1 ano". */
    public static int diasDoPeriodo(String periodo) {
        // Lower-casing with the pt-BR locale lets "Mês" or "ANO" match the checks below.
        String texto = periodo.toLowerCase(new Locale("pt", "BR"));
        Matcher matcher = Pattern.compile("\\d+").matcher(texto);
        // Only the first run of digits counts, and text with no digits counts as 1: "mês" gives
        // 30, "2 semanas" gives 14.
        int quantidade = matcher.find() ? Integer.parseInt(matcher.group()) : 1;
        // Checked in this order, so text naming both years and months counts as years; months are
        // a flat 30 days and years 365, so "3 meses" gives 90.
        if (texto.contains("ano")) {
            return quantidade * 365;
        } else if (texto.contains("m\u00eas") || texto.contains("mes")) {
            return quantidade * 30;
        } else if (texto.contains("semana")) {
            return quantidade * 7;
        }
        // Text naming no years, months or weeks is taken as days: "15 dias" gives 15.
        return quantidade;
    }

    /** "dd-MM-yyyy" (the report date buttons' text) to "yyyyMMdd". */
    public static String toNumericDate(String data) {
        // Reads the dash-separated day, month, year and rewrites the same day as year, month, day
        // digits with no separators; the input must use dashes, not slashes.
        return formatDate("yyyyMMdd", parseDate("dd-MM-yyyy", data));
    }

    public static String formatDay(int dayOfMonth) {
        // Zero-padded to two digits with Locale.US so the digits stay ASCII: 7 gives "07".
        return String.format(Locale.US, "%02d", dayOfMonth);
    }

    /** Month from a zero-based month index, e.g. 0 gives "01". */
    public static String formatMonth(int month) {
        // Adds 1 because Calendar counts months from 0; 11 gives "12".
        return String.format(Locale.US, "%02d", month + 1);
    }

    /** QR code of "<id>/<numero>", which the home screen's exit scan reads. */
    public static Bitmap gerarQrCode(String id, String numero) {
        try {
            // Asks for a 300 by 300 matrix; the bitmap below takes its size from the returned
            // matrix, not from these numbers.
            BitMatrix matrix = new MultiFormatWriter().encode(id + "/" + numero, BarcodeFormat.QR_CODE, 300, 300);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                // Pixels are stored row by row, so row y starts at index y * w.
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Stride w matches the row layout built above; set bits become black modules on a
            // white background.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Encoding failure is logged and yields null; IdGenerator.salvarQrCode returns without
            // writing anything when given null.
            return null;
        }
    }
}
