/*
 * Screen for changing the price and quantity of one order while showing quotation data for its
 * goods. onCreate reads the sku, standard and order ids and the starting price and number from the
 * intent, and restores the saved city from preferences. It then starts two requests: a price
 * summary that fills the labels through refreshInfo, and a price history that refreshPriceList
 * draws as a line chart through setData. Steppers and text watchers keep mNumber and mPrice in
 * step with the two fields, and submitting sends both to the order service. Changing the city or
 * the unit mode reloads the data; in mode 2 both displays divide prices by the SKU weight stored
 * by the summary request.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.QuotationMarkerView;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Full-screen activity; the status bar placeholder view is sized in onCreate through
 * calculateViewHeight.
 */
public class ModifyPriceActivity extends FullScreenActivity {

    @BindView(R.id.etv_number)   EditText  mEtvNumber;
    @BindView(R.id.etv_price)    EditText  mEtvPrice;
    @BindView(R.id.tv_good_name) TextView  mTvName;
    @BindView(R.id.tv_city)      TextView  mTvCity;
    @BindView(R.id.line_chart)   LineChart mLineChart;
    @BindView(R.id.tv_lowest)    TextView  mTvLowest;
    @BindView(R.id.tv_highest)   TextView  mTvHighest;
    @BindView(R.id.tv_newest)    TextView  mTvNewest;
    @BindView(R.id.tv_type_1)       TextView mTvType1;
    @BindView(R.id.tv_type_2)       TextView mTvType2;
    @BindView(R.id.tv_change)       TextView mTvPriceChange;
    @BindView(R.id.img_price_change) ImageView mImgPriceChange;
    @BindView(R.id.tv_price_today)  TextView mTvToday;
    @BindView(R.id.status_view)     View     mStatusView;

    private String        mSkuId;
    private String        mStandardId;
    private String        mOrderId;
    /**
     * Mirrors the quantity field; the watcher and the stepper buttons both write it, and submit
     * reads it.
     */
    private int           mNumber = 0;
    private float         mPrice  = 0;
    /**
     * Chart dataset created on the first setData call and reused afterwards, so its styling is
     * applied only once.
     */
    private LineDataSet   set1;
    /**
     * Selects the history range in loadPriceList: 0 is three days, 1 is seven, 2 is thirty, and
     * any other value uses mStartDate and mEndDate.
     */
    private int           mDateSelectIndex2 = 0;
    private String        mStartDate        = "";
    private String        mEndDate          = "";
    private int           mType             = 0;
    /**
     * Unit mode, 1 or 2, switched by the two type tabs; in mode 2 displayed prices are divided by
     * mWeight.
     */
    private int           mTypeIndex        = 1;
    /**
     * SKU weight taken from the summary response; it stays 0 until that response arrives.
     */
    private float         mWeight           = 0;
    /**
     * Last summary response, kept so refreshInfo can redraw the labels when the unit mode changes
     * without a new request.
     */
    private GoodQuotationItem mDetail;

    private AddressItem mAddressItem;

    /**
     * Request code that onActivityResult matches to recognise the address picker's result.
     */
    private static final int CODE_REQUEST_ADDRESS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_price);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // The price and number extras are parsed as strings, so the caller must pass them as
        // numeric text rather than as int or float extras.
        mSkuId = getIntent().getStringExtra("sku_id");
        mStandardId = getIntent().getStringExtra("standard_id");
        mOrderId = getIntent().getStringExtra("order_id");
        mPrice = Float.parseFloat(getIntent().getStringExtra("goodsPrice"));
        mNumber = Integer.parseInt(getIntent().getStringExtra("number"));

        // The city chosen earlier is stored as JSON in preferences; when it is absent,
        // mAddressItem stays null and the nationwide label is shown.
        String city_info = SpUtils.getString("city_info", "");
        if (!TextUtils.isEmpty(city_info)) {
            mAddressItem = JsonParser.jsonToBean(city_info, AddressItem.class);
        }
        if (mAddressItem != null) {
            mTvCity.setText(mAddressItem.getName());
        } else {
            mTvCity.setText("全国");
        }

        // Fields are filled before the watchers are attached, so this initial text does not pass
        // through them; the cursor is moved to the end of each value.
        mEtvNumber.setText(mNumber + "");
        mEtvNumber.setSelection(mEtvNumber.getText().toString().length());
        mEtvPrice.setText(mPrice + "");
        mEtvPrice.setSelection(mEtvPrice.getText().toString().length());

        mEtvNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String number = mEtvNumber.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    number = "0";
                    mEtvNumber.setText("0");
                    mEtvNumber.setSelection(1);

                }
                mNumber = Integer.parseInt(number);
            }
        });
        mEtvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String price = mEtvPrice.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    price = "0.0";
                    mEtvPrice.setText("0.0");
                    mEtvPrice.setSelection(3);
                }
                try {
                    mPrice = Float.parseFloat(price);
                } catch (NumberFormatException e) {
                    mPrice = 0;
                }
            }
        });
        loadPriceInfo();
        loadPriceList();
    }

    @OnClick({R.id.img_number_add, R.id.img_number_minus, R.id.img_price_add, R.id.img_price_minus, R.id.tv_modify,
            R.id.tv_type_1, R.id.tv_type_2, R.id.ll_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_number_add:
                mNumber++;
                String numberStr = mNumber + "";
                mEtvNumber.setText(numberStr);
                mEtvNumber.setSelection(numberStr.length());
                break;
            case R.id.img_number_minus:
                // Decrements only from 1 or more, so the quantity never drops below 0.
                if (mNumber >= 1) {
                    mNumber--;
                    String number = mNumber + "";
                    mEtvNumber.setText(number);
                    mEtvNumber.setSelection(number.length());
                }
                break;
            case R.id.img_price_add:
                mPrice++;
                String priceStr = mPrice + "";
                mEtvPrice.setText(priceStr);
                mEtvPrice.setSelection(priceStr.length());
                break;
            case R.id.img_price_minus:
                // The price steps by whole units; a price below 1, such as 0.5, is left unchanged
                // instead of going negative. The float text form gives "13.0" after stepping from
                // 12.
                if (mPrice >= 1) {
                    mPrice--;
                    String price = mPrice + "";
                    mEtvPrice.setText(price);
                    mEtvPrice.setSelection(price.length());
                }
                break;
            case R.id.tv_modify:
                // Submit is refused while either value is 0; that covers a field the watcher reset
                // after it was cleared, and a price that failed to parse.
                if (mNumber == 0) {
                    ToastUtils.show("请输入数量");
                    return;
                }
                if (mPrice == 0) {
                    ToastUtils.show("请输入价格");
                    return;
                }
                // Both values are sent as text, the price in float form such as "12.5".
                adjustOrder("" + mPrice, "" + mNumber);
                break;
            case R.id.ll_city:
                Intent intent = new Intent(this, AddressChooseActivity.class);
                startActivityForResult(intent, CODE_REQUEST_ADDRESS);
                break;
            case R.id.tv_type_1:
                // The tab styles change only when the mode really changes. The summary and the
                // history are still refreshed on every tap, so tapping the active tab reloads the
                // chart.
                if (mTypeIndex != 1) {
                    mTypeIndex = 1;
                    mTvType1.setBackgroundResource(R.drawable.bg_number_select);
                    mTvType1.setTextColor(Color.parseColor("#ffffff"));
                    mTvType2.setBackgroundResource(R.drawable.bg_number_normal);
                    mTvType2.setTextColor(Color.parseColor("#666666"));
                }
                refreshInfo();
                loadPriceList();
                break;
            case R.id.tv_type_2:
                if (mTypeIndex != 2) {
                    mTypeIndex = 2;
                    mTvType2.setBackgroundResource(R.drawable.bg_number_select);
                    mTvType2.setTextColor(Color.parseColor("#ffffff"));
                    mTvType1.setBackgroundResource(R.drawable.bg_number_normal);
                    mTvType1.setTextColor(Color.parseColor("#666666"));
                }
                refreshInfo();
                loadPriceList();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the new price and quantity for mOrderId. On success it shows a toast, returns
     * RESULT_OK to the caller and closes; the request is tied to this screen's lifetime through
     * bindUntilDestroy.
     */
    private void adjustOrder(String price, String quantity) {
        OrderService.INSTANCE.adjustOrder(mOrderId, price, quantity)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(
                        new HttpObserver<Object>() {
                            @Override
                            protected void onSucceed(@Nullable Object data) throws Exception {
                                ToastUtils.show("操作成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns early, so the previous city and data stay in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CODE_REQUEST_ADDRESS) {
            // A successful result with no address clears the city and falls back to the nationwide
            // label. Both requests are then repeated for the new city id.
            mAddressItem = null;
            if (data != null) {
                mAddressItem = (AddressItem) data.getSerializableExtra("address");
            }
            if (mAddressItem == null) {
                mTvCity.setText("全国");
            } else {
                mTvCity.setText(mAddressItem.getName());
            }
            loadPriceList();
            loadPriceInfo();
        }
    }


    /**
     * Requests the price summary for the current sku, standard and city; with no city chosen, the
     * city id sent is empty. A null payload leaves the earlier mDetail and labels untouched.
     */
    private void loadPriceInfo() {
        String city_id = "";
        if (mAddressItem != null) {
            city_id = mAddressItem.getId();
        }
        GoodService.INSTANCE.getQuotationPriceInfo(mSkuId, mStandardId, city_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<GoodQuotationItem>() {
                    @Override
                    protected void onSucceed(@Nullable GoodQuotationItem data) throws Exception {
                        if (data == null) {
                            return;
                        }
                        mDetail = data;
                        mWeight = mDetail.getSkuWeight();
                        refreshInfo();
                    }
                });
    }

    /**
     * Formats the summary labels to two decimals. In mode 2 every price is divided by the SKU
     * weight: a minimum price of 20 with weight 2.5 shows 8.00.
     */
    private void refreshInfo() {
        if (mDetail == null) {
            return;
        }

        float mScale = 1.0f;
        if (mTypeIndex != 1) {
            mScale = mWeight;
        }
        // A weight of 0 returns before any label is written, in either mode, so the labels keep
        // their previous text.
        if (mWeight == 0) {
            return;
        }

        mTvName.setText(mDetail.getTitle() + "(" + mDetail.getSkuText() + ")");
        mTvLowest.setText(
                NumberUtils.toString(
                        Float.parseFloat(mDetail.getTodayMinPrice()) / mScale,
                        2
                )
        );
        mTvHighest.setText(
                NumberUtils.toString(
                        Float.parseFloat(mDetail.getTodayMaxPrice()) / mScale,
                        2
                )
        );
        mTvNewest.setText(
                NumberUtils.toString(
                        Float.parseFloat(mDetail.getLastPrice()) / mScale,
                        2
                )
        );
        mTvToday.setText(
                "¥" + NumberUtils.toString(
                        Float.parseFloat(mDetail.getTodayAvgPrice()) / mScale,
                        2
                )
        );
        // priceChange is divided by the same scale as the labels above, so the change and the
        // prices are shown in the same unit.
        float priceChange = (Float.parseFloat(mDetail.getTodayAvgPrice()) - Float.parseFloat(mDetail.getYesterdayAvgPrice())) / mScale;
        // The sign picks the colour and arrow, and the amount is shown as a magnitude. With a
        // today average of 10 and yesterday's of 12 in mode 1, the change is -2, so "¥2.00" is
        // shown with the down arrow; a change of exactly 0 takes the up branch.
        if (priceChange < 0) {
            mTvPriceChange.setText("¥" + NumberUtils.toString(priceChange * -1.0f, 2));
            mTvPriceChange.setTextColor(getResources().getColor(R.color.color_chart_lowest));
            mImgPriceChange.setImageResource(R.mipmap.ic_price_down);
        } else {
            mTvPriceChange.setText("¥" + NumberUtils.toString(priceChange, 2));
            mTvPriceChange.setTextColor(getResources().getColor(R.color.color_chart_line));
            mImgPriceChange.setImageResource(R.mipmap.ic_price_up);
        }
    }

    /**
     * The end date is today in yyyy-MM-dd, and the start date is counted back from it. Index 0
     * with today on the 10th of a month gives a start of the 7th.
     */
    private void loadPriceList() {
        String endDate = getLastDayStr(0);
        String startDate;
        if (mDateSelectIndex2 == 0) {
            startDate = getLastDayStr(3);
        } else if (mDateSelectIndex2 == 1) {
            startDate = getLastDayStr(7);
        } else if (mDateSelectIndex2 == 2) {
            startDate = getLastDayStr(30);
        } else {
            startDate = mStartDate;
            endDate = mEndDate;
        }
        String city_id = "";
        if (mAddressItem != null) {
            city_id = mAddressItem.getId();
        }
        GoodService.INSTANCE.getQuotationPriceList(mSkuId, mStandardId, startDate, endDate, city_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodQuotationItem.QuotationItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodQuotationItem.QuotationItem> data) throws Exception {
                        if (data != null) {
                            refreshPriceList(data);
                        }
                    }
                });
    }

    /**
     * Builds the chart from the history, one point per item, using each average price. The history
     * and summary requests run concurrently, so this can run before mWeight is known; the mWeight
     * check then keeps the scale at 1 instead of dividing by 0.
     */
    private void refreshPriceList(List<GoodQuotationItem.QuotationItem> mQuotationItems) {
        if (mQuotationItems == null) {
            return;
        }
        float mScale = 1.0f;
        if (mTypeIndex != 1 && mWeight != 0) {
            mScale = mWeight;
        }
        ArrayList<Entry> values = new ArrayList<>();
        // Each point's x is its list index. IndexAxisValueFormatter depends on that to pair each x
        // with the label at the same position.
        for (int i = 0; i < mQuotationItems.size(); i++) {
            values.add(new Entry(i, NumberUtils.toFloat(mQuotationItems.get(i).getAvgPrice()) / mScale));
        }
        Legend mLegend = mLineChart.getLegend();

        mLegend.setForm(Legend.LegendForm.NONE);
        mLegend.setTextColor(Color.WHITE);

        Description description = new Description();
        description.setText("");
        description.setEnabled(false);
        mLineChart.setDescription(description);
        // The marker gets the same items and scale, so the values it shows for a touched point
        // match the plotted line.
        QuotationMarkerView markerView = new QuotationMarkerView(this, mQuotationItems, mScale);
        markerView.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(markerView); // Set the marker to the chart
        mLineChart.setScaleYEnabled(false);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        // The left axis starts at 0, so differences in price are drawn against zero rather than
        // stretched to fill the chart height.
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#333333"));
        xAxis.setTextSize(11f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps axis labels on whole indexes, which are the only x values that
        // have a date label.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(3);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mQuotationItems.size(); i++) {
            // Each label is built from the same item index as its point, so labels and values line
            // up.
            list.add(formatDate(mQuotationItems.get(i).getDateText()));
        }
        xAxis.setValueFormatter(new IndexAxisValueFormatter(list));
        setData(values);
    }


    /**
     * Turns yyyy-MM-dd text into a zero-padded MM/dd label, so "2" as a month becomes "02". Text
     * that does not parse makes the method return null.
     */
    private String formatDate(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(dateStr);
            int month = date.getMonth() + 1;  // getMonth() 从 0 开始，所以月份要加1
            int day = date.getDate();
            return (month < 10 ? ("0" + month) : (month + "")) + "/" + (day < 10 ? ("0" + day) : (day + ""));
        } catch (Exception e) {

        }
        return null;

    }


    /**
     * Updates the existing first dataset in place when the chart already has data, and creates and
     * styles a new one only on the first call. Either way, invalidate redraws the chart.
     */
    private void setData(ArrayList<Entry> values) {

        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            // Replacing the values requires both notify calls, one on the data and one on the
            // chart, so the new range and point count are recomputed before drawing.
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
            dataSets.add(set1);
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            mLineChart.setData(data);
        }
        mLineChart.invalidate();
    }




    /**
     * Returns the date a given number of days before today, formatted as yyyy-MM-dd. The default
     * lenient Calendar normalises a day-of-month below 1 into the previous month: day 2 minus 3
     * gives -1, which becomes the day before that month's last day.
     */
    private String getLastDayStr(int day) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) - day);
        Date date1 = calendar1.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date1);
    }


}
