/*
 * Binds the adapter library's load-more footer to the view_quotation_detail_load_more layout and
 * to the view ids it shows for the loading, failed and finished states.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class QuotationLoadMoreView extends LoadMoreView {
    @Override public int getLayoutId() {
        return R.layout.view_quotation_detail_load_more;
    }

    @Override protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
