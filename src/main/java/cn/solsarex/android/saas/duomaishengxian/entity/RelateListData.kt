/*
 * Wraps a nullable list of AccountItem entries, which stays null until it is assigned.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class RelateListData{
    var relateList:List<AccountItem>? = null
}
