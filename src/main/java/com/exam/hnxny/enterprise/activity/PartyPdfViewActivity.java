/*
 * Shows a local PDF file, whose path comes from the "filename" extra, using the party-build
 * status-bar color and a titled header whose back button finishes the activity.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.TitleUtil;
import com.jaeger.library.StatusBarUtil;
import com.joanzapata.pdfview.PDFView;

import java.io.File;

public class PartyPdfViewActivity extends AppCompatActivity {
    PDFView pdfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_pdf_detail);
        pdfView = (PDFView) findViewById(R.id.party_detail_pdf_view);
        String filename = getIntent().getStringExtra("filename");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.party_build_color), 0);
        TitleUtil titleUtil = new TitleUtil(getWindow().getDecorView());
        titleUtil.changeTitle("文件详情").changeTitleColor(getResources().getColor(R.color.party_build_color)).backAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // PartyDetailActivity passes a relative path such as "sdcard/a.pdf", so the file is
        // resolved against the process's working directory; a missing extra makes new File throw a
        // NullPointerException.
        pdfView.fromFile(new File(filename)).load();

    }
}
