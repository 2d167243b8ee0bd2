/*
 * Binds BusinessCommentActivity's status view and RecyclerView fields by id from a source view,
 * which by default is the window's decor view. Lookups use the required-view helpers, which fail
 * when an id is missing or the view has the wrong type. unbind nulls both fields and may be called
 * once; a second call throws IllegalStateException.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class BusinessCommentActivity_ViewBinding implements Unbinder {
    private BusinessCommentActivity target;

    @UiThread
    public BusinessCommentActivity_ViewBinding(BusinessCommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusinessCommentActivity_ViewBinding(BusinessCommentActivity target, View source) {
        this.target = target;

        target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
        // The RecyclerView is cast through the typed lookup so a view of another class under this
        // id is reported with the field name.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessCommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusView = null;
        target.mRv = null;
    }
}
