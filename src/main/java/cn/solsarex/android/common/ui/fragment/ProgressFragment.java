/*
 * Inflates the layout once and keeps it, so a view rebuilt by the fragment manager comes back as
 * it was, without a second onInit or onLoad. bindUntilDestroy completes a Flowable when onDestroy
 * fires.
 */
package cn.solsarex.android.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.processors.PublishProcessor;

import org.reactivestreams.Publisher;

/**
 * Base fragment that inflates getContentResId() once into contentView, then calls onInit and onLoad.
 */
public abstract class ProgressFragment extends Fragment {

    /**
     * Kept past onDestroyView, so it outlives the fragment's view; null until the first
     * onCreateView.
     */
    protected View contentView;

    private final PublishProcessor<Boolean> mDestroyProcessor = PublishProcessor.create();

    protected abstract int getContentResId();

    protected abstract void onInit(View view, @Nullable Bundle savedInstanceState);

    public abstract void onLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            // attachToRoot is false: container only supplies layout params, and the fragment
            // attaches the returned view itself.
            contentView = inflater.inflate(getContentResId(), container, false);
            // onInit runs before onLoad, so views are looked up before loading fills them.
            onInit(contentView, savedInstanceState);
            onLoad();
        }
        return contentView;
    }

    protected <T> FlowableTransformer<T, T> bindUntilDestroy() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.takeUntil(mDestroyProcessor);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Emitted before super.onDestroy so bound streams complete first; PublishProcessor keeps
        // no past items, so a Flowable bound after this point is not ended.
        mDestroyProcessor.onNext(true);
        super.onDestroy();
    }
}
