/*
 * Wires an AddressListActivity to its views by looking them up under a source view. The status
 * view and swipe list go into the activity's fields, and taps on the add button reach the
 * activity's onClick through a debouncing listener. unbind clears the fields and detaches the
 * click listener; it can run once, and a second call throws.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class AddressListActivity_ViewBinding implements Unbinder {
    private AddressListActivity target;

    private View tvAddView;

    @UiThread
    public AddressListActivity_ViewBinding(AddressListActivity target) {
        // The one-argument form searches the whole window's decor view, so the activity's content
        // must already contain these ids or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddressListActivity_ViewBinding(final AddressListActivity target, View source) {
        this.target = target;

        target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
        target.mListView = Utils.findRequiredViewAsType(source, R.id.swipe_list, "field 'mListView'", SwipeMenuListView.class);
        View view;
        // The add button is kept in a field only so unbind can later remove its listener.
        tvAddView = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
        view = tvAddView;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View clickView) {
                target.onClick(clickView);
            } });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as used, so a repeated unbind hits the exception
        // above.
        this.target = null;

        target.mStatusView = null;
        target.mListView = null;

        tvAddView.setOnClickListener(null);
        tvAddView = null;
    }
}
