/*
 * Lets the user pick a province and then a city from server-supplied area lists, shown in a
 * RecyclerView sorted by pinyin initial with sticky letter headers and a side index bar, and
 * returns the choice to the caller. Intent extras choose which AreaService endpoint feeds both
 * levels (purchase areas, the plain area list, or history areas), whether the whole-province row
 * shows, and whether location is looked up. mCurrentIndex records the level, 0 after a province
 * load and 1 after a city load, and the item click, back button and header row all branch on it.
 * When location permission is held, the Baidu location SDK reports coordinates, which are
 * reverse-geocoded to a city name over HTTP and then resolved to an AddressItem that the
 * current-city row returns. A choice goes back through setResult with an "address" extra, except
 * when the "type" extra is not 0, where a city tap opens QuotationCityActivity instead.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.adapter.MeituanAdapter;
import cn.solsarex.android.saas.duomaishengxian.base.HeaderRecyclerAndFooterWrapperAdapter;
import cn.solsarex.android.saas.duomaishengxian.base.ViewHolder;
import cn.solsarex.android.saas.duomaishengxian.decoration.DividerItemDecoration;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.MeiTuanBean;
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.AreaService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.IndexBar;
import cn.solsarex.android.saas.duomaishengxian.util.OkHttpUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressChooseActivity extends FullScreenActivity {

    /**
     * Matched in onRequestPermissionsResult to tell this activity's location request apart from
     * any other permission result.
     */
    private static final int LOCATION_REQUEST_CODE = 101;

    public static final int CHOOSE_CITY_REQUEST_CODE = 103;

    /**
     * Created once in init and passed to SuspensionDecoration; refreshUi clears and refills this
     * same list, then hands it to the index bar and the decoration.
     */
    private List<BaseIndexPinyinBean> mSourceDatas;
    private SuspensionDecoration mDecoration;
    private MeituanAdapter mAdapter;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    /**
     * Null until the first refreshUi, which replaces it with a new list on every load.
     */
    private List<MeiTuanBean> mBodyDatas;
    private LinearLayoutManager mManager;
    private AddressItem mSelectProvince;

    private OkHttpUtils mOkHttpUtils;

    private LocationClient mLocationClient;   //定位SDK的核心类

    private MyLocationListener mLocationListener;    //定位监听函数

    /**
     * Raw AddressItems from the latest province or city load, cleared and refilled in the success
     * callbacks before refreshUi wraps them.
     */
    private List<AddressItem> mCityData = new ArrayList<>();

    /**
     * 0 while provinces are shown, 1 while cities are shown; it is set only in the load callbacks,
     * so it changes only after a load succeeds with non-null data.
     */
    private int mCurrentIndex = 0;

    private String mCategoryId = null;

    private String mGoodId = null;

    private String mSKuId = null;

    private boolean mCanSelectProvince = true;

    private boolean mIsFromGoodDetail = false;

    private boolean mIsFromHome = false;

    private String mDeliveryAddressId = null;

    /**
     * Overwritten in onCreate from the "type" extra, which defaults to 0 there; 0 returns the
     * tapped city as a result, any other value opens QuotationCityActivity.
     */
    private int mType = 1;

    @BindView(R.id.indexBar)
    IndexBar mIndexBar;

    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.title_view)
    TitleView mTitleView;

    @BindView(R.id.tv_current_city)
    TextView mTvCurrentCity;

    @BindView(R.id.tv_province)
    TextView mTvProvince;

    @BindView(R.id.tvSideBarHint)
    TextView mTvSideBarHint;

    @BindView(R.id.view_province)
    View mViewProvince;

    @BindView(R.id.view_status)
    View mStatusView;

    /**
     * Filled only by getAreaId after a location fix; the current-city row that returns it stays
     * hidden until then.
     */
    private AddressItem mCurrentAddress;

    @BindView(R.id.view_current_city)
    View mViewCurrentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choose);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        mType =  getIntent().getIntExtra("type",0);

        mIsFromGoodDetail = getIntent().getBooleanExtra("is_from_good_detail",false);
        mIsFromHome = getIntent().getBooleanExtra("is_from_home",false);

        // Coming from goods detail, the delivery address id is passed to getBuyArea at both
        // levels, the whole-province row is hidden, and location is never requested (see the check
        // before checkLocationPermission).
        if (mIsFromGoodDetail) {
            mDeliveryAddressId = getIntent().getStringExtra("delivery_address_id");
            mViewProvince.setVisibility(View.GONE);
        } else {
            mCanSelectProvince = getIntent().getBooleanExtra("select_province",true);
            if (mCanSelectProvince) {
                mViewProvince.setVisibility(View.VISIBLE);
            } else {
                mViewProvince.setVisibility(View.GONE);
            }
        }

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setTitleText(title);
        }

        // init has to run first, because initEvent sets a listener on the adapter that init
        // creates.
        init();
        initEvent();

        // Hidden until getAreaId resolves the device location to an area.
        mViewCurrentCity.setVisibility(View.GONE);

        mOkHttpUtils = new OkHttpUtils();

        // Read before loadProvinceList runs, since every non-purchase endpoint receives these ids.
        mCategoryId = getIntent().getStringExtra("category_id");
        mGoodId = getIntent().getStringExtra("good_id");
        mSKuId = getIntent().getStringExtra("sku_id");

        mViewCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // mCurrentAddress is non-null here because the row becomes visible only in the
                // same step that stores it.
                intent.putExtra("address", mCurrentAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadProvinceList();

        if(!mIsFromGoodDetail){
            checkLocationPermission();
        }

    }

    private void initEvent() {

        mAdapter.setListener(new MeituanAdapter.Listener() {
            @Override
            public void onClick(AddressItem address) {
                // At level 0 the tap is a province: remember it, load its cities, and relabel the
                // header row "全" plus its name, which at level 1 returns the whole province.
                if (mCurrentIndex == 0) {
                    mSelectProvince = address;
                    loadCityList(mSelectProvince.getId());
                    mTvProvince.setText("全"+mSelectProvince.getName());
                }
                //市级
                else {
                    //商城选择城市
                    if(mType==0) {
                        // Type 0 hands the tapped city straight back to the caller.
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        //报价单选择城市
                        Intent intent = new Intent(AddressChooseActivity.this,QuotationCityActivity.class);
                        intent.putExtra("address",address);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        mTitleView.setOnBackClickListener(new TitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // At city level, back reloads the province list instead of closing; mCurrentIndex
                // returns to 0 only when that reload succeeds.
                if (mCurrentIndex == 0) {
                    finish();
                } else {
                    loadProvinceList();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The client exists only if initLocationOption ran, that is, permission was granted and
        // the screen was not opened from goods detail.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);    //注销掉监听
            mLocationClient.stop();
        }

        super.onDestroy();
    }

    private void checkLocationPermission() {
        // Runtime permission prompts exist only from Android 6.0; on older versions the permission
        // is granted at install, so location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            } else {
                initLocationOption();
            }
        } else {
            initLocationOption();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result array leaves location off, so the current-city row stays
        // hidden.
        if (requestCode == LOCATION_REQUEST_CODE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocationOption();
        }
    }

    private void initLocationOption() {
        //定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类实例并配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        // Kept in a field so onDestroy can unregister the same listener instance.
        mLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mLocationListener);
        //可选
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选
        locationOption.setCoorType("bd09ll");
        //可选，设置是否需要地址信息，默认不需要
        locationOption.setIsNeedAddress(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程
        locationOption.setIgnoreKillProcess(false);
        //可选，忽略缓存异常
        locationOption.SetIgnoreCacheException(true);
        //可选，打开GPS
        locationOption.setOpenGps(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocOption(locationOption);
        //启动定位
        mLocationClient.start();
    }

    /**
     * Asks the Baidu reverse-geocoding web API for the address at the given point, in bd09ll to
     * match the coordinate type set on the location client, reads result.addressComponent.city and
     * passes that name to getAreaId. A JSON error or a request failure leaves the current-city row
     * hidden.
     */
    private void getAddress(final double latitude, final double longitude) {
        // Latitude comes before longitude in the location parameter, for example
        // location=39.9,116.4.
        String addressUrl = "http://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=bd09ll&location=" + latitude + "," + longitude + "&mcode=YOUR_SHA1_FINGERPRINT;cn.solsarex.android.saas.duomaishengxian";

        mOkHttpUtils.okHttpGet(addressUrl, new OkHttpUtils.ResponseCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                    JSONObject addressComponentJsonObject = resultJsonObject.getJSONObject("addressComponent");
                    final String city = addressComponentJsonObject.getString("city");
                    getAreaId(city);

                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Maps a city name to the server's AddressItem; a null result leaves the current-city row
     * hidden.
     */
    private void getAreaId(String cityName) {
        AreaService.INSTANCE.getAreaId(cityName)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<AddressItem>() {
                    @Override
                    protected void onSucceed(@Nullable AddressItem data) throws Exception {
                        if (data != null) {
                            mCurrentAddress = data;
                            mViewCurrentCity.setVisibility(View.VISIBLE);
                            mTvCurrentCity.setText("当前位置: "+mCurrentAddress.getName());
                        }
                    }
                });
    }

    private void init() {
        // The same layout manager is later given to the index bar so that letter taps can scroll
        // this list.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mSourceDatas = new ArrayList<>();
        // The item adapter is wrapped by the header adapter, and the header count is passed to the
        // decoration and index bar so that their positions allow for header rows.
        mAdapter = new MeituanAdapter(this, R.layout.meituan_item_select_city, mBodyDatas);

        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {

            }
        };

        mTvProvince.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                //全国
                if (mCurrentIndex == 0) {
                    // At level 0 the row reads "全国" and returns RESULT_OK with no intent data,
                    // which stands for the whole country.
                    setResult(RESULT_OK);
                    finish();
                }

                //全省
                if (mCurrentIndex == 1 && null != mSelectProvince) {
                    Intent intent = new Intent();
                    intent.putExtra("address", mSelectProvince);
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }
        });

        mRv.setAdapter(mHeaderAdapter);

        // Sticky letter headers 35dp tall with 14sp grey text, converted to pixels for the current
        // display density.
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()))
                .setColorTitleBg(0xffEFEFEF)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()))
                .setColorTitleFont(Color.parseColor("#9c9c9c"))
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount()));

        mRv.addItemDecoration(new DividerItemDecoration(this, 1));

        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount());
    }

    /**
     * Loads the top level by passing "0" as the parent area id to whichever endpoint the intent
     * extras select.
     */
    private void loadProvinceList() {
        Flowable<ResponseData<List<AddressItem>>> observable;

        //下单
        if (mIsFromGoodDetail) {
            // Purchase flow: areas for this SKU and delivery address.
            observable = AreaService.INSTANCE.getBuyArea("0", mSKuId,mDeliveryAddressId);
        }
        //报价单
        else{
            //首页切换城市
            if(mIsFromHome){
                // Home screen city switch: the unfiltered area list.
                observable = AreaService.INSTANCE.getAreaList("0");
            }else{
                // Otherwise: history areas filtered by SKU, goods and category ids.
                observable = AreaService.INSTANCE.getHistoryArea("0", mSKuId, mGoodId, mCategoryId);
            }


        }

        observable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> data) throws Exception {
                        if (data != null) {
                            // Resets the level and the header label only on success, so a failed
                            // reload after back keeps the city list and its state.
                            mCurrentIndex = 0;
                            mTvProvince.setText("全国");
                            mCityData.clear();
                            mCityData.addAll(data);
                            refreshUi();
                        }


                    }
                });

    }

    /**
     * Loads the children of the given province id from the same endpoint choice as
     * loadProvinceList, moving the screen to level 1 on success.
     */
    private void loadCityList(String areaId) {

        Flowable<ResponseData<List<AddressItem>>> observable;
        if (mIsFromGoodDetail) {
            observable = AreaService.INSTANCE.getBuyArea(areaId, mSKuId, mDeliveryAddressId);
        } else {

            //首页切换城市
            if(mIsFromHome){
                observable = AreaService.INSTANCE.getAreaList(areaId);
            }else{
                observable = AreaService.INSTANCE.getHistoryArea(areaId, mSKuId, mGoodId, mCategoryId);
            }
        }

        observable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> data) throws Exception {
                        if (data != null) {
                            mCurrentIndex = 1;
                            mCityData.clear();
                            mCityData.addAll(data);

                            refreshUi();
                        }

                    }
                });


    }

    /**
     * Wraps each AddressItem in a MeiTuanBean, sorts the beans by pinyin initial through the index
     * bar's data helper, gives them to the adapter, then copies them into mSourceDatas for the
     * index bar and header decoration. Sorting must happen before the copy so that the letters and
     * headers line up with the adapter's row order.
     */
    private void refreshUi() {

        mBodyDatas = new ArrayList<>();
        for (int i = 0; i < mCityData.size(); i++) {
            MeiTuanBean cityBean = new MeiTuanBean();
            cityBean.setCity(mCityData.get(i));
            mBodyDatas.add(cityBean);
        }

        //根据提供的 source 进行首字母相关的初始化！
        mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas);

        mAdapter.setDatas(mBodyDatas);
        mHeaderAdapter.notifyDataSetChanged();

        // Refilled in place rather than replaced, so the decoration's existing reference sees the
        // new rows as well.
        mSourceDatas.clear();
        mSourceDatas.addAll(mBodyDatas);
        mIndexBar.setmSourceDatas(mSourceDatas)//设置数据
                .invalidate();
        mDecoration.setmDatas(mSourceDatas);

    }

/*实现定位回调*/
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Only the coordinates are passed on.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each callback starts a reverse-geocoding request, which then calls getAreaId; when
            // both succeed, the current-city row shows the resolved name.
            getAddress(location.getLatitude(), location.getLongitude());
        }
    }


}
