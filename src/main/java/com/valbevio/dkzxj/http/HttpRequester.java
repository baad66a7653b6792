package com.valbevio.dkzxj.http;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST requests on OkHttp. When the system property "dkzxj.server" holds an address such as
 * http://127.0.0.1:8765, every request goes to it instead of the scheme, host and port written in
 * the URL (path and query kept); empty or unset, the URL is used as written.
 */
public class HttpRequester {

    static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(serverUrl(chain.request().url().toString())).build()))
            .build();
    static final OkHttpClient noTimeOutClient = client.newBuilder()
            .connectTimeout(0, TimeUnit.MILLISECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .writeTimeout(0, TimeUnit.MILLISECONDS)
            .build();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Called on OkHttp's thread, or on the calling thread for the ...Sync request. */
    public interface Callback extends okhttp3.Callback {
    }

    /** The URL with scheme, host and port of the "dkzxj.server" setting, read now, if it is set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("dkzxj.server", "");
        if (server.isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    /** A form POST on the calling thread; throws when no answer comes or it is an HTTP error. */
    public HttpRespons sendPost(String url, Map params, Map headers) throws IOException {
        Request.Builder request = new Request.Builder().url(url).post(form(params));
        if (headers != null) {
            for (Object name : headers.keySet()) {
                request.header(String.valueOf(name), String.valueOf(headers.get(name)));
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            HttpRespons respons = new HttpRespons();
            respons.content = response.body().string();
            return respons;
        }
    }

    /** Posts the map as a JSON body and calls back before it returns, on the calling thread. */
    public static void httpPostJsonWithNoTimeOutSync(String url, Map<String, ?> params, Callback callback) {
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
        Call call = noTimeOutClient.newCall(new Request.Builder().url(url).post(body).build());
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return;
        }
        try (Response answer = response) {
            callback.onResponse(call, answer);
        } catch (IOException e) {
            Log.w("HttpRequester", "callback failed: " + url, e);
        }
    }

    /** Posts the map as a form; the callback comes on OkHttp's thread. */
    public static void httpPostFormWithNoTimeOut(String url, Map<String, ?> params, Callback callback) {
        noTimeOutClient.newCall(new Request.Builder().url(url).post(form(params)).build()).enqueue(callback);
    }

    static FormBody form(Map<?, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<?, ?> param : params.entrySet()) {
                Object value = param.getValue();
                form.add(String.valueOf(param.getKey()), value == null ? "" : String.valueOf(value));
            }
        }
        return form.build();
    }
}
