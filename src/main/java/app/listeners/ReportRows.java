package app.listeners;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;

import java.util.Locale;

import sheet.ReportSheet;

/**
 * ReportBuilder's name for ActivityHelpers: the same cell writers (label at the running row,
 * formatted value then the next row), under the names ReportBuilder calls.
 */
public abstract class ReportRows extends ActivityHelpers {

    public static void writeFormatted(Locale locale, String format, Object[] args, ReportSheet sheet, int coluna, int linha, RelatorioActivity activity) {
        addFormattedEntryVoid(locale, format, args, sheet, coluna, linha, activity);
    }

    public static ReportSheet writeFormattedAndReturn(Locale locale, String format, Object[] args, ReportSheet sheet, int coluna, int linha, RelatorioActivity activity, RelatorioActivity atividade) {
        return addFormattedEntry(locale, format, args, sheet, coluna, linha, activity, atividade);
    }

    public static Locale appendFormattedAndGetLocale(Locale locale, String format, Object[] args, StringBuilder sb, String suffix, RelatorioActivity activity) {
        return appendFormattedLocale(locale, format, args, sb, suffix, activity);
    }
}
