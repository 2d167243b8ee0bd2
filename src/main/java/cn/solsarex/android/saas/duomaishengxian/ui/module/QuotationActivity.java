/*
 * Shows the price quotation page for one SKU and standard: a header with today's low, high, latest
 * and average prices, a line chart of average prices over a chosen window, four activity counters,
 * and below them a list of recent deals. onCreate reads the SKU id, standard id and area, builds
 * the header into the list adapter, and starts five independent requests whose callbacks each fill
 * their own part of the page. The page-level area mAddress drives the price summary, the chart and
 * the counters, while the dialog-chosen mSelectCity only narrows the deal list. mTypeIndex and
 * mWeight decide whether prices are shown as received or multiplied by the SKU weight.
 * mIsLoadingQuotation lets one chart load run at a time, and per-window results are cached until
 * the area changes.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem;
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationSaleItem;
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem;
import cn.solsarex.android.saas.duomaishengxian.event.ListData;
import cn.solsarex.android.saas.duomaishengxian.event.RightSide;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.AreaService;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.view.QuotationMarkerView;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.QuotationSaleAdapter2;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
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

/**
 * Acts as its own click listener: onClick dispatches on view id for the back button, both filter
 * dialogs, the chart tabs, the price-type toggle, the city chooser, the follow icon and the buy
 * button.
 */
public class QuotationActivity extends FullScreenActivity implements View.OnClickListener {
    @BindView(R.id.view_back)
    View mBackView;
    @BindView(R.id.recycler_view)
    RecyclerView mRv;
    @BindView(R.id.img_follow)
    ImageView mImgFollow;
    @BindView(R.id.view_status)
    View mStatusView;
    @BindView(R.id.view_buy)
    View mViewBuy;
    @BindView(R.id.tv_buy)
    View mTvBuy;
    /**
     * Spinner inside the header, shown only while loadPriceList has a real network request in
     * flight; cache hits never show it.
     */
    private View mLoadingView;
    private View mDateSelectView, mAreaSelectView, mSelectCityView;
    private TextView mTvCity, mTvName, mTvName2,
            mTvLowPrice, mTvHighPrice, mTvRecentPrice, mTvAcvagPrice,
            mTvChange, mTvChangePercent, mTvProductCount, mTvNeedCount,
            mTvDealCount, mTvFollowCount, mTvSelectCity,
            mTvSelectDate, mTvCustomDate, mTvEmpty;
    private TextView mTvDate1, mTvDate2, mTvDate3, mTvDate4, mTvType1, mTvType2;
    private ImageView mImgChange;
    private RecyclerView mRvLeft, mRvRight, mRvDate;
    private LineChart mLineChart;
    private View mNoresultView;

    /**
     * Shared by reference with mAdatper, so loadDealList clears and refills this same list and
     * then notifies the adapter instead of replacing it.
     */
    private List<QuotationSaleItem> mList = new ArrayList<>();
    private QuotationSaleAdapter2 mAdatper = new QuotationSaleAdapter2(mList);
    private GoodQuotationItem mInfo;
    //地区
    private List<AddressItem> mProvinceList = new ArrayList<>();
    /**
     * Both adapters wrap their lists by reference; the fetch callbacks clear and refill them, and
     * index 0 of each list always holds a synthetic row added after every fetch.
     */
    private CityAdapter mProvinceAdapter = new CityAdapter(mProvinceList);
    private List<AddressItem> mCityList = new ArrayList<>();
    private CityAdapter mCityAdapter = new CityAdapter(mCityList);
    /**
     * Chart window tab: 0 is three days, 1 seven days, 2 thirty days, 3 the custom range held in
     * mStartDate and mEndDate; the page starts on the three-day tab.
     */
    private int mDateSelectIndex2 = 0;
    /**
     * Options for the deal-list date dialog, built by initDate; the position the user taps is
     * stored as mDateSelectIndex.
     */
    private List<AddressItem> mDateList = new ArrayList<>();
    /**
     * Deal-list date filter: 0 today, 1 last three days, 2 last seven days, 3 unbounded; starting
     * at 3 means the first deal request sends empty dates.
     */
    private int mDateSelectIndex = 3;
    /**
     * Written only by setData, which reuses the chart's first data set when one exists.
     */
    private LineDataSet mLineDataSet;
    /**
     * Last confirmed custom range as yyyy-MM-dd strings; both stay empty until the custom dialog
     * accepts a 7-to-14-day span, and that emptiness is how the dialog knows to fall back to
     * defaults.
     */
    private String mStartDate = "", mEndDate = "";
    private String mSkuId;
    private String mStandardId;
    private boolean mIsFollow = false;
    /**
     * Multiplier for the second price type, set by loadpriceInfo; a value of 0 or less hides the
     * second type tab.
     */
    private float mWeight = 0;
    /**
     * Page-level area taken from the intent, replaced in onCreate by any saved city JSON and later
     * by onActivityResult; null means nationwide.
     */
    private AddressItem mAddress;//已经选择的地址
    /**
     * 1 shows prices as received, 2 multiplies them by mWeight; refreshInfo and refreshPriceList
     * both read it at draw time.
     */
    private int mTypeIndex = 1;
    /**
     * Per-window caches for tabs 0 to 2 so switching back does not refetch; they hold unscaled
     * rows, and custom ranges are never cached.
     */
    private List<GoodQuotationItem.QuotationItem> mDay3List, mDay7List, mDay30List;
    /**
     * Set on entry to loadPriceList and cleared only by refreshPriceList or the failure callback;
     * the tab and type cases in onClick test it before acting.
     */
    private boolean mIsLoadingQuotation = false;//是不是正在加载价格列表（防止多次点击切换tab）
    /**
     * Area picked in the city dialog; it overrides mAddress only inside loadDealList, and null
     * means fall back to the page area.
     */
    private AddressItem mSelectCity;//选择的城市
    /**
     * Index into mProvinceList, where row 0 is the synthetic nationwide entry; -1 when nothing is
     * highlighted. The city dialog's "all" row reads it to resolve the province.
     */
    private int mSelectProvinceIndex = -1;//选中的省份

    /**
     * Wires views and listeners before any request starts. initDate must fill mDateList before the
     * date dialog can open, and the five loads run concurrently and may finish in any order, each
     * writing only its own views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        mSkuId = getIntent().getStringExtra("sku_id");
        mStandardId = getIntent().getStringExtra("standard_id");
        // The intent's area is only a fallback: a non-empty saved city read below replaces it.
        mAddress = (AddressItem) getIntent().getSerializableExtra("address");
        mBackView.setOnClickListener(this);
        // Stays hidden until refreshInfo sees the info's can-buy flag equal to "1".
        mViewBuy.setVisibility(View.GONE);
        // Inflated without a parent and handed to the adapter as its header view, so all these
        // views scroll with the deal list and are looked up on the header rather than on the
        // activity.
        View view = LayoutInflater.from(this).inflate(R.layout.header_quotation, null);
        mAreaSelectView = view.findViewById(R.id.ll_city_select);
        mTvSelectCity = view.findViewById(R.id.tv_select_city);
        mDateSelectView = view.findViewById(R.id.ll_date_select);
        mTvSelectDate = view.findViewById(R.id.tv_select_date);
        mTvDate1 = view.findViewById(R.id.tv_3day);
        mTvDate2 = view.findViewById(R.id.tv_week);
        mTvDate3 = view.findViewById(R.id.tv_30day);
        mTvDate4 = view.findViewById(R.id.tv_custom);
        mTvName = view.findViewById(R.id.tv_good_name);
        mTvName2 = view.findViewById(R.id.tv_good_name2);
        mSelectCityView = view.findViewById(R.id.ll_city);
        mTvCity = view.findViewById(R.id.tv_city);
        mTvLowPrice = view.findViewById(R.id.tv_lowest);
        mTvHighPrice = view.findViewById(R.id.tv_highest);
        mTvRecentPrice = view.findViewById(R.id.tv_newest);
        mTvAcvagPrice = view.findViewById(R.id.tv_price_today);
        mTvChange = view.findViewById(R.id.tv_change);
        mTvChangePercent = view.findViewById(R.id.tv_change_percent);
        mImgChange = view.findViewById(R.id.img_price_change);
        mTvProductCount = view.findViewById(R.id.tv_provide_count);
        mTvNeedCount = view.findViewById(R.id.tv_need_count);
        mTvDealCount = view.findViewById(R.id.tv_deal_count);
        mTvFollowCount = view.findViewById(R.id.tv_follow_count);
        mLineChart = view.findViewById(R.id.line_chart);
        mTvEmpty = view.findViewById(R.id.tv_empty);
        mTvCustomDate = view.findViewById(R.id.tv_custom_date);
        mLoadingView = view.findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.GONE);
        mTvType1 = view.findViewById(R.id.tv_type1);
        mTvType2 = view.findViewById(R.id.tv_type2);
        // onActivityResult writes this key, storing an empty string when the user picks
        // nationwide, which the isEmpty check treats as having no saved city.
        String address = SpUtils.getString("city_info", "");
        if (!TextUtils.isEmpty(address)) {
            mAddress = JsonParser.jsonToBean(address, AddressItem.class);
        }
        // With no area known the label falls back to 全国 (nationwide).
        if (mAddress != null) {
            mTvCity.setText(mAddress.getName());
        } else {
            mTvCity.setText("全国");
        }
        mAreaSelectView.setOnClickListener(this);
        mDateSelectView.setOnClickListener(this);
        mTvDate1.setOnClickListener(this);
        mTvDate2.setOnClickListener(this);
        mTvDate3.setOnClickListener(this);
        mTvDate4.setOnClickListener(this);
        mSelectCityView.setOnClickListener(this);
        mTvCustomDate.setOnClickListener(this);
        mImgFollow.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mTvType1.setOnClickListener(this);
        mTvType2.setOnClickListener(this);

        // Footer shown by loadDealList only when the deal response is empty.
        mNoresultView = LayoutInflater.from(this).inflate(R.layout.footer_no_result, null);
        mAdatper.setHeaderView(view);
        mAdatper.setFooterView(mNoresultView);
        mNoresultView.setVisibility(View.GONE);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdatper);
        // At this point mDateSelectIndex2 is 0 and mDateSelectIndex is 3, so the chart fetches the
        // three-day window and the deal list is requested without date bounds.
        initDate();
        loadpriceInfo();
        loadPriceList();
        loadDealList();
        getFollowState();
        getRightSideData();
    }

    /**
     * Reads the follow flag once at start; the icon shows followed only when is_collect equals
     * "1", any other value counts as not followed, and mIsFollow seeds the toggle in
     * changeFollowState.
     */
    private void getFollowState() {
        IndexService.INSTANCE.getFollowState(mSkuId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<SkuItem>() {
                    @Override
                    protected void onSucceed(@Nullable SkuItem sku) throws Exception {
                        if (sku.is_collect().equals("1")) {
                            mIsFollow = true;
                            mImgFollow.setImageResource(R.mipmap.follow_yes);
                        } else {
                            mIsFollow = false;
                            mImgFollow.setImageResource(R.mipmap.follow_no);
                        }
                    }
                });
    }

    /**
     * Fetches recent deals for the selected area and date filter and replaces the list contents.
     * It is called again after each city or date dialog choice, after a type switch and after the
     * page area changes.
     */
    private void loadDealList() {
        // Area precedence: the city-dialog choice, then the page area, then an empty id.
        String areaId = mSelectCity != null ? mSelectCity.getId() : (mAddress != null ? mAddress.getId() : "");
        String startDate = "";
        String endDate = "";
        // Example: index 1 sends a start three days before today and an end of today; index 0
        // sends today for both; index 3 matches no branch and leaves both dates empty.
        if (mDateSelectIndex == 0) {
            startDate = getLastDayStr(0);
            endDate = getLastDayStr(0);
        } else if (mDateSelectIndex == 1) {
            startDate = getLastDayStr(3);
            endDate = getLastDayStr(0);
        } else if (mDateSelectIndex == 2) {
            startDate = getLastDayStr(7);
            endDate = getLastDayStr(0);
        }
        OrderService.INSTANCE.getRecentDealList(1, 5, startDate, endDate, areaId, "",
                "", mSkuId, mStandardId, "weight")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<QuotationSaleItem>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<QuotationSaleItem> data) throws Exception {
                        // A null body or null list is treated as empty, so the footer shows
                        // instead of stale rows.
                        List<QuotationSaleItem> list = data == null || data.getList() == null ? new ArrayList<QuotationSaleItem>() : data.getList();
                        mList.clear();
                        mList.addAll(list);
                        if (mList.size() == 0) {
                            mNoresultView.setVisibility(View.VISIBLE);
                        } else {
                            mNoresultView.setVisibility(View.GONE);
                        }
                        mAdatper.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds four options whose positions 0 to 3 match the branches in loadDealList, with ids
     * mirroring the positions: today, last three days, last seven days and no limit.
     */
    private void initDate() {
        mDateList.clear();
        AddressItem address1 = new AddressItem();
        address1.setName("今天");
        address1.setId("0");
        mDateList.add(address1);
        AddressItem address2 = new AddressItem();
        address2.setName("近三天");
        address2.setId("1");
        mDateList.add(address2);
        AddressItem address3 = new AddressItem();
        address3.setName("近七天");
        address3.setId("2");
        mDateList.add(address3);
        AddressItem address4 = new AddressItem();
        address4.setName("不限");
        address4.setId("3");
        mDateList.add(address4);
    }

    //获取报价列表数据
    private void loadPriceList() {
        // While a load is pending this returns at once. On the cache-hit paths refreshPriceList
        // runs synchronously and clears the flag before returning; for example, going back to the
        // three-day tab with mDay3List already filled redraws without a request, rescaled for the
        // current price type.
        if (mIsLoadingQuotation) {
            return;
        }
        mIsLoadingQuotation = true;//这个变量是防止多次点击
        if (mDateSelectIndex2 == 0 && mDay3List != null) {//近三天的数据已经加载过
            refreshPriceList(mDay3List);
            return;
        }
        if (mDateSelectIndex2 == 1 && mDay7List != null) {//近七天的数据已经加载过
            refreshPriceList(mDay7List);
            return;
        }
        if (mDateSelectIndex2 == 2 && mDay30List != null) {//近一个月的数据已经加载过
            refreshPriceList(mDay30List);
            return;
        }
        // Each window counts today: two days back through today covers three calendar days, six
        // back covers seven, 29 back covers thirty. The custom tab sends the confirmed strings
        // unchanged.
        String startTime = "";
        String endTime = getLastDayStr(0);
        if (mDateSelectIndex2 == 0) {
            startTime = getLastDayStr(2);
        } else if (mDateSelectIndex2 == 1) {
            startTime = getLastDayStr(6);
        } else if (mDateSelectIndex2 == 2) {
            startTime = getLastDayStr(29);
        } else {
            startTime = mStartDate;
            endTime = mEndDate;
        }
        // Uses only mAddress, so the city dialog's choice never changes the chart.
        String areaId = mAddress != null ? mAddress.getId() : "";//默认为全国
        mLoadingView.setVisibility(View.VISIBLE);
        GoodService.INSTANCE.getQuotationPriceList(mSkuId, mStandardId, startTime, endTime, areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodQuotationItem.QuotationItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodQuotationItem.QuotationItem> data) throws Exception {
                        mLoadingView.setVisibility(View.GONE);
                        // A null body only releases the guard; nothing is cached, so the next
                        // visit to this tab fetches again.
                        if (data == null) {
                            mIsLoadingQuotation = false;
                            return;
                        }
                        // Rows are cached unscaled so a later type switch can rescale them. Tab
                        // clicks in onClick are ignored while the flag is set.
                        if (mDateSelectIndex2 == 0) {
                            mDay3List = data;
                        } else if (mDateSelectIndex2 == 1) {
                            mDay7List = data;
                        } else if (mDateSelectIndex2 == 2) {
                            mDay30List = data;
                        }
                        refreshPriceList(data);
                    }

                    @Override
                    protected void onFailed(Throwable throwable, String code) {
                        // Hides the spinner and releases the guard so the tab can be tried again;
                        // no cache entry is written.
                        mLoadingView.setVisibility(View.GONE);
                        mIsLoadingQuotation = false;
                    }
                });
    }

    /**
     * 获取今天前第i天的时间
     */
    private String getLastDayStr(int i) {
        // Subtracts i days by writing a possibly non-positive day-of-month; the default lenient
        // Calendar carries the difference into earlier months and years, so day 2 minus 6 becomes
        // day -4 and lands six days earlier in the previous month. The result is local time
        // formatted as yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - i);

        Date today = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(today);
    }

    //获取最高最低价等
    private void loadpriceInfo() {
        // Fetches the summary for the page area. mWeight must be set before refreshInfo because
        // the scaling depends on it, and it also decides whether the second type tab is offered;
        // mInfo is later read by the custom date dialog and the buy button.
        String areaId = mAddress != null ? mAddress.getId() : "";
        GoodService.INSTANCE.getQuotationPriceInfo(mSkuId, mStandardId, areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<GoodQuotationItem>() {
                    @Override
                    protected void onSucceed(@Nullable GoodQuotationItem info) throws Exception {
                        mInfo = info;
                        mWeight = mInfo.getSkuWeight();
                        if (mWeight > 0) {
                            mTvType2.setVisibility(View.VISIBLE);
                        } else {
                            mTvType2.setVisibility(View.GONE);
                        }
                        refreshInfo();
                    }
                });
    }

    /**
     * Fills the summary from mInfo, parsing each string price with Float.parseFloat, multiplying
     * by the scope and formatting to two decimals. When the scope is 0 (type 2 with no weight) it
     * returns early and the previous text stays. Example: a min price of "3.5" with weight 2 under
     * type 2 yields 7 before formatting.
     */
    private void refreshInfo() {
        if (mInfo == null) {
            return;
        }
        float scope = mTypeIndex == 1 ? 1 : mWeight;
        if (scope == 0) {
            return;//不存在
        }
        mTvName.setText(mInfo.getTitle() + "(" + mInfo.getSkuText() + ")");
        mTvName2.setText("最新成交 " + mInfo.getTitle() + "(" + mInfo.getSkuText() + ")");
        String minPrice = NumberUtils.toString(Float.parseFloat(mInfo.getTodayMinPrice()) * scope, 2);
        // For each of the four stats a zero result shows "--" instead of 0.00; only the average
        // gets the ¥ prefix.
        if (minPrice.equals("0.00")) {
            mTvLowPrice.setText("--");

        } else {
            mTvLowPrice.setText(minPrice);
        }
        String maxPrice = NumberUtils.toString(Float.parseFloat(mInfo.getTodayMaxPrice()) * scope, 2);
        if (maxPrice.equals("0.00")) {
            mTvHighPrice.setText("--");

        } else {
            mTvHighPrice.setText(maxPrice);
        }
        String newestPrice = NumberUtils.toString(Float.parseFloat(mInfo.getLastPrice()) * scope, 2);
        if (newestPrice.equals("0.00")) {
            mTvRecentPrice.setText("--");

        } else {
            mTvRecentPrice.setText(newestPrice);
        }
        String avgPrice = NumberUtils.toString(Float.parseFloat(mInfo.getTodayAvgPrice()) * scope, 2);
        if (avgPrice.equals("0.00")) {
            mTvAcvagPrice.setText("--");
        } else {
            mTvAcvagPrice.setText("¥" + avgPrice);
        }

        // The change always shows, scaled and prefixed with ¥ even when zero; the percentage text
        // is displayed as received and hidden only when the change is exactly zero.
        mTvChange.setText("¥" + NumberUtils.toString(mInfo.getCompareYesterdayPrice() * scope, 2));
        if (mInfo.getCompareYesterdayPrice() == 0) {
            mTvChangePercent.setVisibility(View.GONE);
        } else {
            mTvChangePercent.setVisibility(View.VISIBLE);
            mTvChangePercent.setText(mInfo.getCompareYesterdayPercentage());
        }
        // A negative change gets the lowest-price color and down arrow; zero falls through to the
        // up style.
        if (mInfo.getCompareYesterdayPrice() < 0) {
            mTvChange.setTextColor(getResources().getColor(R.color.color_chart_lowest));
            mImgChange.setImageResource(R.mipmap.ic_price_down);
        } else {
            mTvChange.setTextColor(getResources().getColor(R.color.color_chart_line));
            mImgChange.setImageResource(R.mipmap.ic_price_up);
        }
        if ("1".equals(mInfo.getCanBuy())) {
            mViewBuy.setVisibility(View.VISIBLE);
        } else {
            mViewBuy.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole chart from the given rows. Each run of consecutive positive averages
     * becomes its own data set, so missing or zero days appear as gaps rather than dips to zero,
     * and x is the row index so gaps keep their spacing. The loading guard is cleared at the end
     * even when datas is null.
     */
    private void refreshPriceList(final List<GoodQuotationItem.QuotationItem> datas) {
        if (datas != null) {
            Legend l = mLineChart.getLegend();
            l.setForm(Legend.LegendForm.NONE);
            l.setTextColor(Color.WHITE);
            Description description = new Description();
            description.setText("");
            description.setEnabled(false);
            mLineChart.setDescription(description);

            // Unlike refreshInfo, a zero weight here falls back to 1, so the chart still draws
            // unscaled values instead of aborting.
            float scope = mTypeIndex == 1 ? 1 : mWeight;
            if (scope == 0) {
                scope = 1;//不存在
            }

            mLineChart.setScaleEnabled(false);//不允许缩放
            // Clears any highlight left from the previous data so the marker does not point at a
            // stale index.
            mLineChart.highlightValues(null);
            mLineChart.getAxisRight().setEnabled(false);//隐藏右侧y轴

            YAxis leftAxis = mLineChart.getAxisLeft();
            leftAxis.setEnabled(true);
            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisMinimum(0);

            XAxis xAxis = mLineChart.getXAxis();
            xAxis.setTextColor(Color.parseColor("#333333"));
            xAxis.setTextSize(11);
            xAxis.setAxisMinimum(0);//设置x轴最小值
            // The axis spans index 0 to the last row, giving every row a slot even when it has no
            // price.
            xAxis.setAxisMaximum(datas.size() - 1);//设置x轴最大值
            xAxis.setDrawAxisLine(true);
            //绘制x轴网格线
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(true);//绘制标签

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴标签位置
            xAxis.setGranularity(1f);//设置x轴坐标之间的最小间隔。
            // Label count is size/48 plus 1, truncated and clamped to 3..7, then forced exactly.
            // Example: 30 rows give 0.625 + 1, truncated to 1 and raised to 3; 300 rows give 7.25,
            // truncated to 7.
            int count = (int) ((datas.size() / 48f) + 1f);
            if (count < 3) count = 3;
            if (count > 7) count = 7;
            xAxis.setLabelCount(count, true);
            // Maps an x value back to its row; forced label positions may fall between indices, so
            // the cast truncates, out-of-range values give an empty label, and unparsable date
            // text gives the null that formatDate returns.
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    if (index >= datas.size() || index < 0) {
                        return "";
                    }
                    return formatDate(datas.get(index).getDateText());

                }
            });
            List<ArrayList<Entry>> values = new ArrayList<>();

            // Advances for every row, priced or not, so x always equals the row index.
            int firstIndex = 0;
            float allmax = 0;//最高价
            boolean lastEmpty = true;//上一个价格是不是为空
            // Example with averages [5, 0, 0, 4, 6] and scope 1: segments [(0,5)] and
            // [(3,4),(4,6)], allmax 6, and the y maximum set below becomes 9, leaving 50% headroom
            // above the peak. Negative values also count as empty.
            for (int i = 0; i < datas.size(); i++) {
                float value = NumberUtils.toFloat(datas.get(i).getAvgPrice());
                value *= scope;
                if (value > allmax) {
                    allmax = value;
                }
                if (value > 0) {
                    if (lastEmpty) {//上一个价格为空，开始新的一个
                        values.add(new ArrayList<Entry>());
                    }
                    ArrayList<Entry> values1 = values.get(values.size() - 1);
                    values1.add(new Entry(firstIndex, value));
                    lastEmpty = false;
                } else {
                    //上一个有数据，此次为空的时候直接跳过
                    //上一个和此次都为空，则跳过
                    lastEmpty = true;
                }
                firstIndex++;
            }
            //设置y轴最大值
            leftAxis.setAxisMaximum(allmax * 1.5f);


            // With at least one segment, touch is enabled and the marker receives the full row
            // list and scope; every segment gets the same line and fill styling.
            if (values.size() > 0) {
                QuotationMarkerView mv = new QuotationMarkerView(this, datas, scope);
                mv.setChartView(mLineChart); // For bounds control
                mLineChart.setMarker(mv); // Set the marker to the chart
                mLineChart.setTouchEnabled(true);
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                for (int i = 0; i < values.size(); i++) {
                    ArrayList<Entry> entries = values.get(i);
                    LineDataSet dataSet = new LineDataSet(entries, "");
                    dataSet.setColor(getResources().getColor(R.color.colorPrimary));
                    dataSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
                    dataSet.setLineWidth(1f);
                    dataSet.setDrawValues(false);
                    dataSet.setDrawFilled(true);
                    dataSet.setDrawCircles(false);
                    dataSet.setFillColor(Color.parseColor("#eaedfc"));
                    dataSets.add(dataSet);
                }
                LineData lineData = new LineData(dataSets);
                mLineChart.setData(lineData);
                mLineChart.invalidate();
                mLineChart.notifyDataSetChanged();
                mTvEmpty.setVisibility(View.GONE);
            } else {
                // No positive price at all: touch is turned off and a transparent flat line at
                // zero covers every row so the axis and date labels still span the window, with
                // the empty-state text shown.
                mLineChart.setTouchEnabled(false);
                ArrayList<Entry> entries = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    entries.add(new Entry(i, 0));
                }
                LineDataSet dataSet = new LineDataSet(entries, "");
                dataSet.setColor(getResources().getColor(R.color.transparent));
                dataSet.setCircleColor(getResources().getColor(R.color.transparent));
                dataSet.setLineWidth(1f);
                dataSet.setDrawValues(false);
                dataSet.setDrawFilled(true);
                dataSet.setDrawCircles(false);
                dataSet.setFillColor(Color.parseColor("#eaedfc"));
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                LineData lineData = new LineData(dataSets);
                mLineChart.setData(lineData);
                mLineChart.invalidate();
                mTvEmpty.setVisibility(View.VISIBLE);
            }

        }
        mIsLoadingQuotation = false;
    }

    /**
     * Reformats yyyy-MM-dd text as zero-padded MM/dd using the Date getters in local time;
     * getMonth is zero-based, hence the +1. Example: month index 2 and day 7 become "03/07". Any
     * exception, including from a null source, returns null.
     */
    private String formatDate(String source) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(source);
            int month = date.getMonth() + 1;
            int day = date.getDate();
            return (month < 10 ? "0" + month : month + "") + "/" + (day < 10 ? "0" + day : day + "");
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * If the chart already holds data, swaps the entries of its first data set and notifies;
     * otherwise builds one new set styled like the chart's segments. mLineDataSet is written on
     * both paths.
     */
    private void setData(ArrayList<Entry> values) {
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            mLineDataSet = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            mLineDataSet.setValues(values);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {
            mLineDataSet = new LineDataSet(values, "");
            mLineDataSet.setColor(getResources().getColor(R.color.colorPrimary));
            mLineDataSet.setCircleColor(getResources().getColor(R.color.colorPrimary));
            mLineDataSet.setLineWidth(1f);
            mLineDataSet.setDrawValues(false);
            mLineDataSet.setDrawFilled(true);
            mLineDataSet.setDrawCircles(false);
            mLineDataSet.setFillColor(Color.parseColor("#eaedfc"));
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(mLineDataSet);
            LineData data = new LineData(dataSets);
            mLineChart.setData(data);
        }
        mLineChart.invalidate();
    }

    /**
     * Builds a new bottom dialog on every open but reuses the shared adapters, so both click
     * listeners are registered again each time to capture this dialog. loadProvinceList at the end
     * fills the left list asynchronously.
     */
    private void showCityDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_city_select, null);
        mRvLeft = view.findViewById(R.id.rv_left);
        mRvRight = view.findViewById(R.id.rv_right);
        final BottomDialog dialog = new BottomDialog(this, true, true);
        dialog.setView(view);
        dialog.show();
        mRvLeft.setLayoutManager(new LinearLayoutManager(this));
        mRvLeft.setAdapter(mProvinceAdapter);
        mProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 is the synthetic nationwide entry: it clears the selection, restores the
                // 地区筛选 (region filter) label, empties both lists so the next open starts from a
                // fresh fetch, and reloads deals without an area.
                if (position == 0) {
                    //全国
                    mTvSelectCity.setText("地区筛选");
                    mProvinceList.clear();
                    mCityList.clear();
                    mProvinceAdapter.notifyDataSetChanged();
                    mCityAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    mSelectCity = null;
                    loadDealList();
                } else {
                    // Any other province is highlighted and its cities fetched; deals are not
                    // reloaded until a city row is chosen.
                    mSelectProvinceIndex = position;
                    mProvinceAdapter.setSelectIndex(position);
                    loadCityList(mProvinceList.get(position).getId());
                }

            }
        });
        mRvRight.setLayoutManager(new LinearLayoutManager(this));
        mRvRight.setAdapter(mCityAdapter);
        mCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 is the synthetic 全部 (all) entry, meaning the whole province, so the
                // selection becomes the province row at mSelectProvinceIndex.
                if (position == 0) {
                    //全部
                    mSelectCity = mProvinceList.get(mSelectProvinceIndex);
                } else {
                    mSelectCity = mCityList.get(position);
                }
                // After a pick both lists are emptied as in the nationwide branch, so reopening
                // the dialog refetches everything.
                mTvSelectCity.setText(mSelectCity.getName());
                mProvinceList.clear();
                mCityList.clear();
                mProvinceAdapter.notifyDataSetChanged();
                mCityAdapter.notifyDataSetChanged();
                dialog.dismiss();
                loadDealList();
            }
        });
        loadProvinceList();
    }

    /**
     * Requests top-level areas with parent id "0", the same value the code treats as marking a
     * province, and puts a synthetic nationwide row at index 0. It then restores the highlight: a
     * selected province matches by its own id, a selected city by its parent id. Example: a city
     * whose parent id is P highlights the province row whose id is P, then its cities load.
     */
    private void loadProvinceList() {
        AreaService.INSTANCE.getArea("0", mSkuId, "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> data) throws Exception {
                        if (data != null) {
                            mProvinceList.clear();
                            AddressItem address = new AddressItem();
                            address.setName("全国");
                            address.setId("0");
                            mProvinceList.add(address);
                            mProvinceList.addAll(data);
                            int selectProvinceIndex = -1;
                            if (mSelectCity != null) {
                                //当前选中地址为省份
                                if (mSelectCity.getParentid().equals("0")) {
                                    for (int i = 0; i < mProvinceList.size(); i++) {
                                        if (mProvinceList.get(i).getId().equals(mSelectCity.getId())) {
                                            selectProvinceIndex = i;
                                            break;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < mProvinceList.size(); i++) {
                                        if (mProvinceList.get(i).getId().equals(mSelectCity.getParentid())) {
                                            selectProvinceIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }
                            mSelectProvinceIndex = selectProvinceIndex;
                            mProvinceAdapter.setSelectIndex(mSelectProvinceIndex);
                            // Greater than 0 skips both the no-match value -1 and the nationwide
                            // row, so only a real province scrolls and loads its cities.
                            if (mSelectProvinceIndex > 0) {
                                mRvLeft.scrollToPosition(mSelectProvinceIndex);
                                loadCityList(mProvinceList.get(mSelectProvinceIndex).getId());
                            }
                        }
                    }
                });
    }

    /**
     * Fills the right list with a synthetic 全部 (all) row at index 0 followed by the fetched
     * cities, then picks the row to highlight. Whether the list belongs to the selected area's
     * province is judged only from the first real city's parent id, so at least one real city is
     * needed.
     */
    private void loadCityList(String parentId) {
        AreaService.INSTANCE.getArea(parentId, mSkuId, "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> list) throws Exception {
                        if (list != null) {
                            mCityList.clear();
                            AddressItem item = new AddressItem();
                            item.setName("全部");
                            item.setId("0");
                            mCityList.add(item);
                            mCityList.addAll(list);
                            //选中的城市
                            int selectIndex = -1;
                            if (mSelectCity != null && mCityList.size() > 1) {
                                //选中的是省
                                if (mSelectCity.getParentid().equals("0")) {
                                    // A selected province whose cities these are highlights the
                                    // "all" row at index 0.
                                    if (mCityList.get(1).getParentid().equals(mSelectCity.getId())) {
                                        //这是这个省份下的城市
                                        selectIndex = 0;
                                    }
                                } else {
                                    //是城市
                                    if (mCityList.get(1).getParentid().equals(mSelectCity.getParentid())) {
                                        //这是同一个省份下的城市
                                        for (int i = 0; i < mCityList.size(); i++) {
                                            // A selected city in the same province highlights its
                                            // own row; any other case leaves -1 and nothing
                                            // highlighted.
                                            if (mCityList.get(i).getId().equals(mSelectCity.getId())) {
                                                selectIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                            mCityAdapter.setSelectIndex(selectIndex);
                            // Row 0 is already at the top, so only later rows need a scroll.
                            if (selectIndex > 0) {
                                mRvRight.scrollToPosition(selectIndex);
                            }
                        }
                    }
                });
    }

    /**
     * Each open builds a new adapter over the shared mDateList. The tapped position becomes
     * mDateSelectIndex; position 3 restores the 时间筛选 (time filter) label and the others show the
     * option's name. Only the deal list reloads; the chart is unaffected.
     */
    private void showDateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        mRvDate = view.findViewById(R.id.rv_date);
        final CityAdapter adapter = new CityAdapter(mDateList);
        mRvDate.setLayoutManager(new LinearLayoutManager(this));
        mRvDate.setAdapter(adapter);
        final BottomDialog dialog = new BottomDialog(this, true, true);
        dialog.setView(view);
        dialog.show();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                dialog.dismiss();
                mDateSelectIndex = position;
                if (mDateSelectIndex == 3) {
                    mTvSelectDate.setText("时间筛选");

                } else {
                    mTvSelectDate.setText(mDateList.get(position).getName());
                }
                loadDealList();
            }
        });
    }

    /**
     * The three fixed-window tabs act only when not already selected and no chart load is pending;
     * each resets all four tab styles, highlights itself, hides the custom range label and loads
     * its window.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.ll_city_select:
                showCityDialog();
                break;
            case R.id.ll_date_select:
                showDateDialog();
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
            case R.id.tv_30day:
                if (mDateSelectIndex2 != 2 && !mIsLoadingQuotation) {
                    mDateSelectIndex2 = 2;
                    mTvCustomDate.setVisibility(View.GONE);
                    normalDateTv();
                    mTvDate3.setTextColor(Color.WHITE);
                    mTvDate3.setBackgroundResource(R.drawable.bg_quotation_tab_select);
                    loadPriceList();
                }
                break;
            // The custom tab and the range label both open the picker; the tab only switches to
            // index 3 after the picker's confirm passes validation.
            case R.id.tv_custom:
            case R.id.tv_custom_date:
                if (!mIsLoadingQuotation) {
                    showCustomerDateDialog();
                }
                break;
            case R.id.ll_city:
                Intent intent = new Intent(this, AddressChooseActivity.class);
                intent.putExtra("sku_id", mSkuId);
                // The request code CHOOSE_CITY_REQUEST_CODE is handled in onActivityResult.
                startActivityForResult(intent, AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE);
                break;
            case R.id.img_follow:
                changeFollowState();
                break;
            // A type switch re-renders the summary from mInfo, redraws the chart (from cache when
            // possible, rescaled) and refetches deals; the guard check means no chart load is
            // pending.
            case R.id.tv_type1:
                if (mTypeIndex != 1 && !mIsLoadingQuotation) {
                    mTypeIndex = 1;
                    mTvType1.setBackgroundResource(R.drawable.bg_number_select);
                    mTvType1.setTextColor(Color.parseColor("#ffffff"));
                    mTvType2.setBackgroundResource(R.drawable.bg_number_normal);
                    mTvType2.setTextColor(Color.parseColor("#666666"));
                    refreshInfo();
                    loadPriceList();
                    loadDealList();
                }
                break;
            case R.id.tv_type2:
                if (mTypeIndex != 2 && !mIsLoadingQuotation) {
                    mTypeIndex = 2;
                    mTvType2.setBackgroundResource(R.drawable.bg_number_select);
                    mTvType2.setTextColor(Color.parseColor("#ffffff"));
                    mTvType1.setBackgroundResource(R.drawable.bg_number_normal);
                    mTvType1.setTextColor(Color.parseColor("#666666"));
                    refreshInfo();
                    loadPriceList();
                    loadDealList();
                }
                break;
            // Passes the SKU id, goods id and title from the loaded info along with an index of 2.
            case R.id.tv_buy:
                Intent intent2 = new Intent(this, SelectGoodNewActivity.class);
                intent2.putExtra("index", 2);
                intent2.putExtra("sku_id", mInfo.getSkuId());
                intent2.putExtra("good_id", mInfo.getGoodsId());
                intent2.putExtra("good_name", mInfo.getTitle());
                startActivity(intent2);
                break;
        }
    }

    /**
     * Toggles follow on the server; on success it flips the local flag instead of re-reading it,
     * and sets RESULT_OK so the caller learns the follow state may have changed.
     */
    private void changeFollowState() {
        IndexService.INSTANCE.change_follow_status(mSkuId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        setResult(RESULT_OK);
                        mIsFollow = !mIsFollow;
                        if (mIsFollow) {
                            mImgFollow.setImageResource(R.mipmap.follow_yes);
                        } else {
                            mImgFollow.setImageResource(R.mipmap.follow_no);
                        }
                    }
                });
    }

    /**
     * Returns all four chart tabs to grey text; background resource 0 removes any selected
     * background.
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
     * Only an OK result from the city chooser acts. A null intent or missing extra means
     * nationwide, which is saved as an empty string so onCreate treats it as no saved city next
     * time. The window caches are cleared because they belong to the old area, then the four
     * area-dependent loads rerun; follow state does not depend on area and is not reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE://切换地址
                    if (data != null) {
                        mAddress = (AddressItem) data.getSerializableExtra("address");
                    } else {
                        mAddress = null;
                    }
                    if (mAddress == null) {
                        SpUtils.put("city_info", "");
                        mTvCity.setText("全国");
                    } else {
                        //保存城市
                        SpUtils.put("city_info", JSON.toJSONString(mAddress));
                        mTvCity.setText(mAddress.getName());
                    }
                    mDay3List = null;
                    mDay7List = null;
                    mDay30List = null;
                    loadpriceInfo();
                    loadPriceList();
                    loadDealList();
                    getRightSideData();
                    break;
            }
        }
    }

    /**
     * Picker and its custom-layout views are fields so the nested listeners can reach them; all
     * are rebuilt each time the dialog opens.
     */
    TimePickerView mPickView;
    View mDateConfirmView, mDateCancelView;
    TextView mTvStart, mTvEnd;
    View mStartLine, mEndLine;
    /**
     * Decides which field the wheel's change listener writes into.
     */
    int mCustomerDateIndex = 0;//0--开始时间。1--结束时间

    /**
     * Builds a fresh date picker whose range runs from the info's earliest quotation time to now.
     * If that time cannot be parsed, or mInfo is missing, the exception is swallowed and the range
     * starts at the current moment. Scrolling the wheel writes into the active field, switching
     * fields moves the wheel to that field's text, and only confirm validates and applies the
     * range.
     */
    private void showCustomerDateDialog() {
        mCustomerDateIndex = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = sdf.format(new Date());

        Calendar startDate = Calendar.getInstance();
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            startDate.setTime(sf2.parse(mInfo.getEarliestTime()));
        } catch (Exception e) {
        }
        Calendar endDate = Calendar.getInstance();

        // Left empty because the values are read from the two text fields when confirm is pressed.
        mPickView = new TimePickerBuilder(QuotationActivity.this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
            }
        }).setLayoutRes(R.layout.dialog_date_select, new CustomListener() {
            @Override
            public void customLayout(View v) {

                mDateConfirmView = v.findViewById(R.id.tv_confirm);
                mDateCancelView = v.findViewById(R.id.tv_cancel);

                mTvStart = v.findViewById(R.id.tv_start);
                mTvEnd = v.findViewById(R.id.tv_end);
                mStartLine = v.findViewById(R.id.line_start);
                mEndLine = v.findViewById(R.id.line_end);

                // With no confirmed custom range yet, the fields default to 7 days back through
                // today. Otherwise they reopen on the last confirmed pair.
                if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)) {
                    //默认时间
                    mTvStart.setText(DateUtil.getLastDayStr(7));
                    mTvEnd.setText(todayStr);
                } else {
                    mTvStart.setText(mStartDate);
                    mTvEnd.setText(mEndDate);
                }
                // The start field begins active, matching mCustomerDateIndex 0.
                mTvStart.setTextColor(getResources().getColor(R.color.colorPrimary));
                mStartLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mTvEnd.setTextColor(Color.parseColor("#666666"));
                mEndLine.setBackgroundColor(Color.parseColor("#666666"));

                // Switching fields moves the wheel to that field's current text so further
                // scrolling edits from its value.
                mTvStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                        if (mCustomerDateIndex != 1) {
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
                    public void onClick(View v) {

                        // A start after the end is rejected; otherwise the span must lie between
                        // 604800000 and 1209600000, which is 7 and 14 times 86,400,000
                        // milliseconds per day, both inclusive. Example: a start exactly seven
                        // days before the end gives 604800000 and is accepted; six days is
                        // rejected.
                        final String startDate = mTvStart.getText().toString();
                        final String endDate = mTvEnd.getText().toString();
                        long startDate2 = TimeUtil.dateStr2Stamp(startDate);
                        long endDate2 = TimeUtil.dateStr2Stamp(endDate);
                        if (startDate2 > endDate2) {
                            ToastUtils.show("开始时间不能大于结束时间");
                            return;
                        }
                        long diff = endDate2 - startDate2;
                        if (diff < 604800000L || diff > 1209600000L) {
                            //小于7天或者大于14天
                            ToastUtils.show("自定义查询时间区间为7天~14天");
                        } else {
                            // An accepted range is stored, the tab becomes custom (3), and
                            // loadPriceList always fetches because custom ranges are never cached.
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
                    }
                });

                mDateCancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPickView.dismiss();
                    }
                });
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Copies the wheel's date into whichever field is active.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date2 = sdf.format(date);
                if (mCustomerDateIndex == 0) {
                    mTvStart.setText(date2);
                } else {
                    mTvEnd.setText(date2);
                }
            }
        })
                .setOutSideCancelable(false)
                .setRangDate(startDate, endDate)
                .build();
        // The wheel opens on the last confirmed start, or seven days back, matching the start
        // field's default.
        if (!TextUtils.isEmpty(mStartDate)) {
            mPickView.setDate(DateUtil.str2Calendar(mStartDate));
        } else {
            mPickView.setDate(DateUtil.str2Calendar(DateUtil.getLastDayStr(7)));
        }
        mPickView.show();
    }


    /**
     * Fills the four counters for the page area; a null response leaves the previous values in
     * place.
     */
    private void getRightSideData() {
        String areaId = mAddress != null ? mAddress.getId() : "";
        GoodService.INSTANCE.getRightSide("", mSkuId, mStandardId, areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<RightSide>() {
                    @Override
                    protected void onSucceed(@Nullable RightSide item) throws Exception {
                        if (item != null) {
                            mTvProductCount.setText(item.getShopCount());
                            mTvNeedCount.setText(item.getDemandCount());
                            mTvDealCount.setText(item.getDealCount());
                            mTvFollowCount.setText(item.getCollectCount());
                        }
                    }
                });
    }
}
