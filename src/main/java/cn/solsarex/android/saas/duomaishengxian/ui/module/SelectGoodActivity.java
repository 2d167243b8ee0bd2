/*
 * Runs a three-step purchase picker: spec, then quality, then number and price. Each step is a
 * fragment, all stacked in one container and switched by hiding and showing them. The integer type
 * extra decides which step opens first and where the finished item goes: either back to the caller
 * as a result or on to BuyRequestActivity. mCurrentIndex, the tab title colours and the indicators
 * track the visible step. Each fragment's listener moves forward or back and hands the sku and
 * standard id to the next step.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.SelectGoodNumPriceFragment;
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.SelectGoodQualityFragment;
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.SelectGoodSpecFragment;

import com.blankj.utilcode.util.LogUtils;

/**
 * 选择商品 - 1.选规格 2.选品质 3.选数量和价格
 */
public class SelectGoodActivity extends FullScreenActivity {

    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.view_title_back)
    View mBackView;
    @BindView(R.id.title_indicator1)
    View mIndicator1;
    @BindView(R.id.tv_title1)
    TextView mTvTitle1;
    @BindView(R.id.title_indicator2)
    View mIndicator2;
    @BindView(R.id.tv_title2)
    TextView mTvTitle2;
    @BindView(R.id.title_indicator3)
    View mIndicator3;
    @BindView(R.id.tv_title3)
    TextView mTvTitle3;

    /**
     * All three fragments are created and added once in initFragment. Navigation only hides and
     * shows them, so a step the user leaves keeps its views and input.
     */
    private SelectGoodSpecFragment mSpecFragment;
    private SelectGoodQualityFragment mQualityFragment;
    private SelectGoodNumPriceFragment mNumberPriceFragment;

    /**
     * Index of the visible step: 0 is spec, 1 is quality, 2 is number and price. Tab clicks
     * compare against it, so only earlier steps can be reopened.
     */
    private int mCurrentIndex = 0;
    /**
     * Stays "" unless type 5 supplies it from the intent, type 4 takes it from the order good
     * item, or the quality step reports one. It is stamped onto the final item.
     */
    private String mStandardId = "";
    private GoodItem mGoodItem;
    public int mType = 0;
    /**
     * Filled from the sku_id and sku_text extras in onCreate. getStringExtra returns null when an
     * extra is absent, so the "" defaults do not survive a missing extra.
     */
    private String mSkuId = "";
    private String mSkuText = "";

    /**
     * Entry point for repeating a past order. Type 5 opens straight at the number and price step
     * with the old order's sku and standard id. Because 5 is neither 2 nor 4, the finished item
     * goes on to BuyRequestActivity.
     */
    public static void buyAgain(Context context, OrderItem orderItem) {
        Intent intent = new Intent(context, SelectGoodActivity.class);
        intent.putExtra("sku_id", orderItem.getSkuId());
        intent.putExtra("sku_text", orderItem.getSkuText());
        intent.putExtra("standard_id", orderItem.getStandardId());
        intent.putExtra("type", 5);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_good);
        ButterKnife.bind(this);

        // The type defaults to 0 when the extra is missing. That takes the else branch in
        // initFragment and starts at the spec step.
        mType = getIntent().getIntExtra("type", 0);
        mGoodItem = (GoodItem) getIntent().getSerializableExtra("info");
        mSkuId = getIntent().getStringExtra("sku_id");
        mSkuText = getIntent().getStringExtra("sku_text");
        // Only type 5 reads standard_id here; type 4 reads it later from the order good item.
        if (mType == 5)
            mStandardId = getIntent().getStringExtra("standard_id");

        // Type 4 needs this extra, since its setup reads the number, price, sku and standard id
        // from it. A type 4 start without it fails when initFragment reads those values.
        mOrderGoodItem = (OrderGoodItem) getIntent().getSerializableExtra("order_good_item");
        // After recreation the fragment manager restores the old fragments into fl_container, and
        // initFragment adds fresh ones there too. Removing the restored ones first keeps two sets
        // of steps from stacking in the container.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getId() == R.id.fl_container) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }
        initFragment();
    }


    private OrderGoodItem mOrderGoodItem;

    private void initFragment() {
        mSpecFragment = new SelectGoodSpecFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        // Only type 1 hands the good item to the spec fragment. For other types the info extra
        // goes no further than mGoodItem.
        if (mType == 1) {
            bundle.putSerializable("info", mGoodItem);
        }
        mSpecFragment.setArguments(bundle);
        mQualityFragment = new SelectGoodQualityFragment();
        mNumberPriceFragment = new SelectGoodNumPriceFragment();
        // Type 4 edits an existing line, so the number and price step is prefilled from it. If the
        // price has a fraction, the int cast drops it: 12.9 arrives as 12.
        if (mType == 4) {
            Bundle numberPriceBundle = new Bundle();
            numberPriceBundle.putInt("number", mOrderGoodItem.getGoodsNumber());
            numberPriceBundle.putInt("price", (int) mOrderGoodItem.getGoodsPrice());
            mNumberPriceFragment.setArguments(numberPriceBundle);
        }

        // Every branch adds all three fragments, so back navigation always has a step to show. The
        // branches differ only in which fragment stays visible, the starting index and which tab
        // is highlighted.
        if (mType == 3) {
            mCurrentIndex = 1;
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, mSpecFragment)
                    .add(R.id.fl_container, mQualityFragment)
                    .add(R.id.fl_container, mNumberPriceFragment)
                    .hide(mSpecFragment)
                    .hide(mNumberPriceFragment)
                    .show(mQualityFragment)
                    .commit();
            // Type 3 starts at quality, so the sku that the spec step would normally supply comes
            // from the intent extras.
            mQualityFragment.setSku(mSkuId, mSkuText);
            normalTab();
            mTvTitle2.setTextColor(Color.parseColor("#333333"));
            mIndicator2.setVisibility(View.VISIBLE);
        } else if (mType == 4) {
            mCurrentIndex = 2;
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, mSpecFragment)
                    .add(R.id.fl_container, mQualityFragment)
                    .add(R.id.fl_container, mNumberPriceFragment)
                    .hide(mSpecFragment)
                    .hide(mQualityFragment)
                    .show(mNumberPriceFragment)
                    .commit();
            mQualityFragment.setSku(mOrderGoodItem.getSkuId(), mOrderGoodItem.getSkuText());
            mNumberPriceFragment.setSku(mOrderGoodItem.getSkuId());
            // Setting the field matters as well as passing it on: this is the value the final item
            // carries unless the user goes back through quality, which overwrites it.
            mStandardId = mOrderGoodItem.getStandardId();
            mNumberPriceFragment.setStandardId(mStandardId);
            normalTab();
            mTvTitle3.setTextColor(Color.parseColor("#333333"));
            mIndicator3.setVisibility(View.VISIBLE);
        } else if (mType == 5) {
            mCurrentIndex = 2;
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, mSpecFragment)
                    .add(R.id.fl_container, mQualityFragment)
                    .add(R.id.fl_container, mNumberPriceFragment)
                    .hide(mSpecFragment)
                    .hide(mQualityFragment)
                    .show(mNumberPriceFragment)
                    .commit();
            mQualityFragment.setSku(mSkuId, mSkuText);
            mNumberPriceFragment.setSku(mSkuId);
            mNumberPriceFragment.setStandardId(mStandardId);
            normalTab();
            mTvTitle3.setTextColor(Color.parseColor("#333333"));
            mIndicator3.setVisibility(View.VISIBLE);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, mSpecFragment)
                    .add(R.id.fl_container, mQualityFragment)
                    .add(R.id.fl_container, mNumberPriceFragment)
                    .hide(mQualityFragment)
                    .hide(mNumberPriceFragment)
                    .show(mSpecFragment)
                    .commit();
        }

        // When the spec step is done, its sku reaches the quality fragment before that fragment is
        // shown.
        mSpecFragment.setSpectListener(new SelectGoodSpecFragment.SpecListener() {
            @Override
            public void onNextClick(String skuId, String skuText) {
                mQualityFragment.setSku(skuId, skuText);
                mCurrentIndex = 1;
                getSupportFragmentManager().beginTransaction()
                        .hide(mSpecFragment)
                        .show(mQualityFragment)
                        .commit();

                mTvTitle1.setTextColor(Color.parseColor("#666666"));
                mIndicator1.setVisibility(View.INVISIBLE);
                mTvTitle2.setTextColor(Color.parseColor("#333333"));
                mIndicator2.setVisibility(View.VISIBLE);
            }
        });

        mQualityFragment.setListener(new SelectGoodQualityFragment.QualityListener() {
            // Going back from quality to spec leaves mStandardId unchanged until the quality step
            // reports a new one.
            @Override
            public void onPreClick() {
                mCurrentIndex = 0;
                getSupportFragmentManager().beginTransaction()
                        .hide(mQualityFragment)
                        .show(mSpecFragment)
                        .commit();
                mTvTitle2.setTextColor(Color.parseColor("#666666"));
                mIndicator2.setVisibility(View.INVISIBLE);
                mTvTitle1.setTextColor(Color.parseColor("#333333"));
                mIndicator1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNextClick(String skuId, String standardId) {
                mCurrentIndex = 2;
                // The quality step's standard id replaces whatever the entry type preset.
                mStandardId = standardId;

                // Both ids are pushed before the show, so the number and price fragment already
                // holds them when it becomes visible.
                mNumberPriceFragment.setSku(skuId);
                mNumberPriceFragment.setStandardId(mStandardId);
                getSupportFragmentManager().beginTransaction()
                        .hide(mQualityFragment)
                        .show(mNumberPriceFragment)
                        .commit();
                mTvTitle2.setTextColor(Color.parseColor("#666666"));
                mIndicator2.setVisibility(View.INVISIBLE);
                mTvTitle3.setTextColor(Color.parseColor("#333333"));
                mIndicator3.setVisibility(View.VISIBLE);
            }
        });

        mNumberPriceFragment.setListener(new SelectGoodNumPriceFragment.NumberPriceListener() {
            @Override
            public void onPreClick() {
                mCurrentIndex = 1;
                getSupportFragmentManager().beginTransaction()
                        .hide(mNumberPriceFragment)
                        .show(mQualityFragment)
                        .commit();
                mTvTitle3.setTextColor(Color.parseColor("#666666"));
                mIndicator3.setVisibility(View.INVISIBLE);
                mTvTitle2.setTextColor(Color.parseColor("#333333"));
                mIndicator2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNextClick(OrderGoodItem item) {
                LogUtils.d("standardId:" + mStandardId);
                item.setStandardId(mStandardId);
                if (mType == 2 || mType == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("data", item);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(SelectGoodActivity.this, BuyRequestActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Resets all three tabs to the grey unselected colour with hidden indicators; callers then
     * highlight one tab.
     */
    private void normalTab() {
        mTvTitle1.setTextColor(Color.parseColor("#666666"));
        mIndicator1.setVisibility(View.INVISIBLE);
        mTvTitle2.setTextColor(Color.parseColor("#666666"));
        mIndicator2.setVisibility(View.INVISIBLE);
        mTvTitle3.setTextColor(Color.parseColor("#666666"));
        mIndicator3.setVisibility(View.INVISIBLE);
    }

    /**
     * Only queues hide operations. The caller must still show one fragment and commit the
     * transaction.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        fragmentTransaction
                .hide(mSpecFragment)
                .hide(mQualityFragment)
                .hide(mNumberPriceFragment);
    }

    @OnClick({R.id.view_title_back, R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_title_back:
                showCloseDialog();
                break;
            case R.id.ll_tab1:
                // Tabs only go backwards. Tab 1 acts when a later step is showing; at index 0 the
                // click does nothing.
                if (mCurrentIndex > 0) {
                    mCurrentIndex = 0;
                    normalTab();
                    mTvTitle1.setTextColor(Color.parseColor("#333333"));
                    mIndicator1.setVisibility(View.VISIBLE);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    hideAllFragment(transaction);
                    transaction.show(mSpecFragment).commit();
                }
                break;
            case R.id.ll_tab2:
                // Tab 2 acts only from index 2, so it cannot skip ahead from the spec step at
                // index 0.
                if (mCurrentIndex > 1) {
                    mCurrentIndex = 1;
                    normalTab();
                    mTvTitle2.setTextColor(Color.parseColor("#333333"));
                    mIndicator2.setVisibility(View.VISIBLE);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    hideAllFragment(transaction);
                    transaction.show(mQualityFragment).commit();
                }
                break;
            // Tab 3 never navigates. Step 3 is reached only through the quality step's next action
            // or a type 4 or 5 start.
            case R.id.ll_tab3:
                break;
        }
    }

    /**
     * Back asks for confirmation instead of leaving at once, and it never steps back between
     * fragments.
     */
    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    /**
     * The positive button finishes the activity. The negative button's empty handler just lets the
     * dialog close, so the user stays in the flow.
     */
    private void showCloseDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否退出我要采购")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton("继续采购", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create()
                .show();
    }
}
