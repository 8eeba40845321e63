/*
 * Pairs a map marker with its own key and scanned flag and parcels them in that order, with the
 * marker's bytes written first by MapMarkerVO's own writeToParcel. The reader must follow that
 * same order.
 */
package com.elvitra.newmanager.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * @param scanned 已被巡更过了
 */
@SuppressLint("ParcelCreator")
data class Point(
    val point: MapMarkerVO,
    val primaryKey: String,
    var scanned: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        point.writeToParcel(parcel, 0)
        parcel.writeString(primaryKey)
        parcel.writeInt(if (scanned) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Point> {
            override fun createFromParcel(parcel: Parcel): Point {
                // The marker is read first because it was written first; once it is fully read,
                // the parcel sits at primaryKey.
                val point = MapMarkerVO.CREATOR.createFromParcel(parcel)
                return Point(
                    point,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Point?> {
                return arrayOfNulls(size)
            }
        }
    }
}
