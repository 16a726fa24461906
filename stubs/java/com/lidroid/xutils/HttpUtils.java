// Stand-in for the HTTP library com.lidroid.xutils (HttpUtils): only the download the tree calls.
// It really fetches the URL with the JDK on a background thread into the target file and reports
// on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into target. The file is always written at target, where the callers look for
     * it: autoResume and autoRename are accepted and not acted on. A failed download leaves no file.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        connection.disconnect();
                        throw new HttpException(status + " " + connection.getResponseMessage(), null);
                    }
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
