package cn.solsarex.android.common.ui.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.processors.PublishProcessor;

import org.reactivestreams.Publisher;

/**
 * Base activity: a log tag, the activity itself as a field, and a transformer that ends a Flowable
 * when the activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    protected Activity activity = this;

    private final PublishProcessor<Boolean> mDestroyProcessor = PublishProcessor.create();

    protected <T> FlowableTransformer<T, T> bindUntilDestroy() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.takeUntil(mDestroyProcessor);
            }
        };
    }

    @Override
    protected void onDestroy() {
        mDestroyProcessor.onNext(true);
        super.onDestroy();
    }
}
