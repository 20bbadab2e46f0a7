package util;

import android.widget.TextView;

/**
 * Shows a number in a TextView after the text already in the builder: ("", 3) shows "3".
 */
public final class TextViewHelper {

    private TextViewHelper() {
    }

    public static void setNumber(StringBuilder builder, int number, TextView view) {
        builder.append(number);
        view.setText(builder.toString());
    }
}
