/*
 * Lists Baidu map POI search results, one row for each PoiInfo.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 地图搜索列表
 */
class MapSearchAdapter(data: List<PoiInfo>) : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_map_search, data) {

    /**
     * The tv_address view shows the POI's name, and tv_area shows its address.
     */
    override fun convert(helper: BaseViewHolder, item: PoiInfo) {
        var tvAddress = helper.getView<TextView>(R.id.tv_address)
        tvAddress.text = item.name

        var tvAreaDetail = helper.getView<TextView>(R.id.tv_area)
        tvAreaDetail.text = item.address
    }
}
