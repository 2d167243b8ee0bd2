/*
 * Sends a GET on a shared OkHttpClient and posts the outcome through this instance's main-looper
 * handler, so ResponseCallback methods run on the UI thread. A network IOException becomes onFail
 * with its toString, and a non-2xx reply becomes onFail with its code and message. A 2xx reply
 * hands its body text to onResponse.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import cn.solsarex.android.saas.duomaishengxian.http.RetrofitProvider;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain OkHttp GET whose result is handed to the callback on the main thread. The "api.host" setting
 * (RetrofitProvider) sends it to that host instead, keeping the path.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void okHttpGet(String url, final ResponseCallback callback) {
        Request request = new Request.Builder().url(RetrofitProvider.apiHost(url)).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on OkHttp's background thread, because string() does I/O
                // and consumes the body. It is read even for error replies, and only the text
                // crosses to the main thread.
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onResponse(body);
                        } else {
                            callback.onFail(response.code() + " " + response.message());
                        }
                    }
                });
            }
        });
    }

    public interface ResponseCallback {
        void onResponse(String body);

        void onFail(String error);
    }
}
