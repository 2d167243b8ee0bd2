/*
 * Connects SearchActivity's view fields to the views in its layout and sends clicks on the delete
 * icon and the cancel text to SearchActivity.onClick. Each lookup is required, so the constructor
 * must run after the layout is set, and it fails if an id is missing from the searched view tree.
 * unbind clears the fields and listeners again and may run only once per binding.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.view.FlowGroupView;

/**
 * 搜索页面ViewBinding
 */
public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View imgDeleteView;
    private View cancelView;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
        target.mEtvSearch = Utils.findRequiredViewAsType(source, R.id.etv_search, "field 'mEtvSearch'", EditText.class);
        target.mFgHotSearch = Utils.findRequiredViewAsType(source, R.id.fg_hot_search, "field 'mFgHotSearch'", FlowGroupView.class);
        target.mHistoryView = Utils.findRequiredView(source, R.id.ll_history, "field 'mHistoryView'");
        // One lookup serves both the field and the click binding. The view is also kept in
        // imgDeleteView so that unbind can detach its listener.
        View imgDelete = Utils.findRequiredView(source, R.id.img_delete, "field 'mImgDelete' and method 'onClick'");
        target.mImgDelete = Utils.castView(imgDelete, R.id.img_delete, "field 'mImgDelete'", ImageView.class);
        this.imgDeleteView = imgDelete;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap does not clear the history or finish twice.
        imgDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mFgHistorySearch = Utils.findRequiredViewAsType(source, R.id.fg_history_search, "field 'mFgHistorySearch'", FlowGroupView.class);
        target.mRvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'mRvResult'", RecyclerView.class);
        target.mHotView = Utils.findRequiredView(source, R.id.ll_hot, "field 'mHotView'");
        target.mViewNoResult = Utils.findRequiredView(source, R.id.view_no_result, "field 'mViewNoResult'");
        // Cancel has no field on the activity; its view is kept only so that unbind can detach the
        // listener.
        View cancel = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        this.cancelView = cancel;
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // Clearing target before anything else makes a second unbind throw IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStatusView = null;
        target.mEtvSearch = null;
        target.mFgHotSearch = null;
        target.mHistoryView = null;
        target.mImgDelete = null;
        target.mFgHistorySearch = null;
        target.mRvResult = null;
        target.mHotView = null;
        target.mViewNoResult = null;

        // Detaching the listeners stops the kept views from reaching the activity through the
        // anonymous click handlers.
        imgDeleteView.setOnClickListener(null);
        imgDeleteView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
