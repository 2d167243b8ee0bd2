/*
 * Shows a list of coupons in a RecyclerView, with three tabs (tv_type1 to tv_type3) that filter
 * it. The coupon category is read once from the "coupon_type" argument, and the selected tab is
 * kept in mType. Tapping a different tab recolors the tabs and fetches the list again through
 * UserService.getCouponList. Results replace the contents of mDatas, the list the adapter was
 * built on. A response that arrives after the user has switched tabs is dropped.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CouponAdapter

class CouponListFragment : BaseFragment() {

    private var mRootView:View?=null
    /**
     * Selected tab, 1 to 3, starting at 1. refreshTypeUi treats any value other than 1 or 2 as tab
     * 3.
     */
    private var mType = 1
    private var mCouponType=0
    private var mDatas = ArrayList<CouponItem>()
    /**
     * The adapter holds mDatas itself, so the list is changed in place and then notified, never
     * reassigned.
     */
    private var mAdapter = CouponAdapter(mDatas)

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated only once and reused when the view is created again, so the
        // argument is also read only once. A missing argument gives 0.
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.frag_coupon_list,container,false)
            mCouponType = this.arguments?.getInt("coupon_type")?:0
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including when the cached root is reused, so the tab
        // listeners are set again and the current tab is reloaded.
        requireView().findViewById<RecyclerView>(R.id.mRv).layoutManager= LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
        initEvent()
        loadData()
    }

    private fun initEvent(){
        requireView().findViewById<TextView>(R.id.tv_type1).setOnClickListener{
            // Tapping the tab that is already selected does nothing, so no repeated request is
            // sent.
            if(mType!=1) {
                mType = 1
                refreshTypeUi()
                loadData()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_type2).setOnClickListener{
            if(mType!=2) {
                mType = 2
                refreshTypeUi()
                loadData()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_type3).setOnClickListener{
            if(mType!=3) {
                mType = 3
                refreshTypeUi()
                loadData()
            }
        }
    }

    private fun refreshTypeUi(){
        // All three tabs are reset to grey first, so only the selected tab keeps the highlight
        // color.
        requireView().findViewById<TextView>(R.id.tv_type1).setTextColor(Color.parseColor("#363636"))
        requireView().findViewById<TextView>(R.id.tv_type2).setTextColor(Color.parseColor("#363636"))
        requireView().findViewById<TextView>(R.id.tv_type3).setTextColor(Color.parseColor("#363636"))
        when(mType){
            1->requireView().findViewById<TextView>(R.id.tv_type1).setTextColor(Color.parseColor("#3256e1"))
            2->requireView().findViewById<TextView>(R.id.tv_type2).setTextColor(Color.parseColor("#3256e1"))
            else->requireView().findViewById<TextView>(R.id.tv_type3).setTextColor(Color.parseColor("#3256e1"))
        }
    }

    private fun loadData(){
        // The tab is captured at request time so that the response can be matched against the
        // current selection.
        val type = mType
        UserService.getCouponList(mCouponType,type)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object:HttpObserver<List<CouponItem>>(){
                override fun onSucceed(t:List<CouponItem>?) {
                    // If the user asked for tab 1, then tapped tab 2 before the reply came, the
                    // late tab-1 reply is discarded and cannot overwrite the tab-2 list.
                    if(type!=mType) return
                    // A null body is treated as an empty list, so the clear and the empty view
                    // still apply.
                    val list = t?: arrayListOf<CouponItem>()
                    mDatas.clear()
                    mDatas.addAll(list)
                    mAdapter.notifyDataSetChanged()
                    // No page number is sent, so the whole list arrives in one response. An empty
                    // result shows the empty view; otherwise loadMoreEnd is called at once.
                    if(list.isEmpty()){
                        showEmptyView(mAdapter)
                    }else{
                        mAdapter.notifyDataSetChanged()
                        mAdapter.loadMoreEnd()
                    }
                }
            })
    }

}
