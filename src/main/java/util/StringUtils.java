/*
 * Provides static helpers that compare and read the text of TextViews and Spinners, clear a list
 * before it is refilled from a Firebase snapshot, and build text with StringBuilders. Most methods
 * are aliases that forward to a few implementing methods such as textEquals, isEmpty(TextView),
 * getText, clearAndGetChildren, setFormattedText, appendAndBuild and appendStrings. The builder
 * methods change the builder passed in, so a caller reusing one builder keeps its earlier text.
 */
package util;

import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Text helpers for views and string builders. */
public class StringUtils {

    /**
     * Protected: instances are not needed, since every member is static, but subclasses stay
     * possible.
     */
    protected StringUtils() {
    }

    public static boolean textEquals(TextView view, String text) {
        // Exact, case-sensitive comparison of the whole text with no trimming: "abc " does not
        // equal "abc".
        return view.getText().toString().equals(text);
    }

    public static boolean labelEquals(TextView view, String text) {
        return textEquals(view, text);
    }

    public static boolean equalsDefault(TextView view, String text) {
        return textEquals(view, text);
    }

    public static boolean inputEquals(TextView view, String text) {
        return textEquals(view, text);
    }

    public static boolean isTextEqualTo(TextView view, String text) {
        return textEquals(view, text);
    }

    public static boolean isEmpty(TextView view, String text) {
        // Compares with the given text exactly like textEquals, so it reports emptiness only when
        // passed "".
        return textEquals(view, text);
    }

    public static boolean isEmptyField(TextView view, String text) {
        return textEquals(view, text);
    }

    public static boolean isEmpty(TextView view) {
        // Whitespace counts as content here: a text of spaces is not empty, unlike getText(),
        // which trims.
        return view.getText().toString().isEmpty();
    }

    public static boolean isTextEmpty(TextView view) {
        return isEmpty(view);
    }

    public static boolean estaVazio(TextView view) {
        return isEmpty(view);
    }

    public static boolean isEmptyField(TextView view) {
        return isEmpty(view);
    }

    /** The view's text without surrounding spaces. */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String textOf(TextView view) {
        return getText(view);
    }

    public static boolean spinnerSelected(Spinner spinner, String text) {
        // Compares the selected item's toString() result, so the adapter's items must render the
        // same text as the argument.
        return spinner.getSelectedItem().toString().equals(text);
    }

    public static boolean spinnerVazio(Spinner spinner, String text) {
        return spinnerSelected(spinner, text);
    }

    /** Empties the list and returns the children of the snapshot, to be added to it. */
    public static Iterator<DataSnapshot> clearAndGetChildren(List list, DataSnapshot snapshot) {
        // The list is cleared before the snapshot is read; the caller refills it from the returned
        // iterator, since this method adds nothing itself.
        list.clear();
        // Children come in the order the snapshot holds them.
        return snapshot.getChildren().iterator();
    }

    public static Iterator<DataSnapshot> iteradorDe(List list, DataSnapshot snapshot) {
        return clearAndGetChildren(list, snapshot);
    }

    public static Iterator<DataSnapshot> iteratorOf(List list, DataSnapshot snapshot) {
        return clearAndGetChildren(list, snapshot);
    }

    public static Iterator<DataSnapshot> iterateChildren(List list, DataSnapshot snapshot) {
        return clearAndGetChildren(list, snapshot);
    }

    public static Iterator<DataSnapshot> collectInto(List list, DataSnapshot snapshot) {
        return clearAndGetChildren(list, snapshot);
    }

    public static Iterator<DataSnapshot> clearAndIterateChildren(List list, DataSnapshot snapshot) {
        return clearAndGetChildren(list, snapshot);
    }

    /** Appends the formatted values, then the suffix. */
    public static void appendFormatted(Locale locale, String format, Object[] args, StringBuilder builder, String suffix) {
        // Example: pt-BR, "%.2f" and {3.5} append "3,50" and then the suffix; the locale decides
        // the decimal separator.
        builder.append(String.format(locale, format, args)).append(suffix);
    }

    /** Shows the prefix followed by the formatted values. */
    public static void setFormattedText(Locale locale, String format, Object[] args, StringBuilder prefix, TextView view) {
        // The prefix builder keeps the appended text, so a second call with the same builder also
        // shows the earlier values.
        prefix.append(String.format(locale, format, args));
        view.setText(prefix.toString());
    }

    public static void formatInto(Locale locale, String format, Object[] args, StringBuilder prefix, TextView view) {
        setFormattedText(locale, format, args, prefix, view);
    }

    public static void appendFormattedToView(Locale locale, String format, Object[] args, StringBuilder prefix, TextView view) {
        setFormattedText(locale, format, args, prefix, view);
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        // The result holds everything the builder held before, not only the two new parts.
        return builder.append(first).append(second).toString();
    }

    public static String wrapWith(StringBuilder builder, String first, String second) {
        return appendAndBuild(builder, first, second);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return appendAndBuild(builder, first, second);
    }

    public static void appendStrings(StringBuilder builder, String first, String second, String third) {
        // Returns nothing; the caller reads the builder afterwards.
        builder.append(first).append(second).append(third);
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        appendStrings(builder, first, second, third);
    }

    public static void append(StringBuilder builder, String first, String second, String third) {
        appendStrings(builder, first, second, third);
    }

    public static String concat(String first, String second, String third) {
        // Java string concatenation turns a null part into the text "null".
        return first + second + third;
    }

    public static String juntar(String first, String second, String third) {
        return concat(first, second, third);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
