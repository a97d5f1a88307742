/*
 * Implements the update library's HttpManager on OkHttp. GET and POST requests with string
 * parameters check for versions, and a streaming download writes the package to a file. Each call
 * creates its own OkHttpClient and runs asynchronously. Because OkHttp callbacks arrive on a
 * worker thread, every result and error is re-posted to the main looper before the library's
 * callbacks run.
 */
package com.renrafen.jjgj.update;

import android.os.Handler;
import android.os.Looper;

import com.renrafen.jjgj.BuildConfig;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新的网络请求（检查更新、下载安装包），结果回到主线程
 */
public class SmartHttpManager implements HttpManager {

    /**
     * Creates a Handler on the main looper, so callbacks coming from OkHttp's worker threads run
     * on the UI thread.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A URL that is not absolute (the update check asks for "&&&") resolves against the backend's base URL. */
    private static HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        // Reads the jjgj.api.host system property first and falls back to the build-time API host.
        HttpUrl base = HttpUrl.parse(System.getProperty("jjgj.api.host", BuildConfig.API_HOST));
        // Standard URL resolution applies: a relative path replaces the base's last segment unless
        // the base ends in a slash. If neither URL parses, the result is null and both callers
        // report a url error.
        return absolute != null || base == null ? absolute : base.resolve(url);
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        HttpUrl httpUrl = resolve(url);
        if (httpUrl == null) {
            callBack.onError("url error: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Each entry is added as an encoded query parameter after any parameters already in the
        // URL.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        request(new Request.Builder().url(builder.build()), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        HttpUrl httpUrl = resolve(url);
        if (httpUrl == null) {
            callBack.onError("url error: " + url);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // The parameters are sent as an application/x-www-form-urlencoded body.
        request(new Request.Builder().url(httpUrl).post(form.build()), callBack);
    }

    private void request(Request.Builder request, final Callback callBack) {
        new OkHttpClient().newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callBack.onError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread because it can be consumed only once.
                // A non-2xx response passes its body text to onError as the message.
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                post(() -> {
                    if (ok) {
                        callBack.onResponse(body);
                    } else {
                        callBack.onError(body);
                    }
                });
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        final File file = new File(path, fileName);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    post(() -> callback.onError("http " + response.code()));
                    return;
                }
                // Creates any missing parent directories before the file is opened for writing.
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams before success is posted, so the file is
                // complete when onResponse(file) runs. An I/O error posts onError and skips the
                // success callback.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    post(() -> callback.onError(e.toString()));
                    return;
                }
                post(() -> callback.onResponse(file));
            }
        });
    }
}
