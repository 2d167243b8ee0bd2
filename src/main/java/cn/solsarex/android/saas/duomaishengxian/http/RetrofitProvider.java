package cn.solsarex.android.saas.duomaishengxian.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData;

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

    /**
     * Reads the envelope. An error answer may carry data of another type than a success of the same call
     * (the "not a member" answer of a price list carries the invite link): that data is kept as JSON in
     * ResponseData.rawData, for HttpObserver.message.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != ResponseData.class) {
                return null;
            }
            TypeAdapter<T> typed = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    typed.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
                    try {
                        return typed.fromJsonTree(answer);
                    } catch (JsonParseException e) {
                        JsonElement code = answer.get("code");
                        if (code == null || "0".equals(code.getAsString()) || !answer.has("data")) {
                            throw e;
                        }
                        JsonElement data = answer.remove("data");
                        T response = typed.fromJsonTree(answer);
                        ((ResponseData<?>) response).setRawData(data.toString());
                        return response;
                    }
                }
            };
        }
    }).create();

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
                .addConverterFactory(GsonConverterFactory.create(GSON))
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
