// Stand-in for the PDF renderer com.joanzapata.pdfview.PDFView: a view that shows the name of the file
// given through fromFile(..).load() and, when android.graphics.pdf.PdfRenderer opens it, its page count.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

public class PDFView extends TextView {

    public PDFView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public void load() {
            int pages = 0;
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                pages = renderer.getPageCount();
            } catch (Exception | LinkageError e) {
                // Not readable here (or no renderer in this runtime): the file name alone is shown.
            }
            setText(pages > 0 ? file.getName() + "\n共 " + pages + " 页" : file.getName());
        }
    }
}
