package com.valbevio.dkzxj.http;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous POSTs through HttpRequester's client (so the "dkzxj.server" setting applies); the
 * callback comes on OkHttp's thread.
 */
public class HttpManager {

    public static void requestForm(Context context, String url, Map<String, ?> params, HttpRequester.Callback callback) {
        requestForm(context, url, params, callback, true);
    }

    /** The trailing flag: no caller shows what it selects; the request is the same either way. */
    public static void requestForm(Context context, String url, Map<String, ?> params, HttpRequester.Callback callback, boolean flag) {
        HttpRequester.client.newCall(new Request.Builder().url(url).post(HttpRequester.form(params)).build())
                .enqueue(callback);
    }

    /** A multipart POST: each param as a text part, each file as a part named "file". */
    public static void requestWithFiles(Context context, String url, Map<String, ?> params, List<File> files,
                                        HttpRequester.Callback callback, boolean flag) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, ?> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
        }
        for (File file : files) {
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        HttpRequester.client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
