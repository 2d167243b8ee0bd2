/*
 * Drives the bottom dialog where a buyer picks a standard, quantity and price for one SKU, either
 * for a new cart line or to edit an existing OrderGoodItem. start reads the price decimal setting
 * and opens the dialog at most once per second. showStandardDialog builds the views and wires the
 * buttons, then loads the standard list; on success it loads the SKU detail, which fills in
 * defaults and the selected standard's attributes. Confirm checks the inputs against the SKU
 * limits and hands the result to the CallBackListener.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.CartInfoManager;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.Config;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem;
import cn.solsarex.android.saas.duomaishengxian.entity.StandardItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog;

import java.util.ArrayList;
import java.util.List;

public class BuyUtils {
    //0=直接添加购物车 1=修改操作
    private int mType = 0;
    private View mViewClose;
    private View mTvConfirm;
    private LinearLayout mLlStandardInfo2;
    private View mImgNumberMinus, mImgNumberAdd;
    private View mImgPriceMinus, mImgPriceAdd;
    private EditText mEtvNumber, mEtvPrice;
    private LinearLayout mLlStandard2;
    private TextView mTvGoodName2;
    /**
     * Number of decimals allowed in the price field; it stays 0 when no system config has been
     * stored.
     */
    private int mPriceBit = 0;
    private CallBackListener mListener;
    private SkuItem mSkuInfo;
    /**
     * Current quantity, kept in step with the number field by its TextWatcher, so the buttons and
     * typed input share one value.
     */
    private int mNumber = 0;
    /**
     * Standards for the SKU. The chips in mLlStandard2 are added in the same order, so a list
     * index is also a child index.
     */
    private List<StandardItem> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Index into mDatas of the selected standard; it is read when confirming and when drawing the
     * attribute panel.
     */
    private int mCurrentIndex2 = 0;
    /**
     * Standard to preselect when editing; it stays empty for a new item and is not read in that
     * mode.
     */
    private String mSkuId, mStandardId;
    /**
     * Delivery address from CartInfoManager at construction; it is null when no address is set and
     * is sent with the SKU detail request.
     */
    private String mAddressId;
    private Handler mHandler = new Handler();
    private final long SUCCESS_RATE_DELAY_MILLIS = 500;

    /**
     * Item being edited; confirm updates this same object rather than a copy.
     */
    private OrderGoodItem mOrderGoodItem;

    /**
     * New-item mode: quantity and price start empty and are filled in from the SKU detail once it
     * loads.
     */
    public BuyUtils(Context context, String skuId) {
        mContext = context;
        mSkuId = skuId;
        mStandardId = "";
        mType = 0;
        DeliveryAddressItem address = CartInfoManager.getInstance().mAddress;
        if (address != null) {
            mAddressId = address.getId();
        }
    }

    /**
     * Edit mode: quantity and standard come from the existing item now, and the price is filled in
     * when the dialog opens.
     */
    public BuyUtils(Context context, OrderGoodItem orderGoodItem) {
        mContext = context;
        mSkuId = orderGoodItem.getSkuId();
        mNumber = orderGoodItem.getGoodsNumber();
        mStandardId = orderGoodItem.getStandardId();
        mOrderGoodItem = orderGoodItem;
        mType = 1;
        DeliveryAddressItem address = CartInfoManager.getInstance().mAddress;
        if (address != null) {
            mAddressId = address.getId();
        }
    }

    public void start() {
        String configStr = SpUtils.getString("system_config", "");
        if (!TextUtils.isEmpty(configStr)) {
            Config config = JsonParser.jsonToBean(configStr, Config.class);
            // The config holds the decimal count as a string, so it is parsed to an int here.
            mPriceBit = Integer.parseInt(config.getBuyPriceBit());
        }
        // 防止重复点击，1秒内只弹出一次
        long temp = System.currentTimeMillis();
        // The timestamp is shared through CartInfoManager, so the check spans every BuyUtils
        // instance. If a dialog opened 600ms ago, this call does nothing and the stored time is
        // left as it is.
        if (temp - CartInfoManager.getInstance().mLastTime > 1000L) {
            CartInfoManager.getInstance().mLastTime = temp;
            showStandardDialog();
        }
    }

    private void showStandardDialog() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_buy_modify, null);
        final BottomDialog dialog = new BottomDialog(mContext, true, true);
        dialog.setView(contentView);
        mViewClose = contentView.findViewById(R.id.v_close);
        mLlStandardInfo2 = (LinearLayout) contentView.findViewById(R.id.ll_standard_info);
        mLlStandard2 = (LinearLayout) contentView.findViewById(R.id.ll_standard);
        mTvGoodName2 = (TextView) contentView.findViewById(R.id.tv_good_name);
        mImgNumberMinus = contentView.findViewById(R.id.img_number_minus);
        mImgNumberAdd = contentView.findViewById(R.id.img_number_add);
        mImgPriceMinus = contentView.findViewById(R.id.img_price_minus);
        mImgPriceAdd = contentView.findViewById(R.id.img_price_add);
        mEtvNumber = (EditText) contentView.findViewById(R.id.etv_number);
        mEtvPrice = (EditText) contentView.findViewById(R.id.etv_price);
        mTvConfirm = contentView.findViewById(R.id.tv_confirm);
        mEtvNumber.setText(mNumber + "");
        // Limits typed prices to mPriceBit decimals, on top of the two-decimal cut applied by the
        // price watcher.
        mEtvPrice.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(mPriceBit)});

        // Only edit mode has a price before loading; new-item mode gets its price from the SKU
        // detail.
        if (mType == 1) {
            String tempPrice = NumberUtils.toString(mOrderGoodItem.getGoodsPrice(), mPriceBit);
            mEtvPrice.setText(tempPrice);
        }
        mViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until the SKU detail has loaded. After that, the checks run
                // in order: quantity set, price set, quantity within the buy limits, price at or
                // above the minimum.
                if (mSkuInfo == null) return;

                if (mNumber == 0) {
                    ToastUtils.show("请输入数量");
                    return;
                }

                String priceStr = mEtvPrice.getText().toString();
                // An empty field counts as 0, so it fails the price check below.
                double price = TextUtils.isEmpty(priceStr) ? 0 : Double.parseDouble(priceStr);

                if (price == 0) {
                    ToastUtils.show("请输入价格");
                    return;
                }

                if (mNumber < mSkuInfo.getBuyLimitMin()) {
                    ToastUtils.show("最低起购量：" + mSkuInfo.getBuyLimitMin() + "件");
                    return;
                } else if (mSkuInfo != null && mNumber > mSkuInfo.getBuyLimitMax()) {
                    ToastUtils.show("该商品最多购买" + mSkuInfo.getBuyLimitMax() + "件");
                    return;
                }

                // A price under the SKU's minimum opens a separate notice dialog instead of a
                // toast, and the buy dialog stays open.
                if (mSkuInfo != null && price < mSkuInfo.getGoodsPriceMin()) {
                    showPriceToLowDialog();
                    return;
                }

                if (mListener != null) {
                    // New-item mode builds a fresh OrderGoodItem; edit mode writes into
                    // mOrderGoodItem. Both take the standard id from mCurrentIndex2.
                    if (mType == 0) {
                        OrderGoodItem orderGoodItem = new OrderGoodItem();
                        orderGoodItem.setSkuId(mSkuId);
                        orderGoodItem.setGoodsNumber(mNumber);
                        orderGoodItem.setGoodsPrice(price);
                        orderGoodItem.setTitle(mSkuInfo.getTitle());
                        orderGoodItem.setSkuText(mSkuInfo.getSkuText());
                        orderGoodItem.setStandardId(mDatas.get(mCurrentIndex2).getId());
                        orderGoodItem.setCategoryId(mSkuInfo.getCategoryId());
                        mListener.callback(orderGoodItem);
                    } else {
                        mOrderGoodItem.setGoodsNumber(mNumber);
                        mOrderGoodItem.setGoodsPrice(price);
                        mOrderGoodItem.setStandardId(mDatas.get(mCurrentIndex2).getId());
                        mOrderGoodItem.setCategoryId(mSkuInfo.getCategoryId());
                        mListener.callback(mOrderGoodItem);
                    }
                }
                // The dialog closes after a valid confirm even when no listener is set.
                dialog.dismiss();
            }
        });
        mImgNumberAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSkuInfo == null) return;
                // Quantity can never be raised past the buy limit; for example, with a limit of 10
                // and a quantity of 10, the click only shows the toast.
                if (mNumber + 1 > mSkuInfo.getBuyLimitMax()) {
                    ToastUtils.show("该商品最多购买" + mSkuInfo.getBuyLimitMax() + "件");
                    return;
                }
                mNumber = mNumber + 1;
                String tempStr = mNumber + "";
                // Setting the text fires the number watcher, which reads the new value back into
                // mNumber.
                mEtvNumber.setText(tempStr);
                mEtvNumber.setSelection(tempStr.length());
            }
        });
        mImgNumberMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity never drops below 0, and never below the minimum purchase once the SKU
                // is known.
                if (mNumber < 1) {
                    return;
                }

                if (mSkuInfo == null) return;
                if (mNumber - 1 < mSkuInfo.getBuyLimitMin()) {
                    ToastUtils.show("最低起购量：" + mSkuInfo.getBuyLimitMin() + "件");
                    return;
                }

                mNumber = mNumber - 1;
                String tempStr = mNumber + "";
                mEtvNumber.setText(tempStr);
                mEtvNumber.setSelection(tempStr.length());
            }
        });
        mImgPriceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String temp = mEtvPrice.getText().toString();
                Double price = 0d;
                if (!TextUtils.isEmpty(temp)) {
                    price = Double.parseDouble(temp);
                }

                // Adding 1 has no upper bound; the result is re-formatted to mPriceBit decimals.
                price = price + 1;
                String tempStr = NumberUtils.toString(price, mPriceBit);
                mEtvPrice.setText(tempStr);
                mEtvPrice.setSelection(tempStr.length());
            }
        });
        mImgPriceMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String temp = mEtvPrice.getText().toString();
                Double price = 0d;
                if (!TextUtils.isEmpty(temp)) {
                    price = Double.parseDouble(temp);
                }
                if (mSkuInfo == null) return;
                // Stops when the price is under 1, or when one less would fall below the SKU
                // minimum. For example, 5.50 with a minimum of 5 gives 4.50, so only the toast is
                // shown.
                if (price < 1) {
                    return;
                } else if (price - 1 < mSkuInfo.getGoodsPriceMin()) {
                    ToastUtils.show("该商品价格不能低于" + mSkuInfo.getGoodsPriceMin() + "元");
                    return;
                }

                price = price - 1;
                String tempStr = NumberUtils.toString(price, mPriceBit);
                mEtvPrice.setText(tempStr);
                mEtvPrice.setSelection(tempStr.length());

            }
        });

        mEtvNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // An empty field sets the quantity to 0, which confirm then rejects.
            @Override
            public void afterTextChanged(Editable s) {
                String number = mEtvNumber.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    mNumber = 0;
                } else {
                    mNumber = Integer.parseInt(number);
                }
            }
        });

        mEtvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 小数点后最多保留两位
                String temp = s.toString();
                if (temp.contains(".")) {
                    // Counts the digits after the point. For "12.345" that is 3, so the text
                    // becomes "12.34"; setting it fires this watcher again, which then finds 2
                    // digits and stops.
                    int tempPriceBit = temp.length() - 1 - temp.indexOf(".");
                    if (tempPriceBit > 2) {
                        temp = temp.substring(0, temp.indexOf(".") + 3);
                        mEtvPrice.setText(temp);
                        mEtvPrice.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog is shown before the data loads, so the chips and defaults appear when the
        // requests finish.
        dialog.show();
        loadStandardData();
    }

    /**
     * Must run after the standards are loaded, because refreshStandardInfo reads mDatas at
     * mCurrentIndex2.
     */
    private void loadSkuDetail() {
        GoodService.INSTANCE.getSkuDetail2(mSkuId, mAddressId)
                .compose(ResponseTransformer.transform())
                .subscribe(new HttpObserver<SkuItem>() {
                    @Override
                    protected void onSucceed(@Nullable SkuItem data) throws Exception {
                        mSkuInfo = data;
                        // Only new-item mode takes its defaults from the SKU: quantity starts at
                        // the minimum purchase and price at the suggested price. Edit mode keeps
                        // the values from the item.
                        if (mType == 0 && mSkuInfo != null) {
                            mNumber = mSkuInfo.getBuyLimitMin();
                            mEtvNumber.setText(mNumber + "");
                            String tempPrice = NumberUtils.toString(Double.valueOf(mSkuInfo.getBuyPriceTip()), mPriceBit);
                            mEtvPrice.setText(tempPrice + "");
                        }
                        refreshStandardInfo();
                    }
                });
    }

    private void loadStandardData() {
        GoodService.INSTANCE.getStandardList(mSkuId)
                .compose(ResponseTransformer.transform())
                .subscribe(new HttpObserver<List<StandardItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<StandardItem> data) throws Exception {
                        // The list is replaced, not appended to, and the SKU detail is requested
                        // only after the chips are built.
                        mDatas.clear();
                        mDatas.addAll(data);
                        refreshStandard();
                        loadSkuDetail();
                    }
                });
    }


    /**
     * Lays out one fixed-size chip per standard, clearing the old ones first.
     */
    private void refreshStandard() {
        int totalWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 30);
        int margin = DensityUtil.dip2px(mContext, 10);
        // The chip width leaves room for four chips and three 10dp gaps across the screen less
        // 30dp. For example, if the screen is 1080px wide and the insets come to 90px and 30px,
        // the width is (990 - 90) / 4 = 225px.
        int width = (totalWidth - margin * 3) / 4;
        int height = DensityUtil.dip2px(mContext, 24);

        mLlStandard2.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            StandardItem item = mDatas.get(i);
            final TextView tv = new TextView(mContext);
            tv.setText(item.getTitle());
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
            linearParams.rightMargin = margin;

            final int index = i;
            // In new-item mode the first standard is always the one selected. In edit mode the
            // chip whose id matches mStandardId is selected; if none matches, mCurrentIndex2 keeps
            // its earlier value.
            if (mType == 0) {
                mCurrentIndex2 = 0;
                if (i == 0) {
                    tv.setBackgroundResource(R.drawable.bg_standard_select);
                    tv.setTextColor(Color.WHITE);
                }
            } else {
                if (mStandardId.equals(item.getId())) {
                    mCurrentIndex2 = i;
                    tv.setBackgroundResource(R.drawable.bg_standard_select);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setBackgroundResource(R.drawable.bg_standard_nomal);
                    tv.setTextColor(Color.parseColor("#333333"));
                }
            }

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStandard(index);
                }
            });

            mLlStandard2.addView(tv, linearParams);
        }
    }

    /**
     * Shows the title with SKU text and standard name, then one row per attribute of the selected
     * standard, replacing the previous rows.
     */
    private void refreshStandardInfo() {
        StandardItem standardItem = mDatas.get(mCurrentIndex2);
        mTvGoodName2.setText(mSkuInfo.getTitle() + "(" + mSkuInfo.getSkuText() + ")" + standardItem.getTitle());
        mLlStandardInfo2.removeAllViews();

        for (int i = 0; i < standardItem.getAttrs().size(); i++) {
            StandardItem.Customer customer = standardItem.getAttrs().get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_standard_inner, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView desc = (TextView) view.findViewById(R.id.desc);
            name.setText(customer.getTitle());
            desc.setText(customer.getValue());
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mLlStandardInfo2.addView(view, linearParams);
        }
    }

    /**
     * Clicking the selected chip again does nothing.
     */
    private void changeStandard(int index) {
        if (mCurrentIndex2 == index) {
            return;
        }

        // Chips are looked up by index, which relies on refreshStandard adding them in mDatas
        // order.
        TextView oldTv = (TextView) mLlStandard2.getChildAt(mCurrentIndex2);
        TextView newTv = (TextView) mLlStandard2.getChildAt(index);
        newTv.setBackgroundResource(R.drawable.bg_standard_select);
        newTv.setTextColor(Color.WHITE);

        oldTv.setBackgroundResource(R.drawable.bg_standard_nomal);
        oldTv.setTextColor(Color.parseColor("#333333"));
        mCurrentIndex2 = index;
        refreshStandardInfo();
    }

    /**
     * Notice dialog for a price below the SKU minimum; its only button closes it.
     */
    private void showPriceToLowDialog() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_price_too_low, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(contentView).create();
        final View tvSee = contentView.findViewById(R.id.tv_see);
        tvSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Must be set before confirm for the chosen item to be delivered.
     */
    public void setListener(CallBackListener listener) {
        mListener = listener;
    }

    /**
     * Receives the new or updated item once all confirm checks pass.
     */
    public interface CallBackListener {
        void callback(OrderGoodItem orderGoodItem);
    }
}
