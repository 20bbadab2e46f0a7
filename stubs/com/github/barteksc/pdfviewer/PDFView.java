// Stand-in: a plain replacement for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer, whose
// native renderer does not load on the JVM). It shows only the name of the file it is given.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class PDFView extends LinearLayout {

    private final TextView label;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows the file's name. */
    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            label.setText(file.getName());
        }
    }
}
