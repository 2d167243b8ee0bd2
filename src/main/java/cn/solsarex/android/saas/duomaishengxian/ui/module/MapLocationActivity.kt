/*
 * Lets the user pick a place on a Baidu map and returns its province, city, area and coordinates
 * to the calling activity as a result. On start it centres the map on the lat/lng passed in the
 * intent or, after a location permission check, on the device fix reported by LocationClient.
 * Whenever a map status change finishes, the map centre is reverse-geocoded over HTTP; the city
 * found is kept in mCity and the formatted address drives a POI search whose hits fill the main
 * list. Pressing search on the keyboard sets mMode to 1, so the one shared POI listener fills the
 * overlay list instead. Tapping a row in either list finishes the activity with RESULT_OK.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.ui.widget.MapSearchAdapter
import cn.solsarex.android.saas.duomaishengxian.util.OkHttpUtils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.blankj.utilcode.util.LogUtils

import kotlinx.android.synthetic.main.activity_map_location.*

import org.json.JSONObject

class MapLocationActivity : FullScreenActivity() {

    lateinit var mOkHttpUtils: OkHttpUtils
    lateinit var mBaiduMap: BaiduMap
    lateinit var mLocationClient: LocationClient
    /**
     * Last fix from MyLocationListener; stays null if the intent supplied coordinates, since the
     * location client is then never started.
     */
    private var mLocation: BDLocation? = null

    /**
     * Tells the shared POI result listener which list to fill: 0 for results near the map centre,
     * 1 for keyword results shown in mRvSearch.
     */
    private var mMode = 0
    lateinit var mPoiSearch: PoiSearch
    /**
     * Each adapter wraps its list instance, so the lists are cleared and refilled in place, never
     * reassigned, or the adapters would keep showing stale data.
     */
    private var mDatas = arrayListOf<PoiInfo>()
    private var mAdapter = MapSearchAdapter(mDatas)
    private var mDatas2 = arrayListOf<PoiInfo>()
    private var mAdapter2 = MapSearchAdapter(mDatas2)
    /**
     * City name taken from the latest reverse-geocoding reply; null until the first reply arrives,
     * and passed as the city to every POI search.
     */
    private var mCity: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_location)
        calculateViewHeight(mStatusView)

        val lat = intent.getStringExtra("lat")
        val lng = intent.getStringExtra("lng")

        // Assigned before any listener or centerToLocation call, since they all go through
        // mBaiduMap.
        mBaiduMap = mMapView.map
        mOkHttpUtils = OkHttpUtils()
        mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        mBaiduMap.isMyLocationEnabled = true

        mBaiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {}

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {}

            // Runs after a user pan and also after each animated recentre, so every
            // centerToLocation call ends in a new reverse-geocoding request and a fresh nearby
            // search.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                if (status != null) {
                    if (status.target != null) {
                        getAddress(status.target.latitude, status.target.longitude)
                    }
                }
            }

            override fun onMapStatusChange(status: MapStatus?) {}
        })

        // Goes back to nearby mode and hides the overlay; the nearby list keeps its contents.
        mTvCancel.setOnClickListener {
            mMode = 0
            mRvSearch.visibility = View.GONE
            mEtvSearch.setText("")
        }

        // Only offers to open the settings screen; location setup below goes ahead whether or not
        // GPS is on.
        checkGps()

        // With both extras present, e.g. lat "31.2" and lng "121.5", the map animates there over
        // 250 ms at zoom 14 and no permission is requested.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            checkLocationPermission()
        } else {
            centerToLocation(LatLng(lat.toDouble(), lng.toDouble()), 250, 14)
        }

        mEtvSearch.setOnEditorActionListener { tv, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = mEtvSearch.text.toString()
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入搜索内容")
                } else {
                    mMode = 1
                    searchCity(text)
                }
            }
            // Returning false leaves the editor's own action handling in place.
            false
        }

        // searchCity and the listener below depend on this instance; onDestroy frees it.
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                LogUtils.d(result)
                if (mMode == 0) {
                    mDatas.clear()
                    // A null result or null allPoi leaves the list empty after the clear.
                    result?.allPoi?.let { mDatas.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                } else {
                    // Keyword results also make the overlay list visible, covering the nearby list
                    // until cancel is tapped.
                    mRvSearch.visibility = View.VISIBLE
                    mDatas2.clear()
                    result?.allPoi?.let { mDatas2.addAll(it) }
                    mAdapter2.notifyDataSetChanged()
                }
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {}

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {}

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {}
        })

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        mRvSearch.layoutManager = LinearLayoutManager(this)
        mRvSearch.adapter = mAdapter2
        mRvSearch.visibility = View.GONE

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val info = mDatas[position]
            val intent = Intent()
            intent.putExtra("province", info.province)
            intent.putExtra("city", info.city)
            intent.putExtra("area", info.area)
            // String templates turn a missing location into the text null rather than omitting the
            // extra.
            intent.putExtra("lat", "${info.location?.latitude}")
            intent.putExtra("lng", "${info.location?.longitude}")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        mAdapter2.setOnItemClickListener { adapter, view, position ->
            val info = mDatas2[position]
            val intent = Intent()
            intent.putExtra("province", info.province)
            intent.putExtra("city", info.city)
            intent.putExtra("area", info.area)
            intent.putExtra("lat", "${info.location?.latitude}")
            intent.putExtra("lng", "${info.location?.longitude}")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Does nothing until at least one fix has been received.
        mImgReset.setOnClickListener {
            mLocation?.let {
                val lnt = LatLng(it.latitude, it.longitude)
                centerToLocation(lnt, 250, 14)
            }
        }
    }

    private fun searchCity(keyword: String) {
        // Asks for page 0 with at most 10 hits; cityLimit(false) lets places outside mCity appear
        // as well.
        mPoiSearch.searchInCity(PoiCitySearchOption()
                .city(mCity)
                .keyword(keyword)
                .cityLimit(false)
                .pageNum(0)
                .pageCapacity(10)
        )

    }

    /**
     * Builds a status with only target and zoom set, then animates to it over duration
     * milliseconds.
     */
    private fun centerToLocation(cenpt: LatLng?, duration: Int, zoom: Int) {
        val mapStatus = MapStatus.Builder()
                .target(cenpt)
                .zoom(zoom.toFloat())
                .build()
        val status = MapStatusUpdateFactory.newMapStatus(mapStatus)
        mBaiduMap.animateMapStatus(status, duration)
    }

    private fun checkGps() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!ok) showGpsDialog()
    }

    /**
     * The dialog ignores back presses and outside taps, so one of the two buttons must be chosen.
     */
    private fun showGpsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("检测到您GPS未开启,是否马上设置")
        builder.setPositiveButton("设置", object : DialogInterface.OnClickListener {
            override fun onClick(d: DialogInterface, which: Int) {
                d.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivity(intent)
            }
        })
        builder.setNegativeButton("取消") { d, which -> d.dismiss() }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }


    /**
     * Matches the request in checkLocationPermission with the callback in
     * onRequestPermissionsResult.
     */
    private val LOCATION_REQUEST_CODE = 101;
    //安卓M需要动态权限
    private fun checkLocationPermission() {
        // Below Android M the permission is granted at install time, so location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
            } else {
                initLocationOption()
            }
        } else {
            initLocationOption()
        }
    }

    /**
     * Starts location on grant; on denial, if the system will not show its dialog again (for
     * example the user chose not to be asked), showRationale is shown, otherwise only a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocationOption()
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showRationale("获取您的地理位置", "我们需要获取您的地理位置完成定位")
                } else showToast("请先开启地理位置权限")
            }
        }
    }

    private fun initLocationOption() {
        // A new client is created on each call and the listener is registered before start, so the
        // first fix is not missed.
        mLocationClient = LocationClient(applicationContext)
        val locationClient = mLocationClient
        val option = LocationClientOption()
        locationClient.registerLocationListener(MyLocationListener())
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        // bd09ll matches the map's coordinates and the coordtype sent in getAddress, so positions
        // need no conversion between them.
        option.setCoorType("bd09ll")//设置返回的定位结果坐标系
        option.setIsNeedAddress(true)//设置是否需要地址信息
        option.setIgnoreKillProcess(false)//设置是否在Stop的时候杀死定位进程
        option.SetIgnoreCacheException(true)//设置是否收集CRASH信息
        option.setOpenGps(true)
        locationClient.setLocOption(option)
        locationClient.start()
    }

    override fun onDestroy() {
        // The isInitialized checks are needed because the client exists only after permission was
        // granted, and onDestroy can run before that.
        if (::mLocationClient.isInitialized) mLocationClient.stop()
        if (::mPoiSearch.isInitialized) mPoiSearch.destroy()
        super.onDestroy()
    }

    /**
     * Each fix is stored for the reset button, drawn as the my-location marker and used to
     * recentre the map, which in turn triggers reverse geocoding.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Any null location is ignored, and mMapView is checked in case the view is already
            // gone.
            if (location == null || mMapView == null) return
            mLocation = location
            val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    // 此处设置获取到的方向信息
                    .direction(location.direction).latitude(location.latitude)
                    .longitude(location.longitude).build()
            mBaiduMap.setMyLocationData(locData)
            val lnt = LatLng(location.latitude, location.longitude)
            centerToLocation(lnt, 250, 14)
        }

    }

    /**
     * Sends a reverse-geocoding GET for the given bd09ll point; the callback reads
     * result.formatted_address and result.addressComponent.city from the reply.
     */
    private fun getAddress(lat: Double, lng: Double) {
        val url = "https://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=bd09ll&location=" + lat + "," + lng+"&mcode=YOUR_SHA1_FINGERPRINT;cn.solsarex.android.saas.duomaishengxian"
        mOkHttpUtils.okHttpGet(url, object : OkHttpUtils.ResponseCallback {
            override fun onFail(errorStr: String) {
                // The failure toast is posted to the UI thread because the callback may arrive on
                // a worker thread.
                runOnUiThread {
                    showToast("解析地址失败")
                }
            }
            override fun onResponse(responseStr: String) {
                LogUtils.d(TAG, responseStr)
                try {
                    val json = JSONObject(responseStr)
                    val obj = json.getJSONObject("result")
                    val address = obj.getString("formatted_address")
                    val adrComObj = obj.getJSONObject("addressComponent")
                    // The city is stored before the search so that searchCity limits the query to
                    // it.
                    mCity = adrComObj.getString("city")
                    // Resetting to mode 0 sends these results to the nearby list even if a keyword
                    // search was shown.
                    mMode = 0
                    searchCity(address)
                } catch (e: Exception) {
                    showToast("似乎出了什么问题")
                }
            }
        })
    }
}
