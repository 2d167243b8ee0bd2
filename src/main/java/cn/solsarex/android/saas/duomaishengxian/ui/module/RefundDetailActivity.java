/*
 * Shows the detail of one refund and lets the user confirm it; the detail comes from the ordinary
 * or the brand refund endpoint, chosen by the intent's type. onCreate binds views, sets up a
 * three-column photo grid over mImgDatas and calls getDetail. getDetail's success handler fills
 * the status texts, rebuilds the item rows, toggles the total and bottom areas and refills the
 * photo list. Tapping the confirm view calls confirmRefund, which on success re-runs getDetail and
 * posts an OrderChange event. Tapping a photo opens showPhotoViewPager on the same list.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.adapter.PhotoPagerAdapter;
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.RefundDetail;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.FullScreenDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RefundImageAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 退款详情
public class RefundDetailActivity extends FullScreenActivity {
    @BindView(R.id.status_bar)
    View mStatusView;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_status_desc)
    TextView mTvStatusDesc;
    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.tv_refund_money)
    TextView mTvRefundMoney;

    /**
     * Bound to the tv_time view, but getDetail fills it with the refund description; the creation
     * time goes into mTvDate.
     */
    @BindView(R.id.tv_time)
    TextView mTvDesc;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    @BindView(R.id.rv_imgs)
    RecyclerView mRvImg;
    @BindView(R.id.tv_confirm)
    View mViewConfirm;

    @BindView(R.id.view_total)
    View mTotalView;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    /**
     * Starts hidden in onCreate; each getDetail response decides whether it shows.
     */
    @BindView(R.id.view_bottom)
    View mBottomView;
    @BindView(R.id.tv_desc1)
    TextView mTvDesc1;
    @BindView(R.id.tv_desc2)
    TextView mTvDesc2;

    /**
     * On every detail response it is cleared and refilled with one inflated item_refund_good row
     * per refunded item.
     */
    @BindView(R.id.view_good)
    LinearLayout mViewGood;

    /**
     * The same list instance backs mAdapter and the photo preview, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<String> mImgDatas = new ArrayList<>();
    private RefundImageAdapter mAdapter;
    /**
     * Taken from the intent's order_id extra and passed to every OrderService call here.
     */
    private String mOrderId;
    // 0=普通退款，其他=品牌退款
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        ButterKnife.bind(this);
        // 设置状态栏
        calculateViewHeight(mStatusView);

        // A missing extra yields 0, which selects the ordinary refund endpoint and its display
        // rules.
        mType = getIntent().getIntExtra("type", 0);

        // 获取信息
        mOrderId = getIntent().getStringExtra("order_id");

        mRvImg.setLayoutManager(new GridLayoutManager(this, 3));

        mAdapter = new RefundImageAdapter(mImgDatas);
        mRvImg.setAdapter(mAdapter);

        // 退货底部都去掉
        mBottomView.setVisibility(View.GONE);

        mViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRefund();
            }
        });

        // position indexes mImgDatas, which the adapter displays in the same order.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showPhotoViewPager(position, mImgDatas);
            }
        });

        // Initial load; confirmRefund calls it again to redraw after a successful confirm.
        getDetail();
    }

    /**
     * Opens a full-screen pager over dataSource, starting at position, with a row of indicator
     * dots when there is more than one image; the dialog is also handed to PhotoPagerAdapter.
     */
    protected void showPhotoViewPager(final int position, List<String> dataSource) {
        if (dataSource == null || dataSource.size() == 0) return;

        final FullScreenDialog dialog = new FullScreenDialog(this);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_image_preview, null);
        ViewPager mViewPager = (ViewPager) viewDialog.findViewById(R.id.dialog_viewpager);
        final LinearLayout indicatorView = (LinearLayout) viewDialog.findViewById(R.id.dialog_indicator);

        mViewPager.setAdapter(new PhotoPagerAdapter(dataSource, this, dialog));
        mViewPager.setCurrentItem(position);

        // A single image gets no dots and no page listener.
        if (dataSource.size() > 1) {
            int indicatiorSize = DensityUtil.dip2px(this, 5);
            int indicatorMargin = DensityUtil.dip2px(this, 5);

            // Adds one 5dp dot per image with a 5dp left margin; for three images opened at
            // position 1, dots 0 and 2 are normal and dot 1 is selected.
            for (int i = 0; i < dataSource.size(); i++) {
                View imgView = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatiorSize, indicatiorSize);
                params.leftMargin = indicatorMargin;
                imgView.setLayoutParams(params);
                if (i == position) {
                    imgView.setBackgroundResource(R.drawable.bg_dot_selected);
                } else {
                    imgView.setBackgroundResource(R.drawable.bg_dot_normal);
                }
                indicatorView.addView(imgView);
            }

            // Dot children are added in image order, so the page index and the child index match.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageSelected(int position) {
                    // 上一个指示点置灰，选中的那个置亮
                    indicatorView.getChildAt(currentIndex).setBackgroundResource(R.drawable.bg_dot_normal);
                    indicatorView.getChildAt(position).setBackgroundResource(R.drawable.bg_dot_selected);
                    currentIndex = position;
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                public void onPageScrollStateChanged(int arg0) {

                }

                // A field of the listener itself, set from the opening position; in the example
                // above, selecting page 2 resets child 1, highlights child 2 and stores 2.
                int currentIndex = position;

            });
        }

        dialog.setView(viewDialog);
        dialog.show();
    }

    /**
     * Sends the confirm request for mOrderId; only success is handled in this class.
     */
    private void confirmRefund() {
        OrderService.INSTANCE
                .confirmRefund(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object result) throws Exception {
                        ToastUtils.show("操作成功");
                        // Reloads the detail so the status, bottom area and totals show the new
                        // state, then posts OrderChange for any EventBus subscriber.
                        getDetail();
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }


    /**
     * Chooses getRefundDetail or getBrandRefundDetail by mType and, on success, redraws every
     * data-driven view; each dynamic section is reset before it is filled, so repeated calls leave
     * nothing behind.
     */
    private void getDetail() {
        (mType == 0 ? OrderService.INSTANCE.getRefundDetail(mOrderId)
                : OrderService.INSTANCE.getBrandRefundDetail(mOrderId))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<RefundDetail>() {
                    @Override
                    protected void onSucceed(@Nullable RefundDetail result) throws Exception {
                        // A null body leaves the screen as it was.
                        if (result == null) return;

                        mTvStatus.setText(result.getStatusText());
                        mTvStatusDesc.setText(result.getStatusDetail());
                        // Removing the old rows first stops a reload after confirming from
                        // duplicating item rows.
                        mViewGood.removeAllViews();
                        // Ordinary refunds show one row from the detail's own goods fields; brand
                        // refunds show one row per BrandSkuItem.
                        if (mType == 0) {
                            View view = getLayoutInflater().inflate(R.layout.item_refund_good, null);
                            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                            TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
                            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

                            tvName.setText(result.getFullGoodsName());
                            tvNumber.setText("X" + result.getGoodsQty());
                            tvPrice.setText("¥" + NumberUtils.toString(result.getGoodsPrice(), 2));
                            mViewGood.addView(view);
                        } else {
                            List<BrandSkuItem> items = result.getBrandOrderItems();
                            for (int i = 0; i < items.size(); i++) {
                                BrandSkuItem item = items.get(i);
                                View view = getLayoutInflater().inflate(R.layout.item_refund_good, null);
                                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                                TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
                                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

                                tvName.setText(item.getSkuText());
                                tvNumber.setText("X" + item.getGoodsQty());
                                tvPrice.setText("¥" + NumberUtils.toString(Double.valueOf(item.getGoodsPrice()), 2));
                                mViewGood.addView(view);
                            }

                        }
                        mTvReason.setText(result.getReason());
                        // Ordinary refunds get a ¥ prefix and NumberUtils formatting of the
                        // amount; brand refunds show getRefundMoney as returned.
                        if (mType == 0)
                            mTvRefundMoney.setText("¥" + NumberUtils.toString(result.getRefundMoney(), 2));
                        else mTvRefundMoney.setText(result.getRefundMoney());
                        mTvDate.setText(result.getCreateTime());
                        mTvDesc.setText(result.getDescription());
                        // Each extra description line is hidden when its text is null or empty, so
                        // stale text from an earlier load never shows.
                        if (TextUtils.isEmpty(result.getStatusDescribeOne())) {
                            mTvDesc1.setVisibility(View.GONE);
                        } else {
                            mTvDesc1.setVisibility(View.VISIBLE);
                            mTvDesc1.setText(result.getStatusDescribeOne());
                        }
                        if (TextUtils.isEmpty(result.getStatusDescribeTwo())) {
                            mTvDesc2.setVisibility(View.GONE);
                        } else {
                            mTvDesc2.setVisibility(View.VISIBLE);
                            mTvDesc2.setText(result.getStatusDescribeTwo());
                        }


                        // Ordinary refunds hide the total when status is "0" and otherwise repeat
                        // the formatted refund amount; brand refunds show it only when
                        // getTotalRefundMoneyText is non-empty.
                        if (mType == 0) {
                            if (result.getStatus().equals("0")) {
                                mTotalView.setVisibility(View.GONE);
                            } else {
                                mTotalView.setVisibility(View.VISIBLE);
                                mTvTotalMoney.setText("¥" + NumberUtils.toString(result.getRefundMoney(), 2));
                            }
                        } else {
                            if (TextUtils.isEmpty(result.getTotalRefundMoneyText())) {
                                mTotalView.setVisibility(View.GONE);
                            } else {
                                mTotalView.setVisibility(View.VISIBLE);
                                mTvTotalMoney.setText(result.getTotalRefundMoneyText());
                            }
                        }

                        // Shows the bottom area for an ordinary refund in status "1" or for any
                        // refund in status "3"; a brand refund in status "1" stays hidden.
                        // getStatus must be non-null here.
                        if ((mType == 0 && result.getStatus().equals("1")) ||
                                result.getStatus().equals("3")) {
                            mBottomView.setVisibility(View.VISIBLE);
                        } else {
                            mBottomView.setVisibility(View.GONE);
                        }

                        // Cleared even when the response has no photos, so the grid empties
                        // instead of keeping earlier images.
                        mImgDatas.clear();
                        if (result.getPhotos() != null && result.getPhotos().size() > 0)
                            mImgDatas.addAll(result.getPhotos());
                        // Tells the adapter, which holds the same list, to redraw the grid.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
