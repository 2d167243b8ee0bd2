/*
 * Shows the details of one buy order whose id arrives in the launching Intent, fetched through
 * OrderService and drawn into ButterKnife-bound views. onCreate binds views, registers on EventBus
 * and starts loadDetail(); each successful response is stored in mDetailInfo and rendered by
 * refreshUi(). Any OrderChange event reloads the detail, and a successful cancelOrder() posts such
 * an event itself before closing. Taps on the supplier, goods and store-order areas open other
 * screens, the supplier one only once a detail has loaded.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyOrderDetail2Activity extends FullScreenActivity {

    @BindView(R.id.img_business)
    ImageView mImgBusiness;
    @BindView(R.id.tv_business_name)
    TextView mTvBusinessName;
    @BindView(R.id.tv_taking_count)
    TextView mTvTakingCount;
    @BindView(R.id.tv_fee)
    TextView mTvFee;
    @BindView(R.id.tv_good_name)
    TextView mTvGoodName;
    @BindView(R.id.tv_good_number)
    TextView mTvGoodNumber;
    @BindView(R.id.tv_price)
    TextView mTvGoodPrice;
    @BindView(R.id.tv_consignee_address)
    TextView mTvConsigneeAddress;
    @BindView(R.id.tv_good_total_price)
    TextView mTvGoodTotalPrice;
    @BindView(R.id.tv_fee_price)
    TextView mTvFeePrice;
    @BindView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @BindView(R.id.view_business)
    View mViewBusiness;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_status_desc)
    TextView mTvStatusDesc;
    @BindView(R.id.tv_see_order)
    TextView mTvSeeOrder;
    @BindView(R.id.view_coupon)
    View mViewCoupon;
    @BindView(R.id.tv_coupon_amount)
    TextView mTvCouponAmount;
    @BindView(R.id.tv_level)
    TextView mTvLevel;
    @BindView(R.id.status_view)
    View mStatusView;

    /**
     * Read once from the "order_id" extra and used by the fetch and by the two taps that need no
     * loaded data.
     */
    private String mOrderId;
    /**
     * Last successful response; stays null until the first fetch succeeds, which refreshUi() and
     * the supplier tap both check.
     */
    private OrderItem mDetailInfo;
    private SaasSalesApp mApplication;

    /**
     * Set from the "is_from_push" extra and cleared only when the tip dialog is shown, so the tip
     * appears at most once per activity instance.
     */
    private Boolean mIsFromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind finds the annotated views in it, and
        // registering on EventBus after binding means an event can only reach refreshUi() once the
        // views exist.
        setContentView(R.layout.activity_buy_order_detail2);
        mOrderId = getIntent().getStringExtra("order_id");
        mIsFromPush = getIntent().getBooleanExtra("is_from_push", false);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        calculateViewHeight(mStatusView);

        if (mApplication == null) {
            mApplication = (SaasSalesApp) getApplication();
        }

        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so EventBus stops holding and calling this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(BuyOrderDetail2Activity.this);
        super.onDestroy();
    }

    private void loadDetail() {
        // Every call sends a new request, and each success replaces mDetailInfo whole, so with
        // overlapping reloads the last response to arrive wins.
        OrderService.INSTANCE.buyOrderDetail(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<OrderItem>() {
                    @Override
                    protected void onSucceed(@Nullable OrderItem orderItem) throws Exception {
                        mDetailInfo = orderItem;
                        refreshUi();
                        // The tip needs status 1 while the push flag is still set; for example, a
                        // push-opened order that first loads with status 0 keeps the flag, so a
                        // later reload reporting 1 still shows the tip once.
                        if (mDetailInfo != null && mDetailInfo.getTradeStatus() == 1 && mIsFromPush) {
                            mIsFromPush = false;
                            showOrderTip2();
                        }
                    }
                });
    }

    private void showOrderTip2() {
        // The tip layout is inflated without a parent and given to the dialog; the final local
        // lets the close text's listener dismiss that same dialog.
        View tipView = getLayoutInflater().inflate(R.layout.dialog_order_tip2, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(tipView)
                .create();
        tipView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void refreshUi() {
        // Nothing is drawn until a detail has loaded, so the views keep their layout defaults.
        if (mDetailInfo == null) {
            return;
        }
        // The shop image is requested only for a non-empty URL; otherwise the image view keeps
        // what it already shows.
        if (!TextUtils.isEmpty(mDetailInfo.getShopHeadpic()))
            Glide.with(this).load(mDetailInfo.getShopHeadpic()).into(mImgBusiness);

        mTvGoodName.setText(mDetailInfo.getFullGoodsName());
        mTvGoodNumber.setText("数量： " + mDetailInfo.getGoodsQty() + "件");
        mTvGoodPrice.setText("¥" + mDetailInfo.getGoodsPrice() + "/件");
        OrderItem.Logistics logistics = mDetailInfo.getLogistics();
        mTvConsigneeAddress.setText("收货地址: " + logistics.getConsigneeProvinceText() + logistics.getConsigneeCityText()
                + logistics.getConsigneeAreaText() + logistics.getConsigneeAddress());
        mTvGoodTotalPrice.setText("¥" + NumberUtils.toString(mDetailInfo.getGoodsTotalMoney(), 2));
        mTvFeePrice.setText("¥" + NumberUtils.toString(mDetailInfo.getGoodsTotalMoney(), 2));
        mTvTotalPrice.setText("¥" + NumberUtils.toString(mDetailInfo.getOrderTotalMoney(), 2));
        mTvFeePrice.setText("¥" + NumberUtils.toString(logistics.getLogisticsFee(), 2));
        mTvLevel.setText(mDetailInfo.getSatisfactionLevel());
        // Two separate status checks apply: exactly -1 hides the supplier block, while any
        // negative value hides the see-order link. For example, -1 hides both, while -2 hides only
        // the link and still fills in supplier number, order count and fee.
        if (mDetailInfo.getTradeStatus() == -1) {
            mViewBusiness.setVisibility(View.GONE);
        } else {
            mViewBusiness.setVisibility(View.VISIBLE);
            mTvBusinessName.setText("供应商编号: " + mDetailInfo.getSupplierNo());
            mTvTakingCount.setText(mDetailInfo.getShopOrderQty());
            mTvFee.setText("¥" + NumberUtils.toString(logistics.getLogisticsFee(), 2));
        }

        mTvStatus.setText(mDetailInfo.getTradeStatusText());
        mTvStatusDesc.setText(mDetailInfo.getTradeStatusDetail());
        if (mDetailInfo.getTradeStatus() < 0) {
            mTvSeeOrder.setVisibility(View.GONE);
        } else {
            mTvSeeOrder.setVisibility(View.VISIBLE);
        }

        // The discount arrives as a string and is parsed for the zero test, so "0" and "0.00" both
        // hide the coupon row; any other number shows it with the formatted amount.
        if (Double.parseDouble(mDetailInfo.getOrderDiscountMoney()) == 0) {
            mViewCoupon.setVisibility(View.GONE);
        } else {
            mViewCoupon.setVisibility(View.VISIBLE);
            mTvCouponAmount.setText("¥" + NumberUtils.toString(mDetailInfo.getOrderDiscountMoney(), 2));
        }

    }

    @OnClick({R.id.view_business, R.id.view_good, R.id.tv_see_order})
    public void onClick(View view) {
        // Goods details and the store order use mOrderId from the Intent and work before loading
        // finishes; the supplier page needs the shop id from the loaded detail, so that tap does
        // nothing until then.
        switch (view.getId()) {
            case R.id.view_business: //查看供应商详情
                if (mDetailInfo != null) {
                    BusinessCommentActivity.open(this, mDetailInfo.getOrderShopId());
                }
                break;
            case R.id.view_good: //查看商品详情
                OrderStandardInfoActivity.Companion.open(this, mOrderId);
                break;
            case R.id.tv_see_order://查看对应店铺订单
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("order_id", mOrderId);
                startActivity(intent);
                break;
        }
    }

    private void showCancelOrderDialog(final String orderId) {
        new AlertDialog.Builder(this)
                .setTitle("取消订单")
                .setMessage("确定取消订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(orderId);
                    }
                }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * Delivered on the main thread because refreshUi() touches views; any OrderChange, including
     * the one this screen posts after cancelling, triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderChangeEvent(OrderChange event) {
        loadDetail();
    }

    /**
     * On success the posted OrderChange reaches every registered subscriber, this activity
     * included, before it closes itself.
     */
    private void cancelOrder(String orderArray) {
        OrderService.INSTANCE.cancelOrder(orderArray)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object o) throws Exception {
                        ToastUtils.show("取消成功");
                        EventBus.getDefault().post(new OrderChange());
                        finish();
                    }
                });
    }
}
