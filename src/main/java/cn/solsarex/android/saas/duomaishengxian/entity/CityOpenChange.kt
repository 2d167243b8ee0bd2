/*
 * Carries one flag saying whether a city is open; it defaults to false.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * @category 城市状态变化消息（是否开通）
 */
class CityOpenChange {
    var isOpen: Boolean = false
}
