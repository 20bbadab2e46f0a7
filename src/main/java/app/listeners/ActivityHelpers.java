/*
 * Static helpers for the report, damage and settings screens. Most write one cell into a
 * ReportSheet at a column the caller gives and a row either passed in or read from a
 * RelatorioActivity, may then move that activity to its next row or cell position, and return the
 * activity's current workbook so the caller can chain more writes. The rest append to
 * StringBuilders, attach click listeners, supply coroutine providers as one-element iterators and
 * turn small ordinals into names; the later groups only repeat or delegate to earlier helpers.
 */
package app.listeners;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.mellatra.minhaassistencia.activity.AvariasActivity;
import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;

import app.support.SupportHandle;
import kotlinx.coroutines.CoroutineExceptionHandler;
import sheet.ReportSheet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public abstract class ActivityHelpers {
    /**
     * Joins the four parts in order; for example "Row ", 3, " of ", 10 gives "Row 3 of 10".
     */
    public static String concatMixed(String head, int count, String tail, int extra) {
        return new StringBuilder(head).append(count).append(tail).append(extra).toString();
    }

    /**
     * The text is formatted with the given locale, so number separators follow it, and sb is
     * changed in place: formatted text first, then suffix. The Locale returned is whatever
     * RelatorioActivity.convenioList yields for self, not the locale argument.
     */
    public static Locale appendFormattedLocale(Locale locale, String format, Object[] args, StringBuilder sb, String suffix, RelatorioActivity self) {
        sb.append(String.format(locale, format, args));
        sb.append(suffix);
        return RelatorioActivity.convenioList(self);
    }

    /**
     * Writes through addCell with horaFormatada(activity) as the second coordinate, then returns
     * abaAtual(target) rather than seriesKey, so the caller continues on the sheet the activity
     * reports as current.
     */
    public static ReportSheet addEntry(RelatorioActivity activity, ReportSheet seriesKey, int xValue, String formattedLabel, RelatorioActivity target) {
        seriesKey.addCell(xValue, RelatorioActivity.horaFormatada(activity), formattedLabel);
        return RelatorioActivity.abaAtual(target);
    }

    /**
     * Same write as addEntry but through addLabelCell, and convenioItems runs on listTarget after
     * the write and before the returned sheet is looked up.
     */
    public static ReportSheet mutateEntry(RelatorioActivity activity, ReportSheet series, int xValue, String formattedLabel, RelatorioActivity listTarget, RelatorioActivity target) {
        series.addLabelCell(xValue, RelatorioActivity.horaFormatada(activity), formattedLabel);
        RelatorioActivity.convenioItems(listTarget);
        return RelatorioActivity.abaAtual(target);
    }

    /**
     * The row is used exactly as passed; only the activity's own position moves, through
     * proximaLinha, after the cell is written and before abaAtual(atividade) is read.
     */
    public static ReportSheet addFormattedEntry(Locale locale, String format, Object[] args, ReportSheet series, int xValue, int row, RelatorioActivity activity, RelatorioActivity atividade) {
        series.addCell(xValue, row, String.format(locale, format, args));
        RelatorioActivity.proximaLinha(activity);
        return RelatorioActivity.abaAtual(atividade);
    }

    public static SupportHandle newPair(String a, String b) {
        new SupportHandle(a);
        return new SupportHandle(b);
    }

    public static SupportHandle newTriple(String a, String b, String c) {
        new SupportHandle(a);
        new SupportHandle(b);
        return new SupportHandle(c);
    }

    public static SupportHandle newQuad(String a, String b, String c, String d) {
        new SupportHandle(a);
        new SupportHandle(b);
        new SupportHandle(c);
        return new SupportHandle(d);
    }

    /**
     * Resolves resId through ctx's resources, so it must name a drawable or the lookup throws
     * Resources.NotFoundException.
     */
    public static void setImageResourceFrom(Context ctx, int resId, ImageView target) {
        target.setImageDrawable(ctx.getResources().getDrawable(resId));
    }

    /**
     * Each box gets its own DamageCheckListener carrying its index, so clicks on different boxes
     * can be told apart.
     */
    public static void bindCheckBoxListener(AvariasActivity activity, int index, CheckBox box) {
        box.setOnClickListener(new DamageCheckListener(activity, index));
    }

    /**
     * A View keeps only one click listener, so calling this again on the same switch replaces the
     * earlier one.
     */
    public static void setSwitchListener(OutrasConfiguracoesActivity activity, int index, Switch sw) {
        sw.setOnClickListener(new OutrasConfiguracoesClickListener(activity, index));
    }

    public static void updateEntry(RelatorioActivity activity, ReportSheet series, int xValue, String formattedLabel, RelatorioActivity target) {
        series.addLabelCell(xValue, RelatorioActivity.horaFormatada(activity), formattedLabel);
        RelatorioActivity.convenioItems(target);
    }

    /**
     * The count is appended to sb in place before the text is set, so sb still holds it if the
     * caller reuses the builder.
     */
    public static void appendAndSetText(StringBuilder sb, int count, TextView tv) {
        sb.append(count);
        tv.setText(sb.toString());
    }

    public static void appendAll(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        sb.append(s4);
    }

    /**
     * Same formatted write and proximaLinha advance as addFormattedEntry, without the sheet
     * lookup.
     */
    public static void addFormattedEntryVoid(Locale locale, String format, Object[] args, ReportSheet series, int xValue, int row, RelatorioActivity activity) {
        series.addCell(xValue, row, String.format(locale, format, args));
        RelatorioActivity.proximaLinha(activity);
    }

    /**
     * Label write at column outerIdx and row horaFormatada(activity); unlike mutateEntry it leaves
     * convenio items alone.
     */
    public static ReportSheet addEntryAndReturn(RelatorioActivity activity, ReportSheet seriesRef, int outerIdx, String label, RelatorioActivity innerCtx) {
        seriesRef.addLabelCell(outerIdx, RelatorioActivity.horaFormatada(activity), label);
        return RelatorioActivity.abaAtual(innerCtx);
    }

    public static void bindSecondaryCheckBox(AvariasActivity activity, int index, CheckBox checkBox) {
        checkBox.setOnClickListener(new AvariasCheckListener(activity, index));
    }

    /**
     * Returns a one-element iterator over an AndroidDispatcherFactory; a throwable while building
     * it becomes a ServiceConfigurationError keeping its message and cause, the error type
     * ServiceLoader uses for provider failures.
     */
    public static Iterator loadDispatchers() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable cause) {
            throw new ServiceConfigurationError(cause.getMessage(), cause);
        }
    }

    /**
     * Returns normally only for null; any non-null holder throws ClassCastException.
     */
    public static void rejectNonNull(Object holder) {
        if (holder != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Throws ClassCastException for every value, null included, so it never returns.
     */
    public static void throwClassCast(Object value) {
        throw new ClassCastException();
    }

    public static void throwClassCastR(Object value) {
        throw new ClassCastException();
    }

    public static void rejectNonNullZ(Object hint) {
        if (hint != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Same pattern as loadDispatchers, with one AndroidExceptionPreHandler as the only element.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable cause) {
            throw new ServiceConfigurationError(cause.getMessage(), cause);
        }
    }

    /**
     * 1 maps to SERVER_RESET and 2 to OTHER; any other ordinal, 0 included, reaches throw null,
     * which raises NullPointerException.
     */
    public static String resetReasonName(int ordinal) {
        if (ordinal == 1) {
            return "SERVER_RESET";
        }
        if (ordinal != 2) {
            throw null;
        }
        return "OTHER";
    }

    /**
     * 1 to 4 map to OK, TRANSIENT_ERROR, FATAL_ERROR and INVALID_PAYLOAD; any other value, such as
     * 0 or 5, returns the four-letter string "null", not a null reference.
     */
    public static String resultCodeName(int ordinal) {
        if (ordinal == 1) {
            return "OK";
        }
        if (ordinal == 2) {
            return "TRANSIENT_ERROR";
        }
        if (ordinal == 3) {
            return "FATAL_ERROR";
        }
        if (ordinal != 4) {
            return "null";
        }
        return "INVALID_PAYLOAD";
    }

    /**
     * 1 gives User, 2 gives Server, anything else the string "null".
     */
    public static String originName(int which) {
        if (which == 1) {
            return "User";
        }
        if (which != 2) {
            return "null";
        }
        return "Server";
    }

    // ReportTask's names for the writers above.

    public static ReportSheet writeHeaderAndAdvance(RelatorioActivity activity, ReportSheet series, int xValue, String label, RelatorioActivity listTarget, RelatorioActivity target) {
        return mutateEntry(activity, series, xValue, label, listTarget, target);
    }

    public static ReportSheet writeSummaryLabel(RelatorioActivity activity, ReportSheet series, int xValue, String label, RelatorioActivity target) {
        return addEntryAndReturn(activity, series, xValue, label, target);
    }

    public static ReportSheet writeFormattedAndNextRow(Locale locale, String format, Object[] args, ReportSheet series, int xValue, int row, RelatorioActivity activity, RelatorioActivity atividade) {
        return addFormattedEntry(locale, format, args, series, xValue, row, activity, atividade);
    }

    public static void writeFormattedCell(Locale locale, String format, Object[] args, ReportSheet series, int xValue, int row, RelatorioActivity activity) {
        addFormattedEntryVoid(locale, format, args, series, xValue, row, activity);
    }

    public static Locale appendFormattedAndLabel(Locale locale, String format, Object[] args, StringBuilder sb, String suffix, RelatorioActivity self) {
        return appendFormattedLocale(locale, format, args, sb, suffix, self);
    }

    // DailyReportTask's writers. Its workbook keeps the row in colunaAtual and the cell position
    // in linhaAtual (RelatorioActivity.avancarLinha / proximaLinha()).

    /** Header cell at column coluna of the current row; returns the workbook. */
    public static ReportSheet cabecalho(RelatorioActivity activity, ReportSheet sheet, int coluna, String texto, RelatorioActivity target) {
        // The caller picks the column and activity.colunaAtual supplies the other coordinate; the
        // workbook returned is target.spreadsheetWriter, which need not be the sheet argument.
        sheet.escreverTitulo(coluna, activity.colunaAtual, texto);
        return target.spreadsheetWriter;
    }

    /** Header cell, then the next cell position. */
    public static void cabecalhoAvancar(RelatorioActivity activity, ReportSheet sheet, int coluna, String texto, RelatorioActivity target) {
        sheet.escreverTitulo(coluna, activity.colunaAtual, texto);
        target.proximaLinha();
    }

    /** Header cell, then the next cell position; returns the workbook. */
    public static ReportSheet cabecalhoProximo(RelatorioActivity activity, ReportSheet sheet, int coluna, String texto, RelatorioActivity listTarget, RelatorioActivity target) {
        sheet.escreverTitulo(coluna, activity.colunaAtual, texto);
        listTarget.proximaLinha();
        return target.spreadsheetWriter;
    }

    /** Plain cell at column coluna of the current row; returns the workbook. */
    public static ReportSheet valor(RelatorioActivity activity, ReportSheet sheet, int coluna, String texto, RelatorioActivity target) {
        // Same coordinates as cabecalho, but written through writeCell instead of escreverTitulo.
        sheet.writeCell(coluna, activity.colunaAtual, texto);
        return target.spreadsheetWriter;
    }

    /** Formatted value at (coluna, linha), then the next row; returns the workbook. */
    public static ReportSheet valorFormatado(Locale locale, String format, Object[] args, ReportSheet sheet, int coluna, int linha, RelatorioActivity activity, RelatorioActivity target) {
        // Unlike the header writers, the row comes from the linha argument, and only afterwards
        // does avancarLinha move the activity on.
        sheet.writeCell(coluna, linha, String.format(locale, format, args));
        activity.avancarLinha();
        return target.spreadsheetWriter;
    }

    /** Formatted value at (coluna, linha), then the next row. */
    public static void valorFormatadoAvancar(Locale locale, String format, Object[] args, ReportSheet sheet, int coluna, int linha, RelatorioActivity activity) {
        sheet.writeCell(coluna, linha, String.format(locale, format, args));
        activity.avancarLinha();
    }

    public static Locale anexarFormatado(Locale locale, String format, Object[] args, StringBuilder sb, String suffix, RelatorioActivity self) {
        return appendFormattedLocale(locale, format, args, sb, suffix, self);
    }

    public static void anexar(StringBuilder sb, String s1, String s2, String s3, String s4) {
        appendAll(sb, s1, s2, s3, s4);
    }
}
