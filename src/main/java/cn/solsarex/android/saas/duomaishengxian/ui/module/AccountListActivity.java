/*
 * Shows a paged list of account bills grouped under month headers, filtered by a date range and by
 * up to three bill types. loadData is the single fetch path. Pull-to-refresh, the type dialog, the
 * date screen result and the custom date picker all set mPage to 1 before calling it, while
 * load-more increments it first. Each response becomes header and item rows appended to mDatas,
 * which the adapter shares by reference. Filter state lives in typeList, mStartDate and mEndDate
 * and is read on every request.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AccountEntity;
import cn.solsarex.android.saas.duomaishengxian.entity.AccountItem;
import cn.solsarex.android.saas.duomaishengxian.event.ListData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AccountAdapter2;
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil;

import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccountListActivity extends FullScreenActivity {

	@BindView(R.id.status_view)
	View mStatusView;
	@BindView(R.id.refresh_layout)
	PullRefreshLayout mRefreshLayout;
	@BindView(R.id.rv)
	RecyclerView mRv;

	@BindView(R.id.tv_date)
	TextView mTvDate;
	@BindView(R.id.tv_type)
	TextView mTvType;
	@BindView(R.id.view_search)
	View mViewSearch;

	/**
	 * Pages are 1-based. mLimit is both the requested page size and the threshold below which
	 * paging is treated as finished.
	 */
	private int mPage = 1;
	private int mLimit = 10;

	/**
	 * The adapter holds this same list object, so it is only cleared and refilled, then notified,
	 * never replaced.
	 */
	private List<AccountEntity> mDatas = new ArrayList<>();
	private AccountAdapter2 mAdapter = new AccountAdapter2(mDatas);

	/**
	 * Committed type filter: three entries for types 1 to 3, in the same order as the dialog's
	 * buttons. tempTypeList is the dialog's working copy of it.
	 */
	private List<Type> typeList = new ArrayList<>();
	AlertDialog mDialog;
	/**
	 * 0 means a whole month was picked and mMonth holds it; any other value means an explicit
	 * start and end day.
	 */
	private int mDateType = 0;
	private String mMonth = "";
	private String mStartDate;
	private String mEndDate;
	private List<TextView> tvList = new ArrayList<>();
	private List<Type> tempTypeList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);
		ButterKnife.bind(this);

		calculateViewHeight(mStatusView);
		mRv.setLayoutManager(new LinearLayoutManager(this));
		mRv.setAdapter(mAdapter);

		initEvent();
		// loadData runs before the three Type entries below are added, so the first request sends
		// an empty type list. Every entry starts unselected, so the request would be the same if
		// they already existed.
		loadData();

		for (int i = 1; i <= 3; i++) {
			Type type = new Type();
			type.select = false;
			type.type = i;
			typeList.add(type);
		}

	}

	private void initEvent() {

		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Header rows carry no bill, so only item rows open the detail screen, which
				// receives the bill id under "id".
				if(!mDatas.get(position).isHeader) {
					Intent intent = new Intent(AccountListActivity.this, AccountDetailActivity.class);
					intent.putExtra("id", mDatas.get(position).t.getBillId());
					startActivity(intent);
				}
			}
		});
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Incremented before fetching; onApiException steps it back so a retried load-more
				// asks for the same page again.
				++mPage;
				loadData();
			}
		}, mRv);
		mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				loadData();
			}
		});
		mViewSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountListActivity.this, AccountSearchActivity.class);
				startActivity(intent);
			}
		});
	}


	private void loadData(){


		// Only selected type codes are sent; when none is chosen an empty list is passed.
		List<Integer> list = new ArrayList<>();
		for(Type type : typeList) {
			if(type.select) {
				list.add(type.type);
			}
		}
		UserService.INSTANCE.getAccountList(
						mPage,
						mLimit,
						mStartDate,
						mEndDate,
						list, null)
						.compose(ResponseTransformer.<ListData<AccountItem>>transform())
						.compose(this.<ListData<AccountItem>>bindUntilDestroy())
						.subscribe(new HttpObserver<ListData<AccountItem>>() {
							@Override
							protected void onSucceed(@Nullable ListData<AccountItem> result) throws Exception {

								mRefreshLayout.setRefreshing(false);
								List<AccountItem> list = new ArrayList<>();
								if(result != null && result.getList() != null) {
									list = result.getList();
								}
								// Builds rows for this page only. A header is inserted whenever an
								// item's month differs from the previous row's, so items in months
								// 5, 5, 4 become header "5", two items, header "4", one item.
								List<AccountEntity> mSourceData = new ArrayList<>();
								String lastMonth = "";
								// When a later page is appended, the comparison is seeded with the
								// last loaded row's month, so a page that continues that month
								// adds no duplicate header. That row is always an item, because
								// each header is added together with the item after it.
								if(mDatas.size() > 0 && mPage >1){
									AccountEntity accountItem = mDatas.get(mDatas.size()-1);
									lastMonth = accountItem.t.getBillTime();
									lastMonth = ""+getMonth(lastMonth);
								}
								for(int i=0;i<list.size();i++){
									AccountItem item = list.get(i);
									if(!lastMonth.equals(""+getMonth(item.getBillTime()))){
										String billTime = list.get(i).getBillTime();
										lastMonth = ""+getMonth(billTime);
										mSourceData.add(new AccountEntity(true,lastMonth));
									}
									mSourceData.add(new AccountEntity(item));
								}
								// Page 1 replaces the list, later pages append to it.
								if(mPage == 1){
									mDatas.clear();
								}
								mDatas.addAll(mSourceData);
								mAdapter.notifyDataSetChanged();

								if (mPage == 1 && list.size() == 0) {
									showEmptyView(mAdapter);
								} else {
									// A short page, e.g. 7 rows against a limit of 10, marks the
									// end so no further load-more is requested.
									if (list.size() < mLimit) {
										mAdapter.loadMoreEnd();
									} else {
										mAdapter.loadMoreComplete();
									}
								}
							}

							@Override
							protected void onApiException(String code, String msg, ListData<AccountItem> obj) {
								mRefreshLayout.setRefreshing(false);
								// A failure on page 1 only stops the spinner. A failed load-more
								// rolls mPage back and shows the adapter's retry state.
								if (mPage > 1) {
									mPage--;
									mAdapter.loadMoreFail();
								}
							}
						});


	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and returns the 1-based month, 12 for December. Unparseable
	 * input returns 0, so such rows group under header "0". The year plays no part in the result.
	 */
	private int getMonth(String date){
		try {
			Date dateItem = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			return dateItem.getMonth()+1;
		}catch (Exception e){
			return 0;
		}
	}

	@OnClick({R.id.ll_date, R.id.ll_type})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_date:
				// The date screen opens on the tab of the last chosen mode, with that mode's
				// current values.
				Intent intent = new Intent(this,DateSelectActivity.class);
				intent.putExtra("tab_index",mDateType);
				if(mDateType == 0){
					intent.putExtra("month",mMonth);
				}else{
					intent.putExtra("start_day",mStartDate);
					intent.putExtra("end_day",mEndDate);
				}
				startActivityForResult(intent,CODE_DATE_SELECT);
				break;
			case R.id.ll_type:
				showTypeDialog();
					break;
		}
	}

	/**
	 * Request code that onActivityResult matches to recognise the date screen's reply.
	 */
	private static final int CODE_DATE_SELECT = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case CODE_DATE_SELECT:
					mDateType = data.getIntExtra("type",0);
					// For a month pick, the range starts at day 1 of the parsed month.
					if(mDateType == 0){
						// If parsing fails, the rest of this block is skipped and the previous
						// start and end dates stay in use for the label and the reload.
						try {
							mMonth = data.getStringExtra("month");
							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
							SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
							calendar.setTime(format.parse(mMonth));
							mStartDate = format2.format(calendar.getTime());
							Calendar now = Calendar.getInstance();
							// In the current month the range ends today rather than at the month's
							// end.
							if(calendar.get(Calendar.YEAR)== now.get(Calendar.YEAR)&&calendar.get(Calendar.MONTH)== now.get(Calendar.MONTH)){
								calendar.set(Calendar.DAY_OF_MONTH,now.get(Calendar.DAY_OF_MONTH));
								mEndDate = format2.format(calendar.getTime());
							}else{
								// Moves to day 1 of the next month, then sets day 0, which the
								// lenient Calendar rolls back to the last day of the picked month.
								calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH)+1);
								calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)-1);
								mEndDate = format2.format(calendar.getTime());
							}
						}catch (Exception e){

						}

					}else {
						mStartDate = data.getStringExtra("start_date");
						mEndDate = data.getStringExtra("end_date");
					}
					mTvDate.setText(mStartDate+"至"+mEndDate);
					// Any new date filter restarts paging from page 1.
					mPage = 1;
					loadData();

					break;
		}
	}
	/**
	 * One type filter entry: the type code sent to the server and whether it is selected.
	 */
	class Type{
		boolean select = false; //是否选中
		int type=0;
	}

	private void showTypeDialog(){
		View view = getLayoutInflater().inflate(R.layout.dialog_account_type,null);
		mDialog = new AlertDialog.Builder(this).setView(view).create();

		tvList.clear();
		// Snapshots the committed filter into a working copy, so toggles made in the dialog are
		// thrown away on cancel.
		tempTypeList.clear();
		for(int i=0;i<3;i++) {
			Type type = new Type();
			type.select = typeList.get(i).select;
			type.type = typeList.get(i).type;
			tempTypeList.add(type);
		}

		// Buttons are added in the same order as the type entries, so button index i toggles type
		// i+1. refreshTypeUi relies on both lists having this matching order and length.
		tvList.add(view.findViewById(R.id.tv_rcz));
		tvList.add(view.findViewById(R.id.tv_ccz));
		tvList.add(view.findViewById(R.id.tv_lz));
		for(int i=0;i<tvList.size();i++) {
			final int finalI = i;
			tvList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tempTypeList.get(finalI).select = !tempTypeList.get(finalI).select;
					refreshTypeUi();
				}
			});
		}

		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm copies the working selection back as new objects and reloads from page
				// 1.
				mDialog.dismiss();
				typeList.clear();
				for(int i=0;i<3;i++){
					Type type = new Type();
					type.select = tempTypeList.get(i).select;
					type.type = tempTypeList.get(i).type;
					typeList.add(type);
				}
				mPage = 1;
				loadData();
			}
		});


		refreshTypeUi();

		mDialog.show();
	}

	/**
	 * Selected buttons get white text on the selected background, the others dark text on the
	 * plain background.
	 */
	private void refreshTypeUi(){
		for (int i = 0; i < tvList.size(); i++) {
			TextView view = tvList.get(i);
			if (tempTypeList.get(i).select) {
				view.setTextColor(Color.parseColor("#ffffff"));
				view.setBackgroundResource(R.drawable.bg_brand2_select);
			} else {
				view.setTextColor(Color.parseColor("#363636"));
				view.setBackgroundResource(R.drawable.bg_brand2);
			}
		}
	}

	private void refresh(){
		mPage = 1;
		loadData();
	}

	/**
	 * Views of the custom date dialog, assigned in customLayout when the picker inflates its
	 * layout.
	 */
	View mStartLine, mEndLine;
	TextView mTvStart, mTvEnd;
	int mCustomerDateIndex = 0;   //自定义时间段的index ： 0是开始  1是结束
	TimePickerView mPickView;
	View mDateConfirmView, mDateCancelView;


	/**
	 * Opens a two-label date-range picker. mCustomerDateIndex decides whether wheel changes write
	 * to the start or the end label. Tapping a label makes it the target and moves the wheel to
	 * that label's date.
	 */
	private void showCustomerDateDialog(){
		mCustomerDateIndex = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		final String nowDate = format.format(new Date());
		mPickView = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {

			}
		})
		.setLayoutRes(R.layout.dialog_date_select, new CustomListener() {
			@Override
			public void customLayout(View v) {


				mDateConfirmView = v.findViewById(R.id.tv_confirm);
				mDateCancelView = v.findViewById(R.id.tv_cancel);


				mTvStart = v.findViewById(R.id.tv_start);
				mTvEnd = v.findViewById(R.id.tv_end);
				mStartLine = v.findViewById(R.id.line_start);
				mEndLine = v.findViewById(R.id.line_end);

				// Both labels start at today unless a full range is already set.
				if(TextUtils.isEmpty(mStartDate)||TextUtils.isEmpty(mEndDate)){
					mTvStart.setText(nowDate);
					mTvEnd.setText(nowDate);
				}else{
					mTvStart.setText(mStartDate);
					mTvEnd.setText(mEndDate);
				}
				mTvStart.setTextColor(getResources().getColor(R.color.colorPrimary));
				mStartLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

				mTvEnd.setTextColor(Color.parseColor("#666666"));
				mEndLine.setBackgroundColor(Color.parseColor("#666666"));

				mTvStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCustomerDateIndex!=0){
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
						if(mCustomerDateIndex!=1){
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
						String startStr = mTvStart.getText().toString();
						String endStr = mTvEnd.getText().toString();
						long startTimeStamp = TimeUtil.dateStr2Stamp(startStr);
						long endTimeStamp = TimeUtil.dateStr2Stamp(endStr);
						// Labels are compared as timestamps. A start after the end shows a toast
						// and leaves the dialog open.
						if(startTimeStamp > endTimeStamp){
							ToastUtils.show("开始时间不能大于结束时间");
							return;
						}
						mPickView.dismiss();
						mStartDate = startStr;
						mEndDate = endStr;
						mTvDate.setText(mStartDate+"至"+mEndDate);
						mPage = 1;
						loadData();
					}
				});

				mDateCancelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPickView.dismiss();
					}
				});
			}
		})

		.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
			@Override
			public void onTimeSelectChanged(Date date) {
				// Each wheel movement rewrites the active label as yyyy-MM-dd, so the labels hold
				// exactly the values confirm will apply.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = format.format(date);
				if(mCustomerDateIndex == 0){
					mTvStart.setText(dateStr);
				}else{
					mTvEnd.setText(dateStr);
				}
			}
		})
		.setOutSideCancelable(false)
		.build();

		// The wheel starts on the current start date when one is set.
		if(!TextUtils.isEmpty(mStartDate)){
			mPickView.setDate(DateUtil.str2Calendar(mStartDate));
		}
		mPickView.show();
	}




}
