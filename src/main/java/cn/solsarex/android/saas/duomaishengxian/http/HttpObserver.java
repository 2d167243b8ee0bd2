package cn.solsarex.android.saas.duomaishengxian.http;

import android.support.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import cn.solsarex.android.common.util.ToastUtils;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Subscriber of an API call. Success reaches onSucceed (with null when the answer has no data),
 * an answer with another code onApiException, and every failure onFailed. Unless showToast() says no,
 * the error's message is toasted (by onApiException for an answer, by onFailed for a network failure).
 */
public abstract class HttpObserver<T> extends DisposableSubscriber<T> {

    /** The data of the last failed answer, as JSON. */
    protected String message;

    protected abstract void onSucceed(@Nullable T t) throws Exception;

    protected void onFailed(Throwable e, String errMsg) {
        if (showToast() && errMsg != null && !(e instanceof ResponseTransformer.ApiException)) {
            ToastUtils.show(errMsg);
        }
    }

    protected void onApiException(@NotNull String code, @Nullable String errMsg, @Nullable T t) {
        if (showToast() && errMsg != null) {
            ToastUtils.show(errMsg);
        }
        onFailed(new ResponseTransformer.ApiException(code, errMsg, t), errMsg);
    }

    protected boolean showToast() {
        return true;
    }

    @Override
    public void onNext(T t) {
        try {
            onSucceed(t == ResponseTransformer.NO_DATA ? null : t);
        } catch (Exception e) {
            onFailed(e, e.getMessage());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onError(Throwable e) {
        if (e instanceof ResponseTransformer.ApiException) {
            ResponseTransformer.ApiException api = (ResponseTransformer.ApiException) e;
            message = api.json;
            onApiException(api.code, api.getMessage(), (T) api.data);
        } else {
            onFailed(e, "网络异常，请稍后重试");
        }
    }

    @Override
    public void onComplete() {
    }
}
