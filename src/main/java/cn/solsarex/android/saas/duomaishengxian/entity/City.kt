/*
 * Holds a city id and name; Gson fills name from the JSON key areaname.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

class City {
    var id: String? = null
    @SerializedName("areaname") var name: String? = null
}
