package cn.solsarex.android.saas.duomaishengxian.http;

import com.google.gson.Gson;

import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * Unwraps the envelope: code "0" emits data (NO_DATA when there is none: Rx carries no null, and
 * HttpObserver hands it on as null), any other code fails with an ApiException carrying code, message and data.
 */
public class ResponseTransformer {

    static final Object NO_DATA = new Object();

    @SuppressWarnings("unchecked")
    public static <T> FlowableTransformer<ResponseData<T>, T> transform() {
        return upstream -> upstream.flatMap(response -> {
            if (!"0".equals(response.getCode())) {
                return Flowable.error(new ApiException(response.getCode(), response.getMessage(), response.getData(), response.getRawData()));
            }
            return Flowable.just(response.getData() == null ? (T) NO_DATA : response.getData());
        });
    }

    /** An answer whose code is not "0". */
    public static class ApiException extends Exception {
        public final String code;
        public final Object data;
        /** The answer's data as JSON. */
        public final String json;

        public ApiException(String code, String message, Object data) {
            this(code, message, data, null);
        }

        public ApiException(String code, String message, Object data, String rawData) {
            super(message);
            this.code = code == null ? "" : code;
            this.data = data;
            this.json = data == null ? rawData : new Gson().toJson(data);
        }
    }
}
