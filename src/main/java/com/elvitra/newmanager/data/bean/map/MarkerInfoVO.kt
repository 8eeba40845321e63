/*
 * Parcels a marker's code, key, name, project key and optional latitude and longitude.
 * writeToParcel and the nested Creator must agree field by field. Each nullable coordinate is
 * preceded by an int presence flag, so null survives the round trip.
 */
package com.elvitra.newmanager.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class MarkerInfoVO(val erCode: Int,
                        val erCodeKey: String,
                        val erCodeName: String,
                        val projectKey: String,
                        var lat: Double?,
                        var lon: Double?):Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(erCode)
        writeString(erCodeKey)
        writeString(erCodeName)
        writeString(projectKey)
        // A leading flag marks whether the nullable coordinate follows
        if (lat != null){
            writeInt(1)
            writeDouble(lat!!)
        } else{
            writeInt(0)
        }
        // Example: lat 1.5 and lon null write 1, 1.5, 0; the reader takes flag 1 and then 1.5,
        // then flag 0 and yields null.
        if (lon != null){
            writeInt(1)
            writeDouble(lon!!)
        } else{
            writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<MarkerInfoVO> {
        override fun createFromParcel(source: Parcel): MarkerInfoVO = MarkerInfoVO(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            if (0 != source.readInt()) source.readDouble() else null,
            if (0 != source.readInt()) source.readDouble() else null
        )

        override fun newArray(size: Int): Array<MarkerInfoVO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarkerInfoVO> = Creator()
    }
}
