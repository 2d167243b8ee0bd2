/*
 * Shows one paginated order list, filtered by a status string from the fragment arguments, and
 * turns the adapter's button taps into dialogs, screen launches or order-service calls.
 * onCreateView builds the view once, wires the listeners in initEvent and starts the first load.
 * Pull-to-refresh, load-more and refresh() all go through loadData, whose response handlers share
 * mPage with those callers to reset, append or roll back mDatas. Confirm, delete and cancel each
 * ask in a dialog first, then post an OrderChange on the default EventBus on success. Every
 * request is bound to the fragment's lifetime through bindUntilDestroy.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.entity.RefundInfo;
import cn.solsarex.android.saas.duomaishengxian.event.ListData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LogisticsActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderRecordActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PayOrderActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.PubCommentActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.RefundDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WaitDealActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.ImgUtils;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderInnerFragment extends BaseFragment {
    @BindView(R.id.refresh)
    PullRefreshLayout mRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView mRv;
    private View mRootView;
    /**
     * Read once from the "status" argument and passed unchanged to every orderList request.
     */
    private String mStatus;
    /**
     * One-based page number; load-more advances it before requesting, a refresh resets it to 1,
     * and a failed later page steps it back.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request; a page returning fewer items than this is treated as the
     * last one.
     */
    private int mLimit = 10;
    /**
     * The adapter wraps this same list, so handlers mutate it in place and then notify the
     * adapter; listener positions index straight into it.
     */
    private List<OrderItem> mDatas = new ArrayList<>();
    private OrderAdapter mAdapter = new OrderAdapter(mDatas);
    private SaasSalesApp mApplication;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when onCreateView runs again the old tree is returned
        // without rebinding, re-registering listeners or reloading.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.frag_order_inner, container, false);
            ButterKnife.bind(this, mRootView);
            // Precondition: the fragment must be created with an arguments bundle, or this call
            // throws.
            mStatus = getArguments().getString("status");
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.setAdapter(mAdapter);
            initEvent();
            if (null == mApplication) {
                mApplication = (SaasSalesApp) getActivity().getApplication();
            }
            // The loading placeholder stays until the first loadData response replaces it with
            // rows or an empty view.
            showLoadingView(mAdapter);
            loadData();
        }
        return mRootView;
    }

    /**
     * Every adapter callback resolves its order from mDatas by the adapter position it receives.
     */
    private void initEvent() {
        mAdapter.setListener(new OrderAdapter.Listener() {
            @Override
            public void onDeleteClick(int position) {
                showDeleteOrderDialog(mDatas.get(position).getOrderId());
            }

            @Override
            public void onCancelClick(int position) {
                showCancelOrderDialog(mDatas.get(position).getOrderId());
            }

            @Override
            public void onPayClick(int position) {
                OrderItem orderItem = mDatas.get(position);
                PayOrderActivity.Companion.navigateToPay(getContext(), orderItem.getOrderId());
            }

            @Override
            public void onRemindClick(int position) {
                remindSend(mDatas.get(position).getOrderId());
            }

            @Override
            public void onTrackingClick(int position) {
                Intent intent = new Intent(getContext(), LogisticsActivity.class);
                intent.putExtra("logistics", mDatas.get(position).getLogistics());
                startActivity(intent);
            }

            @Override
            public void onConfirmClick(int position) {
                showConfirmOrderDialog(mDatas.get(position).getOrderId());
            }

            @Override
            public void onAgainClick(int position) {


            }

            @Override
            public void onCommentClick(int position) {
                // Only orders with trade status 4 open the comment screen; a tap on any other
                // status does nothing.
                if (mDatas.get(position).getTradeStatus() == 4){
                    Intent intent = new Intent(getContext(), PubCommentActivity.class);
                    intent.putExtra("order_id", mDatas.get(position).getOrderId());
                    startActivity(intent);
                }

            }

            @Override
            public void onAfterMarketDetailClick(int position) {
                Intent intent = new Intent(getContext(), RefundDetailActivity.class);
                intent.putExtra("order_id", mDatas.get(position).getOrderId());
                startActivity(intent);
            }

            @Override
            public void onRequestRefund(int position) {
                // The position is ignored; the dialog shows the same refund information for every
                // order.
                showRefundDialog();
            }

            @Override
            public void onFollowClick(int position) {
                //预计到达时间属于logistics对象里面,所以前往订单跟踪时传递过去
                Intent intentRecord=new Intent(getContext(),OrderRecordActivity.class);
                intentRecord.putExtra("order_id", mDatas.get(position).getOrderId());
                intentRecord.putExtra("expect_time",mDatas.get(position).getLogistics().getExpectTime());
                startActivity(intentRecord);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderItem orderItem = mDatas.get(position);
                // Orders with trade status 0 open WaitDealActivity and all others open
                // OrderDetailActivity, both keyed by "order_id".
                if(orderItem.getTradeStatus()==0){
                    Intent intent = new Intent(getContext(), WaitDealActivity.class);
                    intent.putExtra("order_id", orderItem.getOrderId());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    intent.putExtra("order_id", orderItem.getOrderId());
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; onApiException steps it back if that
                // page fails.
                mPage++;
                loadData();
            }
        }, mRv);

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With mPage at 1, loadData's success handler clears mDatas before adding the
                // fresh page.
                mPage = 1;
                loadData();
            }
        });

    }

    /**
     * The dialog is shown at once with empty text; the refund request fills it in when it returns,
     * and a null response leaves it blank.
     */
    private void showRefundDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_request_refund, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        final TextView tv1 = view.findViewById(R.id.tv1);
        final TextView tv2 = view.findViewById(R.id.tv2);
        final TextView tv3 = view.findViewById(R.id.tv3);
        final TextView tv4 = view.findViewById(R.id.tv4);
        final ImageView imgQrcode = view.findViewById(R.id.img_qrcode);
        imgQrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a bitmap drawable can be saved, so a long press before the QR image has
                // loaded is consumed without effect.
                if (!(imgQrcode.getDrawable() instanceof BitmapDrawable)) {
                    return true;
                }
                Bitmap bitmap = ((BitmapDrawable) imgQrcode.getDrawable()).getBitmap();
                if (bitmap != null) {
                    boolean isSuccess = ImgUtils.saveImageToGallery(getContext(), bitmap);
                    // A failed save shows no message.
                    if (isSuccess) {
                        ToastUtils.show("保存成功");
                    }
                }
                return true;
            }
        });
        OrderService.INSTANCE.getRefundInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<RefundInfo>() {
                    @Override
                    protected void onSucceed(@Nullable final RefundInfo refundInfo) throws Exception {
                        if (refundInfo != null) {
                            tv1.setText(refundInfo.getAftermarketTitle());
                            tv2.setText(refundInfo.getAftermarketDes());
                            tv3.setText(refundInfo.getServiceTel());
                            // Tapping the phone number dials the number from this same response.
                            tv3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtil.callPhone(getContext(),refundInfo.getServiceTel());
                                }
                            });
                            tv4.setText(refundInfo.getAftermarketBottom());
                            // The QR image is loaded only when the response carries a non-empty
                            // address.
                            if (!TextUtils.isEmpty(refundInfo.getAftermarketQRCode())) {
                                Glide.with(getContext())
                                        .load(refundInfo.getAftermarketQRCode())
                                        .into(imgQrcode);
                            }
                        }
                    }
                });
        // Shown before the refund response arrives, so the fields fill in while the dialog is
        // open.
        dialog.show();
    }

    private void remindSend(String orderId) {
        OrderService.INSTANCE.remindSend(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object object) throws Exception {
                        ToastUtils.show("您的提醒商家已收到");
                    }
                });
    }

    /**
     * Only the positive button triggers confirmOrder; the negative button just lets the dialog
     * close.
     */
    private void showConfirmOrderDialog(final String orderId) {
        new AlertDialog.Builder(getContext())
                .setTitle("确认收货")
                .setMessage("确认已经收到商品")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmOrder(orderId);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create().show();
    }

    private void confirmOrder(final String orderId) {
        OrderService.INSTANCE.confirmOrder(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object object) throws Exception {
                        ToastUtils.show("确认成功");
                        // The list is not reloaded here; success is only announced through the
                        // OrderChange event.
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    private void showDeleteOrderDialog(final String orderId) {
        new AlertDialog.Builder(getContext())
                .setTitle("删除订单")
                .setMessage("确定删除订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deletelOrder(orderId);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
    }

    private void deletelOrder(String orderId) {
        OrderService.INSTANCE.deleteOrder(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object object) throws Exception {
                        ToastUtils.show("删除成功");
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    private void showCancelOrderDialog(final String orderId) {
        new AlertDialog.Builder(getContext())
                .setTitle("取消订单")
                .setMessage("确定取消订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelOrder(orderId);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create().show();
    }

    private void cancelOrder(String orderId) {
        OrderService.INSTANCE.cancelOrder(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object object) throws Exception {
                        ToastUtils.show("取消成功");
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    /**
     * Requests mPage with mLimit and mStatus and merges the result into mDatas, choosing empty,
     * last-page or more-available state for the adapter.
     */
    private void loadData() {
        // The page at request time is captured so both handlers can drop stale replies, e.g. a
        // page-2 load still in flight when a pull-to-refresh sets mPage to 1 returns with page 2 ≠
        // 1 and is ignored.
        final int page = mPage;
        OrderService
                .INSTANCE
                .orderList(mPage, mLimit, mStatus)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<OrderItem>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<OrderItem> listData) throws Exception {
                        if (page != mPage) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // A missing list is treated as an empty page so the checks below still
                        // run.
                        List<OrderItem> items = listData.getList();
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        // Page 1 replaces the list; any later page is appended to it.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(items);
                        mAdapter.notifyDataSetChanged();
                        // With mLimit 10: an empty first page shows the empty view, 7 items call
                        // loadMoreEnd, and exactly 10 call loadMoreComplete so another load-more
                        // can fire, which may then return 0 items and end.
                        if (mPage == 1 && items.size() == 0) {
                            showEmptyView(mAdapter);
                        } else if (items.size() < mLimit) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    protected void onApiException(String code, String message, ListData<OrderItem> data) {
                        if (page != mPage) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // For page 3 failing, mPage drops back to 2, so the next load-more
                        // requests page 3 again; a failed first page only stops the refresh
                        // spinner and leaves the list as it was.
                        if (page > 1) {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Public reload from page 1 that puts the loading view back first, unlike a pull-to-refresh,
     * which keeps the current rows visible until the reply.
     */
    public void refresh() {
        mPage = 1;
        showLoadingView(mAdapter);
        loadData();
    }

}
