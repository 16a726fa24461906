// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the screen of a pushed page: a web view on the address the intent carries. a() closes the page:
// back in its history, or the screen at its first page.
package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PushActivity extends Activity {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(web = new WebView(this));
        if (getIntent().getDataString() != null) {
            web.loadUrl(getIntent().getDataString());
        }
    }

    public void a() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }
}
