/*
 * Loads the member record list once when the activity is created and shows it in mRv. The response
 * passes through ResponseTransformer and bindUntilDestroy. On success, mDatas, the same list
 * mAdapter was built from, is refilled in place before the adapter is notified.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.MemberRecord
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.layoutmanager.MyLayoutManager
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.MemberRecordAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import kotlinx.android.synthetic.main.activity_member_record.*

class MemberRecordActivity : FullScreenActivity() {


    private val mDatas = ArrayList<MemberRecord>()
    private val mAdapter = MemberRecordAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_record)
        mRv.layoutManager = MyLayoutManager(this)
        mRv.adapter = mAdapter
        loadData()
    }

    private fun loadData() {
        UserService.loadMemberRecordList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<MemberRecord>?>() {
                // A null result is handled like an empty one: mDatas is cleared, nothing is added,
                // and showEmptyView runs because the size is 0.
                override fun onSucceed(t: List<MemberRecord>?) {
                    mDatas.clear()
                    t?.let {
                        mDatas.addAll(it)
                    }
                    mAdapter.notifyDataSetChanged()
                    if (mDatas.size == 0) {
                        showEmptyView(mAdapter)
                    }
                }
            })
    }
}
