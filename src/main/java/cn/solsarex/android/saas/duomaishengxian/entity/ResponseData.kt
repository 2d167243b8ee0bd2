package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * The envelope of every API answer: code "0" is success, any other code an error with its message.
 * Covariant, so an answer of a list reads as an answer of the list type a caller declares.
 */
class ResponseData<out T> {
    var code: String? = null
    var message: String? = null
    var data: @UnsafeVariance T? = null
    /** An error answer's data that is not of the type a success carries, as JSON (see RetrofitProvider). */
    @Transient
    var rawData: String? = null
}
