package cn.solsarex.android.common.http.flowable;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Flowable transformers.
 */
public class RxHelper {

    /**
     * Work on the io scheduler, results on the main thread. The items pass unchanged; R lets a service
     * hand on an api's ResponseData&lt;List&lt;X&gt;&gt; as the ResponseData&lt;MutableList&lt;X&gt;&gt; it declares.
     */
    @SuppressWarnings("unchecked")
    public static <T, R> FlowableTransformer<T, R> ioMainThread() {
        return upstream -> (Flowable<R>) upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
