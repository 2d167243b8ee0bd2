/*
 * Shows a quotation screen for one good: a header with today's price summary, an average-price
 * line chart over a chosen date range and activity counts, above a paged list of recent deals.
 * onCreate inflates the header into the list adapter, restores the saved city and starts four
 * independent requests, and each callback fills only its own views. The chosen city (mAddress),
 * the pricing mode (mTypeIndex with mWeight) and the range index (mDateSelectIndex2) are shared by
 * all loaders. Preset-range chart data is cached per range, and mIsLoadingQuotation keeps chart
 * loads from overlapping. Picking a new city clears the caches and reloads everything.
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
import cn.solsarex.android.saas.duomaishengxian.event.RightSide;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.QuotationMarkerView;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RecentDealAdapter2;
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
 * 报价页2，带图表
 */
public class Quotation2Activity extends FullScreenActivity implements View.OnClickListener {

    /**
     * Bound by ButterKnife in the activity layout, not the header; clicking it finishes the
     * activity.
     */
    @BindView(R.id.view_back)
    View mBackView;
    private ImageView mImgChange;
    private TextView mTvEmpty;
    private TextView mTvName;
    private TextView mTvCity, mTvLowPrice, mTvHighPrice, mTvRecentPrice, mTvAcvagPrice, mTvChange, mTvChangePercent;
    private TextView mTvProductCount, mTvNeedCount, mTvDealCount, mTvFollowCount, mTvSelectDate, mTvCustomDate;
    private View mSelectCityView;
    private TextView mTvDate1, mTvDate2, mTvDate3, mTvDate4, mTvSelectCity, mTvType1, mTvType2;
    private View mAreaSelectView, mDateSelectView;
    @BindView(R.id.tv_buy)
    View mTvBuy;
    private View mLoadingView, mBottomView;
    private RecyclerView mRvLeft, mRvRight, mRvDate;
    private LineChart mLineChart;
    private View mNoresultView;
    /**
     * Bound by ButterKnife and handed to calculateViewHeight in onCreate.
     */
    @BindView(2131232017) View mStatusView;

    private List<AddressItem> mProvinceList = new ArrayList<>();
    private CityAdapter mProvinceAdapter = new CityAdapter(mProvinceList);
    private List<AddressItem> mCityList = new ArrayList<>();
    private CityAdapter mCityAdapter = new CityAdapter(mCityList);
    private AddressItem mSelectCity;

    /**
     * Indexes 0 to 2 each have a cache list below. Index 3 uses mStartDate and mEndDate and is
     * never cached, so each custom load goes to the server.
     */
    private int mDateSelectIndex2 = 0;// 0近三天，1近一周，2近一个月，3自定义时间
    /**
     * Filled by initDate with four entries whose ids run from "0" to "3".
     */
    private List<AddressItem> mDateList = new ArrayList<>();

    private int mDateSelectIndex = 3;
    /**
     * mStartDate and mEndDate are yyyy-MM-dd text, set only when a custom range passes validation
     * in the dialog. While they are empty, the dialog falls back to its default range.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    @BindView(R.id.recycler_view)
    RecyclerView mRv;
    /**
     * The page is 1-based. Page 1 replaces the deal list and higher pages append to it.
     */
    private int mPage = 1;
    /**
     * The page size, also used as the end-of-data test: a page shorter than this stops load-more.
     */
    private int mLimit = 10;
    private List<GoodQuotationItem> mDatas = new ArrayList<>();
    /**
     * The adapter shares mDatas, so loadDealList changes the list in place and then notifies the
     * adapter.
     */
    private RecentDealAdapter2 mAdapter = new RecentDealAdapter2(mDatas);

    /**
     * A null value means the national view, and every request then sends an empty city id.
     */
    private AddressItem mAddress;
    private GoodQuotationItem mInfo;//商品详情数据
    /**
     * Set from the price info response. In per-kg mode a zero weight makes refreshInfo skip its
     * update, and refreshPriceList falls back to a weight of 1.
     */
    private float mWeight = 0;
    private String mGoodId;
    private int mTypeIndex = 1; // 1：按件，2按公斤

    /**
     * These caches hold raw server prices. The weight is applied only when drawing, so switching
     * between per-piece and per-kg reuses them. onActivityResult clears them when the city changes
     * because they belong to the old city.
     */
    private List<GoodQuotationItem.QuotationItem> mDay3List;
    private List<GoodQuotationItem.QuotationItem> mDay7List;
    private List<GoodQuotationItem.QuotationItem> mDay30List;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation2);
        // Fills the @BindView fields. It must run after setContentView, because the bound views
        // come from that layout.
        ButterKnife.bind(this);

        calculateViewHeight(mStatusView);

        // Sent to every request and to the activities this screen opens. It is null if the extra
        // is absent.
        mGoodId = getIntent().getStringExtra("good_id");
        mBackView.setOnClickListener(this);

        // header view
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_quotation, null);
        // These views live in the inflated header, not in the activity layout. The header is
        // handed to the adapter below so that it scrolls with the deal list.
        mAreaSelectView = headerView.findViewById(R.id.ll_city_select);
        mTvSelectCity = headerView.findViewById(R.id.tv_select_city);
        mDateSelectView = headerView.findViewById(R.id.ll_date_select);
        mTvSelectDate = headerView.findViewById(R.id.tv_select_date);
        mTvDate1 = headerView.findViewById(R.id.tv_3day);
        mTvDate2 = headerView.findViewById(R.id.tv_week);
        mTvDate3 = headerView.findViewById(R.id.tv_30day);
        mTvDate4 = headerView.findViewById(R.id.tv_custom);
        mTvName = headerView.findViewById(R.id.tv_good_name);
        mSelectCityView = headerView.findViewById(R.id.ll_city);
        mTvCity = headerView.findViewById(R.id.tv_city);
        mTvLowPrice = headerView.findViewById(R.id.tv_lowest);
        mTvHighPrice = headerView.findViewById(R.id.tv_highest);
        mTvRecentPrice = headerView.findViewById(R.id.tv_newest);
        mTvAcvagPrice = headerView.findViewById(R.id.tv_price_today);
        mTvChange = headerView.findViewById(R.id.tv_change);
        mTvChangePercent = headerView.findViewById(R.id.tv_change_percent);
        mImgChange = headerView.findViewById(R.id.img_price_change);
        mTvProductCount = headerView.findViewById(R.id.tv_provide_count);
        mTvNeedCount = headerView.findViewById(R.id.tv_need_count);
        mTvDealCount = headerView.findViewById(R.id.tv_deal_count);
        mTvFollowCount = headerView.findViewById(R.id.tv_follow_count);
        mLineChart = headerView.findViewById(R.id.line_chart);
        mTvEmpty = headerView.findViewById(R.id.tv_empty);
        mTvCustomDate = headerView.findViewById(R.id.tv_custom_date);
        mBottomView = headerView.findViewById(R.id.view_bottom);
        mTvBuy.setOnClickListener(this);
        mLoadingView = headerView.findViewById(R.id.loading_view);
        // Stays hidden until loadPriceList shows it during a network fetch.
        mLoadingView.setVisibility(View.GONE);
        mTvType1 = headerView.findViewById(R.id.tv_type1);
        mTvType2 = headerView.findViewById(R.id.tv_type2);


        // onActivityResult saves the chosen city as JSON under "city_info". An empty value means
        // the national view.
        String address = SpUtils.getString("city_info", "");
        if (!TextUtils.isEmpty(address))
            mAddress = JsonParser.jsonToBean(address, AddressItem.class);

        // Without a saved city the label shows the national text, matching the empty city id the
        // loaders send.
        if (mAddress != null)
            mTvCity.setText(mAddress.getName());
        else
            mTvCity.setText("全国");
        mBottomView.setVisibility(View.GONE);

        mAreaSelectView.setOnClickListener(this);
        mDateSelectView.setOnClickListener(this);
        mTvDate1.setOnClickListener(this);
        mTvDate2.setOnClickListener(this);
        mTvDate3.setOnClickListener(this);
        mTvDate4.setOnClickListener(this);
        mSelectCityView.setOnClickListener(this);
        mTvCustomDate.setOnClickListener(this);
        mTvType1.setOnClickListener(this);
        mTvType2.setOnClickListener(this);

        // footer view
        mNoresultView = LayoutInflater.from(this).inflate(R.layout.footer_no_result, null);
        mAdapter.setHeaderView(headerView);
        mAdapter.setFooterView(mNoresultView);
        mNoresultView.setVisibility(View.GONE);

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        initDate();
        // Load-more is raised by the adapter as the list nears its end. loadDealList decides
        // whether more pages follow.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request and is rolled back if the
                // request fails.
                mPage++;
                loadDealList();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items without a current standard only show a toast. Others open
                // QuotationActivity with their sku id and standard id.
                if (mDatas.get(position).getCurrentStandard() == null) {
                    ToastUtils.show("此商品暂无上架多麦平台");
                } else {
                    Intent intent = new Intent(Quotation2Activity.this, QuotationActivity.class);
                    intent.putExtra("sku_id", mDatas.get(position).getSkuId());
                    intent.putExtra("standard_id", mDatas.get(position).getCurrentStandard().getId());
                    startActivity(intent);
                }
            }
        });
        // These four requests run in parallel with no ordering between them. Each one updates a
        // separate part of the screen, so a slow or failed request leaves only its own views
        // unfilled.
        loadpriceInfo();
        loadPriceList();
        loadDealList();
        getRightSideData();

    }


    /**
     * Clears the list first so that repeated calls don't duplicate the four entries.
     */
    private void initDate() {
        mDateList.clear();
        AddressItem addressItem = new AddressItem();
        addressItem.setName("今天");
        addressItem.setId("0");
        mDateList.add(addressItem);
        AddressItem addressItem1 = new AddressItem();
        addressItem1.setName("近三天");
        addressItem1.setId("1");
        mDateList.add(addressItem1);
        AddressItem addressItem2 = new AddressItem();
        addressItem2.setName("近七天");
        addressItem2.setId("2");
        mDateList.add(addressItem2);
        AddressItem addressItem3 = new AddressItem();
        addressItem3.setName("不限");
        addressItem3.setId("3");
        mDateList.add(addressItem3);

    }


    /**
     * Set at the start of loadPriceList. It is cleared by refreshPriceList, by onFailed and by the
     * early exits in the success callback. The range and type click handlers check it, so a second
     * chart load can't begin until the first finishes.
     */
    private boolean mIsLoadingQuotation = false;

    /**
     * A preset range with a cached list redraws straight from the cache, and refreshPriceList
     * releases the loading flag. Otherwise the start and end dates are worked out and one request
     * is sent.
     */
    private void loadPriceList() {
        if (mIsLoadingQuotation) {
            return;
        }
        mIsLoadingQuotation = true;
        // 本地是否有缓存数据
        if (mDateSelectIndex2 == 0 && mDay3List != null) {
            refreshPriceList(mDay3List);
            return;
        }
        if (mDateSelectIndex2 == 1 && mDay7List != null) {
            refreshPriceList(mDay7List);
            return;
        }
        if (mDateSelectIndex2 == 2 && mDay30List != null) {
            refreshPriceList(mDay30List);
            return;
        }

        // The end is today. With today on day 15, range 0 starts on day 13 (getLastDayStr(2)),
        // which gives three days including today. Offsets 6 and 29 likewise give seven and thirty
        // days. Custom uses the stored pair.
        String endDate = getLastDayStr(0);
        String startDate = "";
        if (mDateSelectIndex2 == 0) {
            startDate = getLastDayStr(2);
        } else if (mDateSelectIndex2 == 1) {
            startDate = getLastDayStr(6);
        } else if (mDateSelectIndex2 == 2) {
            startDate = getLastDayStr(29);
        } else {
            startDate = mStartDate;
            endDate = mEndDate;
        }

        String cityId = "";
        if (mAddress != null) {
            cityId = mAddress.getId();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // The city is captured now so the callback can tell whether the user changed cities while
        // the request was in flight.
        final AddressItem requestAddress = mAddress;
        GoodService.INSTANCE.getQuotationPriceList2(mGoodId, startDate, endDate, cityId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodQuotationItem.QuotationItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodQuotationItem.QuotationItem> data) throws Exception {
                        mLoadingView.setVisibility(View.GONE);
                        // If the city changed mid-request, a reload from onActivityResult may have
                        // returned early because the flag was still set. This branch drops the
                        // stale data, clears the flag and fetches again for the current city.
                        if (requestAddress != mAddress) {
                            mIsLoadingQuotation = false;
                            loadPriceList();
                            return;
                        }
                        // A null response leaves the chart as it was and only releases the flag.
                        if (data == null) {
                            mIsLoadingQuotation = false;
                            return;
                        }
                        // Only preset ranges are cached. A custom range (index 3) is drawn but not
                        // stored.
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
                    protected void onFailed(Throwable e, String errorMsg) {
                        mLoadingView.setVisibility(View.GONE);
                        mIsLoadingQuotation = false;
                    }
                });
    }


    /**
     * Subtracts the given number of days from the day of month. Calendar is lenient by default, so
     * a negative result rolls back into the previous month or year: on day 2, an offset of 6 lands
     * four days before the 1st. The result is formatted as yyyy-MM-dd in the default time zone.
     */
    private String getLastDayStr(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - day);
        Date date = calendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(date);
        return today;
    }

    /**
     * The third argument is always sent empty. On success the response becomes mInfo and mWeight,
     * and the header is redrawn for the current pricing mode.
     */
    private void loadpriceInfo() {
        String cityId = "";
        if (mAddress != null) cityId = mAddress.getId();

        GoodService.INSTANCE.getQuotationPriceInfo2(mGoodId, cityId, "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<GoodQuotationItem>() {
                    @Override
                    protected void onSucceed(@Nullable GoodQuotationItem goodQuotationItems) throws Exception {
                        mInfo = goodQuotationItems;
                        mWeight = mInfo.getSkuWeight();
                        refreshInfo();
                    }
                });
    }

    /**
     * Per-piece mode multiplies by 1 and per-kg mode by the good's weight. In per-kg mode a weight
     * of 0 returns early and leaves the previous text.
     */
    private void refreshInfo() {
        if (mInfo == null) {
            return;
        }
        float weight = 1;
        if (mTypeIndex == 1) {
            weight = 1;
        } else {
            weight = mWeight;
        }
        if (weight == 0) {
            return;
        }

        mTvName.setText(mInfo.getTitle());
        // Each price string is parsed, scaled and formatted to two decimals. For example, a
        // minimum of 3.2 with weight 2.5 becomes 8, shown as "8.00". A result of "0.00" is treated
        // as no data and shown as "--".
        String minPrice = NumberUtils.toString(Float.parseFloat(mInfo.getTodayMinPrice()) * weight, 2);
        if (minPrice.equals("0.00")) {
            mTvLowPrice.setText("--");
        } else {
            mTvLowPrice.setText(minPrice);
        }
        String maxPrice = NumberUtils.toString(Float.parseFloat(mInfo.getTodayMaxPrice()) * weight, 2);
        if (maxPrice.equals("0.00")) {
            mTvHighPrice.setText("--");
        } else {
            mTvHighPrice.setText(maxPrice);
        }
        String price = NumberUtils.toString(Float.parseFloat(mInfo.getLastPrice()) * weight, 2);
        if (price.equals("0.00")) {
            mTvRecentPrice.setText("--");
        } else {
            mTvRecentPrice.setText(price);
        }
        String aveagePrice = NumberUtils.toString(Float.parseFloat(mInfo.getTodayAvgPrice()) * weight, 2);
        if (aveagePrice.equals("0.00")) {
            mTvAcvagPrice.setText("--");
        } else {
            mTvAcvagPrice.setText("¥" + aveagePrice);
        }
        // The change amount is always shown, even when it is zero. The percentage is hidden only
        // when the unscaled change is exactly 0.
        mTvChange.setText("¥" + NumberUtils.toString(mInfo.getCompareYesterdayPrice() * weight, 2));
        if (mInfo.getCompareYesterdayPrice() == 0) {
            mTvChangePercent.setVisibility(View.GONE);
        } else {
            mTvChangePercent.setVisibility(View.VISIBLE);
            mTvChangePercent.setText(mInfo.getCompareYesterdayPercentage());
        }
        // Only a negative change gets the down icon and the lowest-price color. Zero and positive
        // changes both show the up icon.
        if (mInfo.getCompareYesterdayPrice() < 0) {
            mTvChange.setTextColor(getResources().getColor(R.color.color_chart_lowest));
            mImgChange.setImageResource(R.mipmap.ic_price_down);
        } else {
            mTvChange.setTextColor(getResources().getColor(R.color.color_chart_line));
            mImgChange.setImageResource(R.mipmap.ic_price_up);
        }
    }

    /**
     * Redraws the chart from a list of daily points. It is the normal end of every chart load, so
     * it must clear mIsLoadingQuotation on every path.
     */
    private void refreshPriceList(final List<GoodQuotationItem.QuotationItem> datas) {
        if (datas == null) {
            mIsLoadingQuotation = false;
            return;
        }
        Legend l = mLineChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setTextColor(Color.WHITE);
        // no description text
        Description description = new Description();
        description.setText("");
        description.setEnabled(false);
        mLineChart.setDescription(description);

        float weight = 1;
        // A zero weight falls back to 1 so the chart shows per-piece values instead of a flat line
        // at zero.
        if (mTypeIndex == 1 || mWeight == 0) {
            weight = 1;
        } else {
            weight = mWeight;
        }

        mLineChart.setScaleEnabled(false); // 禁用缩放

        // Clears any highlight left from the previous data, so the marker doesn't point at an
        // index that may no longer exist.
        mLineChart.highlightValues(null);
        YAxis yAxisRight = mLineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        YAxis yAxisLeft = mLineChart.getAxisLeft();
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setAxisMinimum(0f);

        final XAxis xAxis = mLineChart.getXAxis();
        //坐标字体颜色
        xAxis.setTextColor(Color.parseColor("#333333"));
        //字体大小
        xAxis.setTextSize(11f);
        // 最小值
        xAxis.setAxisMinimum(0f);
        // 最大值
        xAxis.setAxisMaximum(datas.size() - 1);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        //位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        // 标签数量限制在3-7之间
        int lableCount = (int) (datas.size() / 48f + 1f);
        if (lableCount < 3) {
            lableCount = 3;
        } else if (lableCount > 7) {
            lableCount = 7;
        }
        xAxis.setLabelCount(lableCount, true);
        // Maps an x value back to that day's date text, shown as MM/dd. Values outside the list
        // give an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if (index < datas.size() && index >= 0) {
                    return formatDate(datas.get(index).getDateText());
                }
                return "";
            }
        });

        // Splits the series into runs of positive prices, and each run becomes its own data set.
        // For example, prices 5, 0, 6, 7 give [(0,5)] and [(2,6),(3,7)], so zero days show as gaps
        // rather than drops. count keeps each entry at its original index.
        ArrayList<List<Entry>> lineDatas = new ArrayList<>();

        boolean isFirstEntry = true;
        float maxPrice = 0;
        int count = 0;
        for (int i = 0; i < datas.size(); i++) {
            float value = NumberUtils.toFloat(datas.get(i).getAvgPrice()) * weight;
            if (value > maxPrice) {
                maxPrice = value;
            }

            if (value > 0) {
                if (isFirstEntry) {
                    List<Entry> dataSets = new ArrayList<>();
                    lineDatas.add(dataSets);
                    isFirstEntry = false;
                }
                lineDatas.get(lineDatas.size() - 1).add(new Entry(count, value));
            } else {
                isFirstEntry = true;
            }
            count++;
        }

        // The y axis goes to 1.5 times the highest scaled price, leaving headroom above the line.
        // When every price is zero the maximum stays 0.
        yAxisLeft.setAxisMaximum(maxPrice * 1.5f);

        if (lineDatas.size() > 0) {
            // The marker gets the full list and the weight, so it can look up a touched x index
            // and show the matching scaled price.
            QuotationMarkerView markerView = new QuotationMarkerView(this, datas, weight);
            markerView.setChartView(mLineChart); // For bounds control
            mLineChart.setMarker(markerView); // Set the marker to the chart

            mLineChart.setTouchEnabled(true);
            ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
            // All segments share one style, so the gaps read as one broken line.
            for (int i = 0; i < lineDatas.size(); i++) {
                ArrayList<Entry> values = (ArrayList<Entry>) lineDatas.get(i);
                LineDataSet set = new LineDataSet(values, "");

                set.setColor(getResources().getColor(R.color.colorPrimary));
                set.setCircleColor(getResources().getColor(R.color.colorPrimary));
                set.setLineWidth(1f);
                set.setDrawValues(false);
                set.setDrawFilled(true);
                set.setDrawCircles(false);

                set.setFillColor(Color.parseColor("#eaedfc"));
                dataSetList.add(set);
            }
            LineData lineData = new LineData(dataSetList);

            mLineChart.setData(lineData);
            mLineChart.invalidate();
            mTvEmpty.setVisibility(View.GONE);

        } else {
            mLineChart.setTouchEnabled(false);
            ArrayList<Entry> values = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                values.add(new Entry(i, 0));
            }
            LineDataSet set = new LineDataSet(values, "");

            set.setColor(getResources().getColor(R.color.transparent));
            set.setCircleColor(getResources().getColor(R.color.transparent));
            set.setLineWidth(1f);
            set.setDrawValues(false);
            set.setDrawFilled(true);
            set.setDrawCircles(false);

            set.setFillColor(Color.parseColor("#eaedfc"));
            ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
            dataSetList.add(set);

            LineData lineData = new LineData(dataSetList);
            mLineChart.setData(lineData);
            mLineChart.invalidate();
            mTvEmpty.setVisibility(View.VISIBLE);
        }
        // Releasing the flag here lets the next range or type click start a new load.
        mIsLoadingQuotation = false;
    }


    /**
     * Turns yyyy-MM-dd into zero-padded MM/dd; month 3, day 5 gives "03/05". Text that fails to
     * parse returns null.
     */
    private String formatDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(dateStr);
            int month = date.getMonth() + 1;
            int day = date.getDate();
            return (month < 10 ? "0" + month : month + "") + "/" + (day < 10 ? "0" + day : day + "");
        } catch (Exception e) {

        }

        return null;
    }

    private LineDataSet set1;

    /**
     * If the chart already has data, it replaces the values of its first data set and notifies the
     * chart. Otherwise it builds one styled data set, the same as a segment in refreshPriceList.
     */
    private void setData(ArrayList<Entry> values) {
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "");

            set1.setColor(getResources().getColor(R.color.colorPrimary));
            set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
            set1.setLineWidth(1f);
            set1.setDrawValues(false);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);

            set1.setFillColor(Color.parseColor("#eaedfc"));

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mLineChart.setData(data);
        }
        mLineChart.invalidate();
    }

    /**
     * Fetches one page of deals for the current city, page, page size and good.
     */
    private void loadDealList() {
        String cityId = "";
        if (mAddress != null) cityId = mAddress.getId();


        IndexService.INSTANCE.getHotSellList(cityId, mPage, mLimit, mGoodId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodQuotationItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodQuotationItem> datas) throws Exception {
                        // A null page is treated as empty, so on page 1 it clears the list and
                        // ends paging.
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        // Page 1 replaces the list and later pages append. Paging ends once a
                        // page returns fewer than mLimit rows.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                        // With mLimit at 10, a page of 7 ends load-more. A full page of 10 allows
                        // another request, which may come back empty and end paging then.
                        if (datas.size() < mLimit) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }

                    }

                    @Override
                    protected void onFailed(Throwable e, String errMsg) {
                        super.onFailed(e, errMsg);
                        // A failure on page 1 leaves the list untouched. A later page is rolled
                        // back so that the next load-more retries the same page.
                        if (mPage > 1) {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;

            // The chosen city comes back through onActivityResult with the same request code.
            case R.id.ll_city:
                Intent intent = new Intent(Quotation2Activity.this, AddressChooseActivity.class);
                intent.putExtra("good_id", mGoodId);
                startActivityForResult(intent, AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE);
                break;

            case R.id.tv_type1:
                // Ignored while a chart load is running. refreshInfo rescales the header from the
                // stored info, and loadPriceList redraws a preset range from its cache with the
                // new weight. A custom range is fetched again.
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
            case R.id.tv_type2:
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

            case R.id.tv_3day:
                // Each preset tab works only if it is not already selected and no load is running.
                // It hides the custom range text and highlights itself before loading.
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
            // Both the custom tab and the shown range open the dialog. The tab highlight changes
            // only when the dialog's confirm accepts a range.
            case R.id.tv_custom:
            case R.id.tv_custom_date:
                // 自定义日期选择
                if (!mIsLoadingQuotation) {
                    showCustomerDateDialog();
                }
                break;

            case R.id.tv_buy:
                // Needs the price info for the good's title, so the tap does nothing until
                // loadpriceInfo has succeeded.
                if (mInfo == null) {
                    return;
                }
                Intent intent1 = new Intent(Quotation2Activity.this, SelectGoodNewActivity.class);
                intent1.putExtra("index", 1);
                intent1.putExtra("good_id", mGoodId);
                intent1.putExtra("good_name", mInfo.getTitle());
                startActivity(intent1);
                break;
        }
    }

    /**
     * Resets all four range tabs to grey text with no background, before the caller highlights
     * one.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled picker, keeps the current city
        // and data.
        if (resultCode != RESULT_OK)
            return;
        // CHOOSE_CITY_REQUEST_CODE is the request code used when opening AddressChooseActivity from
        // the city row. A missing extra or missing intent means the national view, sent as an empty
        // city id.
        if (requestCode == AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE) {
            if (data != null) {
                mAddress = (AddressItem) data.getSerializableExtra("address");
            } else {
                mAddress = null;
            }
            if (mAddress == null) {
                SpUtils.put("city_info", "");
                mTvCity.setText("全国");
            } else {
                // The chosen city is saved under "city_info", which onCreate reads back on the
                // next launch. Choosing the national view clears the saved value.
                SpUtils.put("city_info", JSON.toJSONString(mAddress));
                mTvCity.setText(mAddress.getName());
            }
            // The caches belong to the previous city, so they are dropped before reloading.
            mDay3List = null;
            mDay7List = null;
            mDay30List = null;
            // If a chart load is already running, loadPriceList returns at once, and the address
            // check in that load's callback issues the reload. mPage is reset before loadDealList
            // so that the new city's first page replaces the old list.
            loadpriceInfo();
            loadPriceList();
            mPage = 1;
            loadDealList();
            getRightSideData();
        }
    }

    View mDateConfirmView, mDateCancelView;
    TextView mTvStart, mTvEnd;
    View mStartLine, mEndLine;
    /**
     * 0 means the wheel edits the start label and 1 means it edits the end label.
     */
    int mCustomerDateIndex = 0;
    TimePickerView mPickView;

    // 自定义时间选择
    private void showCustomerDateDialog() {
        mCustomerDateIndex = 0;
        String today = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date());
        Calendar startCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The earliest selectable day comes from the good's earliest record. If mInfo is
            // missing or the text doesn't parse, the exception is caught and the range starts
            // today.
            startCalendar.setTime(dateFormat.parse(mInfo.getEarliestTime()));
        } catch (Exception e) {
            //default now
        }
        Calendar endCalendar = Calendar.getInstance();
        // Left empty because the layout's confirm button, not this listener, applies the
        // selection.
        mPickView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

            }
        }).setLayoutRes(R.layout.dialog_date_select, new CustomListener() {
            @Override
            public void customLayout(View v) {
                mDateConfirmView = v.findViewById(R.id.tv_confirm);
                mDateCancelView = v.findViewById(R.id.tv_cancel);
                mTvStart = v.findViewById(R.id.tv_start);
                mTvEnd = v.findViewById(R.id.tv_end);
                mStartLine = v.findViewById(R.id.view_start);
                mEndLine = v.findViewById(R.id.view_end);


                // The labels are pre-filled with the last accepted custom range. Failing that,
                // they run from DateUtil.getLastDayStr(7) to today.
                if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate)) {
                    mTvStart.setText(mStartDate);
                    mTvEnd.setText(mEndDate);
                } else {
                    mTvStart.setText(DateUtil.getLastDayStr(7));
                    mTvEnd.setText(today);
                }
                mTvStart.setTextColor(getResources().getColor(R.color.colorPrimary));
                mStartLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mTvEnd.setTextColor(Color.parseColor("#666666"));
                mEndLine.setBackgroundColor(Color.parseColor("#666666"));

                // Tapping a label makes it active, recolors both labels and moves the wheel to
                // that label's date, so later wheel moves edit it.
                mTvStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                    public void onClick(View view) {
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
                    public void onClick(View view) {
                        String start = mTvStart.getText().toString();
                        String end = mTvEnd.getText().toString();
                        long date1 = TimeUtil.dateStr2Stamp(start);
                        long date2 = TimeUtil.dateStr2Stamp(end);


                        // Dates are compared as millisecond stamps at 86400000 per day. A start
                        // after the end is rejected. Stamps one week apart differ by 604800000,
                        // which is the smallest span accepted. Two weeks, 1209600000, is the
                        // largest, and both still fit in an int.
                        if (date1 <= date2) {
                            long durationStamp = date2 - date1;
                            if (durationStamp >= (86400000 * 7) && durationStamp <= (86400000 * 14)) {

                                mPickView.dismiss();
                                // An accepted range is stored, selects index 3, highlights the
                                // custom tab, shows the range text and loads the chart.
                                mStartDate = start;
                                mEndDate = end;
                                mDateSelectIndex2 = 3;
                                normalDateTv();
                                mTvDate4.setTextColor(Color.WHITE);
                                mTvDate4.setBackgroundResource(R.drawable.bg_quotation_tab_select);
                                mTvCustomDate.setVisibility(View.VISIBLE);
                                mTvCustomDate.setText(mStartDate + "  至  " + mEndDate);

                                loadPriceList();
                            } else {
                                ToastUtils.show("自定义查询时间区间为7天~14天");
                            }

                        } else {
                            ToastUtils.show("开始时间不能大于结束时间");
                        }
                    }
                });
                mDateCancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPickView.dismiss();
                    }
                });

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Every wheel movement writes the new date into the active label, so confirm reads
                // the labels rather than the wheel.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = dateFormat.format(date);
                if (mCustomerDateIndex == 0) {
                    mTvStart.setText(dateStr);
                } else {
                    mTvEnd.setText(dateStr);
                }
            }
        }).setOutSideCancelable(false).setRangDate(startCalendar, endCalendar).build();

        // The wheel opens on the stored custom start, or on the default start when no custom range
        // exists yet.
        if (!TextUtils.isEmpty(mStartDate)) {
            mPickView.setDate(DateUtil.str2Calendar(mStartDate));
        } else {
            mPickView.setDate(DateUtil.str2Calendar(DateUtil.getLastDayStr(7)));
        }
        mPickView.show();
    }

    /**
     * Fetches the good's counts for the current city, sending the two middle arguments empty. A
     * null response leaves the previous counts on screen.
     */
    private void getRightSideData() {
        AddressItem selectedCity = mAddress;
        String cityIid = "";
        if (selectedCity != null) {
            cityIid = selectedCity.getId();
        }
        GoodService.INSTANCE.getRightSide(mGoodId, "", "", cityIid)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<RightSide>() {
                    @Override
                    protected void onSucceed(@Nullable RightSide data) throws Exception {
                        if (data != null) {
                            mTvProductCount.setText(data.getShopCount());
                            mTvNeedCount.setText(data.getDemandCount());
                            mTvDealCount.setText(data.getDealCount());
                            mTvFollowCount.setText(data.getCollectCount());
                        }
                    }
                });
    }
}
