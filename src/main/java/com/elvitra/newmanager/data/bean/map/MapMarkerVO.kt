/*
 * Holds one map marker's fields and flattens them into an Android Parcel and rebuilds them from
 * one. writeToParcel writes all thirteen fields in constructor order, and the nested Creator reads
 * them back in exactly that order, so any added, removed or reordered field has to change in both
 * places together. CREATOR exposes the Creator under the static name the Parcelable framework
 * looks up.
 */
package com.elvitra.newmanager.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class MapMarkerVO(val code: String,
                       val pointKey: String,
                       val communityKey: String,
                       val coordSetTime: Long,
                       val createTime: Long,
                       val createUserKey: String,
                       val description: String,
                       val enabled: Boolean,
                       val key: String,
                       val latitude: Double,
                       val longitude: Double,
                       val name: String,
                       val qrCodeKey: String):Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        writeString(pointKey)
        writeString(communityKey)
        writeLong(coordSetTime)
        writeLong(createTime)
        writeString(createUserKey)
        writeString(description)
        // Parcel has no boolean writer here, so true becomes 1 and false becomes 0; the Creator
        // treats any nonzero int as true.
        writeInt((if (enabled) 1 else 0))
        writeString(key)
        writeDouble(latitude)
        writeDouble(longitude)
        writeString(name)
        writeString(qrCodeKey)
    }

    class Creator : Parcelable.Creator<MapMarkerVO> {
        /**
         * Arguments are evaluated left to right, matching the write order; every string read is
         * forced non-null with !!, so a null string in any of those positions throws on read.
         */
        override fun createFromParcel(source: Parcel): MapMarkerVO = MapMarkerVO(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readLong(),
            source.readLong(),
            source.readString()!!,
            source.readString()!!,
            source.readInt() != 0,
            source.readString()!!,
            source.readDouble(),
            source.readDouble(),
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<MapMarkerVO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapMarkerVO> = Creator()
    }
}
