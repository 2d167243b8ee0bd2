/*
 * A chart marker that shows the price and date of the highlighted point. The chart calls
 * refreshContent for each highlighted Entry. The entry's x value is used as an index into the list
 * passed in, and its y value is shown as a price. getOffset places the marker centered above the
 * point.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuotationMarkerView extends MarkerView {

    private TextView mTvDate;
    private TextView mTvPrice;

    private List<GoodQuotationItem.QuotationItem> mDateList;

    private float mRate = 1.f;

    public QuotationMarkerView(Context context, List<GoodQuotationItem.QuotationItem> list, float rate) {
        super(context, R.layout.view_quotation_mark);
        mDateList = list;

        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mRate = rate;
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its height plus 10 px, so it sits
        // centered just above the point.
        return new MPPointF(-getWidth() / 2, -getHeight() - 10);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        try {
            float price = e.getY();
            // The x value is truncated to an int and used as a list index, so entries must use the
            // item's list position as their x.
            int x = (int) e.getX();
            mTvPrice.setText("¥" + NumberUtils.toString(Float.valueOf(price), 2));
            // If the lookup throws, the price set just above stays and the date keeps its previous
            // text.
            mTvDate.setText(mDateList.get(x).getTimeText());
        } catch (Exception ex) {
        }


    }


    /**
     * 将 yyyy-MM-dd 格式化为 MM/dd
     */
    private String formatDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date2 = formatter.parse(date);
            int month = date2.getMonth() + 1;
            int day = date2.getDate();
            // Pads month and day to two digits: month 3 and day 7 give "03/07". An unparseable
            // input returns null.
            return (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day;
        } catch (Exception e) {
            return null;
        }
    }


}
