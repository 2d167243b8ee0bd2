/*
 * Runs the checkout screen for a purchase request. It starts with a deep copy of the pending goods
 * held in CartInfoManager, lets the user choose warehouse pick-up (mode 1, the starting value) or
 * delivery to an address (mode 0), and submits the order through OrderService. At creation it
 * fires several independent requests: config, pick-up predicted time, pick-up info, and for
 * delivery the address, predicted time and freight fee. Each callback writes only its own fields
 * and views, so they may finish in any order. Every goods edit goes through onGoodChange, and
 * every submit goes checkTime, then publish or selfPublish. onDestroy writes whatever goods remain
 * back to preferences and to the shared cart.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.CartInfoManager;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.CartChange;
import cn.solsarex.android.saas.duomaishengxian.entity.Config;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.FeeListData;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRequest;
import cn.solsarex.android.saas.duomaishengxian.entity.PredictTime;
import cn.solsarex.android.saas.duomaishengxian.entity.SelfCheckOrderInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AddressAdapter3;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RefuseSkuAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.BuyUtils;
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.NavigationUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request below is composed with the inherited bindUntilDestroy and answered through an
 * HttpObserver. Callbacks only touch this screen's fields and views.
 */
public class BuyRequestActivity extends FullScreenActivity {

    private static final int CODE_ADDRESS_LIST = 101;
    /**
     * Request code for SelectGood3Activity. On an OK result, onActivityResult reads the goods and
     * the address back out of CartInfoManager.
     */
    private static final int CODE_ADD_GOOD = 102;
    private static final int CODE_REQUEST_AREA = 103;
    private static final int CODE_MODIFY_GOOD = 104;
    /**
     * Request code for AddAddressActivity. It is launched both from the no-address row and from
     * the add entry in the address dialog. The new address comes back under the extra "data".
     */
    private static final int CODE_ADD_ADDRESS = 105;

    @BindView(R.id.title_view)
    TitleView mTitleView;
    @BindView(R.id.ll_good_container)
    LinearLayout mContainer;
    @BindView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @BindView(R.id.img_protocal_select)
    ImageView mImgProtocalSelect;
    @BindView(R.id.mImgProtocalSelectSelf)
    ImageView mImgProtocalSelectSelf;
    @BindView(R.id.tv_publish)
    TextView mTvPub;
    @BindView(R.id.switch_btn)
    Switch mSwitch;

    @BindView(R.id.ll_address)
    View mAddressView;
    @BindView(R.id.tv_fee_total)
    TextView mTvFeeTotal;
    @BindView(R.id.tv_address_self)
    TextView mTvAddressSelf;
    @BindView(R.id.view_fee)
    View mViewFee;
    @BindView(R.id.view_predict_self)
    View mViewPredictSelf;
    @BindView(R.id.view_predict)
    View mViewPredict;
    @BindView(R.id.tv_predict_date)
    TextView mTvPredictDate;
    @BindView(R.id.tv_predict_time)
    TextView mTvPredictTime;
    @BindView(R.id.tv_extra)
    TextView mTvExtra;
    // 1.自提模式
    @BindView(R.id.view_mode_1)
    View mViewMode1;
    @BindView(R.id.tv_ware_name)
    TextView mTvWareName;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_ware_time)
    TextView mTvWareTime;
    // 0.配送模式
    @BindView(R.id.view_mode_0)
    View mViewMode0;
    @BindView(R.id.view_has_address)
    View mViewHasAddress;
    @BindView(R.id.tv_address_name)
    TextView mTvAddressName;
    @BindView(R.id.tv_address_mobile)
    TextView mTvAddressMobile;
    @BindView(R.id.tv_default_address)
    TextView mTvDefaultAddress;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.view_no_address)
    View mViewNoAddress;
    @BindView(R.id.status_view)
    View mStatusView;

    /**
     * Working list of goods that the rows, the totals, the fee and both submit paths all read. It
     * is refilled in place with clear and addAll. saveCartInfo hands this same list object to
     * CartInfoManager.
     */
    private ArrayList<OrderGoodItem> mGoodList = new ArrayList<>();
    /**
     * Delivery address. It stays null until the cart supplies one, the default-address request
     * returns one, or the user picks or adds one. publish refuses to run while it is null.
     */
    private DeliveryAddressItem mAddress;
    private ArrayList<DeliveryAddressItem> mAreaList = new ArrayList<>();
    // 0 配送、1 自提
    private int mMode = 1;
    /**
     * State of the delivery agreement tick. publish stops with a toast while it is false.
     */
    private boolean mProtocalFlag = true;
    private int mModifyIndex = 0;
    /**
     * Backing list for the address dialog's adapter. loadAddressData replaces its contents each
     * time the dialog opens.
     */
    private List<DeliveryAddressItem> mAddressDatas = new ArrayList<>();
    private AddressAdapter3 mAddressAdapter;
    /**
     * Holds the platform business hours. While it is null, checkTime returns without doing
     * anything, so tapping publish has no effect until getConfig has succeeded.
     */
    private Config mConfig;
    /**
     * Guards against double submits and is shared by publish and selfPublish. It is set just
     * before a request goes out and cleared on either a response or a failure.
     */
    private boolean mIsPublish = false;
    private String mDateStr = null;
    /**
     * Last freight result from getFeeInfo. The fee row's click does nothing until it is set.
     */
    private FeeListData mFeeData;
    /**
     * Pick-up data computed by the server for the current goods. getZmdAddress is the warehouse
     * that navigation, the phone call, the tip dialog, refreshUi and selfPublish all read.
     */
    private SelfCheckOrderInfo mSelfInfo;
    /**
     * Pick-up contact name, and extraMobile below is the matching phone. Each successful
     * loadSelfInfo overwrites both with the server's default address, or with empty strings.
     * showExtraDialog replaces them with user input.
     */
    private String extraName;
    private String extraMobile;
    /**
     * State of the pick-up agreement tick. selfPublish stops with a toast while it is false.
     */
    private boolean mSelfProtocalFlag = true;

    /**
     * Builds the screen from the shared cart, then starts every request. Their callbacks decide
     * which mode layout ends up visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_request);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // 读取采购数据
        mAddress = CartInfoManager.getInstance().mAddress;
        List<OrderGoodItem> temp = new ArrayList<>();
        try {
            // The deep copy means edits made on this screen never touch the shared list directly.
            // If copying throws, temp keeps its empty initial list and the screen starts with no
            // goods.
            temp = CommonUtil.deepCopy(CartInfoManager.getInstance().mCartTempList);
        } catch (Exception e) {
        }
        mGoodList.clear();
        if (temp != null) {
            mGoodList.addAll(temp);
        }
        // 清空全局变量
        CartInfoManager.getInstance().mCartTempList.clear();
        // The delivery predicted-time row stays hidden until getPredictTime returns a non-null
        // result.
        mViewPredict.setVisibility(View.GONE);
        // 请求配置
        getConfig();
        getSelfPredictTime();
        // Passing true lets the response choose the layout: pick-up on success, delivery on an API
        // error.
        loadSelfInfo(true);
        // 配送相关
        if (mAddress == null) {
            // Without a cart address, the default-address callback triggers the predicted-time and
            // fee requests itself. With an address, they start here straight away.
            getDefaultAddress();
        } else {
            refreshAddress();
            getPredictTime(mAddress.getId());
            getFeeInfo();
        }
        // Switching on does not change the mode at once. loadSelfInfo(true) switches to pick-up
        // only when the server succeeds. Switching off goes to delivery immediately, and
        // onGoodChange redraws the rows, the local total and the fee. setChecked(false) inside
        // onApiException also lands in this branch whenever the switch was checked.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loadSelfInfo(true);
                } else {
                    mMode = 0;
                    mViewMode0.setVisibility(View.VISIBLE);
                    mViewMode1.setVisibility(View.GONE);
                    mViewFee.setVisibility(View.VISIBLE);
                    onGoodChange();
                }
            }
        });
    }


    /**
     * Saving happens before super.onDestroy. This runs on every exit, including after a successful
     * submit, which has already emptied mGoodList.
     */
    @Override
    protected void onDestroy() {
        saveCartInfo();
        super.onDestroy();
    }

    private void saveCartInfo() {
        // 数据缓存
        SpUtils.put("cart_good_list", mGoodList.size() > 0 ? new Gson().toJson(mGoodList) : "");
        // 暂存
        CartInfoManager.getInstance().mCartTempList = mGoodList;
        // 发送消息
        EventBus.getDefault().post(new CartChange());
    }

    private void showSaveDialog() {
        if (mGoodList.size() == 0) {
            SpUtils.put("buy_request", "");
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否保存当前采购数据?")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                OrderRequest request = new OrderRequest();
                                request.setAddress(mAddress);
                                request.setOrderitems(mGoodList);
                                // 数据缓存
                                SpUtils.put("buy_request", new Gson().toJson(request));
                                finish();
                            } catch (Exception e) {
                            }

                        }
                    })
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SpUtils.put("buy_request", "");
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Rebuilds every row from scratch on each call, so the row indexes always match mGoodList
     * positions. This matters because the remove and modify listeners capture those indexes.
     */
    private void refreshGoodList() {
        mContainer.removeAllViews();
        for (int i = 0; i < mGoodList.size(); i++) {
            OrderGoodItem item = mGoodList.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_buy_good, null);
            View view_container = itemView.findViewById(R.id.view_container);
            View imgRemove = itemView.findViewById(R.id.img_remove);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            TextView tvNumber = itemView.findViewById(R.id.tv_number);
            TextView tvPrice = itemView.findViewById(R.id.tv_price);
            View mViewLine = itemView.findViewById(R.id.view_line);

            // Example: a title "Apple" with SKU text "5kg" shows as "Apple(5kg)". The count and
            // price get "件" and "¥…/件" wrappers.
            tvName.setText(item.getTitle() + "(" + item.getSkuText() + ")");
            tvNumber.setText(item.getGoodsNumber() + "件");
            tvPrice.setText("¥" + item.getGoodsPrice() + "/件");
            // Only the last row hides its divider line.
            if (i == mGoodList.size() - 1) {
                mViewLine.setVisibility(View.GONE);
            } else {
                mViewLine.setVisibility(View.VISIBLE);
            }

            // The index is captured by value. It stays valid only until the list changes, and
            // every change path redraws the rows with fresh indexes.
            final int finalI = i;
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRemoveDialog(finalI);
                }
            });
            view_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mModifyIndex = finalI;
                    showModifyDialog(finalI);
                }
            });
            mContainer.addView(itemView);
        }
    }


    /**
     * Sums number × price as a float and shows it through NumberUtils.toString with 2 as the
     * digits argument. Example: 3 units at 2.5 and 2 units at 4.0 give 7.5 + 8.0 = 15.5. Only
     * delivery mode uses this local total; pick-up mode shows the server's total in refreshSelfUi.
     */
    private void calTotalMoney() {
        float money = 0;
        for (int i = 0; i < mGoodList.size(); i++) {
            OrderGoodItem item = mGoodList.get(i);
            money += item.getGoodsNumber() * item.getGoodsPrice();
        }
        mTvTotalPrice.setText(NumberUtils.toString(money, 2));
    }


    /**
     * BuyUtils edits a single item. Its callback writes the result back into mGoodList at the same
     * index through CartInfoManager.modifyItem, then onGoodChange redraws and recomputes for the
     * current mode.
     */
    private void showModifyDialog(final int index) {
        BuyUtils buyUtils = new BuyUtils(this, mGoodList.get(index));
        buyUtils.setListener(new BuyUtils.CallBackListener() {
            @Override
            public void callback(OrderGoodItem item) {
                CartInfoManager.getInstance().modifyItem(mGoodList, item, index);
                onGoodChange();
            }
        });
        buyUtils.start();
    }


    private void showRemoveDialog(final int index) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认删除此采购商品")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index comes from the row's captured position, and the rows are
                        // rebuilt after every change.
                        mGoodList.remove(index);
                        // Removing the last item closes the screen. onDestroy then saves an empty
                        // cart and stores "" in preferences.
                        if (mGoodList.size() == 0) {
                            finish();
                        } else {
                            onGoodChange();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();

    }


    @OnClick({R.id.tv_add, R.id.view_extra, R.id.tv_nav, R.id.view_fee, R.id.ll_address, R.id.tv_publish,
            R.id.img_protocal_select, R.id.mTvTip, R.id.mTvTipSelf, R.id.view_no_address,R.id.tv_mobile,R.id.mImgProtocalSelectSelf})
    public void onClick(View view) {
        // The branches are independent; each reads only the state it needs.
        switch (view.getId()) {
            case R.id.view_extra:
                showExtraDialog();
                break;
            case R.id.tv_nav:
                if(mSelfInfo!=null){
                    // The warehouse coordinates arrive as strings and are parsed to doubles before
                    // navigation starts.
                    NavigationUtils.startNavigation(this,Double.parseDouble(mSelfInfo.getZmdAddress().getLatitude()),Double.parseDouble(mSelfInfo.getZmdAddress().getLongitude()));
                }
                break;
            case R.id.tv_mobile:{
                CommonUtil.callPhone(this,mSelfInfo.getZmdAddress().getPhone());
                break;
            }

            // The goods and the address are handed over through CartInfoManager rather than
            // through the intent. A deep copy is pushed so the next screen edits its own list;
            // onActivityResult with CODE_ADD_GOOD reads the result back. If the copy throws,
            // nothing is launched.
            case R.id.tv_add: {
                try {
                    List<OrderGoodItem> temp = null;
                    temp = CommonUtil.deepCopy(mGoodList);
                    CartInfoManager.getInstance().mCartTempList.clear();
                    CartInfoManager.getInstance().mCartTempList.addAll(temp);
                    CartInfoManager.getInstance().mAddress = mAddress;

                    Intent intent = new Intent(this, SelectGood3Activity.class);
                    intent.putExtra("is_from_buy_request", true);
                    startActivityForResult(intent, CODE_ADD_GOOD);
                } catch (Exception e) {
                }
                break;
            }
            case R.id.view_no_address: {
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(intent, CODE_ADD_ADDRESS);
                break;
            }
            case R.id.ll_address: {
                showAddressListDialog();
                break;
            }
            // Every submit goes through the business-hours check first. That check then picks the
            // delivery or pick-up submit from mMode.
            case R.id.tv_publish:
                checkTime();
                break;
            case R.id.mTvTipSelf: {
                // The notice uses the warehouse's business hours, so it is only shown when
                // warehouse info has loaded. It is HTML-formatted text handed to CommonDialog.
                if(mSelfInfo!=null&&mSelfInfo.getZmdAddress()!=null){
                    // 自提
                    String text = "<font color=\"#363636\">" +
                            "1.选择自提的采购商，成功付款后，待供应商发货到仓库后，生成核销二维码，凭核销二维码到提货仓库进行提货，采购商需向仓库人员出示核销二维码并根据仓库人员的提示完成提货" +
                            "</font>" +
                            "<br/>" +
                            "<font color=\"#363636\">" +
                            "2.仓库营业时间为" + mSelfInfo.getZmdAddress().getBusinessStartTime() + "-" + mSelfInfo.getZmdAddress().getBusinessEndTime()
                            + ",货物到达仓库后，会通过短信和电话联系到您，</font><font color=\"#063636\">请按提示时间提货</font>";
                    CommonDialog dialog = new CommonDialog(this, true, 1);
                    dialog.showDialog("自提服务须知", text, "", "我知道了");
                }

                break;
            }
            case R.id.tv_tip:  {
                // 配送
                String text = "选择配送的采购商,成功付款后，平台将对订单货物进行分拣配送";
                CommonDialog dialog = new CommonDialog(this);
                dialog.showDialog("配送服务须知", text, "", "我知道了");
                break;
            }
            case R.id.mImgProtocalSelect: {
                // Flips the delivery agreement flag and swaps the icon to match. publish reads the
                // flag.
                mProtocalFlag = !mProtocalFlag;
                if (mProtocalFlag) {
                    mImgProtocalSelect.setImageResource(R.mipmap.select_yes3);
                } else {
                    mImgProtocalSelect.setImageResource(R.mipmap.select_no3);
                }
                break;
            }
            case R.id.mImgProtocalSelectSelf:{
                // Flips the pick-up agreement flag and its icon. refreshSelfUi redraws the icon
                // from this flag, so its state survives a refresh.
                mSelfProtocalFlag=!mSelfProtocalFlag;
                if (mSelfProtocalFlag){
                    mImgProtocalSelectSelf.setImageResource(R.mipmap.select_yes3);
                }else{
                    mImgProtocalSelectSelf.setImageResource(R.mipmap.select_no3);
                }
                break;
            }

            case R.id.view_fee: {
                // Nothing opens until a fee response has arrived. The last FeeListData is passed
                // on as the extra "info".
                if (mFeeData == null) return;
                Intent intent = new Intent(this, FeeDetailActivity.class);
                intent.putExtra("info", mFeeData);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Edits the pick-up contact. The inputs start filled with the current extraName and
     * extraMobile.
     */
    private void showExtraDialog(){
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        View view=getLayoutInflater().inflate(R.layout.dialog_self_extra,null);
        dialog.setView(view);
        final EditText etvName=view.findViewById(R.id.etv_name);
        final EditText etvPhone=view.findViewById(R.id.etv_phone);
        TextView tvName=view.findViewById(R.id.tv_name);
        TextView tvPhone=view.findViewById(R.id.tv_phone);
        TextView tvCancel=view.findViewById(R.id.tv_cancel);
        TextView tvConfirm=view.findViewById(R.id.tv_confirm);
        etvName.setText(extraName);
        etvPhone.setText(extraMobile);

        etvName.clearFocus();
        tvName.setFocusableInTouchMode(true);
        etvPhone.clearFocus();
        tvPhone.setFocusableInTouchMode(true);
        tvCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String name=etvName.getText().toString();
                String phone=etvPhone.getText().toString();
                // The name is checked before the phone, so with both empty only the name toast
                // appears. On any failure the dialog stays open.
                if(TextUtils.isEmpty(name)){
                    ToastUtils.show("请输入提货人");
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.show("请输入联系电话");
                    return;
                }
                // Stored values change only after both checks pass. The contact line shows name
                // and phone separated by four spaces.
                dialog.dismiss();
                extraName=name;
                extraMobile=phone;
                mTvExtra.setText(extraName+"    "+extraMobile);
            }
        });
        dialog.show();
    }


    /**
     * Every call creates a fresh adapter over the shared mAddressDatas and shows the dialog at
     * once. Rows from the previous load may appear until loadAddressData refreshes them.
     */
    private void showAddressListDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_address_select, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        RecyclerView recyclerView = dialogView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddressAdapter = new AddressAdapter3(mAddressDatas, false);
        recyclerView.setAdapter(mAddressAdapter);
        mAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
                // Picking the address already in use, matched by id, only closes the dialog. Any
                // other pick, or the first pick when none is set, refreshes the address view and
                // re-requests predicted time and freight, both of which depend on the address id.
                if (mAddress == null || !mAddressDatas.get(position).getId().equals(mAddress.getId())) {
                    mAddress = mAddressDatas.get(position);
                    refreshAddress();
                    getPredictTime(mAddress.getId());
                    getFeeInfo();
                }
            }
        });
        // Adding a new address closes this dialog. The new address then arrives through
        // onActivityResult with CODE_ADD_ADDRESS.
        dialogView.findViewById(R.id.view_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(BuyRequestActivity.this, AddAddressActivity.class);
                startActivityForResult(intent, CODE_ADD_ADDRESS);
            }
        });
        loadAddressData();
        dialog.show();
    }

    /**
     * Replaces the dialog's list with the server's addresses. A null result empties it. It
     * notifies whichever adapter showAddressListDialog created most recently.
     */
    private void loadAddressData() {
        UserService
                .INSTANCE
                .getAddressList()
                .compose(ResponseTransformer.<List<DeliveryAddressItem>>transform())
                .compose(this.<List<DeliveryAddressItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<DeliveryAddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<DeliveryAddressItem> object) throws Exception {
                        mAddressDatas.clear();
                        if (object != null) {
                            mAddressDatas.addAll(object);
                        }
                        mAddressAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * A null result keeps the current mAddress. refreshAddress then shows either that address or
     * the placeholder.
     */
    private void getDefaultAddress() {
        UserService.INSTANCE.getDefaultAddress()
                .compose(ResponseTransformer.transform())
                .compose(this.<DeliveryAddressItem>bindUntilDestroy())
                .subscribe(new HttpObserver<DeliveryAddressItem>() {
                    @Override
                    protected void onSucceed(@Nullable DeliveryAddressItem address) throws Exception {
                        if (address != null) {
                            mAddress = address;
                        }
                        refreshAddress();
                        // no default address yet: nothing to predict
                        if (mAddress != null) {
                            getPredictTime(mAddress.getId());
                        }
                        // getFeeInfo returns at once when there is still no address, so calling it
                        // unconditionally is harmless.
                        getFeeInfo();
                    }
                });
    }


    /**
     * Submits a delivery order. The checks run in this order: already submitting, at least one
     * item, an address, the agreement tick. Each failure except the first shows a toast.
     */
    private void publish() {
        if (mIsPublish) {
            return;
        }
        if (mGoodList.size() <= 0) {
            ToastUtils.show("请至少选择一件商品");
            return;
        }
        if (mAddress == null) {
            ToastUtils.show("请选择收货地址");
            return;
        }
        if (!mProtocalFlag) {
            ToastUtils.show("请勾选同意服务须知");
            return;
        }

        OrderRequest request = new OrderRequest();
        request.setAddressId(mAddress.getId());
        request.setOrderitems(mGoodList);
        request.setBestTime(mDateStr);
        request.setOrderAreas(mAreaList);

        // The flag is set only after every check passes, so a failed check does not block a later
        // tap. It is cleared when the response reaches onSucceed or the request fails.
        mIsPublish = true;
        // This request skips ResponseTransformer, and the callback reads code, message and data
        // from the raw JSON itself. That way the codes 60302 and 60301 can be handled with their
        // own payloads.
        OrderService.INSTANCE.createOrder(request)
                .compose(this.<ResponseBody>bindUntilDestroy())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    protected void onFailed(Throwable e, String errMsg) {
                        mIsPublish = false;
                        super.onFailed(e, errMsg);
                    }

                    @Override
                    protected void onSucceed(@Nullable ResponseBody body) throws Exception {
                        // The flag is cleared before parsing, so a malformed body still lets the
                        // user submit again.
                        mIsPublish = false;
                        try {
                            String jsonStr = body.string();
                            JSONObject object = new JSONObject(jsonStr);
                            String code = object.getString("code");
                            String message = object.getString("message");
                            // Example: code "0" with data [{"orderId":"A"},{"orderId":"B"}] builds
                            // two OrderItems. pubSuccess then opens the order list, because the
                            // count is not 1. Any JSON error in this block is swallowed with no
                            // message.
                            if (code.equals("0")) {
                                JSONArray array = object.getJSONArray("data");
                                List<OrderItem> orderIds = new ArrayList<>();
                                for (int index = 0; index < array.length(); index++) {
                                    OrderItem orderItem = new OrderItem();
                                    orderItem.setOrderId(((JSONObject) array.get(index)).getString("orderId"));
                                    orderIds.add(orderItem);
                                }
                                pubSuccess(orderIds);
                            } else if (code.equals("60302")) {
                                // For 60302, data is an object holding a message and
                                // refuseSkuList, which showLimitDialog lists.
                                showLimitDialog(object.getJSONObject("data"));
                            } else if (code.equals("60301")) {
                                showCancelCountDialog(message);
                            } else {
                                ToastUtils.show(message);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * Pick-up counterpart of publish. It needs no address; it checks the pick-up tick and the
     * contact name and phone instead. It sends the goods, the contact and the warehouse id, and
     * handles the response exactly as publish does.
     */
    private void selfPublish() {

        if (mIsPublish) {
            return;
        }
        if (mGoodList.size() <= 0) {
            ToastUtils.show("请至少选择一件商品");
            return;
        }
        if (!mSelfProtocalFlag) {
            ToastUtils.show("请勾选同意服务须知");
            return;
        }
        if(TextUtils.isEmpty(extraName)||TextUtils.isEmpty(extraMobile)){
            ToastUtils.show("请填写预留信息");
            return;
        }
        // Without warehouse info it returns silently. The flag has not been set yet at this point,
        // so a later tap can still go through.
        if(mSelfInfo==null||mSelfInfo.getZmdAddress()==null)return;

        mIsPublish=true;
        OrderService.INSTANCE.createSelfOrder(mGoodList,extraName,extraMobile,mSelfInfo.getZmdAddress().getId())
                .compose(this.<ResponseBody>bindUntilDestroy())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    protected void onFailed(Throwable e, String errMsg) {
                        mIsPublish = false;
                        super.onFailed(e, errMsg);
                    }

                    @Override
                    protected void onSucceed(@Nullable ResponseBody body) throws Exception {
                        mIsPublish = false;
                        try {
                            String jsonStr = body.string();
                            JSONObject object = new JSONObject(jsonStr);
                            String code = object.getString("code");
                            String message = object.getString("message");
                            if (code.equals("0")) {
                                JSONArray array = object.getJSONArray("data");
                                List<OrderItem> orderIds = new ArrayList<>();
                                for (int index = 0; index < array.length(); index++) {
                                    OrderItem orderItem = new OrderItem();
                                    orderItem.setOrderId(((JSONObject) array.get(index)).getString("orderId"));
                                    orderIds.add(orderItem);
                                }
                                pubSuccess(orderIds);
                            } else if (code.equals("60302")) {
                                showLimitDialog(object.getJSONObject("data"));
                            } else if (code.equals("60301")) {
                                showCancelCountDialog(message);
                            } else {
                                ToastUtils.show(message);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

    }


    /**
     * Shows the server's message unchanged with a single acknowledge button.
     */
    private void showCancelCountDialog(String message) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.showDialog("提示", message, "", "我知道了");
    }


    /**
     * Results that are not OK are ignored, so a cancelled child screen leaves everything as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        //收货地址
        if (requestCode == CODE_ADDRESS_LIST) {
            mAddress = data.getParcelableExtra("address");
            refreshAddress();
            getPredictTime(mAddress.getId());
            getFeeInfo();
        }
        //采购商品
        else if (requestCode == CODE_ADD_GOOD) {
            // SelectGood3Activity leaves both the address and the edited goods in CartInfoManager.
            // They are read back here the same way onCreate reads them.
            mAddress = CartInfoManager.getInstance().mAddress;
            refreshAddress();

            List<OrderGoodItem> temp = new ArrayList<>();
            try {
                temp = CommonUtil.deepCopy(CartInfoManager.getInstance().mCartTempList);
            } catch (Exception e) {
            }

            mGoodList.clear();
            if (temp != null) {
                mGoodList.addAll(temp);
            }
            // The redraw and the totals follow the current mode, as for any other goods edit.
            onGoodChange();
        }
        else if(requestCode==CODE_ADD_ADDRESS){
            // After the address is replaced, predicted time and freight are re-requested because
            // both depend on it.
            mAddress = data.getParcelableExtra("data");
            refreshAddress();
            getPredictTime(mAddress.getId());
            getFeeInfo();
        }
    }


    /**
     * Switches between the filled address card and the no-address placeholder. The default tag
     * shows only when getIsdefault equals "1".
     */
    private void refreshAddress() {
        if (mAddress != null) {
            mViewHasAddress.setVisibility(View.VISIBLE);
            mViewNoAddress.setVisibility(View.GONE);
            if (mAddress.getIsdefault().equals("1")) {
                mTvDefaultAddress.setVisibility(View.VISIBLE);
            } else {
                mTvDefaultAddress.setVisibility(View.GONE);
            }
            mTvAddressName.setText(mAddress.getName());
            mTvAddressMobile.setText(mAddress.getPhone());
            // The full line joins province, city and area text with the street address, with no
            // separators.
            mTvAddress.setText(mAddress.getMemProvinceText() + mAddress.getMemCityText() + mAddress.getMemAreaText() + mAddress.getAddress());
        } else {
            mViewHasAddress.setVisibility(View.GONE);
            mViewNoAddress.setVisibility(View.VISIBLE);
            mTvAddress.setTextColor(Color.parseColor("#aaaaaa"));
            mTvAddress.setText("请选择收货地址");
        }
    }


    /**
     * Only a non-null result shows the row. Otherwise the row keeps whatever state it had, hidden
     * at first. The server text is rendered as HTML.
     */
    private void getPredictTime(String addressId) {
        OrderService.INSTANCE.getPredictTime(addressId)
                .compose(ResponseTransformer.transform())
                .compose(this.<PredictTime>bindUntilDestroy())
                .subscribe(new HttpObserver<PredictTime>() {
                    @Override
                    protected void onSucceed(@Nullable PredictTime predictTime) throws Exception {
                        if (predictTime != null) {
                            mViewPredict.setVisibility(View.VISIBLE);
                            mTvPredictDate.setText(Html.fromHtml(predictTime.getPredictTimeRichText()));
                        }
                    }
                });
    }

    /**
     * For pick-up, empty rich text hides the row and a null result changes nothing.
     */
    private void getSelfPredictTime(){
        OrderService.INSTANCE.getSelfPredictTime()
                .compose(ResponseTransformer.transform())
                .compose(this.<PredictTime>bindUntilDestroy())
                .subscribe(new HttpObserver<PredictTime>() {
                    @Override
                    protected void onSucceed(@Nullable PredictTime predictTime) throws Exception {
                        if(predictTime!=null){
                            if(TextUtils.isEmpty(predictTime.getPredictTimeRichText())){
                                mViewPredictSelf.setVisibility(View.GONE);
                            }else{
                                mViewPredictSelf.setVisibility(View.VISIBLE);
                                mTvPredictTime.setText(Html.fromHtml(predictTime.getPredictTimeRichText()));
                            }
                        }
                    }
                });
    }


    /**
     * Freight depends on both the address and the goods, so this runs after address changes and
     * after goods changes in delivery mode. A null response keeps the previous mFeeData and text.
     */
    private void getFeeInfo() {
        if (mAddress == null) return;

        OrderService.INSTANCE.getLogisticsFeeList(mAddress.getId(), mGoodList)
                .compose(ResponseTransformer.transform())
                .compose(this.<FeeListData>bindUntilDestroy())
                .subscribe(new HttpObserver<FeeListData>() {
                    @Override
                    protected void onSucceed(@Nullable FeeListData data) throws Exception {
                        if (data != null) {
                            mFeeData = data;
                            mTvFeeTotal.setText("运费总计 " + data.getTotalLogisticsFee());
                        }

                    }
                });
    }


    /**
     * The server computes pick-up data for the current goods. flag true means this call decides
     * the mode: pick-up layout on success, delivery on an API error. flag false, used by
     * onGoodChange, only refreshes the data and leaves the mode alone.
     */
    private void loadSelfInfo( final boolean flag) {
        OrderService.INSTANCE
                .calBuyRequestSelfInfo(mGoodList)
                .compose(ResponseTransformer.<SelfCheckOrderInfo>transform())
                .compose(this.<SelfCheckOrderInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<SelfCheckOrderInfo>() {
                    @Override
                    protected void onSucceed(@Nullable SelfCheckOrderInfo selfCheckOrderInfo) throws Exception {
                        if(flag) {
                            mMode = 1;
                            mViewMode1.setVisibility(View.VISIBLE);
                            mViewMode0.setVisibility(View.GONE);
                            mViewFee.setVisibility(View.GONE);
                        }
                        // This also resets the contact to the server's default address, or to
                        // empty strings. Any contact typed into showExtraDialog is replaced after
                        // each refresh.
                        mSelfInfo = selfCheckOrderInfo;
                        if(mSelfInfo!=null&&mSelfInfo.getDefaultAddress()!=null){
                            extraName=mSelfInfo.getDefaultAddress().getName();
                            extraMobile=mSelfInfo.getDefaultAddress().getPhone();
                        }else{
                            extraName="";
                            extraMobile="";
                        }
                        refreshSelfUi();
                        // The goods rows are redrawn only here on the pick-up path. An API error
                        // with flag false leaves the old rows on screen.
                        refreshGoodList();

                    }

                    @Override
                    protected void onApiException(@NotNull String code, @Nullable String message, @Nullable SelfCheckOrderInfo selfCheckOrderInfo) {
                        super.onApiException(code, message, selfCheckOrderInfo);
                        if(flag) {
                            mMode = 0;
                            // If the switch was checked, this triggers its listener's off branch,
                            // which also runs onGoodChange in delivery mode.
                            mSwitch.setChecked(false);
                            mViewMode1.setVisibility(View.GONE);
                            mViewMode0.setVisibility(View.VISIBLE);
                            mViewFee.setVisibility(View.VISIBLE);
                            calTotalMoney();
                        }
                    }
                });

    }


    /**
     * Shows warehouse name, hours, address, phone, the contact line and the pick-up tick. The
     * total comes from the server's goods total rather than calTotalMoney.
     */
    private void refreshSelfUi() {
        if (mSelfInfo != null) {
            DeliveryAddressItem item = mSelfInfo.getZmdAddress();
            if(item!=null){
                mTvWareName.setText(item.getLabel());
                // When either business hour is missing, only the hours row is hidden.
                if(item.getBusinessStartTime()==null||item.getBusinessEndTime()==null){
                    mTvWareTime.setVisibility(View.GONE);
                }else{
                    mTvWareTime.setVisibility(View.VISIBLE);
                    mTvWareTime.setText("营业时间:" + item.getBusinessStartTime() + "-" + item.getBusinessEndTime());
                }
                mTvAddressSelf.setText(item.getMemProvinceText() + item.getMemCityText() + item.getMemAreaText() + item.getAddress());
                mTvMobile.setText(item.getPhone());
                // An empty name blanks the whole contact line, even if a phone is present.
                if(TextUtils.isEmpty(extraName)){
                    mTvExtra.setText("");
                }else{
                    mTvExtra.setText(extraName+"    "+extraMobile);
                }
                if(mSelfProtocalFlag){
                    mImgProtocalSelectSelf.setImageResource(R.mipmap.select_yes3);
                }else{
                    mImgProtocalSelectSelf.setImageResource(R.mipmap.select_no3);
                }

            }
            mTvTotalPrice.setText("" + mSelfInfo.getGoodsTotalMoney());
        }
    }


    // 采购单发布成功
    private void pubSuccess(List<OrderItem> orderIds) {
        // Clearing first means the onDestroy triggered by finish saves an empty cart.
        mGoodList.clear();
        ToastUtils.show("提交成功");

        // 关闭商品详情界面和选择商品界面
        List<Activity> allActivitys = CommonUtil.getAllActivitys();
        for (int i = 0; i < allActivitys.size(); i++) {
            String className = allActivitys.get(i).getLocalClassName();
            if (className.contains("GoodDetailActivity") || className.contains("SelectGood3Activity")) {
                allActivitys.get(i).finish();
            }
        }
        // 订单详情
        if (orderIds != null && orderIds.size() == 1) {
            Intent intent = new Intent(this, WaitDealActivity.class);
            intent.putExtra("order_id", orderIds.get(0).getOrderId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderListNewActivity.class);
            intent.putExtra("tab_index", 0);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Single entry point after the goods change. Delivery recomputes rows, total and fee on the
     * device. Pick-up asks the server with flag false, so the mode and layout stay as they are.
     */
    private void onGoodChange() {
        if (mMode == 0) {
            refreshGoodList();
            calTotalMoney();
            getFeeInfo();
        } else {
            loadSelfInfo(false);
        }

    }


    /**
     * Only stores the config. checkTime reads its business hours when the user submits.
     */
    private void getConfig() {
        UserService.INSTANCE
                .getConfig()
                .compose(ResponseTransformer.<Config>transform())
                .compose(this.<Config>bindUntilDestroy())
                .subscribe(new HttpObserver<Config>() {
                    @Override
                    protected void onSucceed(@Nullable Config config) throws Exception {
                        mConfig = config;
                    }
                });
    }


    /**
     * All three times are parsed with the "HH:mm:ss" pattern only, so they share the same date
     * part and only the time of day is compared. The current time is formatted and then re-parsed
     * to strip its date. A null config, a parse failure or any other exception ends silently.
     */
    private void checkTime() {
        try {
            if (mConfig == null) return;
            String startTime = mConfig.getBusinessStartTime();
            String endTime = mConfig.getBusinessEndTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Calendar beforeTime = Calendar.getInstance();
            beforeTime.setTime(sdf.parse(startTime));
            Calendar afterTime = Calendar.getInstance();
            afterTime.setTime(sdf.parse(endTime));

            Calendar nowCurrent = Calendar.getInstance();
            nowCurrent.setTime(sdf.parse(sdf.format(new Date())));

            // The comparison is strict on both ends. Example: with hours 08:00:00 to 20:00:00,
            // 12:30:00 submits directly. Both 20:00:00 and 21:00:00 show the warning dialog.
            if (nowCurrent.after(beforeTime) && nowCurrent.before(afterTime)) {
                if (mMode == 0) {
                    publish();
                } else {
                    selfPublish();
                }
            } else {
                CommonDialog dialog = new CommonDialog(this);
                dialog.showDialog("提示", "现在为非正常营业时间, 供应商可能未及时接单, 是否继续发布?", "取消发布", "继续发布");
                // Continuing after the off-hours warning takes the same mode-based submit path as
                // the in-hours case.
                dialog.setPositiveListener(new CommonDialog.OnclickListener() {
                    @Override
                    public void onclick() {
                        if (mMode == 0) {
                            publish();
                        } else {
                            selfPublish();
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    /**
     * Lists the goods the server refused. Each OrderItem carries only fullGoodsName, for
     * RefuseSkuAdapter. A missing message or refuseSkuList key throws before show, so no dialog
     * appears.
     */
    private void showLimitDialog(JSONObject data) {
        try {
            final BottomDialog dialog = new BottomDialog(this, true, true);
            View view = getLayoutInflater().inflate(R.layout.dialog_request_limit, null);
            TextView tvTip = view.findViewById(R.id.tv_tip);
            RecyclerView recyclerView = view.findViewById(R.id.rv);
            View see = view.findViewById(R.id.see);

            String message=data.getString("message");
            JSONArray jsonArray=data.getJSONArray("refuseSkuList");
            List<OrderItem> refuseList=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                OrderItem item=new OrderItem();
                item.setFullGoodsName(((JSONObject)jsonArray.get(i)).getString("fullGoodsName"));
                refuseList.add(item);
            }


            tvTip.setText(message);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new RefuseSkuAdapter(refuseList));

            // The "see" view only closes the sheet; the request is not sent again.
            see.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {

        }
    }
}
