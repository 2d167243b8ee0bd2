package cn.solsarex.android.saas.duomaishengxian.http;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the services, sending the given headers with every request.
 * The system property "api.host" (e.g. http://127.0.0.1:8008), read as each request is built, sends the
 * requests to that host instead of the one the service names.
 */
public class RetrofitProvider {

    public static final String API_HOST = "api.host";

    public static Retrofit newInstance(String baseUrl, Map<String, String> headers) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
            request.url(apiHost(chain.request().url().toString()));
            return chain.proceed(request.build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** The url with the "api.host" host in place of its own when that is set, keeping the path. */
    public static String apiHost(String url) {
        HttpUrl host = HttpUrl.parse(System.getProperty(API_HOST, ""));
        return host == null ? url : HttpUrl.get(url).newBuilder()
                .scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }

    public static Retrofit newInstance2(String baseUrl, Map<String, String> headers) {
        return newInstance(baseUrl, headers);
    }
}
