/*
 * Sends form or multipart POSTs through one shared OkHttp client and hands each reply's body text,
 * or a failure message, to the caller's RequestCallBack. getInstance builds the client lazily with
 * 30-second connect and read timeouts. addToken and addProjectHeader copy the header map into a
 * new manager that shares that client, so headers are never added to the singleton. Every public
 * send builds a body and goes through post, which copies the headers onto the request, enqueues it
 * and reposts both outcomes onto the main looper.
 */
package com.exam.hnxny.enterprise.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts to the server and hands the reply's body to a RequestCallBack on the main thread.
 * addToken and addProjectHeader return a manager that sends the header with its requests.
 */
public class RequestManager {
    /**
     * Every file part is sent with this generic binary type, whatever the file's content.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    /**
     * The header-less manager shared by all callers, created on the first getInstance call.
     */
    private static RequestManager instance;

    private final OkHttpClient client;
    private final Map<String, String> headers;

    private RequestManager(OkHttpClient client, Map<String, String> headers) {
        this.client = client;
        this.headers = headers;
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            instance = new RequestManager(client, new HashMap<String, String>());
        }
        return instance;
    }

    /** Sends the token that the last sign-in stored. */
    public RequestManager addToken(Context context) {
        // The token is read from the preferences when this is called, so a later sign-in needs a
        // new addToken call to send the new token.
        return withHeader("token", new SharePreferencesUtil(context).doSearchString("token"));
    }

    /** Names the project to a server that serves several. */
    public RequestManager addProjectHeader(Context context) {
        return withHeader("project", context.getPackageName());
    }

    private RequestManager withHeader(String name, String value) {
        // Copying leaves the receiver unchanged: getInstance().addToken(c) keeps the singleton's
        // map empty, and calling addProjectHeader on its result gives a manager that sends both
        // headers.
        Map<String, String> map = new HashMap<>(headers);
        map.put(name, value);
        return new RequestManager(client, map);
    }

    public <T> void requestPostByAsyn(String url, Map<String, ?> params, RequestCallBack<T> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Null values are skipped, so the field is left out of the form rather than sent
                // empty.
                if (value != null) {
                    // An object (a paper, a date) goes as its JSON text.
                    boolean plain = value instanceof CharSequence || value instanceof Number || value instanceof Boolean;
                    // For example 5 goes as "5" and true as "true", while a list goes as its JSON
                    // array text.
                    body.add(entry.getKey(), plain ? String.valueOf(value) : JSON.toJSONString(value));
                }
            }
        }
        post(url, body.build(), callBack);
    }

    public <T> void postFileToServer(String url, File file, RequestCallBack<T> callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("file", file.getName(), RequestBody.create(FILE_TYPE, file));
        post(url, body.build(), callBack);
    }

    public <T> void postFilesToServer(String url, List<File> files, RequestCallBack<T> callBack) {
        // files must hold at least one file, since OkHttp will not build a multipart body with no
        // parts; each file becomes its own part, and all parts are named "files".
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            body.addFormDataPart("files", file.getName(), RequestBody.create(FILE_TYPE, file));
        }
        post(url, body.build(), callBack);
    }

    private <T> void post(String url, RequestBody body, final RequestCallBack<T> callBack) {
        Request.Builder request = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that a failed reply's message
                // carries the server's text, for example "500 " followed by the body.
                final String text = response.body().string();
                if (!response.isSuccessful()) {
                    failed(callBack, response.code() + " " + text);
                    return;
                }
                // enqueue calls back on OkHttp's own threads, so the answer is reposted to the
                // main looper before the callback can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // The body String is passed on unconverted as T, which is why TestServer's
                        // sign-in declares RequestCallBack<String>.
                        callBack.onRequestSuccess((T) text);
                    }
                });
            }
        });
    }

    private void failed(final RequestCallBack<?> callBack, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onRequestFailed(message);
            }
        });
    }
}
