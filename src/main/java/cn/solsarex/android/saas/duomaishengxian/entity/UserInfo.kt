/*
 * Holds a user's profile, membership and login data as nullable strings that Gson fills from JSON,
 * so any key missing from the response leaves its field null. Because the class implements
 * java.io.Serializable, a whole instance can be written out with Java object serialization.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserInfo : Serializable {

    var nickname: String? = null
    var sex: String? = null
    var headImgUrl: String? = null
    var openId: String? = null
    var unionId: String? = null


    var zmdName: String? = null
    /**
     * Gson maps this property and the next two annotated ones to the given JSON keys instead of
     * their property names, so renaming them leaves the JSON mapping unchanged.
     */
    @SerializedName("zmdHeadpic")
    var avatarUrl: String? = null
    @SerializedName("zmdMobile")
    var mobile: String? = null
    var zmdUserNo: String? = null

    @SerializedName("X-Auth-Token")
    var loginToken: String? = null

    var usertype: String? = null
    var vipLevelPic: String? = null
    var vipLevel: String? = null
    var vipLevelDescript: String? = null
    var vipLevelText: String? = null
    var vipName: String? = null
    var vipPhone: String? = null
    var vipCompany: String? = null
    var vipExpireDate: String? = null
    var totalToBeDeal: String? = null

    var satisfactionLevel: String? = null
    var unreadCount: String? = null
}
