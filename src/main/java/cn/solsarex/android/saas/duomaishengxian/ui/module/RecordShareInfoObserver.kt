/*
 * HTTP observer whose success callback ignores the result and does nothing.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

class RecordShareInfoObserver : HttpObserver<Any?>() {
    override fun onSucceed(t: Any?) {

    }
}
