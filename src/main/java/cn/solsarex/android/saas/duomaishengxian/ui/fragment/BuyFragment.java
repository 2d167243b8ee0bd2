/*
 * Shows a paged list of buy orders filtered by a status taken from the fragment arguments, with
 * pull-to-refresh, load-more paging, tap navigation and cancel or adjust actions. onCreateView
 * inflates and binds the layout once, wires the listeners and starts the first load. loadData
 * sends mPage, mLimit and mStatus to OrderService. Its observer replaces the rows on page 1,
 * appends them on later pages, and picks the empty view, end-of-list footer or ready footer from
 * the returned size. mPage is shared by every path: refresh and pull-to-refresh reset it to 1,
 * load-more raises it before the request, and an API error on a later page lowers it again.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.ModifyPriceAndNumberDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BuyOrderDetail2Activity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PayOrderActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WaitDealActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.view.RecyclerViewNoBugLinearLayoutManager;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BuyAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.baoyz.widget.PullRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BuyFragment extends BaseFragment {
  @BindView(R.id.refresh)
  PullRefreshLayout mRefreshLayout;
  @BindView(R.id.rv)
  RecyclerView mRv;

  private View mRootView;
  private SaasSalesApp mApplication;
  private RecyclerViewNoBugLinearLayoutManager mLayoutManager;

  /**
   * Read once from the "status" argument and passed unchanged to every list request as the filter.
   */
  private String mStatus;// 状态

  private List<OrderItem> mDatas = new ArrayList<>();
  /**
   * The adapter holds this same list instance, so changes to mDatas followed by
   * notifyDataSetChanged are what the list shows; reassigning mDatas would detach it from the
   * adapter.
   */
  private BuyAdapter mAdapter = new BuyAdapter(mDatas);

  /**
   * One-based page number; mLimit is both the page size sent to the server and the size below
   * which a page counts as the last.
   */
  private int mPage = 1;
  private int mLimit = 10;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The root view is kept after the first call, so a recreated view returns the same hierarchy
    // without rebinding, re-adding listeners or reloading.
    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.frag_buy, container, false);
      ButterKnife.bind(this, mRootView);

      // Arguments must be set before the view is created; otherwise getArguments() returns null
      // and this line throws.
      mStatus = getArguments().getString("status");
      if (mApplication == null) {
        mApplication = (SaasSalesApp) getActivity().getApplication();
      }

      // RecyclerView
      mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
      mRv.setLayoutManager(mLayoutManager);
      mRv.setAdapter(mAdapter);

      initEvent();

      // The loading view stays until onSucceed fills the rows or shows the empty view.
      showLoadingView(mAdapter);

      loadData();
    }
    return mRootView;
  }

  private void initEvent() {
    mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh restarts at page 1, so onSucceed clears the old rows before adding the
        // new ones.
        mPage = 1;
        loadData();
      }
    });

    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // The page counter moves forward before the request is sent, and a failed request moves
        // it back.
        mPage++;
        loadData();
      }
    }, mRv);

    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int tradeState = mDatas.get(position).getTradeStatus();
        if (tradeState == 0) {
          /*
           *  交易状态：0=待处理，1=待付款，其余进入订单详情
           */
          Intent intent2 = new Intent(getContext(), WaitDealActivity.class);
          // Each branch passes the tapped row's order id; position indexes mDatas directly, so the
          // adapter must show mDatas in order.
          intent2.putExtra("order_id", mDatas.get(position).getOrderId());
          startActivity(intent2);
        } else if (tradeState == 1) {
          PayOrderActivity.Companion.navigateToPay(getContext(), mDatas.get(position).getOrderId());
        }else {
          Intent intent = new Intent(getContext(), BuyOrderDetail2Activity.class);
          intent.putExtra("order_id", mDatas.get(position).getOrderId());
          startActivity(intent);
        }
      }
    });

    mAdapter.setListener(new BuyAdapter.Listener() {
      @Override
      public void onCancelClick(int position) {
        // Cancelling is not sent until the user confirms in the dialog.
        showCancelOrderDialog(mDatas.get(position).getOrderId());
      }

      @Override
      public void onPayClick(int position) {
        PayOrderActivity.Companion.navigateToPay(getContext(), mDatas.get(position).getOrderId());
      }

      @Override
      public void onAgainClick(int position) {

      }

      @Override
      public void onAdjustClick(int position) {
        OrderItem item = mDatas.get(position);
        CommonDialog dialog= new CommonDialog(getContext());
        dialog.showDialog("调整后议价将清空","调整后将重新发布需求\n所有议价清空","暂不调整","继续调整");
        dialog.setPositiveListener(new CommonDialog.OnclickListener() {
          @Override
          public void onclick() {
            // The modify dialog opens only from the warning dialog's positive button, after the
            // user accepts that adjusting clears the bargaining.
            ModifyPriceAndNumberDialog modifyPriceAndNumberDialog = new ModifyPriceAndNumberDialog(getContext(),item);
            modifyPriceAndNumberDialog.showModifyDialog();
          }
        });
      }
    });
  }

  private void loadData() {
    OrderService.INSTANCE.buyOrderList(mPage, mLimit, mStatus)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(new HttpObserver<List<OrderItem>>() {
          @Override
          protected void onSucceed(@Nullable List<OrderItem> body) throws Exception {
            mRefreshLayout.setRefreshing(false);

            // A null body counts as an empty page, so a null first page shows the empty view.
            if (body == null) {
              body = new ArrayList<>();
            }
            if (mPage == 1) {
              mDatas.clear();
            }
            mDatas.addAll(body);
            mAdapter.notifyDataSetChanged();

            // With mLimit 10: page 1 with 0 rows shows the empty view; any page with 7 rows, or
            // page 2 with 0, ends load-more; 10 rows marks it complete so scrolling can ask for
            // the next page.
            if (mPage == 1 && body.size() == 0) {
              showEmptyView(mAdapter);
            } else if (body.size() < mLimit) {
              mAdapter.loadMoreEnd();
            } else {
              mAdapter.loadMoreComplete();
            }
          }

          @Override
          protected void onApiException(String code, String msg, List<OrderItem> body) {
            // On an API error the spinner stops and the list keeps its rows. A failed load-more
            // moves mPage back and marks the footer as failed.
            mRefreshLayout.setRefreshing(false);
            // Example: load-more raised mPage from 1 to 2 and page 2 fails, so mPage returns to 1
            // and the next load-more asks for page 2 again. A failed first page leaves mPage at 1.
            if (mPage > 1) {
              mPage--;
              mAdapter.loadMoreFail();
            }
          }
        });
  }

  private void showCancelOrderDialog(String orderId) {
    // The negative button does nothing extra; the dialog just closes and no request is sent.
    new AlertDialog.Builder(getContext())
        .setTitle("取消订单")
        .setMessage("确定取消订单？")
        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            cancelOrder(orderId);
          }
        })
        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .create()
        .show();
  }

  private void cancelOrder(String orderId) {
    OrderService.INSTANCE.cancelOrder(orderId)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(new HttpObserver<Object>() {
          @Override
          protected void onSucceed(@Nullable Object body) throws Exception {
            ToastUtils.show("取消成功");
            // The list is not reloaded here; the OrderChange event on the default EventBus is left
            // to its subscribers.
            EventBus.getDefault().post(new OrderChange());
          }
        });
  }

  /**
   * Public reload used from outside the fragment: it restarts at page 1 and shows the loading view
   * until the response arrives.
   */
  public void refresh() {
    mPage = 1;
    showLoadingView(mAdapter);
    loadData();
  }
}
