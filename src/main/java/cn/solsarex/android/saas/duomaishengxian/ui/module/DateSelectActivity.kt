/*
 * Lets the user pick either one month or a start and end day inside a range that runs from one
 * year before today up to today, using three numeric wheels for year, month and day, and hands the
 * choice back with setResult. onCreate seeds the selection strings from the intent or from today,
 * sets the range, then calls setTabUi, setTime and initEvent in that order. Each wheel selection
 * runs onDateChange, which reads the wheels through getTime and writes the active string.
 * Switching tab or date field calls setTime, which rebuilds the wheels from the stored strings.
 * The range fields, currentYear, mCurrentTab and mDayTabMode are shared by all of these, so
 * setRangDate must run before the first setTime.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_date_select.*

class DateSelectActivity : FullScreenActivity() {
    // 0 means month mode, which returns one month; 1 means day mode, which returns a start and an
    // end day.
    private var mCurrentTab: Int = 0
    // Kept as a "yyyy-MM" string; setTime parses it back, so it must stay in that shape.
    private var mMonth: String = ""
    // Kept as "yyyy-MM-dd" strings and parsed by setTime; in day mode mDayTabMode selects which
    // one the wheels edit.
    private var mStartDate: String = ""
    private var mEndDate: String = ""
    // Months with 31 days; the little list holds 30-day months, and February is in neither list,
    // which is how the day code detects it. Entries are strings, so lookups convert the month
    // number with toString.
    val months_big = arrayOf("1", "3", "5", "7", "8", "10", "12")
    val months_little = arrayOf("4", "6", "9", "11")
    val list_big: List<String> = listOf(*months_big)
    val list_little: List<String> = listOf(*months_little)
    // Fallback bounds that stay in place only until onCreate calls setRangDate with real dates.
    private val DEFAULT_START_YEAR: Int = 1900
    private val DEFAULT_END_YEAR: Int = 2100
    private val DEFAULT_START_MONTH: Int = 1
    private val DEFAULT_END_MONTH: Int = 12
    private val DEFAULT_START_DAY: Int = 1
    private val DEFAULT_END_DAY: Int = 31

    //年月日开始数字
    private var startYear: Int = DEFAULT_START_YEAR
    //年月日结束数字
    private var endYear: Int = DEFAULT_END_YEAR
    private var startMonth: Int = DEFAULT_START_MONTH
    private var endMonth: Int = DEFAULT_END_MONTH
    private var startDay: Int = DEFAULT_START_DAY
    private var endDay: Int = DEFAULT_END_DAY
    // 0 means the wheels edit mStartDate and 1 means they edit mEndDate; it only matters when
    // mCurrentTab is 1.
    private var mDayTabMode: Int = 0
    // Year shown on the year wheel. The year listener and setTime keep it current, and the month
    // listener and getTime use it to choose month and day offsets.
    private var currentYear: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_select)
        // A missing extra gives 0, so month mode is the default.
        mCurrentTab = intent.getIntExtra("tab_index", 0)

        // For formatting, a three-letter year pattern prints the whole year number, so these
        // strings still parse with the "yyyy" patterns used later.
        val ftMonth = SimpleDateFormat("yyy-MM")
        val ftDay = SimpleDateFormat("yyy-MM-dd")

        if (mCurrentTab == 0) {
            mMonth = intent.getStringExtra("month") ?: ""
            if (TextUtils.isEmpty(mMonth)) {
                mMonth = ftMonth.format(Calendar.getInstance().time)
            }
            // Month mode still fills both day strings with today, so switching to the day tab has
            // valid dates to parse.
            mStartDate = ftDay.format(Calendar.getInstance().time)
            mEndDate = mStartDate
        } else {
            mStartDate = intent.getStringExtra("start_day") ?: ""
            mEndDate = intent.getStringExtra("end_day") ?: ""
            // If either day extra is missing, both fall back to today; start and end therefore
            // always hold a valid pair.
            if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)) {
                mStartDate = ftDay.format(Calendar.getInstance().time)
                mEndDate = mStartDate
            }
            mMonth = ftMonth.format(Calendar.getInstance().time)
        }

        // The range ends at the current moment and starts at the same day one year earlier. With
        // both arguments set, setRangDate copies the two dates straight into the bound fields.
        val calendar = Calendar.getInstance()
        val start = Calendar.getInstance()
        start[Calendar.YEAR] = calendar[Calendar.YEAR] - 1
        setRangDate(start, calendar)
        wv_year.setCyclic(false)
        wv_month.setCyclic(false)
        wv_day.setCyclic(false)
        // setTabUi sets the labels and views, setTime builds the wheel adapters from the range and
        // current value, and only then are listeners attached.
        setTabUi()
        setTime()
        initEvent()
    }

    private fun initEvent() {
        // Builds the result: "type" carries the tab, and month mode adds "month" while day mode
        // adds "start_date" and "end_date".
        mTvConfirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("type", mCurrentTab)
            if (mCurrentTab == 0)
                intent.putExtra("month", mMonth)
            else {
                // The two strings are compared as timestamps from TimeUtil. A start after the end
                // shows a toast and returns without finishing, so the user can correct it.
                val start = TimeUtil.dateStr2Stamp(mStartDate)
                val end = TimeUtil.dateStr2Stamp(mEndDate)
                if (start > end) {
                    ToastUtils.show("开始时间不能大于结束时间")
                    return@setOnClickListener
                }
                intent.putExtra("start_date", mStartDate)
                intent.putExtra("end_date", mEndDate)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
        // Clicking the tab that is already active does nothing; otherwise the views and wheels are
        // rebuilt for the new mode.
        mViewTab1.setOnClickListener {
            if (mCurrentTab == 0) return@setOnClickListener
            mCurrentTab = 0
            setTabUi()
            setTime()
        }
        mViewTab2.setOnClickListener {
            if (mCurrentTab == 1) return@setOnClickListener
            mCurrentTab = 1
            // Entering day mode always starts on the start-date field.
            mDayTabMode = 0
            setTabUi()
            setTime()
        }
        //选中事件
        wv_year.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // The year adapter begins at startYear, so the index is an offset from it; for
                // example, index 1 with startYear 1900 gives 1901.
                val year_num: Int = index + startYear
                currentYear = year_num
                //判断大小月及是否闰年,用来确定"日"的数据
                var currentItem = wv_month.currentItem
                // In a single-year range the month wheel spans startMonth..endMonth, and only the
                // first and last months get trimmed day ranges.
                if (startYear == endYear) {  //起始日期年份相同
                    wv_month.adapter = NumericWheelAdapter(startMonth, endMonth)
                    // The new month adapter may be shorter than the old one; the month item is
                    // clamped to the last entry so it cannot point past the list.
                    if (currentItem > wv_month.adapter.itemsCount - 1) {
                        currentItem = wv_month.adapter.itemsCount - 1
                        wv_month.currentItem = currentItem
                    }
                    // That month adapter starts at startMonth, so item 0 means startMonth. With
                    // startMonth 5, item 2 is month 7.
                    val month_num = currentItem + startMonth
                    if (startMonth == endMonth) {
                        setReDay(year_num, month_num, startDay, endDay)
                    } else if (month_num == startMonth) {
                        setReDay(year_num, month_num, startDay, 31)
                    } else if (month_num == endMonth) {
                        setReDay(year_num, month_num, 1, endDay)
                    } else {
                        setReDay(year_num, month_num, 1, 31)
                    }
                } else if (year_num == startYear) {
                    // In the start year the month list begins at startMonth, and the first month
                    // starts its days at startDay.
                    wv_month.adapter = NumericWheelAdapter(startMonth, 12)
                    if (currentItem > wv_month.adapter.itemsCount - 1) {
                        currentItem = wv_month.adapter.itemsCount - 1
                        wv_month.currentItem = currentItem
                    }
                    val month_num = currentItem + startMonth
                    if (month_num == startMonth) {
                        setReDay(year_num, month_num, startDay, 31)
                    } else {
                        setReDay(year_num, month_num, 1, 31)
                    }
                } else if (year_num == endYear) {
                    // In the end year the month list stops at endMonth, and the last month stops
                    // its days at endDay.
                    wv_month.adapter = NumericWheelAdapter(1, endMonth)
                    if (currentItem > wv_month.adapter.itemsCount - 1) {
                        currentItem = wv_month.adapter.itemsCount - 1
                        wv_month.currentItem = currentItem
                    }
                    val month_num = currentItem + 1
                    if (month_num == endMonth) {
                        setReDay(year_num, month_num, 1, endDay)
                    } else {
                        setReDay(year_num, month_num, 1, 31)
                    }
                } else {
                    // Years strictly between the bounds get all twelve months and full-length
                    // days.
                    wv_month.adapter = NumericWheelAdapter(1, 12)
                    setReDay(year_num, wv_month.currentItem + 1, 1, 31)
                }
                // After the month and day wheels are rebuilt, the stored string is refreshed from
                // the wheels.
                onDateChange()
            }
        })
        wv_month.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val month_num = index + 1
                // The index is turned into a real month using the same adapter offset the year
                // listener chose. In the start year the wheel begins at startMonth, so index +
                // startMonth gives the month; in other years it begins at 1.
                if (startYear == endYear) {
                    //重新设置日
                    val month_num_a = month_num + startMonth - 1
                    if (startMonth == endMonth) {
                        setReDay(currentYear, month_num_a, startDay, endDay)
                    } else if (startMonth == month_num_a) {
                        setReDay(currentYear, month_num_a, startDay, 31)
                    } else if (endMonth == month_num_a) {
                        setReDay(currentYear, month_num_a, 1, endDay)
                    } else {
                        setReDay(currentYear, month_num_a, 1, 31)
                    }
                } else if (currentYear == startYear) {
                    val month_num_a = month_num + startMonth - 1
                    if (month_num_a == startMonth) {
                        setReDay(currentYear, month_num_a, startDay, 31)
                    } else {
                        setReDay(currentYear, month_num_a, 1, 31)
                    }
                } else if (currentYear == endYear) {
                    // In the end year the month wheel starts at 1, so the current item plus 1 is
                    // the month.
                    if (month_num == endMonth) {
                        setReDay(currentYear, wv_month.currentItem + 1, 1, endDay)
                    } else {
                        setReDay(currentYear, wv_month.currentItem + 1, 1, 31)
                    }
                } else {
                    setReDay(currentYear, month_num, 1, 31)
                }
                onDateChange()
            }
        })
        wv_day.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // A day change alters no other wheel, so only the stored string is refreshed.
                onDateChange()
            }
        })
        // Switching between the start and end fields reloads the wheels from the other stored
        // date; clicking the active field is ignored.
        tv_start_date.setOnClickListener {
            if (mDayTabMode == 0) return@setOnClickListener
            mDayTabMode = 0
            setDayTab()
            setTime()
        }
        tv_end_date.setOnClickListener {
            if (mDayTabMode == 1) return@setOnClickListener
            mDayTabMode = 1
            setDayTab()
            setTime()
        }
    }

    /**
     * 设置天数
     */
    private fun setReDay(year_num: Int, monthNum: Int, startD: Int, endD: Int) { //判断大小月及是否闰年,用来确定"日"的数据
        // Sets the day wheel to startD..endD after capping endD at the month's length: 31 for big
        // months, 30 for little ones, and for February 29 in leap years, otherwise 28. For
        // example, month 2 with endD 31 in year 1900 (divisible by 100 but not 400) gives 1..28.
        // The day item read before the change is clamped afterwards if it no longer fits.
        var endD = endD
        val currentItem = wv_day.currentItem
        if (list_big.contains(monthNum.toString())) {
            if (endD > 31) endD = 31
            wv_day.adapter = NumericWheelAdapter(startD, endD)
        } else if (list_little.contains(monthNum.toString())) {
            if (endD > 30) endD = 30
            wv_day.adapter = NumericWheelAdapter(startD, endD)
        } else {
            // 闰年
            if (year_num % 4 == 0 && year_num % 100 != 0 || year_num % 400 == 0) {
                if (endD > 29) endD = 29
                wv_day.adapter = NumericWheelAdapter(startD, endD)
            } else {
                if (endD > 28) endD = 28
                wv_day.adapter = NumericWheelAdapter(startD, endD)
            }
        }
        //标记日设置前的item位置
        if (currentItem > wv_day.adapter.itemsCount - 1) {
            wv_day.currentItem = wv_day.adapter.itemsCount - 1
        }
    }

    /**
     * 选择时间改变
     */
    private fun onDateChange() {
        // getTime gives a non-padded "y-m-d " string with a trailing space. parse reads only the
        // leading date, and format then zero-pads it, so "2024-5-3 " is stored as "2024-05-03".
        val time = getTime()
        val ftDay = SimpleDateFormat("yyyy-MM-dd")
        val ftMonth = SimpleDateFormat("yyyy-MM")
        val date = ftDay.parse(time)
        // The result goes to the string and label for the active tab and, in day mode, for the
        // active field only.
        if (mCurrentTab == 0) {
            mMonth = ftMonth.format(date)
            tv_date.text = mMonth
        } else {
            if (mDayTabMode == 0) {
                mStartDate = ftDay.format(date)
                tv_start_date.text = mStartDate
            } else {
                mEndDate = ftDay.format(date)
                tv_end_date.text = mEndDate
            }
        }
    }

    /**
     * 设置tab UI
     */
    private fun setTabUi() {
        // Tab underlines use INVISIBLE so they keep their space, while the month and day panels
        // use GONE. The day wheel is hidden in month mode.
        if (mCurrentTab == 0) {
            mTabLine1.visibility = View.VISIBLE
            mTabLine2.visibility = View.INVISIBLE
            mViewMonth.visibility = View.VISIBLE
            mViewDay.visibility = View.GONE
            tv_date.text = mMonth
            wv_day.visibility = View.GONE
        } else {
            mTabLine1.visibility = View.INVISIBLE
            mTabLine2.visibility = View.VISIBLE
            mViewMonth.visibility = View.GONE
            mViewDay.visibility = View.VISIBLE
            wv_day.visibility = View.VISIBLE
            setDayTab()
            tv_start_date.text = mStartDate
            tv_end_date.text = mEndDate
        }
    }

    // Highlights the date field the wheels are editing and greys out the other one.
    private fun setDayTab() {
        if (mDayTabMode == 0) {
            tv_start_date.setTextColor(Color.parseColor("#4266ef"))
            line_start.setBackgroundColor(Color.parseColor("#4266ef"))
            tv_end_date.setTextColor(Color.parseColor("#666666"))
            line_end.setBackgroundColor(Color.parseColor("#666666"))
        } else {
            tv_start_date.setTextColor(Color.parseColor("#666666"))
            line_start.setBackgroundColor(Color.parseColor("#666666"))
            tv_end_date.setTextColor(Color.parseColor("#4266ef"))
            line_end.setBackgroundColor(Color.parseColor("#4266ef"))
        }
    }

    private fun setTime() {
        // Parses whichever stored string the wheels should show. Calendar.MONTH is zero-based, and
        // the overload below adds 1 to it.
        val calendar = Calendar.getInstance()
        if (mCurrentTab == 0) {
            val ft = SimpleDateFormat("yyyy-MM")
            val date = ft.parse(mMonth)
            calendar.time = date
        } else {
            val ft = SimpleDateFormat("yyyy-MM-dd")
            if (mDayTabMode == 0) {
                val date = ft.parse(mStartDate)
                calendar.time = date
            } else {
                val date = ft.parse(mEndDate)
                calendar.time = date
            }
        }
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        setTime(year, month, day)
    }

    // Rebuilds the adapters and sets the wheel positions. Each item is the value minus the
    // adapter's first value; for example, month 7 in the start year with startMonth 5 is item 2.
    // Day wheels are rebuilt only in day mode.
    private fun setTime(year: Int, month: Int, day: Int) {
        var month = month
        val currentYearFirst: Int
        val currentMonthFirst: Int
        val currentDayFirst: Int
        // Kept in step with the year wheel so the listeners and getTime pick the right offsets.
        currentYear = year
        wv_year.adapter = NumericWheelAdapter(startYear, endYear)
        currentYearFirst = year - startYear
        wv_year.currentItem = currentYearFirst
        month = month + 1
        if (startYear == endYear) {
            wv_month.adapter = NumericWheelAdapter(startMonth, endMonth)
            currentMonthFirst = month - startMonth
            wv_month.currentItem = currentMonthFirst
        } else if (year == startYear) {
            //起始日期的月份控制
            wv_month.adapter = NumericWheelAdapter(startMonth, 12)
            currentMonthFirst = month - startMonth
            wv_month.currentItem = currentMonthFirst
        } else if (year == endYear) {
            //终止日期的月份控制
            wv_month.adapter = NumericWheelAdapter(1, endMonth)
            currentMonthFirst = month - 1
            wv_month.currentItem = currentMonthFirst
        } else {
            wv_month.adapter = NumericWheelAdapter(1, 12)
            currentMonthFirst = month - 1
            wv_month.currentItem = currentMonthFirst
        }
        if (mCurrentTab == 1) {
            val leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0

            // A range inside one month uses startDay..endDay. Capping here writes back into the
            // endDay field, so the bound stays trimmed for later calls.
            if (startYear == endYear && startMonth == endMonth) {
                if (list_big.contains(month.toString())) {
                    if (endDay > 31) endDay = 31
                    wv_day.adapter = NumericWheelAdapter(startDay, endDay)
                } else if (list_little.contains(month.toString())) {
                    if (endDay > 30) endDay = 30
                    wv_day.adapter = NumericWheelAdapter(startDay, endDay)
                } else {
                    if (leapYear) {
                        if (endDay > 29) endDay = 29
                        wv_day.adapter = NumericWheelAdapter(startDay, endDay)
                    } else {
                        if (endDay > 28) endDay = 28
                        wv_day.adapter = NumericWheelAdapter(startDay, endDay)
                    }
                }
                currentDayFirst = day - startDay
                wv_day.currentItem = currentDayFirst
            } else {
                //判断大小月份 以及2月份闰年
                if (year == startYear && month == startMonth) {
                    // In the first month of the range the days run from startDay to the month's
                    // end, so the item is day - startDay. The method returns early so the
                    // full-month code below does not replace this adapter.
                    if (list_big.contains(month.toString())) wv_day.adapter = NumericWheelAdapter(startDay, 31) else if (list_little.contains(month.toString())) wv_day.adapter = NumericWheelAdapter(startDay, 30) else wv_day.adapter = NumericWheelAdapter(startDay, if (leapYear) 29 else 28)
                    currentDayFirst = day - startDay
                    wv_day.currentItem = currentDayFirst
                    return
                } else if (year == endYear && month == endMonth) {
                    // In the last month of the range the days run from 1 to endDay, capped at the
                    // month's length; the early return keeps this trimmed adapter.
                    if (list_big.contains(month.toString())) {
                        if (endDay > 31) endDay = 31
                        wv_day.adapter = NumericWheelAdapter(1, endDay)
                    } else if (list_little.contains(month.toString())) {
                        if (endDay > 30) endDay = 30
                        wv_day.adapter = NumericWheelAdapter(1, endDay)
                    } else { // 闰年
                        if (leapYear) {
                            if (endDay > 29) endDay = 29
                            wv_day.adapter = NumericWheelAdapter(1, endDay)
                        } else {
                            if (endDay > 28) endDay = 28
                            wv_day.adapter = NumericWheelAdapter(1, endDay)
                        }
                    }
                    currentDayFirst = day - 1
                    wv_day.currentItem = currentDayFirst
                    return
                }
                //判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(month.toString())) {
                    wv_day.adapter = NumericWheelAdapter(1, 31)
                } else if (list_little.contains(month.toString())) {
                    wv_day.adapter = NumericWheelAdapter(1, 30)
                } else {
                    // 闰年
                    if (leapYear) wv_day.adapter = NumericWheelAdapter(1, 29) else wv_day.adapter = NumericWheelAdapter(1, 28)
                }
                currentDayFirst = day - 1
                wv_day.currentItem = currentDayFirst
            }
        }
    }

    // Turns wheel items back into values with the same offsets the adapters use. In the start year
    // the month adds startMonth, and the day adds startDay only in the start month; for example,
    // with startMonth 5 and startDay 10, items 0 and 0 give month 5, day 10.
    private fun getTime(): String {
        val sb = StringBuilder()
        if (currentYear == startYear) {
            val month = wv_month.currentItem + startMonth
            if (month == startMonth) {
                sb.append((wv_year.currentItem + startYear)).append("-").append((wv_month.currentItem + startMonth)).append("-").append((wv_day.currentItem + startDay)).append(" ")
            } else {
                sb.append((wv_year.currentItem + startYear)).append("-").append((wv_month.currentItem + startMonth)).append("-").append((wv_day.currentItem + 1)).append(" ")
            }
        } else {
            // Outside the start year both the month and day wheels begin at 1.
            sb.append((wv_year.currentItem + startYear)).append("-").append((wv_month.currentItem + 1)).append("-").append((wv_day.currentItem + 1)).append(" ")
        }
        return sb.toString()
    }

    /**
     * 时间范围
     */
    private fun setRangDate(startDate: Calendar?, endDate: Calendar?) {
        // With only an end date, it is accepted only if it falls after the current start bound,
        // compared by year, then month, then day; an equal date is ignored. Calendar.MONTH is
        // zero-based, hence the +1.
        if (startDate == null && endDate != null) { //设置最大时间
            val year = endDate[Calendar.YEAR]
            val month = endDate[Calendar.MONTH] + 1
            val day = endDate[Calendar.DAY_OF_MONTH]
            if (year > startYear) {
                endYear = year
                endMonth = month
                endDay = day
            } else if (year == startYear) {
                if (month > startMonth) {
                    endYear = year
                    endMonth = month
                    endDay = day
                } else if (month == startMonth) {
                    if (day > startDay) {
                        endYear = year
                        endMonth = month
                        endDay = day
                    }
                }
            }
        } else if (startDate != null && endDate == null) {  //设置最小时间
            val year = startDate[Calendar.YEAR]
            val month = startDate[Calendar.MONTH] + 1
            val day = startDate[Calendar.DAY_OF_MONTH]
            // With only a start date, the mirror rule applies: it is accepted only if it falls
            // strictly before the current end bound.
            if (year < endYear) {
                startYear = year
                startMonth = month
                startDay = day
            } else if (year == endYear) {
                if (month < endMonth) {
                    startYear = year
                    startMonth = month
                    startDay = day
                } else if (month == endMonth) {
                    if (day < endDay) {
                        startYear = year
                        startMonth = month
                        startDay = day
                    }
                }
            }
        } else if (startDate != null && endDate != null) {    //设置最大、最小时间
            // With both dates, the bounds are copied directly with no ordering check;
            // Calendar.DATE is the day of the month. If both are null, nothing changes.
            startYear = startDate[Calendar.YEAR]
            endYear = endDate[Calendar.YEAR]
            startMonth = startDate[Calendar.MONTH] + 1
            endMonth = endDate[Calendar.MONTH] + 1
            startDay = startDate[Calendar.DATE]
            endDay = endDate[Calendar.DATE]
        }
    }
}
