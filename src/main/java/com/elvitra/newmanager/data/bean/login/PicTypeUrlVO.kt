/*
 * Holds three image string references and parcels them as three strings, which createFromParcel
 * reads back in the same order.
 */
package com.elvitra.newmanager.data.bean.login

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class PicTypeUrlVO(
    var cardFront: String = "", // 身份证正面照
    var cardBack: String = "",  // 身份证反面照
    var userFace: String = ""  // 个人照
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardFront)
        dest.writeString(cardBack)
        dest.writeString(userFace)
    }

    companion object CREATOR : Parcelable.Creator<PicTypeUrlVO> {
        /**
         * The empty-string defaults do not apply here; each readString is forced with !!, so a
         * null in the parcel throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): PicTypeUrlVO {
            return PicTypeUrlVO(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PicTypeUrlVO?> {
            return arrayOfNulls(size)
        }
    }



}
