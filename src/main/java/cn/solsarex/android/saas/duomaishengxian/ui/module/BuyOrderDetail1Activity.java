/*
 * Shows one buy order's details above a paged list of seller offers for it, and lets the user
 * change the order's quantity and unit price. onCreate reads the order id from the intent.
 * loadDetail then fills the detail panel and fetches the success rate at the current price.
 * loadList pages through offers using mPage, mLimit and mSortIndex; refresh, pull-to-refresh,
 * load-more and the sort dialog each reset or advance these before calling it. The modify dialog
 * keeps its edits in mNumber and mPrice, fetches the success rate after a short delay through
 * mHandler, and on confirm sends the change, reloads the detail and posts an OrderChange event.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTakingItem;
import cn.solsarex.android.saas.duomaishengxian.entity.SuccessRate;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderTakingAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.baoyz.widget.PullRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BuyOrderDetail1Activity extends FullScreenActivity {
    /**
     * Request codes that onActivityResult uses to separate a returning price edit, which reloads
     * the detail, from a returning offer check, which closes this screen.
     */
    private static final int CODE_MODIFY_CODE = 101;
    private static final int CODE_CHECK_ORDER = 102;

    @BindView(2131231785)
    View mStatusView;
    @BindView(R.id.pull_refresh)
    PullRefreshLayout mRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.loading)
    View mLoadingView;
    @BindView(R.id.img_show_detail)
    View mShowView;
    @BindView(R.id.img_hide_detail)
    View mHideView;
    @BindView(R.id.view_mask)
    View mMaskView;
    @BindView(R.id.detail_view)
    View mDetailView;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_good_name)
    TextView mTvGoodName;
    @BindView(R.id.tv_number)
    TextView mTvNumber;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_deli_address)
    TextView mTvDeliAddress;
    @BindView(R.id.tv_address2)
    TextView mTvAddress2;
    @BindView(R.id.tv_success_rate)
    TextView mTvSuccessRate2;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_best_date)
    TextView mTvBestDate;
    @BindView(R.id.tv_good_total_price)
    TextView mTvTotalPrice;
    @BindView(R.id.ll_title)
    View mViewTitle;

    /**
     * One-based page index sent to orderTakingList. Load-more increments it before requesting, and
     * every refresh path resets it to 1 so that the next successful response replaces mDatas
     * instead of appending to it.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request; a returned page shorter than this tells the adapter there
     * are no more pages.
     */
    private int mLimit = 10;
    /**
     * The adapter is built over this same list object, so loadList changes mDatas in place and
     * then notifies the adapter; assigning a new list here would cut the adapter off from the
     * data.
     */
    private List<OrderTakingItem> mDatas = new ArrayList<>();
    private OrderTakingAdapter mAdapter = new OrderTakingAdapter(mDatas);
    private AlertDialog mDialog;
    /**
     * Sort order sent with each list request: 0 for the default row, 1 for price and 2 for star,
     * as set by the sort dialog.
     */
    private int mSortIndex = 0;

    private String mOrderId;
    /**
     * Filled by loadDetail's response and null until then. The modify-price click checks it for
     * that reason, and both success-rate requests read its area id.
     */
    private OrderItem mDetailInfo;
    private AlertDialog mTipDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_detail1);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // Every request on this screen is keyed by this order id.
        mOrderId = getIntent().getStringExtra("order_id");

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        // The detail panel and its mask start hidden and are always shown or hidden together in
        // onClick.
        mDetailView.setVisibility(View.GONE);
        mMaskView.setVisibility(View.GONE);

        // Listeners are attached before the first requests go out. The detail and list requests
        // are independent and fill separate views.
        initEvent();
        loadDetail();
        loadList();
    }

    private void initEvent() {
        // Tapping an offer's head view opens that seller's comments, keyed by the offer's shop id.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.head:
                        Intent intent = new Intent(BuyOrderDetail1Activity.this, BusinessCommentActivity.class);
                        intent.putExtra("shop_id", mDatas.get(position).getShopId());
                        startActivity(intent);
                        break;
                }
            }
        });
        // Load-more advances the page before requesting; if that page fails, onFailed steps it
        // back so the same page is asked for again instead of being skipped.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                loadList();
            }
        }, mRv);
        // Pull-to-refresh reloads from page 1 with the current sort order.
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                loadList();
            }
        });
        // Choosing an offer passes the whole OrderTakingItem to CheckOrderActivity; if it returns
        // RESULT_OK, onActivityResult closes this screen.
        mAdapter.setListener(new OrderTakingAdapter.Listener() {
            @Override
            public void onDealClick(int position) {
                Intent intent = new Intent(BuyOrderDetail1Activity.this, CheckOrderActivity.class);
                intent.putExtra("info", (Serializable) mDatas.get(position));
                startActivityForResult(intent, CODE_CHECK_ORDER);
            }
        });
    }

    /**
     * Fetches the order and fills the detail panel. It runs on create, after a successful price
     * change and after a CODE_MODIFY_CODE result; a null response leaves the views as they were.
     */
    private void loadDetail() {
        OrderService.INSTANCE.buyOrderDetail(mOrderId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(new HttpObserver<OrderItem>() {
            @Override
            protected void onSucceed(@Nullable OrderItem info) throws Exception {
                mDetailInfo = info;

                if (mDetailInfo != null) {
                    mTvDesc.setText(mDetailInfo.getWaitDetail());
                    mTvGoodName.setText(mDetailInfo.getFullGoodsName());
                    mTvNumber.setText(mDetailInfo.getGoodsQty() + "件");
                    mTvPrice.setText("¥" + NumberUtils.toString(mDetailInfo.getGoodsPrice(), 2) + "/件");

                    // The consignee address is built from province, city, area and street joined
                    // with no separators, and is shown twice: plain in the panel and with a label
                    // on the second address line.
                    OrderItem.Logistics logistics = mDetailInfo.getLogistics();
                    mTvDeliAddress.setText(logistics.getConsigneeProvinceText()
                            + logistics.getConsigneeCityText()
                            + logistics.getConsigneeAreaText()
                            + logistics.getConsigneeAddress());
                    mTvAddress2.setText("收货地址: "
                            + logistics.getConsigneeProvinceText()
                            + logistics.getConsigneeCityText()
                            + logistics.getConsigneeAreaText()
                            + logistics.getConsigneeAddress());

                    // Builds the allowed delivery regions as comma-separated province-plus-city
                    // pairs, skipping empty parts. For example, areas (A, B) and (C, empty) give
                    // "AB,C". A null or empty list leaves the string empty, and the label then
                    // shows the no-limit text.
                    List<DeliveryAddressItem> addressItems = mDetailInfo.getOrderAreas();
                    String address = "";
                    if (addressItems != null) {
                        for (int i = 0; i < addressItems.size(); i++) {
                            DeliveryAddressItem item = addressItems.get(i);

                            if (i != 0) {
                                address += ",";
                            }
                            if (!TextUtils.isEmpty(item.getMemProvinceText())) {
                                address += item.getMemProvinceText();
                            }
                            if (!TextUtils.isEmpty(item.getMemCityText())) {
                                address += item.getMemCityText();
                            }
                        }
                    }
                    if (TextUtils.isEmpty(address)) {
                        mTvAddress.setText("不限制");
                    } else {
                        mTvAddress.setText(address);
                    }
                    mTvBestDate.setText(mDetailInfo.getBestTime());
                    mTvTotalPrice.setText("¥" + NumberUtils.toString(mDetailInfo.getGoodsTotalMoney(), 2));

                    // Fetches the success rate for the order's saved sku, price and quantity for
                    // the main screen. getSuccessRate does the same for the modify dialog using
                    // the edited values.
                    getSuccessRate2(mDetailInfo.getSkuId(), mDetailInfo.getGoodsPrice(), mDetailInfo.getGoodsQty());
                }
            }
        });
    }

    /**
     * Asks for the success rate of the given sku, price and quantity in the order's area. Only a
     * non-null result updates the main rate label.
     */
    private void getSuccessRate2(String skuId, String price, String number) {
        GoodService.INSTANCE.getSuccessRate2(skuId, price, number, mDetailInfo.getAreaId())
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<SuccessRate>() {
                    @Override
                    protected void onSucceed(@Nullable SuccessRate rate) throws Exception {
                        if (rate != null) {
                            mTvSuccessRate2.setText("成功率" + rate.getSuccessRate() + "%");
                        }
                    }
                });
    }

    /**
     * Requests one page of offers for the current page, page size, order and sort, and merges it
     * into mDatas.
     */
    private void loadList() {
        OrderService.INSTANCE.orderTakingList(mPage, mLimit, mOrderId, mSortIndex)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderTakingItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderTakingItem> list) throws Exception {
                        // The full-screen loader and the pull spinner are hidden on every
                        // successful response, whichever path started the request.
                        mLoadingView.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshing(false);

                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // Page 1 replaces the list and any later page appends to it, which is why
                        // refresh and sort both go back through mPage = 1.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // The list title row is shown only while at least one offer is loaded.
                        if (mDatas.size() == 0) {
                            mViewTitle.setVisibility(View.GONE);
                        } else {
                            mViewTitle.setVisibility(View.VISIBLE);
                        }

                        // 分页加载
                        if (mPage == 1 && list.size() == 0) {
                            showEmptyView();
                        } else if (list.size() < mLimit) {
                            // A short page ends paging. With mLimit 10, a page of 4 rows calls
                            // loadMoreEnd, while a full page of 10 calls loadMoreComplete so that
                            // scrolling can request the next page.
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable, String msg) {
                        // On failure the loader and spinner are hidden and the list stays as it is;
                        // a failed later page steps the page number back so it can be retried.
                        mLoadingView.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshing(false);
                        if (mPage > 1) {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * The empty-state layout is inflated without a parent, so it is given RecyclerView layout
     * params explicitly before being handed to the adapter as its empty view.
     */
    private void showEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.view_empty_taking, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(view);
    }

    @OnClick({R.id.img_show_detail, R.id.view_mask, R.id.img_hide_detail, R.id.ll_sort,
            R.id.ll_refresh, R.id.tv_modify_price})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_show_detail:
                mDetailView.setVisibility(View.VISIBLE);
                mMaskView.setVisibility(View.VISIBLE);
                break;
            case R.id.img_hide_detail:
            case R.id.view_mask:
                mDetailView.setVisibility(View.GONE);
                mMaskView.setVisibility(View.GONE);
                break;
            case R.id.ll_sort:
                showSortDialog();
                break;
            // The refresh button shows the full-screen loader and reloads page 1 with the current
            // sort order.
            case R.id.ll_refresh:
                mLoadingView.setVisibility(View.VISIBLE);
                mPage = 1;
                loadList();
                break;
            case R.id.tv_modify_price:
                // Taps that arrive before the detail has loaded are ignored, because the dialog is
                // seeded from mDetailInfo.
                if (mDetailInfo == null) {
                    break;
                }
                // The sku is stored in a field because getSuccessRate is called many times while
                // the dialog is open.
                mSkuId = mDetailInfo.getSkuId();
                showModifyDialog(mDetailInfo.getOrderId(), mDetailInfo.getGoodsQty(),
                        mDetailInfo.getGoodsPrice(), mDetailInfo.getFullGoodsName());
                break;
        }
    }

    /**
     * Builds a new dialog each time and keeps it in mDialog so that the row listeners can dismiss
     * it. Each row closes the dialog, and only a row that picks a different order updates
     * mSortIndex and reloads from page 1; picking the current order just closes.
     */
    private void showSortDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_taking_sort, null);
        mDialog = new AlertDialog.Builder(this).setView(view).create();

        view.findViewById(R.id.view_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mSortIndex != 0) {
                    mSortIndex = 0;
                    showLoadingView(mAdapter);
                    loadList();
                }
            }
        });
        view.findViewById(R.id.view_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mSortIndex != 0) {
                    mSortIndex = 0;
                    refresh();
                }
            }
        });
        view.findViewById(R.id.view_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mSortIndex != 1) {
                    mSortIndex = 1;
                    refresh();
                }
            }
        });
        view.findViewById(R.id.view_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mSortIndex != 2) {
                    mSortIndex = 2;
                    refresh();
                }
            }
        });

        mDialog.show();
    }

    /**
     * Calls showLoadingView on the adapter, then reloads from page 1 so that the success path
     * clears mDatas before adding rows.
     */
    private void refresh() {
        showLoadingView(mAdapter);
        mPage = 1;
        loadList();
    }

    /**
     * Results other than RESULT_OK are ignored for both request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CODE_MODIFY_CODE) {
            // The detail is reloaded, and an OrderChange event tells other EventBus subscribers
            // that this order changed.
            loadDetail();
            EventBus.getDefault().post(new OrderChange());
        } else if (requestCode == CODE_CHECK_ORDER) {
            // A confirmed offer check ends this screen.
            finish();
        }
    }

    /**
     * State for the modify-price dialog: the dialog itself, its rate label, and the edited
     * quantity and unit price. The text watchers, the plus and minus buttons, getSuccessRate and
     * the confirm button all read and write these.
     */
    private AlertDialog mModifyDialog;
    private TextView mTvSuccessRate;
    private int mNumber = 0;
    private double mPrice = 0;
    private String mSkuId;

    /**
     * Opens a new dialog seeded from the order's quantity and price strings, which are parsed as
     * an int and a double. The edit fields and mNumber/mPrice are kept in step in both directions:
     * the watchers parse the fields, and the buttons write the fields.
     */
    private void showModifyDialog(final String orderId, String numberStr, String priceStr,
                                  String goodName) {
        mNumber = Integer.parseInt(numberStr);
        mPrice = Double.parseDouble(priceStr);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_modify_price, null);
        builder.setView(view);
        mModifyDialog = builder.create();

        // 赋值
        TextView tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
        View imgNumberMinus = view.findViewById(R.id.img_number_minus);
        View imgNumberAdd = view.findViewById(R.id.img_number_add);
        View imgPriceMinus = view.findViewById(R.id.img_price_minus);
        View imgPriceAdd = view.findViewById(R.id.img_price_add);
        final EditText etvNumber = (EditText) view.findViewById(R.id.etv_number);
        final EditText etvPrice = (EditText) view.findViewById(R.id.etv_price);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tvConfirm = view.findViewById(R.id.tv_confirm);
        mTvSuccessRate = view.findViewById(R.id.tv_success_rate);

        tvGoodName.setText(goodName);
        // The initial text is set before the watchers are attached, so it does not schedule a rate
        // request; the direct getSuccessRate call at the end covers the initial values.
        etvNumber.setText(mNumber + "");
        etvPrice.setText(mPrice + "");

        etvNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sNumber = etvNumber.getText().toString();
                // An emptied field is rewritten to "0" with the cursor after it. That setText runs
                // this watcher once more with non-empty text, which parses to 0 and schedules
                // nothing.
                if (TextUtils.isEmpty(sNumber)) {
                    sNumber = "0";
                    etvNumber.setText("0");
                    etvNumber.setSelection(1);
                }
                mNumber = Integer.parseInt(sNumber);

                // Typed edits are debounced. Each change with both values positive cancels any
                // pending rate request and reschedules it 500 ms later, so typing "12" quickly
                // sends one request. A zero value skips the request and leaves the previous rate
                // on screen.
                if (mNumber > 0 && mPrice > 0 && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, SUCCESS_RATE_DELAY_MILLIS);
                }
            }
        });
        etvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sPrice = etvPrice.getText().toString();
                // An emptied price becomes "0.0", with the cursor placed at 3, the length of that
                // text.
                if (TextUtils.isEmpty(sPrice)) {
                    sPrice = "0.0";
                    etvPrice.setText("0.0");
                    etvPrice.setSelection(3);
                }
                // Text that is not a number, such as a lone ".", sets the price to 0 instead of
                // throwing. That blocks both the rate request and confirm.
                try {
                    mPrice = Double.parseDouble(sPrice);
                } catch (NumberFormatException e) {
                    mPrice = 0;
                }

                if (mNumber > 0 && mPrice > 0 && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, SUCCESS_RATE_DELAY_MILLIS);
                }
            }
        });

        // Each button changes the value, writes it back to the field and requests the rate
        // directly. Writing the field also fires the watcher, which schedules one more delayed
        // request when both values are positive.
        imgNumberMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never goes below 0: 1 becomes 0, and at 0 the button does nothing.
                if (mNumber >= 1) {
                    mNumber--;
                    String sNumber = mNumber + "";
                    etvNumber.setText(sNumber);
                    etvNumber.setSelection(sNumber.length());

                    getSuccessRate();
                }
            }
        });
        imgNumberAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumber++;
                String sNumber = mNumber + "";
                etvNumber.setText(sNumber);
                etvNumber.setSelection(sNumber.length());

                getSuccessRate();
            }
        });
        imgPriceMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price steps down by whole units only while it is at least 1. For example, 2.5
                // becomes 1.5 and then 0.5, and stops there. The field shows Java's double text,
                // such as "1.5".
                if (mPrice >= 1) {
                    mPrice--;
                    String sPrice = mPrice + "";
                    etvPrice.setText(sPrice);
                    etvPrice.setSelection(sPrice.length());

                    getSuccessRate();
                }
            }
        });
        // Price steps up by one whole unit, so 12.0 becomes "13.0" in the field.
        imgPriceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrice++;
                String sPrice = mPrice + "";
                etvPrice.setText(sPrice);
                etvPrice.setSelection(sPrice.length());

                getSuccessRate();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModifyDialog.dismiss();
            }
        });
        // Confirm rejects a zero quantity or price with a toast. Otherwise it sends both values as
        // strings, and the dialog stays open until modifyPrice succeeds.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber == 0) {
                    ToastUtils.show("请输入数量");
                    return;
                }
                if (mPrice == 0) {
                    ToastUtils.show("请输入价格");
                    return;
                }

                modifyPrice(orderId, mNumber + "", mPrice + "");
            }
        });

        // 成功率计算
        getSuccessRate();

        mModifyDialog.show();
    }

    /**
     * A single shared task, so that removeCallbacks in the watchers can cancel the pending rate
     * request before posting a new one.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getSuccessRate();
        }
    };
    /**
     * Created on the thread that builds the activity, so the delayed task runs on that thread's
     * looper and can update the dialog's views.
     */
    Handler mHandler = new Handler();
    private static final int SUCCESS_RATE_DELAY_MILLIS = 500;

    /**
     * Requests the rate for the edited price and quantity, sent as text such as "13.0" and "5",
     * using the stored sku and the order's area. The result goes into the dialog's rate label, not
     * the main screen's.
     */
    private void getSuccessRate() {
        GoodService.INSTANCE.getSuccessRate2(mSkuId, mPrice + "", mNumber + "", mDetailInfo.getAreaId())
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<SuccessRate>() {
                    @Override
                    protected void onSucceed(@Nullable SuccessRate successRate) throws Exception {
                        if (successRate != null) {
                            mTvSuccessRate.setText("此单价成功率：" + successRate.getSuccessRate() + "%");
                        }
                    }
                });
    }

    /**
     * Sends the adjusted price and quantity. On success it closes the dialog, shows a toast,
     * reloads the detail so that the panel and the main rate reflect the new values, and posts
     * OrderChange as onActivityResult does.
     */
    private void modifyPrice(String orderId, String number, String price) {
        OrderService.INSTANCE.adjustOrder(orderId, price, number).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
            @Override
            protected void onSucceed(@Nullable Object object) throws Exception {
                mModifyDialog.dismiss();
                ToastUtils.show("修改成功");
                loadDetail();
                EventBus.getDefault().post(new OrderChange());
            }
        });
    }
}
