// Stand-in for the HTTP part of the library net.tsz.afinal (FinalHttp): only what the tree calls.
// post really sends the form with the JDK on a background thread and hands the reply's body, as a
// String, to the callback on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class FinalHttp {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A header sent with every request; the form's own content type wins over a content-type set here. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Only onSuccess or onFailure is ever called. The library's callback also gets onStart before
     * the request and onLoading progress calls, and this stub makes neither.
     */
    public void post(final String url, final AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
        // Each request gets a new thread, with no limit on how many run at once. The library runs
        // its requests on a shared, fixed-size thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    final int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        try (in) {
                            in.transferTo(bytes);
                        }
                    }
                    final String body = new String(bytes.toByteArray(), charsetOf(connection.getContentType()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status >= 200 && status < 300) {
                                deliver(callBack, body);
                            } else {
                                callBack.onFailure(null, status, body);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, 0, e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(AjaxCallBack<T> callBack, String body) {
        callBack.onSuccess((T) body);
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
