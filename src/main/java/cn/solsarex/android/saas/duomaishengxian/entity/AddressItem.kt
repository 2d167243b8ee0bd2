/*
 * One area node, tied to its parent by parentid and Serializable for Java serialization.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AddressItem : Serializable {
    /**
     * 地址id
     */
    var id: String? = null
    /**
     * 父级地址id
     */
    var parentid: String? = null
    /**
     * Gson reads name from either a name or an areaname key.
     */
    @SerializedName(value = "name", alternate = ["areaname"])
    /**
     * 地址名称
     */
    var name: String? = null
    /**
     * 地址名称首拼
     */
    var pinyin: String? = null
    /**
     * 地址是否开通
     */
    var isOpen: Int = 0
    /**
     * 父级地址名称
     */
    var parentAreaname: String? = null

}
