/*
 * Shows a two-pane goods picker: a category list on the left and a three-column grid of goods on
 * the right, filtered by a place tab and a delivery address. Startup loads the address list, then
 * the category list, then the goods for the chosen category, and each step starts the next from
 * its success callback. The place string, the chosen address and its id are shared fields that
 * every request reads. A tap on a good, or a result from search, goes to the Listener with the
 * current place and address.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.base.HeadAndFooterAdapter
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddAddressActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.SearchActivity
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.AddressAdapter3
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RightGoodAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils
import kotlinx.android.synthetic.main.frag_good_category.*

class GoodCategoryFragment : BaseFragment() {
    // Request codes for startActivityForResult; onActivityResult uses them to tell a search result
    // from a return from the address editor.
    private val CODE_SEARCH = 101
    private val CODE_ADD_ADDRESS = 102

    // Category to preselect, read from the arguments. It is never cleared, so it is preselected
    // again after each tab or address change whenever it is in the new list.
    private var mCategoryId: String? = null
    private var mOrderCount = 0
    private val mCategoryList = ArrayList<GoodsCategory>()
    // Both list adapters wrap the list instances declared beside them, so the load callbacks
    // change those lists in place and then call notify.
    private val mLeftAdapter = GoodsCategoryAdapter(mCategoryList, 0)
    private var mCurrentSelectIndex = 0
    private val mGoodList = ArrayList<GoodItem>()
    private val mRightAdapter = RightGoodAdapter(mGoodList)
    private var mListener: Listener? = null
    // Place filter sent to both requests: "" for the first tab, "2" for the second, "1" for the
    // third.
    private var mPlace = ""
    private var mAddress: DeliveryAddressItem? = null
    private var mAddressDatas = arrayListOf<DeliveryAddressItem>()
    // Id sent with the requests. It is set only for an address whose canBuy is "1", so it can
    // differ from mAddress.id.
    private var mAddressId: String? = null
    // Replaced by a new adapter each time the address dialog opens; all of them share
    // mAddressDatas.
    private var mAddressAdapter = AddressAdapter3(mAddressDatas, true)

    private var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation, so the arguments are read and the address
        // list is requested only on the first inflate.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.frag_good_category, container, false)
            mOrderCount = arguments?.getInt("order_count") ?: 0
            mCategoryId = arguments?.getString("category_id")
            loadAddressList()
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        val statusView = mStatusView
        // The cast requires the status view's parent to be a LinearLayout; its height is set to
        // the status bar height so content starts below it.
        val layoutParams1 = statusView.layoutParams as LinearLayout.LayoutParams
        layoutParams1.height = statusBarHeight
        mRvLeft.layoutManager = LinearLayoutManager(context)
        mRvLeft.adapter = mLeftAdapter
        mLeftAdapter.setOnItemClickListener { adapter, view, position ->
            if (mCurrentSelectIndex != position) {
                mCurrentSelectIndex = position
                mLeftAdapter.setCurrentSelectIndex(mCurrentSelectIndex)
                getGoodList(mCategoryList[position].categoryId)
            }
        }

        mRvRight.layoutManager = GridLayoutManager(context, 3)
        mRvRight.adapter = mRightAdapter
        mRightAdapter.setOnItemClickListener(object : HeadAndFooterAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // A tap on a good goes on only when both a listener and an address are set;
                // otherwise nothing happens.
                mListener?.let { listener ->
                    mAddress?.let { address ->
                        listener.onNextClick(mGoodList[position], mPlace, address)
                    }
                }
            }

        })
        initEvent()
    }

    private fun initEvent() {
        mTitleView.setOnBackClickListener(object : TitleView.OnBackClickListener {
            override fun onBackClick() {
                mListener?.onPreClick()
            }

        })
        mViewSearch.setOnClickListener {
            // Search opens only once an address is known. Its result comes back through
            // onActivityResult with CODE_SEARCH.
            val address = mAddress ?: return@setOnClickListener
            Intent(context, SearchActivity::class.java).apply {
                putExtra("type", 1)
                putExtra("delivery_address_id", address.id)
            }.let {
                startActivityForResult(it, CODE_SEARCH)
            }
        }
        mTvType0.setOnClickListener {
            // Each tab changes the place and reloads only if it is not already the active one.
            // normalTab first greys and shrinks all three tabs, then the chosen tab is highlighted
            // at 18sp.
            if (mPlace != "") {
                mPlace = ""
                normalTab()
                mTvType0.setTextColor(Color.parseColor("#333333"))
                mTvType0.textSize = 18f
                getCategoryList()
            }
        }
        mTvType1.setOnClickListener {
            if (mPlace != "2") {
                mPlace = "2"
                normalTab()
                mTvType1.setTextColor(Color.parseColor("#333333"))
                mTvType1.textSize = 18f
                getCategoryList()
            }
        }
        mTvType2.setOnClickListener {
            if (mPlace != "1") {
                mPlace = "1"
                normalTab()
                mTvType2.setTextColor(Color.parseColor("#333333"))
                mTvType2.textSize = 18f
                getCategoryList()
            }
        }
        mViewAddAddress.setOnClickListener {
            Intent(context, AddAddressActivity::class.java).let {
                startActivityForResult(it, CODE_ADD_ADDRESS)
            }
        }
        mViewShowAddress.setOnClickListener {
            showAddressListDialog()
        }
    }

    private fun showAddressListDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_address_select, null)
        val dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        mAddressAdapter = AddressAdapter3(mAddressDatas, true)
        rv.adapter = mAddressAdapter
        // A tap on an address selects it only when canBuy is "1". It then becomes mAddress and
        // mAddressId, both warning views are hidden and categories reload for it.
        mAddressAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAddressDatas[position]
            // Only addresses that allow purchasing can be selected
            if (item.canBuy == "1") {
                dialog.dismiss()
                mAddress = mAddressDatas[position]
                mAddressId = mAddress?.id
                refreshAddress()
                mViewNoAddress.visibility = View.GONE
                mViewNoAddress2.visibility = View.GONE
                getCategoryList()
            }
        }
        mAddressAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The edit button opens the address editor with type 1 and the chosen address.
                // Returning from it with OK reloads the address list.
                R.id.edit -> {
                    dialog.dismiss()
                    Intent(context, AddAddressActivity::class.java).apply {
                        putExtra("type", 1)
                        putExtra("data", mAddressDatas[position])
                    }.let {
                        startActivityForResult(it, CODE_ADD_ADDRESS)
                    }
                }
            }
        }
        view.findViewById<View>(R.id.view_add).setOnClickListener {
            dialog.dismiss()
            Intent(context, AddAddressActivity::class.java).let {
                startActivityForResult(it, CODE_ADD_ADDRESS)
            }
        }
        dialog.show()
    }

    private fun refreshAddress() {
        if (mAddress == null) {
            mTvAddress.text = "添加收货地址"
        } else {
            mAddress?.let {
                // The display text joins province, city, area and street with no separators.
                mTvAddress.text = it.memProvinceText + it.memCityText + it.memAreaText + it.address
            }
        }
    }

    private fun normalTab() {
        mTvType0.setTextColor(Color.parseColor("#999999"))
        mTvType1.setTextColor(Color.parseColor("#999999"))
        mTvType2.setTextColor(Color.parseColor("#999999"))
        mTvType0.textSize = 14f
        mTvType1.textSize = 14f
        mTvType2.textSize = 14f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == CODE_SEARCH) {
            // The good picked in search goes to the listener the same way as a grid tap, with the
            // current place and address.
            val item = data?.getSerializableExtra("info") as GoodItem
            mListener?.let {
                mAddress?.let { it1 ->
                    it.onNextClick(item, mPlace, it1)
                }
            }
        } else if (requestCode == CODE_ADD_ADDRESS) {
            // After an address is added or edited, the whole list is fetched again, and its first
            // entry becomes the active address.
            loadAddressList()
        }
    }

    private fun loadAddressList() {
        UserService.getAddressList().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<List<DeliveryAddressItem>>() {
            override fun onSucceed(t: List<DeliveryAddressItem>?) {
                // A null body leaves the old list and views as they were; an empty list shows the
                // first warning view and a prompt.
                t?.let {
                    mAddressDatas.clear()
                    mAddressDatas.addAll(it)
                    if (mAddressDatas.size == 0) {
                        mViewNoAddress.visibility = View.VISIBLE
                        mViewNoAddress2.visibility = View.GONE
                        mTvAddress.text = "请选择收货地址"
                    } else {
                        // The first address always becomes mAddress. Categories load only if it
                        // can buy; otherwise the second warning view shows and mAddressId keeps
                        // its previous value.
                        val address = mAddressDatas[0]
                        mAddress = address
                        if ("1" == address.canBuy) {
                            mViewNoAddress.visibility = View.GONE
                            mViewNoAddress2.visibility = View.GONE
                            mTvAddress.text = address.memProvinceText + address.memCityText + address.memAreaText + address.address
                            mAddressId = address.id
                            getCategoryList()
                        } else {
                            mViewNoAddress.visibility = View.GONE
                            mViewNoAddress2.visibility = View.VISIBLE
                            mTvAddress.text = address.memProvinceText + address.memCityText + address.memAreaText + address.address
                        }
                    }
                }
            }
        })
    }

    private fun getCategoryList() {
        // Sends a fixed "1" plus the current place and address id; mAddressId may still be null
        // here when a tab is tapped before any address can buy.
        GoodService.selectCategory("1", mPlace, mAddressId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // The list is cleared before the null check, so a null body is handled the
                        // same as an empty one.
                        mCategoryList.clear()
                        t?.let {
                            mCategoryList.addAll(it)
                        }
                        // On an empty result the left list is redrawn and the goods on the right
                        // are cleared.
                        if (mCategoryList.size < 1) {
                            mLeftAdapter.notifyDataSetChanged()
                            mGoodList.clear()
                            mRightAdapter.notifyDataSetChanged()
                        } else {
                            // Preselect the category passed in the arguments, otherwise the first one
                            var index = 0
                            // The scan does not stop at the first match, so with duplicate ids the
                            // last one wins. Example: ids [a, b, c] with mCategoryId "b" give
                            // index 1; an id that is not there leaves index 0.
                            mCategoryId?.let {
                                mCategoryList.forEachIndexed { i, goodCategory ->
                                    if (goodCategory.categoryId == it) {
                                        index = i
                                    }
                                }
                            }
                            mLeftAdapter.setCurrentSelectIndex(index)
                            mCurrentSelectIndex = index
                            getGoodList(mCategoryList[index].categoryId)
                        }
                    }
                })
    }

    private fun getGoodList(categoryId: String?) {
        // categoryId must be non-null because the !! throws otherwise. The second argument is
        // always an empty string here.
        GoodService.getGoodList(categoryId!!, "", mPlace, mAddressId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<List<GoodItem>>() {
            override fun onSucceed(t: List<GoodItem>?) {
                // The grid is replaced, not appended to, so results for each category or tab stand
                // alone.
                mGoodList.clear()
                t?.let {
                    mGoodList.addAll(it)
                }
                mRightAdapter.notifyDataSetChanged()
            }
        })
    }

    interface Listener {
        /**
         * Called with the chosen good, the active place string and the active address; the address
         * may be one whose canBuy is not "1".
         */
        fun onNextClick(data: GoodItem, place: String?, address: DeliveryAddressItem)
        /**
         * Fired by the title bar's back button.
         */
        fun onPreClick()
    }

    // Until this is called, good taps, search results and the back button do nothing.
    fun setListener(listener: Listener) {
        mListener = listener
    }
}
