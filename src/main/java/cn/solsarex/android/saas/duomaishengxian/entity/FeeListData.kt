/*
 * Carries a purchase total, an overall logistics fee and a list of FeeItem fee rows, which starts
 * empty when created.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeeListData: Serializable{
    var goodsTotalMoney: String? = null   // string 总计购买金额
    /**
     * Gson reads this from either the totalLogisticsFee or the logisticsFee key and writes it as
     * totalLogisticsFee.
     */
    @SerializedName(value = "totalLogisticsFee", alternate = ["logisticsFee"])
    var totalLogisticsFee: String? = null   //  string 总的物流费用
    var logisticsFeeList = arrayListOf<FeeItem>()//   物流费用列表
}
