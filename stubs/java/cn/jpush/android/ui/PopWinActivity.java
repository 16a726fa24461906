// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the pop-up of a pushed page: a web view that a(address) loads.
package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PopWinActivity extends Activity {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(web = new WebView(this));
    }

    public void a(String address) {
        web.loadUrl(address);
    }
}
