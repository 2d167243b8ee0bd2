/*
 * Gives subclasses a stream binding that completes at onDestroy, a view getter that throws when
 * there is no view, and two placeholders for BaseQuickAdapter lists. Both placeholders go through
 * setEmptyView, so the later of showLoadingView and showEmptyView is the one the adapter holds.
 */
package cn.solsarex.android.saas.duomaishengxian.base;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.processors.PublishProcessor;

import org.reactivestreams.Publisher;

/**
 * Base fragment: ends a Flowable when the fragment is destroyed, returns its view through
 * requireView, and sets empty/loading views on BaseQuickAdapter lists.
 */
public class BaseFragment extends Fragment {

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
    public void onDestroy() {
        // Emitted before super.onDestroy so bound streams complete first; PublishProcessor keeps
        // no past items, so a stream bound after this is not ended.
        mDestroyProcessor.onNext(true);
        super.onDestroy();
    }

    @NonNull
    public final View requireView() {
        View view = getView();
        // getView is null before onCreateView and after onDestroyView; this throws instead of
        // returning null.
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view.");
        }
        return view;
    }

    protected void showEmptyView(BaseQuickAdapter adapter) {
        // Inflated with a null root, so the XML's layout params are dropped; the params set below
        // give full width and wrapped height.
        View view = getLayoutInflater().inflate(R.layout.view_no_result, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
        adapter.setEmptyView(view);
    }

    protected void showLoadingView(BaseQuickAdapter adapter) {
        View view = View.inflate(getContext(), R.layout.view_loading, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
        adapter.setEmptyView(view);
    }
}
