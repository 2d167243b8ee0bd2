/*
 * Wraps three CategoryApi lookups: the category list, the goods in one category and the specs of
 * one good. Each lookup creates a proxy through HttpUtils.retrofit and composes the returned
 * Flowable with RxHelper.ioMainThread().
 */
package cn.solsarex.android.saas.duomaishengxian.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.duomaishengxian.api.CategoryApi
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.util.HttpUtils
import io.reactivex.Flowable

object CategoryService {

    fun get_category_list(): Flowable<ResponseData<MutableList<GoodsCategory>>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(CategoryApi::class.java)
        return service
                .get_category_list()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * category_id is nullable and goes to CategoryApi unchanged, so how a null is sent is decided
     * by that interface.
     */
    fun get_good_list(category_id: String?): Flowable<ResponseData<MutableList<GoodItem>>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(CategoryApi::class.java)
        return service
                .get_good_list(category_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Returns a single GoodSpec for the given id rather than a list, and a null id is passed
     * through as is.
     */
    fun get_good_spec_list(id: String?): Flowable<ResponseData<GoodSpec>> {
        val service = HttpUtils.retrofit("http://203.0.113.10:8008").create(CategoryApi::class.java)
        return service
                .get_good_spec_list(id)
                .compose(RxHelper.ioMainThread())
    }

}
