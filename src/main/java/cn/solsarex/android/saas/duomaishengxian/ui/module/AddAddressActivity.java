/*
 * Lets the user add a delivery address or edit one, then submits it to the server. The "type"
 * extra picks the mode; in edit mode the passed item fills the form. The area comes from an area
 * chooser or a map screen, and their replies are written into the shared mData in
 * onActivityResult. When a map reply lacks province, city or district, a reverse geocode fills
 * them later through the listener set in onCreate. check validates the form and submits one
 * request at a time, and on success the saved item goes back to the caller.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.LoadingView;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;

public class AddAddressActivity extends FullScreenActivity {

    /**
     * Request codes compared in onActivityResult to tell the replies apart, so each value must be
     * distinct.
     */
    private static final int AREA_REQUEST_CODE = 101;
    private static final int CODE_LOCATION = 102;
    private static final int CODE_LOCATION_MAP = 103;

    @BindView(R.id.title_view)
    TitleView mTitleView;
    @BindView(R.id.etv_name)
    EditText mEtvName;
    @BindView(R.id.etv_phone)
    EditText mEtvPhone;
    @BindView(R.id.tv_area)
    TextView mTvArea;
    @BindView(R.id.etv_address)
    EditText mEtvAddress;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.act_loading_view)
    LoadingView mLoadingView;

    /**
     * Created in onCreate and destroyed in onDestroy, so onDestroy relies on onCreate having run.
     */
    private GeoCoder mGeoCoder;

    /**
     * Holds the most recently built save dialog so onDestroy can dismiss it if it is still
     * showing.
     */
    private AlertDialog mSaveDialog;

    // 0：新增，1：修改
    private int mType = 0;

    /**
     * In add mode this starts empty; in edit mode it is replaced by the parceled item. Picker
     * replies and the form text are all written here before submitting.
     */
    private DeliveryAddressItem mData = new DeliveryAddressItem();

    /**
     * Blocks a second submit while a request is in flight. It is cleared when a request starts and
     * set again only on failure, because on success the activity finishes.
     */
    private boolean mCanSubmit = true;

    @BindView(R.id.default_address)
    ImageView mImgDefault;

    @BindView(2131232017)
    View mStatusView;

    // 为 1 时选择地区需带上 sku_ids
    private int mBrandFlag = 0;
    /**
     * Stays null unless brand_flag is 1, and is forwarded to the area chooser only in that case.
     */
    private ArrayList<String> skuIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Binding must come after setContentView, because the required views are looked up in the
        // window.
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        mType = getIntent().getIntExtra("type", 0);
        if (mType == 0) {
            mTitleView.setTitleText("新增地址");
        } else {
            mTitleView.setTitleText("修改地址");
            mData = getIntent().getParcelableExtra("data");
            mEtvName.setText(mData.getName());
            mEtvPhone.setText(mData.getPhone());
            // The area label joins the three names with no separator, e.g. "A", "B" and "C" show
            // as "ABC".
            mTvArea.setText(mData.getMemProvinceText() + mData.getMemCityText() + mData.getMemAreaText());
            mEtvAddress.setText(mData.getAddress());
            // "1" shows the switch as open and any other value shows it closed, matching the
            // toggle in onClick.
            if (mData.getIsdefault().equals("1")) {
                mImgDefault.setImageResource(R.mipmap.switch_open);
            } else {
                mImgDefault.setImageResource(R.mipmap.switch_close);
            }
        }

        mBrandFlag = getIntent().getIntExtra("brand_flag", 0);
        if (mBrandFlag == 1) {
            skuIds = getIntent().getStringArrayListExtra("sku_ids");
        }

        mGeoCoder = GeoCoder.newInstance();
        // Only reverse-geocode results are used; the forward geocode callback is empty.
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On any error or missing part the callback returns without changing the form.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || result.getAddressDetail() == null || result.getLocation() == null) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                LatLng latLng = result.getLocation();

                // 省
                String province = addressDetail.province;
                // 市
                String city = addressDetail.city;
                // 区县
                String district = addressDetail.district;
                // 街道
                String street = addressDetail.street;

                mData.setMemProvinceText(province);
                mData.setMemCityText(city);
                mData.setMemAreaText(district);

                // Coordinates are stored as strings, e.g. a latitude of 31.2 becomes "31.2".
                mData.setLatitude(latLng.latitude + "");
                mData.setLongitude(latLng.longitude + "");

                mTvArea.setText(mData.getMemProvinceText() + mData.getMemCityText() + mData.getMemAreaText());
                // The street overwrites both the stored address and whatever the user had typed in
                // the detail field.
                mData.setAddress(street);
                mEtvAddress.setText(street);
                // Moves the cursor to the end so typing continues after the street.
                mEtvAddress.setSelection(mEtvAddress.getText().length());
            }
        });

        mTitleView.setOnBackClickListener(new TitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // The title's back arrow takes the same path as the hardware back key.
                showDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly: the dialog either closes the screen without saving or
        // runs the same validation and submit as the save button.
        showDialog();
    }

    @Override
    protected void onDestroy() {
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
        mGeoCoder.destroy();
        super.onDestroy();
    }

    /**
     * A new dialog is built on each call and replaces mSaveDialog. "Close" finishes without
     * saving. "Save" runs check; if validation fails, a toast is shown and the dialog stays open.
     */
    private void showDialog() {

        View contentView = getLayoutInflater().inflate(R.layout.dialog_address_save, null);

        final AlertDialog dialog = new AlertDialog.Builder(AddAddressActivity.this)
                .setView(contentView)
                .create();
        mSaveDialog = dialog;

        View tvClose = contentView.findViewById(R.id.tv_close);
        View tvSave = contentView.findViewById(R.id.tv_save);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        dialog.show();
    }

    /**
     * The switch on the view id picks the action; the case for the numeric id opens the area
     * chooser.
     */
    @OnClick({R.id.tv_save, 2131231023, R.id.default_address, R.id.view_location})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.default_address:
                // Toggles between "1" and "2". Any value other than "1" becomes "1".
                if (mData.getIsdefault().equals("1")) {
                    mData.setIsdefault("2");
                    mImgDefault.setImageResource(R.mipmap.switch_close);
                } else {
                    mData.setIsdefault("1");
                    mImgDefault.setImageResource(R.mipmap.switch_open);
                }
                break;
            case 2131231023:
                Intent intent1 = new Intent(AddAddressActivity.this, AddressChoose2Activity.class);
                // The brand flag and sku ids go to the chooser only when mBrandFlag is 1.
                if (mBrandFlag == 1) {
                    intent1.putExtra("brand_flag", mBrandFlag);
                    intent1.putStringArrayListExtra("sku_ids", skuIds);
                }
                startActivityForResult(intent1, CODE_LOCATION);
                break;
            case R.id.tv_save:
                check();
                break;
            case R.id.view_location:
                Intent i = new Intent(this, MapLocationActivity.class);
                // The current coordinates go to the map screen; the reply returns under
                // CODE_LOCATION_MAP.
                i.putExtra("lat", mData.getLatitude());
                i.putExtra("lng", mData.getLongitude());
                startActivityForResult(i, CODE_LOCATION_MAP);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply with any result other than RESULT_OK, such as a cancel, leaves the form
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == AREA_REQUEST_CODE) {
            // This branch sets both the ids and the names of province, city and area.
            AddressItem province = (AddressItem) data.getSerializableExtra("province");
            AddressItem city = (AddressItem) data.getSerializableExtra("city");
            AddressItem area = (AddressItem) data.getSerializableExtra("area");

            mData.setMemProvince(province.getId());
            mData.setMemProvinceText(province.getName());
            mData.setMemCity(city.getId());
            mData.setMemCityText(city.getName());
            mData.setMemArea(area.getId());
            mData.setMemAreaText(area.getName());
            mTvArea.setText(mData.getMemProvinceText() + mData.getMemCityText() + mData.getMemAreaText());
        } else if (requestCode == CODE_LOCATION) {
            // The chooser reply sets only the three names; ids and coordinates in mData are left
            // as they were.
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");
            mData.setMemProvinceText(province);
            mData.setMemCityText(city);
            mData.setMemAreaText(area);
            String areaStr = mData.getMemProvinceText() + mData.getMemCityText() + mData.getMemAreaText();
            mTvArea.setText(areaStr);
        } else if (requestCode == CODE_LOCATION_MAP) {
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");

            // 先判断选择的地图有没有具体的省市区
            // 如果没有，用逆地理编码获取省市区

            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {

                // Double.parseDouble throws if lat or lng is null or not a number. The geocode
                // result arrives later in the listener, which also stores the coordinates and the
                // street.
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                mGeoCoder.reverseGeoCode(option);
            } else {

                // With all three names present, the names and the reply's coordinates are stored
                // directly, and the detail address is left untouched.
                mData.setMemProvinceText(province);
                mData.setMemCityText(city);
                mData.setMemAreaText(area);

                mData.setLatitude(lat);
                mData.setLongitude(lng);

                mTvArea.setText(mData.getMemProvinceText() + mData.getMemCityText() + mData.getMemAreaText());
            }

        }
    }

    private void check() {
        // While a request is in flight, extra taps return silently.
        if (!mCanSubmit) {
            return;
        }

        String name = mEtvName.getText().toString();
        String phone = mEtvPhone.getText().toString();
        String detailAddress = mEtvAddress.getText().toString();
        // Area is read from the label, so an area set by any path counts. Checks run in order and
        // only the first empty field gets a toast.
        String area = mTvArea.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("收货人不能为空");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(area)) {
            ToastUtils.show("地区不能为空");
            return;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.show("详细地址不能为空");
            return;
        }
        // The flag is cleared only after validation passes, so a rejected form can be submitted
        // again.
        mCanSubmit = false;

        mData.setName(name);
        mData.setPhone(phone);
        // Only name, phone and detail address come from the form; the area fields are already in
        // mData from the pickers or the geocoder.
        mData.setAddress(detailAddress);


        // The loading view is shown before the request and hidden in both callbacks.
        mLoadingView.setVisibility(View.VISIBLE);
        UserService.INSTANCE.addOrUpdateAddress(mData)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<DeliveryAddressItem>() {
                    @Override
                    protected void onSucceed(@Nullable DeliveryAddressItem data) throws Exception {
                        ToastUtils.show("操作成功");
                        mLoadingView.setVisibility(View.GONE);

                        // 设置返回结果
                        Intent result = new Intent();
                        // The saved item from the server goes back under "data" and may be null.
                        result.putExtra("data", data);
                        setResult(RESULT_OK, result);

                        finish();
                    }

                    @Override
                    protected void onFailed(Throwable throwable, String errorMessage) {
                        mLoadingView.setVisibility(View.GONE);
                        // Re-enables submitting so the user can retry.
                        mCanSubmit = true;
                    }
                });
    }
}
