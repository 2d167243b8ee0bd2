package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * The envelope of every API answer: code "0" is success, any other code an error with its message.
 */
class ResponseData<T> {
    var code: String? = null
    var message: String? = null
    var data: T? = null
}
