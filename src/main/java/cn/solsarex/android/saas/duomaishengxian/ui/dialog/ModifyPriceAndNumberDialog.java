/*
 * Lets the user edit the quantity and unit price of one order line, then submits the change. The
 * constructor copies fields from the order item and reads the price decimal count from the cached
 * system config. showModifyDialog wires the +/- buttons and the number watcher to mNumber and the
 * price field, starts an asynchronous SKU lookup, and shows the dialog. On confirm, the input is
 * checked against the SKU's purchase limits and minimum price once that lookup has returned, and
 * then adjustOrder is called. On success the dialog closes, an OrderChange event is posted, and
 * the listener is notified.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.Config;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser;
import cn.solsarex.android.saas.duomaishengxian.util.MoneyValueFilter;

import org.greenrobot.eventbus.EventBus;

public class ModifyPriceAndNumberDialog {

    private static final int SUCCESS_RATE_DELAY_MILLIS = 500;
    private OrderItem mOrderItem;
    private String mOrderId;
    /**
     * Current quantity, kept equal to the number field by its text watcher and the +/- buttons; an
     * empty field counts as 0.
     */
    private int mNumber;
    private String mGoodName;
    private AlertDialog mDialog;
    private Context mContext;
    /**
     * Decimal places used for prices; it stays 0 when no config is cached.
     */
    private int mPriceBit = 0;
    private CallbackListener mListener;
    private String mSkuId;
    private String mAddressId;
    /**
     * Set asynchronously by getSkuDetail and null until that request succeeds. The limit checks on
     * confirm are skipped while it is null.
     */
    private SkuItem mSkuInfo;

    public ModifyPriceAndNumberDialog(Context context, OrderItem orderItem) {
        this.mContext = context;
        this.mOrderId = orderItem.getOrderId();
        // goodsQty must be an integer string: "3" gives 3, while "3.0" throws
        // NumberFormatException.
        this.mNumber = Integer.parseInt(orderItem.getGoodsQty());
        this.mGoodName = orderItem.getFullGoodsName();
        this.mSkuId = orderItem.getSkuId();
        // The order item must carry logistics; the consignee address id is sent with the SKU
        // lookup.
        this.mAddressId = orderItem.getLogistics().getConsigneeAddressId();
        this.mOrderItem = orderItem;

        // The JSON config cached under "system_config" is parsed only when it is non-empty.
        final String config = SpUtils.getString("system_config", "");
        if (!TextUtils.isEmpty(config)) {
            // buyPriceBit must parse as an int; for example, "2" sets two decimal places for
            // prices.
            mPriceBit = Integer.parseInt(JsonParser.jsonToBean(config, Config.class).getBuyPriceBit());
        }
    }

    public void showModifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_modify_price, null);
        builder.setView(view);
        mDialog = builder.create();
        TextView tvGoodName = view.findViewById(R.id.tv_good_name);
        View imgNumberMinus = view.findViewById(R.id.img_number_minus);
        View imgNumberAdd = view.findViewById(R.id.img_number_add);
        View imgPriceMinus = view.findViewById(R.id.img_price_minus);
        View imgPriceAdd = view.findViewById(R.id.img_price_add);
        EditText etvNumber = view.findViewById(R.id.etv_number);
        EditText etvPrice = view.findViewById(R.id.etv_price);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tvConfirm = view.findViewById(R.id.tv_confirm);

        tvGoodName.setText(mGoodName);
        etvNumber.setText(mNumber + "");
        // The money filter gets the same decimal count that is used to format the initial price on
        // the next line.
        etvPrice.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(mPriceBit)});
        etvPrice.setText(NumberUtils.toString(mOrderItem.getGoodsPrice(), mPriceBit));

        etvNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText from the +/- buttons also fires this watcher, so mNumber is parsed again
                // from the text just written. Typed edits reach mNumber only through this method.
                String number = etvNumber.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    // An empty field yields 0, which confirm rejects.
                    mNumber = 0;
                } else {
                    mNumber = Integer.parseInt(number);
                }
            }
        });
        // The price is not mirrored into a field; the price buttons and confirm each read it from
        // the text.
        etvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imgNumberMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count can drop to 0 but not below, and confirm refuses 0.
                if (mNumber >= 1) {
                    mNumber--;
                    String number = mNumber + "";
                    etvNumber.setText(number);
                    // Moves the cursor to the end of the replaced text.
                    etvNumber.setSelection(number.length());
                }
            }
        });

        imgNumberAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumber++;
                String number = mNumber + "";
                etvNumber.setText(number);
                etvNumber.setSelection(number.length());
            }
        });

        imgPriceMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = etvPrice.getText().toString();
                Double p = 0.00;
                if (!TextUtils.isEmpty(price)) {
                    p = Double.parseDouble(price);
                }
                // Steps down only when the result stays non-negative: 5.5 becomes 4.5 before
                // formatting, while 0.8 is left as it is.
                if (p >= 1) {
                    String value = NumberUtils.toString(p - 1, mPriceBit);
                    etvPrice.setText(value);
                    etvPrice.setSelection(value.length());
                }
            }
        });

        imgPriceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = etvPrice.getText().toString();
                // An empty price counts as 0, so pressing add turns it into 1.
                Double p = 0.00;
                if (!TextUtils.isEmpty(price)) {
                    p = Double.parseDouble(price);
                }
                String value = NumberUtils.toString(p + 1, mPriceBit);
                etvPrice.setText(value);
                etvPrice.setSelection(value.length());
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (quantity, price, minimum purchase, maximum purchase,
                // minimum price), and the first failure shows its message and stops the submit.
                if (mNumber == 0) {
                    ToastUtils.show("请输入数量");
                    return;
                }
                String priceText = etvPrice.getText().toString();
                // An empty price parses as 0 and is rejected just below.
                double price = TextUtils.isEmpty(priceText) ? 0 : Double.parseDouble(priceText);
                if (price == 0) {
                    ToastUtils.show("请输入价格");
                    return;
                }
                // These three SKU checks run only if the lookup has already returned; until then
                // the input goes to the server unchecked.
                if (mSkuInfo != null && mNumber < mSkuInfo.getBuyLimitMin()) {
                    ToastUtils.show("最低起购量：" + mSkuInfo.getBuyLimitMin() + "件");
                    return;
                }
                if (mSkuInfo != null && mNumber > mSkuInfo.getBuyLimitMax()) {
                    ToastUtils.show("该商品最多购买" + mSkuInfo.getBuyLimitMax() + "件");
                    return;
                }
                if (mSkuInfo != null && price < mSkuInfo.getGoodsPriceMin()) {
                    // A price below the SKU minimum opens a separate notice instead of a toast,
                    // and nothing is submitted.
                    showPriceToLowDialog();
                    return;
                }
                // price + "" uses Java's double text regardless of mPriceBit: 12.5 gives "12.5"
                // and 12 gives "12.0".
                modifyPrice(mOrderId, mNumber + "", price + "");
            }
        });

        // The lookup starts just before the dialog shows, so it can finish while the user edits.
        // Only onSucceed is overridden, so after a failed lookup mSkuInfo stays null.
        getSkuDetail();
        mDialog.show();
    }

    private void getSkuDetail() {
        GoodService.INSTANCE.getSkuDetail2(mSkuId, mAddressId)
                .compose(ResponseTransformer.transform())
                .subscribe(new HttpObserver<SkuItem>() {
                    @Override
                    protected void onSucceed(@Nullable SkuItem result) throws Exception {
                        mSkuInfo = result;
                    }
                });
    }

    /**
     * A separate framework AlertDialog whose tv_see button only closes itself, leaving the edit
     * dialog open.
     */
    private void showPriceToLowDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_price_too_low, null);
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext)
                .setView(inflate)
                .create();
        final android.app.AlertDialog finalDialog = dialog;
        inflate.findViewById(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * adjustOrder takes the price before the number, the reverse of this method's parameter order.
     */
    private void modifyPrice(String orderId, String number, String price) {
        OrderService.INSTANCE.adjustOrder(orderId, price, number)
                .compose(ResponseTransformer.transform())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object result) throws Exception {
                        // The edit dialog closes only on success, so a failed request leaves the
                        // user's input in place.
                        mDialog.dismiss();
                        ToastUtils.show("修改成功");
                        // Any EventBus subscriber to OrderChange can react to the change. The
                        // listener is called only from here, and always with true.
                        EventBus.getDefault().post(new OrderChange());
                        if (mListener != null) {
                            mListener.onCallback(true);
                        }
                    }
                });
    }

    public void setListener(CallbackListener listener) {
        this.mListener = listener;
    }

    /**
     * Notified after an order adjustment succeeds.
     */
    public interface CallbackListener {
        void onCallback(boolean isSucceed);
    }
}
