/*
 * Keeps one shared OkHttpClient behind a lazily created instance and runs each download as an
 * asynchronous call. The listener is driven from OkHttp's callback thread with zero or more
 * onDownloading calls, then onDownloadSuccess or onDownloadFailed. A listener that touches views
 * must therefore switch to the main thread itself.
 */
package com.valbevio.rcdk.utils;

import com.valbevio.dkzxj.http.HttpRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL (through the "dkzxj.server" setting, as HttpRequester) into a file on OkHttp's
 * thread, reporting progress in percent.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * Created on the first get(); because get is synchronized, concurrent first calls cannot build
     * two clients.
     */
    private static DownloadUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    public void download(String url, String savePath, OnDownloadListener listener) {
        mClient.newCall(new Request.Builder().url(HttpRequester.serverUrl(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    // A non-2xx reply is turned into an IOException, so it reaches
                    // onDownloadFailed through the same catch as read and write errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported at all.
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // The product is taken in long before dividing, so 50000 of 200000
                            // bytes gives 5000000 / 200000 = 25.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                    return;
                }
                // Reached only after the streams are closed, so the whole file is on disk when the
                // listener gets it.
                listener.onDownloadSuccess(file);
            }
        });
    }
}
