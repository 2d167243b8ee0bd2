/*
 * Binds WebActivity's five view fields to views found by id under a root view, and sets them back
 * to null on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. Each lookup goes through ButterKnife's required-view helpers, which fail when an id is
 * missing or has the wrong type, naming the field in the message.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.view.ErrorView;
import cn.solsarex.android.saas.duomaishengxian.ui.view.LoadingView;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    // The field is kept so unbind knows which activity to clear.
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'mErrorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mTitleView = null;
    target.mWebView = null;
    target.mLoadingView = null;
    target.mErrorView = null;
  }
}
