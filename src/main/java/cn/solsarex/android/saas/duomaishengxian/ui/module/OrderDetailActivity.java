/*
 * Shows one order's details, fetched by the id passed in the launching intent, and lets the user
 * act on that order. onCreate binds the views, registers with EventBus, reads the "order_id" and
 * "type" extras and starts loadDetailInfo. The fetched OrderItem is kept in mOrderInfo, and
 * refreshUi redraws every section from it, including action buttons built by OrderAdapter. onClick
 * handles both the fixed views and those buttons by view id, opening other screens or dialogs that
 * call OrderService. Delete, confirm and cancel post an OrderChange event, and any OrderChange
 * this activity receives reloads the detail.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRecord;
import cn.solsarex.android.saas.duomaishengxian.entity.RefundInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CancelCountDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.ClipboardUtils;
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.ImgUtils;
import cn.solsarex.android.saas.duomaishengxian.util.NavigationUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends FullScreenActivity implements View.OnClickListener {

    @BindView(R.id.title_view)
    TitleView mTitleView;
    /**
     * Order id from the "order_id" extra; used for the detail request and for most of the server
     * actions triggered from onClick.
     */
    private String mOrderId;
    private SaasSalesApp mApplication;
    /**
     * Null until the first successful fetch, and set to null again if a fetch succeeds with null
     * data; several onClick branches check it before reading it.
     */
    private OrderItem mOrderInfo;
    @BindView(R.id.view_container)LinearLayout mOperationContainer;
    /**
     * Value of the "type" extra, defaulting to 0; when it is 1, both back paths start MainActivity
     * before finishing this screen.
     */
    private int mType=0;
    @BindView(R.id.img_state)ImageView mImgState;
    @BindView(R.id.tv_desc)TextView mTvDesc;
    @BindView(R.id.tv_extra)TextView mTvExtra;
    @BindView(R.id.view_delivery)View mViewDelivery;
    @BindView(R.id.tv_address)TextView mTvAddress;
    @BindView(R.id.tv_user_name)TextView mTvUserName;
    @BindView(R.id.tv_user_phone)TextView mTvUserPhone;
    @BindView(R.id.view_business)View mViewBusiness;
    @BindView(R.id.tv_shop_name)TextView mTvShopName;
    @BindView(R.id.view_self)View mViewSelf;
    @BindView(R.id.tv_ware_name)TextView mTvWareName;
    @BindView(R.id.tv_address_self)TextView mTvAddressSelf;
    @BindView(R.id.tv_mobile)TextView mTvMobile;
    @BindView(R.id.tv_nav)TextView mTvNav;
    @BindView(R.id.view_good)View mViewGood;
    @BindView(R.id.img_good)ImageView mImgGood;
    @BindView(R.id.tv_good_name)TextView mTvGoodName;
    @BindView(R.id.tv_good_price)TextView mTvGoodPrice;
    @BindView(R.id.tv_good_number)TextView mTvGoodNumber;
    @BindView(R.id.tv_total)TextView mTvTotal;
    @BindView(R.id.tv_good_total_price2)TextView mTvGoodTotalPrice2;
    @BindView(R.id.tv_order_number)TextView mTvOrderNumber;
    @BindView(R.id.tv_create_time)TextView mTvCreateTime;
    @BindView(R.id.view_deal_time)View mViewDealTime;
    @BindView(R.id.tv_deal_time)TextView mTvDealTime;
    @BindView(R.id.view_finish_time)View mViewFinishTime;
    @BindView(R.id.tv_finish_time)TextView mTvFinishTime;
    @BindView(R.id.tv_ware_time)TextView mTvWareTime;
    @BindView(R.id.tv_coupon)TextView mTvCoupon;
    @BindView(R.id.view_coupon)View mViewCoupon;
    @BindView(R.id.view_logistic_coupon)View mViewLogisticCoupon;
    @BindView(R.id.tv_logistic_coupon)TextView mTvLogisticCoupon;
    @BindView(R.id.view_fee)View mViewFee;
    @BindView(R.id.tv_fee)TextView mTvFee;
    @BindView(R.id.tv_order_total_price)TextView mTvOrderTotalPrice;
    @BindView(R.id.tv_good_total_price)TextView mTvGoodTotalPrice;
    @BindView(R.id.view_pay_number)View mViewPayNumber;
    @BindView(R.id.tv_pay_number)TextView mTvPayNumber;
    @BindView(R.id.view_pay_time)View mViewPayTime;
    @BindView(R.id.tv_pay_time)TextView mTvPayTime;
    @BindView(R.id.tv_state)TextView mTvState;
    @BindView(R.id.view_record)View mViewRecord;
    @BindView(R.id.tv_record_desc)TextView mTvRecordDesc;
    @BindView(R.id.tv_record_date)TextView mTvRecordDate;
    @BindView(R.id.tv_copy)TextView mTvCopy;
    @BindView(R.id.status_view)View mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        // Registering here pairs with unregister in onDestroy; without that pairing EventBus would
        // keep delivering OrderChange to, and holding a reference to, a destroyed activity.
        EventBus.getDefault().register(this);
        mOrderId = getIntent().getStringExtra("order_id");
        mType=getIntent().getIntExtra("type",0);
        calculateViewHeight(mStatusView);
        if(mApplication==null){
            mApplication= (SaasSalesApp) getApplication();
        }
        // These fixed views share the single onClick dispatcher; the action buttons get the same
        // listener later, in refreshUi.
        mTvCopy.setOnClickListener(this);
        mViewRecord.setOnClickListener(this);
        mViewBusiness.setOnClickListener(this);
        mViewGood.setOnClickListener(this);
        mTvNav.setOnClickListener(this);
        mTvMobile.setOnClickListener(this);
        // The title bar's back arrow repeats the onBackPressed logic, so both ways of leaving
        // behave the same for type 1.
        mTitleView.setOnBackClickListener(new TitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                if(mType==1){
                    Intent intent=new Intent(OrderDetailActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }

            }
        });
        loadDetailInfo();
    }

    @Override
    public void onBackPressed() {
        // With type 1, back opens MainActivity and finishes this screen instead of only popping
        // it; any other type uses the default back behaviour.
        if(mType==1){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The request goes through ResponseTransformer and bindUntilDestroy, and only onSucceed is
     * handled here, so failures are left to HttpObserver and the previous UI stays as it was. It
     * is called on create, after confirm or cancel, and on every OrderChange event.
     */
    private void loadDetailInfo() {
        OrderService.INSTANCE.orderDetail(mOrderId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<OrderItem>() {

                    @Override
                    protected void onSucceed(@Nullable OrderItem data) throws Exception {
                        // If data is null, refreshUi draws nothing and the old views stay visible,
                        // while the null checks in onClick make most branches ignore taps.
                        mOrderInfo = data;
                        refreshUi();
                    }
                });
    }

    private void refreshUi() {
        if (mOrderInfo != null) {
            // A type of 1 selects the delivery section with its fee row and order-log preview;
            // every other type value selects the self-pickup section.
            if(mOrderInfo.getType()==1){
                //快递配送
                mViewDelivery.setVisibility(View.VISIBLE);
                mViewSelf.setVisibility(View.GONE);
                mViewFee.setVisibility(View.VISIBLE);
                // Only the first entry of the order log is previewed; the full list is reached
                // through OrderRecordActivity when this row is tapped.
                if(mOrderInfo.getOrderLogs()!=null&&mOrderInfo.getOrderLogs().size()>0){
                    mViewRecord.setVisibility(View.VISIBLE);
                    OrderRecord record=mOrderInfo.getOrderLogs().get(0);
                    mTvRecordDesc.setText(record.getDescription());
                    mTvRecordDate.setText(record.getOccurrenceTime());
                }else{
                    mViewRecord.setVisibility(View.GONE);
                }
                OrderItem.Logistics logistics=mOrderInfo.getLogistics();
                // The full address is the province, city, area and street fields joined with no
                // separators.
                mTvAddress.setText(logistics.getConsigneeProvinceText()+logistics.getConsigneeCityText()+logistics.getConsigneeAreaText()+logistics.getConsigneeAddress());
                mTvUserName.setText(logistics.getConsigneeName());
                mTvUserPhone.setText(logistics.getConsigneeMobile());
                // Every money field on this screen is formatted with NumberUtils.toString(value,
                // 2) and prefixed with the currency sign.
                mTvFee.setText("¥"+ NumberUtils.toString(logistics.getLogisticsFee(),2));

            }else{
                //到店自提
                mViewDelivery.setVisibility(View.GONE);
                mViewSelf.setVisibility(View.VISIBLE);
                mViewFee.setVisibility(View.GONE);
                OrderItem.Logistics logistics=mOrderInfo.getLogistics();
                mTvWareName.setText(logistics.getDmcLabel());
                // Business hours are shown as start and end joined by a dash, after a fixed label.
                mTvWareTime.setText("营业时间:"+logistics.getDmcBusinessStartTime()+"-"+logistics.getDmcBusinessEndTime());
                mTvAddressSelf.setText(logistics.getDmcFullAddress());
                mTvMobile.setText(logistics.getDmcMobile());
                // mTvExtra receives the consignee's name and mobile, separated by three spaces,
                // only in this pickup branch.
                mTvExtra.setText(logistics.getConsigneeName()+"   "+logistics.getConsigneeMobile());
            }
            // The supplier row is shown only when a supplier number is present, and tapping it
            // opens BusinessCommentActivity.
            if(!TextUtils.isEmpty(mOrderInfo.getSupplierNo())){
                mViewBusiness.setVisibility(View.VISIBLE);
                mTvShopName.setText("供应商编号: "+mOrderInfo.getSupplierNo());
            }else{
                mViewBusiness.setVisibility(View.GONE);
            }
            //商品相关
            mTvGoodName.setText(mOrderInfo.getFullGoodsName());
            mTvGoodPrice.setText("¥"+ NumberUtils.toString(mOrderInfo.getGoodsPrice(),2)+"/件");
            mTvGoodNumber.setText("X"+mOrderInfo.getGoodsQty()+"件");
            mTvTotal.setText("共"+mOrderInfo.getGoodsQty()+"件,合计:");
            // The goods total is written both here and in mTvGoodTotalPrice2 in the price summary.
            mTvGoodTotalPrice.setText("¥"+ NumberUtils.toString(mOrderInfo.getGoodsTotalMoney(),2));

            mTvOrderNumber.setText(mOrderInfo.getOrderNumber());
            mTvCreateTime.setText(mOrderInfo.getOrderTime());
            mTvGoodTotalPrice2.setText("¥"+ NumberUtils.toString(mOrderInfo.getGoodsTotalMoney(),2));
            mTvOrderTotalPrice.setText("¥"+ NumberUtils.toString(mOrderInfo.getOrderTotalMoney(),2));
            String discount=mOrderInfo.getOrderDiscountMoney();
            // The zero test compares exact strings: "0" and "0.00" hide the row, while a value
            // such as "5" shows "-¥" followed by the formatted amount.
            if(TextUtils.isEmpty(discount)||discount.equals("0")||discount.equals("0.00")){
                mViewCoupon.setVisibility(View.GONE);
            }else{
                mTvCoupon.setText("-¥"+NumberUtils.toString(discount,2));
            }
            String logisticsDiscount=mOrderInfo.getOrderLogisticsDiscountMoney();
            // Uses the same exact-string zero test as the goods discount, applied to the logistics
            // discount row.
            if(TextUtils.isEmpty(logisticsDiscount)||logisticsDiscount.equals("0")||logisticsDiscount.equals("0.00")){
                mViewLogisticCoupon.setVisibility(View.GONE);
            }else{
                mTvLogisticCoupon.setText("-¥"+NumberUtils.toString(logisticsDiscount,2));
            }
            // Glide loads the image only when a URL is present; with an empty URL the ImageView
            // keeps whatever it showed before.
            if(!TextUtils.isEmpty(mOrderInfo.getGoodsPic())){
                Glide.with(this).load(mOrderInfo.getGoodsPic()).into(mImgGood);
            }
            //支付信息
            if(TextUtils.isEmpty(mOrderInfo.getOutTradeNo())){
                mViewPayNumber.setVisibility(View.GONE);
            }else{
                mViewPayNumber.setVisibility(View.VISIBLE);
                mTvPayNumber.setText(mOrderInfo.getOutTradeNo());
            }
            if(TextUtils.isEmpty(mOrderInfo.getOrderPayTime())){
                mViewPayTime.setVisibility(View.GONE);
            }else{
                mViewPayTime.setVisibility(View.VISIBLE);
                mTvPayTime.setText(mOrderInfo.getOrderPayTime());
            }
            if(TextUtils.isEmpty(mOrderInfo.getOrderStarttime())){
                mViewDealTime.setVisibility(View.GONE);
            }else{
                mViewDealTime.setVisibility(View.VISIBLE);
                mTvDealTime.setText(mOrderInfo.getOrderStarttime());
            }
            if(TextUtils.isEmpty(mOrderInfo.getOrderFinishTime())){
                mViewFinishTime.setVisibility(View.GONE);
            }else{
                mViewFinishTime.setVisibility(View.VISIBLE);
                mTvFinishTime.setText(mOrderInfo.getOrderFinishTime());
            }

            mTvState.setText(mOrderInfo.getTradeStatusText());
            // For trade status 1, the description becomes a countdown to the expiration time
            // instead of the server's status detail. It is computed once per refresh and does not
            // tick; it changes only when the detail reloads.
            if(mOrderInfo.getTradeStatus()==1){
                //剩余时间 = 过期时间 - 当前时间
                long expire= Math.max(0, TimeUtils.string2Millis(mOrderInfo.getOrderExpiration())-Calendar.getInstance().getTimeInMillis());
                // Worked example: if expire = 90,061,000 ms, then day = 1, c = 3,661,000, h = 1,
                // c1 = 61,000 and m1 = 1. The text is "剩1天1小时1分自动关闭"; seconds are dropped, and the
                // day part is omitted when day is 0.
                int day=(int) (expire/(24*60*60*1000));
                int c=(int)(expire%(24*60*60*1000));
                int h=c/(60*60*1000);
                int c1=c%(60*60*1000);
                int m1=c1/(60*1000);
                String txt=day>0?"剩"+day+"天":"剩";
                txt+=h+"小时";
                txt+=+m1+"分";
                txt+="自动关闭";
                mTvDesc.setText(txt);

            }else{
                if(TextUtils.isEmpty(mOrderInfo.getTradeStatusDetail())){
                    mTvDesc.setVisibility(View.GONE);
                }else{
                    mTvDesc.setVisibility(View.VISIBLE);
                    mTvDesc.setText(mOrderInfo.getTradeStatusDetail());
                }
            }
            if(!TextUtils.isEmpty(mOrderInfo.getDetailIcon())){
                Glide.with(this).load(mOrderInfo.getDetailIcon()).into(mImgState);
            }
            //操作按钮

            mOperationContainer.removeAllViews();
            if (mOrderInfo.getOperation() != null) {
                for (int j = 0; j < mOrderInfo.getOperation().size(); j++) {
                    // createBtn may return null, and such operations get no button. onClick tells
                    // the buttons apart by view id, so the btn_order_* ids it checks must match
                    // the ids createBtn assigns.
                    TextView textView = OrderAdapter.Companion.createBtn(mOrderInfo.getOperation().get(j), this);
                    if (textView != null) {
                        textView.setOnClickListener(this);
                        mOperationContainer.addView(textView);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single dispatcher covers the fixed views bound in onCreate and the dynamic action
        // buttons, chosen by view id in this else-if chain.
        int id = v.getId();
        if(id==R.id.tv_copy){
            //复制订单号
            if(mOrderInfo!=null){
                // Copies the order number shown in mTvOrderNumber, not mOrderId.
                ClipboardUtils.setClipboard(this,mOrderInfo.getOrderNumber());
                ToastUtils.show("复制成功");
            }

        } else if((id==R.id.btn_buy_order_follow||id==R.id.view_record)&&mOrderInfo!=null){
            //订单记录
            Intent intent=new Intent(this,OrderRecordActivity.class);
            // OrderRecordActivity receives the order id from the fetched detail and the logistics
            // expected time, which it does not otherwise get.
            intent.putExtra("order_id",mOrderInfo.getOrderId());
            intent.putExtra("expect_time",mOrderInfo.getLogistics().getExpectTime());
            startActivity(intent);
        }else  if (id == R.id.btn_order_pay) {
            //支付
            PayOrderActivity.Companion.navigateToPay(this,mOrderInfo.getOrderId());
        } else if(id==R.id.tv_mobile&&mOrderInfo!=null){
            //拨打自提点电话
            CommonUtil.callPhone(this, mOrderInfo.getLogistics().getDmcMobile());
        } else if (id == R.id.btn_order_comment) {
            //评价
            if(mOrderInfo.getTradeStatus()==4){
                // The comment screen opens only when trade status is 4; in any other status the
                // tap does nothing.
                Intent intent = new Intent(this, PubCommentActivity.class);
                intent.putExtra("order_id", mOrderId);
                startActivity(intent);

            }
        } else if (id == R.id.btn_order_cancel) {
            //取消订单
            showCancelOrderDialog(mOrderId);
        } else if (id == R.id.btn_order_confirm) {
            //确认收货
            showConfirmOrderDialog(mOrderId);
        } else if (id == R.id.btn_order_after_market) {
            //售后服务
            showRefundDialog();
        } else if (id == R.id.btn_order_deal_after_market||id==R.id.btn_order_view_after_market) {
            //售后处理中/查看售后
            Intent intent=new Intent(this,RefundDetailActivity.class);
            intent.putExtra("order_id",mOrderId);
            startActivity(intent);

        } else if (id == R.id.btn_order_tracking) {
            //跟踪物流
            Intent intent = new Intent(this, LogisticsActivity.class);
            // The Logistics object is passed whole as an extra, which putExtra accepts only
            // because the type is Serializable or Parcelable.
            intent.putExtra("logistics",mOrderInfo.getLogistics());
            startActivity(intent);
        } else if (id == R.id.btn_order_delete) {
            //删除订单
            showDeleteOrderDialog(mOrderId);
        } else if (id==R.id.btn_order_deliver_remind){
            //提醒发货
            remindSend(mOrderId);

        }  else if (id==R.id.view_business&&mOrderInfo!=null){
            //dmc点评列表
            BusinessCommentActivity.open(this, mOrderInfo.getOrderShopId());
        } else if (id==R.id.view_good){
            //商品规格信息
            OrderStandardInfoActivity.Companion.open(this,mOrderId);
        } else if (id==R.id.tv_nav){
            //导航
            if(mOrderInfo!=null){
                // The pickup point's coordinates arrive as strings and are parsed to doubles
                // before NavigationUtils receives them.
                NavigationUtils.startNavigation(this,Double.parseDouble(mOrderInfo.getLogistics().getDmcLatitude()),Double.parseDouble(mOrderInfo.getLogistics().getDmcLongitude()));
            }
        } else if (id==R.id.btn_order_again){
            //再次购买

        } else if (id==R.id.btn_order_write_off){
            //核销
            new OrderAdapter(new ArrayList()).showWriteOffDialog(this, mOrderId);

        }
    }

    /**
     * The dialog is shown at once with the layout's default texts, and the texts and QR image are
     * filled in when the refund-info request succeeds. Long-pressing the QR image saves it to the
     * gallery.
     */
    private void showRefundDialog(){
        View view=getLayoutInflater().inflate(R.layout.dialog_request_refund,null);
        final AlertDialog dialog=new AlertDialog.Builder(this).setView(view).create();
        final TextView tvTitle=view.findViewById(R.id.tv1);
        final TextView tvDesc=view.findViewById(R.id.tv2);
        final TextView tvTel=view.findViewById(R.id.tv3);
        final TextView tvBottom=view.findViewById(R.id.tv4);
        final ImageView img=view.findViewById(R.id.img_qrcode);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the bitmap from whatever drawable the image currently holds, which is the
                // QR code once Glide has loaded it.
                Bitmap bitmap=((BitmapDrawable)img.getDrawable()).getBitmap();
                if(bitmap!=null){
                    if(ImgUtils.saveImageToGallery(OrderDetailActivity.this,bitmap)){
                        ToastUtils.show("保存成功");
                    }
                }
                // Returning true consumes the long press in every case, including when saving
                // fails; a toast appears only on a successful save.
                return true;
            }
        });
        // This request is tied to the activity's lifetime, not the dialog's, so it may complete
        // after the dialog has been dismissed.
        OrderService.INSTANCE.getRefundInfo().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<RefundInfo>() {

                    @Override
                    protected void onSucceed(@Nullable RefundInfo data) throws Exception {
                        if(data!=null){
                            tvTitle.setText(data.getAftermarketTitle());
                            tvDesc.setText(data.getAftermarketDes());
                            tvTel.setText(data.getServiceTel());
                            tvBottom.setText(data.getAftermarketBottom());
                            if(!TextUtils.isEmpty(data.getAftermarketQRCode())){
                                Glide.with(OrderDetailActivity.this).load(data.getAftermarketQRCode()).into(img);
                            }

                        }
                    }
                });
        dialog.show();
    }

    /**
     * Only success gives feedback, with a toast; the detail is not reloaded because the reminder
     * does not change the order here.
     */
    private void remindSend(final String orderId){
        OrderService.INSTANCE.remindSend(orderId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {

                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("您的提醒商家已收到");
                    }
                });
    }

    /**
     * The negative button has an empty handler, so it only closes the dialog; the delete request
     * starts only from the positive button.
     */
    private void showDeleteOrderDialog(final String orderId){
        AlertDialog dialog=new AlertDialog.Builder(this).setTitle("删除订单").setMessage("确定删除订单？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletelOrder(orderId);
            }
        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialog.show();

    }

    /**
     * On success the activity finishes instead of reloading, since the order no longer exists. The
     * posted OrderChange lets other registered screens refresh their lists.
     */
    private void deletelOrder(final String orderId){
        OrderService.INSTANCE.deleteOrder(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {

                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("删除成功");
                        EventBus.getDefault().post(new OrderChange());
                        finish();
                    }
                });
    }

    /**
     * Confirmation goes through the same two-button pattern as delete, and the request starts only
     * on the positive button.
     */
    private void showConfirmOrderDialog(final String orderId){
        AlertDialog dialog=new AlertDialog.Builder(this).setTitle("确认收货").setMessage("确认已经收到商品").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmOrder(orderId);
            }
        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialog.show();

    }

    /**
     * After success, OrderChange is posted and the detail is reloaded. Because this activity is
     * itself registered, the event also reaches OrderChangeEvent, which reloads it again.
     */
    private void confirmOrder(final String orderId){
        OrderService.INSTANCE.confirmOrder(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {

                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("确认成功");
                        EventBus.getDefault().post(new OrderChange());
                        loadDetailInfo();
                    }
                });
    }

    /**
     * CancelCountDialog decides the confirmation UI; the cancel request runs only when its
     * ConfirmListener fires.
     */
    private void showCancelOrderDialog(final String orderId){
        CancelCountDialog.Companion.showCancelOrderDialog(this, new CancelCountDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                cancelOrder(orderId);
            }
        });

    }


    /**
     * Mirrors confirmOrder: toast, OrderChange broadcast, then a reload so the new status and
     * buttons appear.
     */
    private void cancelOrder(final String orderId) {
        OrderService.INSTANCE.cancelOrder(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {

                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("取消成功");
                        EventBus.getDefault().post(new OrderChange());
                        loadDetailInfo();
                    }
                });
    }

    /**
     * Any OrderChange, whether posted by this screen or another, triggers a fresh fetch. MAIN
     * thread mode keeps the resulting UI work on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderChangeEvent(OrderChange event) {
        loadDetailInfo();
    }

}
