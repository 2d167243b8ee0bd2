/*
 * Holds one delivery address and implements Parcelable so it can be passed between Android
 * components. writeToParcel writes the seventeen string fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. The two lists must stay in step: a Parcel
 * carries no field names, so a mismatch would shift every later value into the wrong property.
 * CREATOR is the companion object that Android looks up to rebuild instances.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DeliveryAddressItem : Parcelable {

    var id: String? = null
    /**
     * Gson reads the memName and memMobile JSON keys into name and phone.
     */
    @SerializedName("memName") var name: String? = null
    @SerializedName("memMobile") var phone: String? = null
    var memProvinceText: String? = null
    var memCityText: String? = null
    var memAreaText: String? = null
    var memProvince: String? = null
    var memCity: String? = null
    var memArea: String? = null
    var address: String? = null
    /**
     * Starts as the string 2 unless JSON or a parcel sets it; a parcel read overwrites it,
     * possibly with null.
     */
    var isdefault: String? = "2"
    var latitude: String? = null
    var longitude: String? = null
    var label: String? = null
    var canBuy: String? = null

    var businessStartTime: String? = null
    var businessEndTime: String? = null

    companion object CREATOR : Parcelable.Creator<DeliveryAddressItem> {
        override fun createFromParcel(parcel: Parcel): DeliveryAddressItem {
            return DeliveryAddressItem(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryAddressItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Delegates to the empty constructor first so the property initializers run, then overwrites
     * each field from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        phone = parcel.readString()
        memProvinceText = parcel.readString()
        memCityText = parcel.readString()
        memAreaText = parcel.readString()
        memProvince = parcel.readString()
        memCity = parcel.readString()
        memArea = parcel.readString()
        address = parcel.readString()
        isdefault = parcel.readString()
        latitude = parcel.readString()
        longitude = parcel.readString()
        label = parcel.readString()
        canBuy = parcel.readString()
        businessStartTime = parcel.readString()
        businessEndTime = parcel.readString()
    }

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(memProvinceText)
        parcel.writeString(memCityText)
        parcel.writeString(memAreaText)
        parcel.writeString(memProvince)
        parcel.writeString(memCity)
        parcel.writeString(memArea)
        parcel.writeString(address)
        parcel.writeString(isdefault)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(label)
        parcel.writeString(canBuy)
        parcel.writeString(businessStartTime)
        parcel.writeString(businessEndTime)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

}
