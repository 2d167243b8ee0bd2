/*
 * A fragment where a buyer enters a quantity and a unit price for one product SKU, checks a
 * predicted success rate, and browses market quotation data for the SKU. setStandardId starts five
 * independent network loads: SKU limits, the price trend chart, today's price summary, recent
 * deals and supply/demand counts. Each result is written into the views when it arrives. The
 * number and price fields are mirrored into mNumber and mPrice, which drive success-rate lookups
 * and, on the next button, are checked against the SKU limits before an OrderGoodItem goes to the
 * NumberPriceListener. Chart loads run one at a time under mIsLoadingQuotation, preset ranges are
 * cached, and a city change clears that cache and reloads. setSku must run before setStandardId,
 * because every request sends mSkuId.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.RecentDeal;
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem;
import cn.solsarex.android.saas.duomaishengxian.entity.SuccessRate;
import cn.solsarex.android.saas.duomaishengxian.event.RightSide;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddressChooseActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.UpView;
import cn.solsarex.android.saas.duomaishengxian.ui.view.QuotationMarkerView;
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser;
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectGoodNumPriceFragment extends BaseFragment {

    /**
     * Request code for the address chooser; onActivityResult acts only on this code, and only with
     * RESULT_OK.
     */
    private static final int CODE_REQUEST_ADDRESS = 101;
    /**
     * Debounce delay for typed input: each edit cancels the pending mRunnable and posts it again,
     * so a success-rate request goes out once typing has paused for 500 ms.
     */
    private static final int SUCCESS_RATE_DELAY_MILLIS = 500;
    /**
     * Bound by ButterKnife in onCreateView; ButterKnife needs these fields to be non-private, and
     * they are usable only after the bind call.
     */
    @BindView(R.id.tv_good_name)
    TextView mTvName;
    @BindView(R.id.tv_need_count)
    TextView mTvNeedCount;
    @BindView(R.id.tv_provide_count)
    TextView mTvProvideCount;
    @BindView(R.id.tv_deal_count)
    TextView mTvDealCount;
    @BindView(R.id.tv_follow_count)
    TextView mTvFollowCount;
    /**
     * Quantity input; its TextWatcher, added in onViewCreated, parses it into mNumber.
     */
    @BindView(R.id.etv_number)
    EditText mEtvNumber;
    @BindView(R.id.etv_price)
    EditText mEtvPrice;
    @BindView(R.id.tv_success_rate)
    TextView mTvSuccessRate;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    /**
     * Flipping strip of recent-deal rows, filled by getRecentDeail and hidden when there are none.
     */
    @BindView(R.id.up_view)
    UpView mUpView;
    @BindView(R.id.tv_highest)
    TextView mTvHighest;
    @BindView(R.id.tv_newest)
    TextView mTvNewest;
    @BindView(R.id.tv_lowest)
    TextView mTvLowest;
    @BindView(R.id.tv_change)
    TextView mTvPriceChange;
    @BindView(R.id.tv_change_percent)
    TextView mTvPriceChangePercent;
    @BindView(R.id.img_price_change)
    ImageView mImgPriceChange;
    @BindView(R.id.tv_price_today)
    TextView mTvToday;
    @BindView(R.id.line_chart)
    LineChart mLineChart;
    /**
     * Range tabs mapped to mDateSelectIndex2: mTvDate1 is index 0 (3 days), mTvDate2 is 1 (week),
     * mTvDate3 is 2 (30 days), mTvDate4 is 3 (custom).
     */
    @BindView(R.id.tv_3day)
    TextView mTvDate1;
    @BindView(R.id.tv_week)
    TextView mTvDate2;
    @BindView(R.id.tv_30day)
    TextView mTvDate3;
    @BindView(R.id.tv_custom)
    TextView mTvDate4;
    /**
     * Unit tabs: type 1 shows prices unscaled, type 2 multiplies every price by mWeight;
     * getSkuDetail hides type 2 when the weight is 0.
     */
    @BindView(R.id.tv_type_1)
    TextView mTvType1;
    @BindView(R.id.tv_type_2)
    TextView mTvType2;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.loading_view)
    View mLoadingView;
    /**
     * Shows the confirmed custom range as "start 至 end"; visible only while index 3 is selected.
     */
    @BindView(R.id.tv_custom_date)
    TextView mTvCustomDate;

    /**
     * Views inside the custom date picker layout, assigned in customLayout each time the dialog is
     * built; they are null before the first showCustomerDateDialog call.
     */
    TextView mTvStart;
    TextView mTvEnd;
    View mDateConfirmView;
    View mDateCancelView;
    View mStartLine;
    View mEndLine;

    /**
     * The single data set reused by setData when the chart already holds data.
     */
    private LineDataSet set1;
    private String mSkuId;
    private String mStandardId;
    private GoodQuotationItem mDetail;

    /**
     * Whole-unit quantity and price, where 0 means "not entered"; kept in step with the edit texts
     * by their watchers and by the +/- buttons.
     */
    private int mNumber = 0;
    private int mPrice = 0;
    /**
     * Selected range, 0 to 3 as mapped on the tab fields; it starts at the 3-day tab.
     */
    private int mDateSelectIndex2 = 0;
    /**
     * Custom range in yyyy-MM-dd. It stays empty until the picker is first confirmed, then seeds
     * the picker on later openings.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    private NumberPriceListener mListener;
    /**
     * Null means nationwide; every request then sends an empty city id.
     */
    private AddressItem mAddressItem; // 当前选中的地址
    /**
     * Selected unit tab, 1 or 2; refreshInfo and refreshPriceList read it to choose the price
     * scale.
     */
    private int mTypeIndex = 1;
    /**
     * Weight used as the type-2 price multiplier; it stays 0 until getSkuDetail succeeds, and both
     * render methods treat 0 as "do not scale".
     */
    private float mWeight = 0;

    /**
     * While true, tab, type and custom-date clicks and loadPriceList are ignored. It is cleared when
     * a load ends or the city changes.
     */
    private boolean mIsLoadingQuotation = false;
    /**
     * Raised once per network chart request; each callback compares its captured id with this
     * field and drops stale replies. Example: request 3 is in flight and a city change issues
     * request 4, so when 3 returns, 3 != 4 and it is ignored.
     */
    private int mPriceListRequestId = 0;

    // 这3个list用于缓存行情数据，地址变化时清空，然后重新从网络获取。
    private List<GoodQuotationItem.QuotationItem> mDay3List; // 最近三天
    private List<GoodQuotationItem.QuotationItem> mDay7List; // 最近七天
    private List<GoodQuotationItem.QuotationItem> mDay30List; // 最近三十天
    /**
     * SKU purchase limits, null until getSkuDetail succeeds; while null, the quantity and
     * minimum-price checks are skipped.
     */
    private SkuItem mSkuInfo;
    /**
     * Posted with a delay by the text watchers, so a burst of edits ends in a single success-rate
     * request.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getSuccessRate();
        }
    };
    /**
     * Rebuilt on every showCustomerDateDialog call; the listeners inside the custom layout reach
     * it through this field.
     */
    TimePickerView mPickView;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that built the
     * fragment; onDestroy removes the pending runnable from it.
     */
    Handler mHandler = new Handler();
    int mCustomerDateIndex = 0; // 自定义时间  0选择开始时间 1选择结束时间

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before the arguments are read, because the setText calls below need the
        // bound edit texts.
        View view = inflater.inflate(R.layout.frag_select_good_number_price, container, false);
        ButterKnife.bind(this, view);

        // Optional "number" and "price" arguments; a 0 value leaves the field empty so its hint
        // shows.
        if (getArguments() != null) {
            mNumber = getArguments().getInt("number", 0);
            mPrice = getArguments().getInt("price", 0);
            if (mNumber != 0) {
                // This runs before onViewCreated adds the watchers, so prefilling here does not
                // start a success-rate request.
                mEtvNumber.setText("" + mNumber);
            }
            if (mPrice != 0) {
                mEtvPrice.setText("" + mPrice);
            }
        }

        // Restores the city saved by onActivityResult; an empty string means nationwide, and the
        // city label then falls back to "全国".
        String cityJson = SpUtils.getString("city_info", "");
        if (!TextUtils.isEmpty(cityJson)) {
            mAddressItem = JsonParser.jsonToBean(cityJson, AddressItem.class);
        }
        if (mAddressItem != null) {
            mTvCity.setText(mAddressItem.getName());
        } else {
            mTvCity.setText("全国");
        }
        // Kept hidden until loadPriceList starts a network request.
        mLoadingView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops any pending success-rate runnable so it cannot call the network after the fragment
        // is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    /**
     * Only stores the id; no load starts until setStandardId.
     */
    public void setSku(String skuId) {
        mSkuId = skuId;
    }

    /**
     * Fires all loads at once; their replies can arrive in any order, and each one updates its own
     * views.
     */
    public void setStandardId(String standardId) {
        mStandardId = standardId;
        // Called first because it re-reads the saved city into mAddressItem synchronously, before
        // the following calls read the city id from it.
        getSkuDetail();
        loadPriceList();
        loadPriceInfo();
        getRecentDeail();
        getRightSideData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Parses the quantity on every edit. When both values are positive, it reschedules the
        // debounced lookup. Example: typing "12" posts after "1", then cancels and reposts after
        // "2", so one request goes out 500 ms after the last key.
        mEtvNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String string = mEtvNumber.getText().toString();
                // Clearing the field sets 0, and the positivity check below then skips the lookup.
                if (TextUtils.isEmpty(string)) {
                    mNumber = 0;
                } else {
                    mNumber = Integer.parseInt(string);
                }
                // The +/- buttons also call getSuccessRate directly; their setText calls run this
                // watcher as well, which adds a delayed lookup.
                if (mNumber > 0 && mPrice > 0) {
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, SUCCESS_RATE_DELAY_MILLIS);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Same handling for the price field, writing mPrice.
        mEtvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String string = mEtvPrice.getText().toString();
                if (TextUtils.isEmpty(string)) {
                    mPrice = 0;
                } else {
                    mPrice = Integer.parseInt(string);
                }
                if (mNumber > 0 && mPrice > 0) {
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, SUCCESS_RATE_DELAY_MILLIS);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Single ButterKnife click handler for the quantity/price steppers, navigation, city choice,
     * range tabs and unit tabs.
     */
    @OnClick({R.id.img_number_minus, R.id.img_number_add, R.id.img_price_add, R.id.img_price_minus,
            R.id.tv_next, R.id.tv_pre, R.id.tv_30day, R.id.tv_week, R.id.tv_3day, R.id.ll_city, R.id.tv_custom,
            R.id.tv_custom_date, R.id.tv_type_1, R.id.tv_type_2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_number_minus:
                // 是否小于等于最低起订量 需要提示不能低于多少
                if (mNumber >= 1) {
                    // Stops at the SKU minimum when limits are known. Example: with a minimum of 5
                    // and mNumber at 5, 4 < 5 shows the toast and leaves the value unchanged; the
                    // outer check keeps the value from dropping below 0.
                    if (mSkuInfo != null && mNumber - 1 < mSkuInfo.getBuyLimitMin()) {
                        ToastUtils.show("最低起购量：" + mSkuInfo.getBuyLimitMin() + "件");
                        return;
                    }
                    mNumber--;
                    String string = "" + mNumber;
                    // setText also runs the field's watcher, which re-reads the same value and
                    // schedules a delayed lookup in addition to the direct call below.
                    mEtvNumber.setText(string);
                    // Moves the cursor to the end of the new text.
                    mEtvNumber.setSelection(string.length());
                    if (mNumber > 0 && mPrice > 0) {
                        getSuccessRate();
                    }
                }
                break;
            case R.id.img_number_add:
                // Refuses to go past the SKU maximum. The success-rate lookup below still runs
                // when the increment was refused.
                if (mSkuInfo != null && mNumber + 1 > mSkuInfo.getBuyLimitMax()) {
                    ToastUtils.show("该商品最多购买" + mSkuInfo.getBuyLimitMax() + "件");
                } else {
                    mNumber++;
                    String string = "" + mNumber;
                    mEtvNumber.setText(string);
                    mEtvNumber.setSelection(string.length());
                }
                if (mNumber > 0 && mPrice > 0) {
                    getSuccessRate();
                }
                break;
            case R.id.img_price_minus:
                // 要刷新 成功率
                // 是否小于等于最低价格
                if (mPrice >= 1) {
                    // 购买最小单价 goods_price_min
                    if (mSkuInfo != null && mPrice - 1 < mSkuInfo.getGoodsPriceMin()) {
                        ToastUtils.show("该商品价格不能低于" + mSkuInfo.getGoodsPriceMin() + "元");
                        return;
                    }
                    mPrice--;
                    String string = "" + mPrice;
                    mEtvPrice.setText(string);
                    mEtvPrice.setSelection(string.length());
                    if (mNumber > 0 && mPrice > 0) {
                        getSuccessRate();
                    }
                }
                break;
            case R.id.img_price_add:
                // The price has no upper bound here.
                mPrice++;
                String string = "" + mPrice;
                mEtvPrice.setText(string);
                mEtvPrice.setSelection(string.length());
                if (mNumber > 0 && mPrice > 0) {
                    getSuccessRate();
                }
                break;
            case R.id.ll_city:
                // Passes the SKU id to the address chooser; the chosen address comes back through
                // onActivityResult.
                Intent intent = new Intent(getContext(), AddressChooseActivity.class);
                intent.putExtra("sku_id", mSkuId);
                startActivityForResult(intent, CODE_REQUEST_ADDRESS);
                break;
            case R.id.tv_custom: case R.id.tv_custom_date: // 自定义日期
                // Both the tab and the range label open the picker, but not while a chart load is
                // in flight.
                if (!mIsLoadingQuotation) showCustomerDateDialog();
                break;
            case R.id.tv_next:
                // 提示
                if (mNumber == 0) {
                    ToastUtils.show("请输入数量");
                    return;
                }
                if (mPrice == 0) {
                    ToastUtils.show("请输入价格");
                    return;
                }
                if (mSkuInfo != null && mNumber < mSkuInfo.getBuyLimitMin()) {
                    ToastUtils.show("最低起购量：" + mSkuInfo.getBuyLimitMin() + "件");
                    return;
                }
                if (mSkuInfo != null && mNumber > mSkuInfo.getBuyLimitMax()) {
                    ToastUtils.show("该商品最多购买" + mSkuInfo.getBuyLimitMax() + "件");
                    return;
                }
                if (mSkuInfo != null && mPrice < mSkuInfo.getGoodsPriceMin()) {
                    // A price below the minimum shows a dialog instead of a toast.
                    showPriceToLowDialog();
                    return;
                }
                // The order carries the current quantity and price as whole numbers.
                OrderGoodItem order = new OrderGoodItem();
                order.setSkuId(mSkuId);
                order.setGoodsNumber(mNumber);
                order.setGoodsPrice(mPrice);
                // Title and sku text come from mDetail, so they stay unset until loadPriceInfo
                // has succeeded.
                if (mDetail != null) {
                    order.setTitle(mDetail.getTitle());
                    order.setSkuText(mDetail.getSkuText());
                }
                if (mListener != null) {
                    mListener.onNextClick(order);
                }
                break;
            case R.id.tv_pre:
                if (mListener != null) {
                    mListener.onPreClick();
                }
                break;
            case R.id.tv_30day:
                // Ignored when the tab is already selected or a load is running; loadPriceList
                // serves the range from cache when it can.
                if (mDateSelectIndex2 != 2 && !mIsLoadingQuotation) {
                    mDateSelectIndex2 = 2;
                    // Preset ranges hide the custom range label.
                    mTvCustomDate.setVisibility(View.GONE);
                    normalDateTv();
                    mTvDate3.setTextColor(Color.WHITE);
                    mTvDate3.setBackgroundResource(R.drawable.bg_quotation_tab_select);
                    loadPriceList();
                }
                break;
            case R.id.tv_week:
                if (mDateSelectIndex2 != 1 && !mIsLoadingQuotation) {
                    mDateSelectIndex2 = 1;
                    mTvCustomDate.setVisibility(View.GONE);
                    normalDateTv();
                    mTvDate2.setTextColor(Color.WHITE);
                    mTvDate2.setBackgroundResource(R.drawable.bg_quotation_tab_select);
                    loadPriceList();
                }
                break;
            case R.id.tv_3day:
                if (mDateSelectIndex2 != 0 && !mIsLoadingQuotation) {
                    mDateSelectIndex2 = 0;
                    mTvCustomDate.setVisibility(View.GONE);
                    normalDateTv();
                    mTvDate1.setTextColor(Color.WHITE);
                    mTvDate1.setBackgroundResource(R.drawable.bg_quotation_tab_select);
                    loadPriceList();
                }
                break;
            case R.id.tv_type_1:
                // refreshInfo rescales the summary and loadPriceList redraws the chart. Cached
                // lists hold unscaled prices, so switching units reuses them, and refreshPriceList
                // applies the new scale.
                if (mTypeIndex != 1 && !mIsLoadingQuotation) {
                    mTypeIndex = 1;
                    mTvType1.setBackgroundResource(R.drawable.bg_number_select);
                    mTvType1.setTextColor(Color.parseColor("#ffffff"));
                    mTvType2.setBackgroundResource(R.drawable.bg_number_normal);
                    mTvType2.setTextColor(Color.parseColor("#666666"));
                    refreshInfo();
                    loadPriceList();
                }
                break;
            case R.id.tv_type_2:
                if (mTypeIndex != 2 && !mIsLoadingQuotation) {
                    mTypeIndex = 2;
                    mTvType2.setBackgroundResource(R.drawable.bg_number_select);
                    mTvType2.setTextColor(Color.parseColor("#ffffff"));
                    mTvType1.setBackgroundResource(R.drawable.bg_number_normal);
                    mTvType1.setTextColor(Color.parseColor("#666666"));
                    refreshInfo();
                    loadPriceList();
                }
                break;
        }
    }

    /**
     * One-button dialog that only dismisses itself.
     */
    private void showPriceToLowDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_price_too_low, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        view.findViewById(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resets all four range tabs to grey text with no background; each caller then highlights one
     * tab.
     */
    private void normalDateTv() {
        mTvDate1.setTextColor(Color.parseColor("#666666"));
        mTvDate1.setBackgroundResource(0);

        mTvDate2.setTextColor(Color.parseColor("#666666"));
        mTvDate2.setBackgroundResource(0);

        mTvDate3.setTextColor(Color.parseColor("#666666"));
        mTvDate3.setBackgroundResource(0);

        mTvDate4.setTextColor(Color.parseColor("#666666"));
        mTvDate4.setBackgroundResource(0);
    }

    /**
     * Builds a date picker whose custom layout holds start and end fields. The wheel writes into
     * whichever field is active (mCustomerDateIndex), tapping a field makes it active, and confirm
     * accepts only a range of 7 to 14 days, then switches to custom mode and loads it.
     */
    private void showCustomerDateDialog() {
        // Each opening starts with the start field active, which matches the colours set in
        // customLayout.
        mCustomerDateIndex = 0;
        // Today's date, used as the default end date.
        final String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // 开始结束时间2个选择，2个互斥，时间间隔为7天-14天
        Calendar minCalendar = Calendar.getInstance();
        // The earliest allowed date comes from mDetail. Any exception, for example when mDetail is
        // not loaded yet or the text does not parse, leaves minCalendar at the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            minCalendar.setTime(sdf.parse(mDetail.getEarliestTime()));
        } catch (Exception e) {
        }
        // The upper bound is now, so future dates cannot be picked.
        Calendar maxCalendar = Calendar.getInstance();
        // Left empty because confirming is handled by the custom layout's own confirm view.
        mPickView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
            }
        })
                .setLayoutRes(R.layout.dialog_date_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        mDateConfirmView = v.findViewById(R.id.tv_confirm);
                        mDateCancelView = v.findViewById(R.id.tv_cancel);
                        mTvStart = (TextView) v.findViewById(R.id.tv_start);
                        mTvEnd = (TextView) v.findViewById(R.id.tv_end);
                        mStartLine = v.findViewById(R.id.start_line);
                        mEndLine = v.findViewById(R.id.end_line);
                        // Prefills the fields with the last confirmed range when both of its ends
                        // are set.
                        if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)) {
                            // 默认选择前7天
                            mTvStart.setText(DateUtil.getLastDayStr(7));
                            mTvEnd.setText(endDate);
                        } else {
                            mTvStart.setText(mStartDate);
                            mTvEnd.setText(mEndDate);
                        }
                        // The start field starts highlighted as the active field.
                        mTvStart.setTextColor(getResources().getColor(R.color.colorPrimary));
                        mStartLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        mTvEnd.setTextColor(Color.parseColor("#666666"));
                        mEndLine.setBackgroundColor(Color.parseColor("#666666"));
                        mTvStart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switching the active field moves the wheel to that field's
                                // current date, so the next scroll edits it.
                                if (mCustomerDateIndex != 0) {
                                    mCustomerDateIndex = 0;
                                    mTvStart.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    mStartLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    mTvEnd.setTextColor(Color.parseColor("#666666"));
                                    mEndLine.setBackgroundColor(Color.parseColor("#666666"));
                                    mPickView.setDate(DateUtil.str2Calendar(mTvStart.getText().toString()));
                                }
                            }
                        });
                        mTvEnd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCustomerDateIndex != 1 ) {
                                    mCustomerDateIndex = 1;
                                    mTvEnd.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    mEndLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    mTvStart.setTextColor(Color.parseColor("#666666"));
                                    mStartLine.setBackgroundColor(Color.parseColor("#666666"));
                                    mPickView.setDate(DateUtil.str2Calendar(mTvEnd.getText().toString()));
                                }
                            }
                        });
                        mDateConfirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String startDate = mTvStart.getText().toString();
                                String endDate = mTvEnd.getText().toString();
                                // Both dates are turned into timestamps so the span can be checked
                                // in milliseconds.
                                long startDateStamp = TimeUtil.dateStr2Stamp(startDate);
                                long endDateStamp = TimeUtil.dateStr2Stamp(endDate);
                                if (startDateStamp > endDateStamp) {
                                    ToastUtils.show("开始时间不能大于结束时间");
                                    return;
                                }
                                long diff = endDateStamp - startDateStamp;
                                // The inclusive bounds are 7 and 14 days, in milliseconds.
                                // Example: a start 7 days before the end gives 7 × 86400000 and is
                                // accepted; 15 days apart is rejected with a toast.
                                if (diff < 7 * 86400000L || diff > 14 * 86400000L) {
                                    ToastUtils.show("自定义查询时间区间为7天~14天");
                                    return;
                                }
                                // The range is saved only once it passes the checks. Custom ranges
                                // are never cached, so each confirm triggers a new network
                                // request.
                                mPickView.dismiss();
                                mStartDate = startDate;
                                mEndDate = endDate;
                                mDateSelectIndex2 = 3;
                                normalDateTv();
                                mTvDate4.setTextColor(Color.WHITE);
                                mTvDate4.setBackgroundResource(R.drawable.bg_quotation_tab_select);
                                mTvCustomDate.setVisibility(View.VISIBLE);
                                mTvCustomDate.setText(mStartDate + "  至  " + mEndDate);
                                loadPriceList();
                            }
                        });
                        mDateCancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPickView.dismiss();
                            }
                        });
                    }
                })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Each wheel movement writes the date at once into the active field, so
                        // confirm reads the latest value from the TextViews.
                        String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        if (mCustomerDateIndex == 0) { // 设置开始时间
                            mTvStart.setText(format);
                        } else {
                            mTvEnd.setText(format);
                        }
                    }
                })
                .setOutSideCancelable(false)
                .setRangDate(minCalendar, maxCalendar)
                .build();
        // The wheel opens on the last confirmed start date, or on the date 7 days back, matching
        // the active start field.
        if (!TextUtils.isEmpty(mStartDate)) {
            mPickView.setDate(DateUtil.str2Calendar(mStartDate));
        } else {
            mPickView.setDate(DateUtil.str2Calendar(DateUtil.getLastDayStr(7)));
        }

        mPickView.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CODE_REQUEST_ADDRESS) {
            if (data != null) {
                // A missing result is treated as choosing nationwide.
                mAddressItem = (AddressItem) data.getSerializableExtra("address");
            } else {
                mAddressItem = null;
            }
            if (mAddressItem == null) {
                SpUtils.put("city_info", "");
                mTvCity.setText("全国");
            } else {
                // A chosen address is saved, nationwide as ""; later onCreateView and getSkuDetail
                // restore it from here.
                SpUtils.put("city_info", JSON.toJSONString(mAddressItem));
                mTvCity.setText(mAddressItem.getName());
            }
            // 清空行情缓存，重新加载
            mDay3List = null;
            mDay7List = null;
            mDay30List = null;
            // Clears the flag so the reload below runs even if a load is still pending; that older
            // reply is then dropped by the request-id check.
            mIsLoadingQuotation = false;
            // getSkuDetail is not called again, so the SKU limits and weight stay as loaded.
            loadPriceList();
            loadPriceInfo();
            getRecentDeail();
            getRightSideData();
        }
    }

    /**
     * Fetches today's price summary for the current city into mDetail, which refreshInfo renders
     * and which the picker bounds and the next-button order also read.
     */
    private void loadPriceInfo() {
        String cityId = "";
        if (mAddressItem != null) {
            cityId = mAddressItem.getId();
        }
        GoodService.INSTANCE.getQuotationPriceInfo(mSkuId, mStandardId, cityId)
                .compose(ResponseTransformer.<GoodQuotationItem>transform())
                .compose(this.<GoodQuotationItem>bindUntilDestroy())
                .subscribe(new HttpObserver<GoodQuotationItem>() {
                    @Override
                    protected void onSucceed(@Nullable GoodQuotationItem detail) throws Exception {
                        mDetail = detail;
                        refreshInfo();
                    }
                });
    }

    /**
     * Renders mDetail with scale 1 for type 1, or mWeight for type 2. When type 2 is selected and
     * the weight is 0, only the title is updated. Example: a minimum price of "3.5" with weight 2
     * shows "7.00".
     */
    private void refreshInfo() {
        if (mDetail == null) {
            return;
        }
        mTvName.setText(mDetail.getTitle() + "(" + mDetail.getSkuText() + ")");

        float scale = 1;
        if (mTypeIndex != 1) {
            scale = mWeight;
        }
        if (scale == 0) {
            return;
        }
        String lowerStr = NumberUtils.toString(Float.parseFloat(mDetail.getTodayMinPrice()) * scale, 2);
        // A value that formats to "0.00" is shown as "--" instead of zero.
        if (lowerStr.equals("0.00")) {
            mTvLowest.setText("--");
        } else {
            mTvLowest.setText(lowerStr);
        }

        String highStr = NumberUtils.toString(Float.parseFloat(mDetail.getTodayMaxPrice()) * scale, 2);
        if (highStr.equals("0.00")) {
            mTvHighest.setText("--");
        } else {
            mTvHighest.setText(highStr);
        }

        String latestStr = NumberUtils.toString(Float.parseFloat(mDetail.getLastPrice()) * scale, 2);
        if (latestStr.equals("0.00")) {
            mTvNewest.setText("--");
        } else {
            mTvNewest.setText(latestStr);
        }

        String todayStr = NumberUtils.toString(((Float.parseFloat(mDetail.getTodayAvgPrice()) * scale)), 2);
        if (todayStr.equals("0.00")) {
            mTvToday.setText("--");
        } else {
            mTvToday.setText("¥" + todayStr);
        }
        // The change amount is always shown, scaled; the percentage text is hidden when the change
        // is exactly zero.
        mTvPriceChange.setText("¥" + NumberUtils.toString(mDetail.getCompareYesterdayPrice() * scale, 2));
        if (mDetail.getCompareYesterdayPrice() == 0) {
            mTvPriceChangePercent.setVisibility(View.GONE);
        } else {
            mTvPriceChangePercent.setVisibility(View.VISIBLE);
            mTvPriceChangePercent.setText(mDetail.getCompareYesterdayPercentage());
        }
        // A negative change uses the down icon and the "lowest" colour; zero counts as up.
        if (mDetail.getCompareYesterdayPrice() < 0) {
            mTvPriceChange.setTextColor(getResources().getColor(R.color.color_chart_lowest));
            mImgPriceChange.setImageResource(R.mipmap.ic_price_down);
        } else {
            mTvPriceChange.setTextColor(getResources().getColor(R.color.color_chart_line));
            mImgPriceChange.setImageResource(R.mipmap.ic_price_up);
        }
    }


    /**
     * Only one chart load runs at a time. The flag is set here and cleared by refreshPriceList, by
     * a null reply or by a failure. A cached preset range is drawn at once, without a request.
     */
    private void loadPriceList() {
        if (mIsLoadingQuotation) {
            return;
        }
        mIsLoadingQuotation = true;
        // 有缓存的情况
        if (mDateSelectIndex2 == 0 && mDay3List != null) {
            refreshPriceList(mDay3List);
            return;
        } else if (mDateSelectIndex2 == 1 && mDay7List != null) {
            refreshPriceList(mDay7List);
            return;
        } else if (mDateSelectIndex2 == 2 && mDay30List != null) {
            refreshPriceList(mDay30List);
            return;
        }

        String cityId = "";
        if (mAddressItem != null) {
            cityId = mAddressItem.getId();
        }
        // Offsets count back from today, and today is included. Example: the week tab uses 6, so
        // the range is the day 6 days ago through today, 7 days in all.
        int days = 2;
        String endDateStr = getLastDayStr(0);
        if (mDateSelectIndex2 == 0) {
            days = 2;
        } else if (mDateSelectIndex2 == 1) {
            days = 6;
        } else if (mDateSelectIndex2 == 2) {
            days = 29;
        } else {
            // Custom mode sends the stored dates instead.
            endDateStr = mEndDate;
        }
        String startDateStr = mDateSelectIndex2 != 3 ? getLastDayStr(days) : mStartDate;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // Captured so each callback can tell whether it still belongs to the newest request.
        final int requestId = ++mPriceListRequestId;
        GoodService.INSTANCE.getQuotationPriceList(mSkuId, mStandardId, startDateStr, endDateStr, cityId)
                .compose(ResponseTransformer.<List<GoodQuotationItem.QuotationItem>>transform())
                .compose(this.<List<GoodQuotationItem.QuotationItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodQuotationItem.QuotationItem>>() {

                    @Override
                    protected void onSucceed(@Nullable List<GoodQuotationItem.QuotationItem> quotaionList) throws Exception {
                        // A stale reply returns without touching the flag or the views; the newest
                        // request still clears the flag.
                        if (requestId != mPriceListRequestId) {
                            return;
                        }
                        mLoadingView.setVisibility(View.GONE);
                        if (quotaionList != null) {
                            // 缓存当前时间段的数据
                            if (mDateSelectIndex2 == 0) {
                                mDay3List = quotaionList;
                            } else if (mDateSelectIndex2 == 1) {
                                mDay7List = quotaionList;
                            } else if (mDateSelectIndex2 == 2) {
                                mDay30List = quotaionList;
                            }
                            // 刷新走势图
                            refreshPriceList(quotaionList);
                        } else {
                            // A null list leaves the previous chart as it is and only releases the
                            // flag.
                            mIsLoadingQuotation = false;
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        if (requestId != mPriceListRequestId) {
                            return;
                        }
                        mLoadingView.setVisibility(View.GONE);
                        mIsLoadingQuotation = false;
                    }
                });
    }

    /**
     * Redraws the chart from the quotation list, one x position per item. Non-positive averages
     * split the line into separate segments so gaps show as breaks. It clears mIsLoadingQuotation
     * at the end, even when datas is null.
     */
    private void refreshPriceList(final List<GoodQuotationItem.QuotationItem> datas) {
        if (datas != null) {
            Legend l = mLineChart.getLegend();
            l.setForm(Legend.LegendForm.NONE);
            l.setTextColor(Color.WHITE);

            // // Chart Style // //
            Description description = new Description();
            description.setText("");
            description.setEnabled(false);
            mLineChart.setDescription(description);

            final float scale;
            // Same scale rule as refreshInfo, except that a zero weight falls back to 1 instead of
            // skipping the drawing.
            if (mTypeIndex == 1 || mWeight == 0) {
                scale = 1;
            } else {
                scale = mWeight;
            }
            mLineChart.setScaleEnabled(false);
            mLineChart.highlightValues(null);

            {   // // X-Axis Style // //
                XAxis xAxis = mLineChart.getXAxis();
                xAxis.setTextColor(Color.parseColor("#333333"));
                xAxis.setTextSize(11f);
                xAxis.setAxisMinimum(0f);
                // The x axis spans item indices 0 to size - 1.
                xAxis.setAxisMaximum(datas.size() - 1);
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);
                xAxis.setDrawLabels(true);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1);

                // Label count is size / 1440 + 1, clamped to 3..7. Example: 30 items give 1.02,
                // truncated to 1, raised to 3; reaching 7 takes at least 8640 items.
                int count = (int) (datas.size() / 1440F + 1f);
                if (count < 3) {
                    count = 3;
                } else if (count > 7) {
                    count = 7;
                }
                xAxis.setLabelCount(count, true);
                // Maps an x index to its item's date as MM/dd; an index outside the list gives an
                // empty label.
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        int index = (int) value;
                        if (index >= datas.size() || index < 0) {
                            return "";
                        }
                        GoodQuotationItem.QuotationItem entity = datas.get(index);
                        return formatDate(entity.getDateText());
                    }
                });
            }

            {   // // Y-Axis Style // //
                YAxis rightAxis = mLineChart.getAxisRight();

                rightAxis.setEnabled(false);

                //左边
                YAxis leftAxis = mLineChart.getAxisLeft();
                leftAxis.setEnabled(true);
                leftAxis.setDrawGridLines(false);
                // The y axis starts at zero, so bars of fill are measured from 0.
                leftAxis.setAxisMinimum(0f);
            }


            {   // // 数值绘制 // //
                List<ArrayList<Entry>> datalist = new ArrayList<>();
                float max = 0;
                // Example: averages 5, 0, 6, 7 give two segments, [(0,5)] and [(2,6),(3,7)],
                // because the 0 sets the flag and the next positive value starts a new list.
                boolean isNeedNewList = true; // 不连续的时候需要在中断的地方添加一个新数组
                for (int i = 0; i < datas.size(); i++) {
                    float value = NumberUtils.toFloat(datas.get(i).getAvgPrice()) * scale;
                    if (value > max) {
                        max = value;
                    }
                    if (value > 0) {
                        if (isNeedNewList) {
                            ArrayList<Entry> tempValues = new ArrayList<>();
                            datalist.add(tempValues);
                        }
                        ArrayList<Entry> list = datalist.get(datalist.size() - 1);
                        list.add(new Entry(i, value));
                        isNeedNewList = false;
                    } else {
                        isNeedNewList = true;
                    }
                }
                // 重新设置Y轴最大值
                YAxis left = mLineChart.getAxisLeft();
                // Leaves 50% headroom above the highest scaled value; when every value is empty
                // the maximum becomes 0.
                left.setAxisMaximum(max * 1.5f);

                if (datalist.size() > 0) {
                    // The marker gets the full list and the scale, so it can look up the item
                    // under a highlighted x index.
                    QuotationMarkerView mv = new QuotationMarkerView(getContext(), datas, scale);
                    // set the marker to the chart
                    mv.setChartView(mLineChart);
                    mLineChart.setMarker(mv);

                    mLineChart.setTouchEnabled(true);// 设置是否可以触摸

                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    // Each segment becomes its own data set with the same styling, so the line is
                    // not drawn across gaps.
                    for (int j = 0; j < datalist.size(); j++) {
                        ArrayList<Entry> tempList = datalist.get(j);
                        LineDataSet lineDataSet = new LineDataSet(tempList, "");
                        lineDataSet.setColor(getResources().getColor(R.color.colorPrimary));
                        lineDataSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
                        lineDataSet.setLineWidth(1f);
                        lineDataSet.setDrawValues(false);
                        lineDataSet.setDrawFilled(true);
                        lineDataSet.setDrawCircles(false);
                        lineDataSet.setFillColor(Color.parseColor("#eaedfc"));

                        dataSets.add(lineDataSet);
                    }
                    LineData lineData = new LineData(dataSets);

                    mLineChart.setData(lineData);
                    mLineChart.invalidate();
                    mTvEmpty.setVisibility(View.GONE);
                } else {
                    // With no positive values, a transparent flat line at zero keeps the axes
                    // drawn, touch is disabled and the empty label is shown.
                    mLineChart.setTouchEnabled(false);// 设置是否可以触摸
                    ArrayList<Entry> tempList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        tempList.add(i, new Entry(i, 0));
                    }

                    LineDataSet lineDataSet = new LineDataSet(tempList, "");

                    lineDataSet.setColor(getResources().getColor(R.color.transparent));
                    lineDataSet.setCircleColor(getResources().getColor(R.color.transparent));
                    lineDataSet.setLineWidth(1f);
                    lineDataSet.setDrawValues(false);
                    lineDataSet.setDrawFilled(true);
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setFillColor(Color.parseColor("#eaedfc"));
                    {
                        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                        dataSets.add(lineDataSet);
                        LineData lineData = new LineData(dataSets);
                        mLineChart.setData(lineData);
                        mLineChart.invalidate();
                    }
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
        // Always releases the loading flag, including the cached path that never touched the
        // network.
        mIsLoadingQuotation = false;
    }

    /**
     * Parses yyyy-MM-dd and returns zero-padded month/day; for example month 3, day 7 becomes
     * "03/07". Text that does not parse returns null.
     */
    private String formatDate(String yyyyMMddStr) {
        //获取日期 格式化 输出
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(yyyyMMddStr);
            int month = date.getMonth() + 1;
            int day = date.getDate();
            return (month < 10 ? "0" + month : month + "") + "/" + (day < 10 ? "0" + day : day + "");
        } catch (Exception e) {
            // ignore
        }
        return null;
    }


    /**
     * Reuses the chart's first data set when data already exists; otherwise it creates one styled
     * like the trend segments and installs it.
     */
    private void setData(ArrayList<Entry> entries) {
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(entries, "");
            set1.setColor(getResources().getColor(R.color.colorPrimary));
            set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
            set1.setLineWidth(1f);
            set1.setDrawValues(false);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setFillColor(Color.parseColor("#eaedfc"));
            // create a data object with the data sets
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);

            // set data
            mLineChart.setData(data);
        }
        mLineChart.invalidate();
    }

    // 获取 last 天前的日期，如 getLastDayStr(0) 为今天
    private String getLastDayStr(int last) {
        // Setting DATE to day - last relies on lenient Calendar normalisation, so going back past
        // the 1st rolls into earlier months and years.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, day - last);
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * The host sets this to receive the next and previous clicks; when it is null, those clicks do
     * nothing.
     */
    public void setListener(NumberPriceListener listener) {
        mListener = listener;
    }

    /**
     * Sends the current price and quantity as strings, with an empty fourth argument, and shows
     * the returned rate as a percentage; a null reply leaves the label unchanged.
     */
    private void getSuccessRate() {
        GoodService.INSTANCE.getSuccessRate2(mSkuId, "" + mPrice, "" + mNumber, "")
                .compose(ResponseTransformer.<SuccessRate>transform())
                .compose(this.<SuccessRate>bindUntilDestroy())
                .subscribe(new HttpObserver<SuccessRate>() {
                    @Override
                    protected void onSucceed(@Nullable SuccessRate successRate) throws Exception {
                        if (successRate != null) {
                            mTvSuccessRate.setVisibility(View.VISIBLE);
                            mTvSuccessRate.setText("此单价成功率：" + successRate.getSuccessRate() + "%");
                        }
                    }
                });
    }

    /**
     * Re-reads the saved city, then loads the SKU limits. On success it stores the limits and
     * weight, shows the type-2 tab only when the weight is non-zero, prefills the quantity with
     * the minimum and the price with the suggested price, and shows the SKU's own success rate.
     */
    private void getSkuDetail() {
        String cityId = "";
        String cityJson = SpUtils.getString("city_info", "");
        if (!TextUtils.isEmpty(cityJson)) {
            mAddressItem = JsonParser.jsonToBean(cityJson, AddressItem.class);
        }
        if (mAddressItem != null) {
            cityId = mAddressItem.getId();
        }
        GoodService.INSTANCE.getSkuDetail(mSkuId, cityId)
                .compose(ResponseTransformer.<SkuItem>transform())
                .compose(this.<SkuItem>bindUntilDestroy())
                .subscribe(new HttpObserver<SkuItem>() {
                    @Override
                    protected void onSucceed(@Nullable SkuItem detail) throws Exception {
                        mSkuInfo = detail;
                        mWeight = mSkuInfo.getWeight();
                        if (mWeight == 0) {
                            mTvType2.setVisibility(View.GONE);
                        } else {
                            mTvType2.setVisibility(View.VISIBLE);
                        }
                        // These setText calls run the watchers, so when both values are positive,
                        // a debounced success-rate lookup follows and replaces the rate shown
                        // below.
                        mEtvNumber.setText(mSkuInfo.getBuyLimitMin() + "");
                        mEtvPrice.setText(mSkuInfo.getBuyPriceTip() + "");
                        mTvSuccessRate.setVisibility(View.VISIBLE);
                        mTvSuccessRate.setText("此单价成功率：" + mSkuInfo.getSuccessRate() + "%");
                    }
                });
    }

    /**
     * Builds one flip row per recent deal, with an avatar loaded by Glide only when the URL is
     * non-empty; an empty or null list hides the strip.
     */
    private void getRecentDeail() {
        String cityId = "";
        if (mAddressItem != null) {
            cityId = mAddressItem.getId();
        }
        GoodService.INSTANCE.getRecentDeal(mSkuId, cityId)
                .compose(ResponseTransformer.<List<RecentDeal>>transform())
                .compose(this.<List<RecentDeal>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<RecentDeal>>() {
                    @Override
                    protected void onSucceed(@Nullable List<RecentDeal> recentDeals) throws Exception {
                        if (recentDeals != null && recentDeals.size() > 0) {
                            mUpView.setVisibility(View.VISIBLE);
                            List<View> viewList = new ArrayList<>();
                            for (int i = 0; i < recentDeals.size(); i++) {
                                RecentDeal list = recentDeals.get(i);
                                View inflate = getLayoutInflater().inflate(R.layout.item_recent_deal_flip, null);
                                ImageView imageView = (ImageView) inflate.findViewById(R.id.img);
                                TextView textView = (TextView) inflate.findViewById(R.id.tv);
                                if (!TextUtils.isEmpty(list.getUserHeadpic())) {
                                    Glide.with(getContext()).load(list.getUserHeadpic()).into(imageView);
                                }
                                textView.setText(list.getContent());
                                viewList.add(inflate);
                            }
                            // Old rows are removed before the new list is set, so a reload after a
                            // city change does not stack rows.
                            mUpView.removeAllViews();
                            mUpView.setViews(viewList);
                        } else {
                            mUpView.removeAllViews();
                            mUpView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Loads supply, demand, deal and follow counts for the standard id and city; the first two
     * arguments are sent empty.
     */
    private void getRightSideData() {
        String cityId = "";
        if (mAddressItem != null) {
            cityId = mAddressItem.getId();
        }
        GoodService.INSTANCE.getRightSide("", "", mStandardId, cityId)
                .compose(ResponseTransformer.<RightSide>transform())
                .compose(this.<RightSide>bindUntilDestroy())
                .subscribe(new HttpObserver<RightSide>() {
                    @Override
                    protected void onSucceed(@Nullable RightSide rsDo) throws Exception {
                        if (rsDo != null) {
                            mTvProvideCount.setText(rsDo.getShopCount());
                            mTvNeedCount.setText(rsDo.getDemandCount());
                            mTvDealCount.setText(rsDo.getDealCount());
                            mTvFollowCount.setText(rsDo.getCollectCount());
                        }
                    }
                });
    }

    /**
     * Implemented by the host: onNextClick receives an order that passed the checks in onClick,
     * and onPreClick reports the back button.
     */
    public interface NumberPriceListener {
        void onNextClick(OrderGoodItem order);

        void onPreClick();
    }
}
