package com.exam.hnxny.enterprise.exam.document;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.TitleUtil;

/**
 * The catalogue of the library's documents of one kind, named by the "type" extra (TYPE1 or
 * TYPE2). It shows the title bar of its kind.
 */
public class PdfCatalogActivity extends AppCompatActivity {
    public static final String TYPE1 = "1";
    public static final String TYPE2 = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_bar);
        int title = TYPE2.equals(getIntent().getStringExtra("type")) ? R.string.library_documents2 : R.string.library_documents1;
        new TitleUtil(getWindow().getDecorView()).changeTitle(getString(title)).backAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
