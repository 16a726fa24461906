/*
 * Shows the local PDF named by the "filename" extra in a PDFView under a tab-colored status bar,
 * with no header.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.exam.hnxny.enterprise.R;
import com.jaeger.library.StatusBarUtil;
import com.joanzapata.pdfview.PDFView;

import java.io.File;

public class PdfViewActivity extends AppCompatActivity {
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfactivity_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        pdfView = (PDFView) findViewById(R.id.party_detail_pdf_view);
        String filename = getIntent().getStringExtra("filename");
        // The path is used as given; a missing extra makes new File throw a NullPointerException.
        pdfView.fromFile(new File(filename)).load();
    }
}
