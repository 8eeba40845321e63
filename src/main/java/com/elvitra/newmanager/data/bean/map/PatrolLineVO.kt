/*
 * Carries one patrol route with its ordered border points and writes itself into an Android Parcel
 * field by field. writeToParcel and CREATOR.createFromParcel must stay a mirrored pair: each value
 * is read back in the order and encoding it was written, so any field change must be made in both.
 * Nested points are written inline by Point's own writeToParcel.
 */
package com.elvitra.newmanager.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class PatrolLineVO(
    val communityKey: String,
    val communityName: String?,
    val createdDate: Long,
    val createdUserKey: String?,
    val modifiedDate: Long?,
    val modifiedUserKey: String?,
    val patrolModel: Int,
    val patrolModelName: String,
    val patrolType: Int,
    val patrolTypeName: String,
    val planEndTime: Long,
    val planStartTime: Long,
    val pointCount: Int,
    var primaryKey: String,
    val remark: String?,
    val pathName: String,
    val status: Boolean,
    val borderPointKeys: MutableList<Point>,
    var isShow: Boolean = false,//是否显示内容
    var isChecked: Boolean // 是否选中
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(communityKey)
        parcel.writeString(communityName)
        parcel.writeLong(createdDate)
        parcel.writeString(createdUserKey)
        // A nullable long is written as a 1/0 presence flag, then the value only when present; a
        // null modifiedDate writes just 0, and the reader then skips readLong.
        parcel.writeInt(if (modifiedDate != null) 1 else 0)
        modifiedDate?.let { parcel.writeLong(it) }
        parcel.writeString(modifiedUserKey)
        parcel.writeInt(patrolModel)
        parcel.writeString(patrolModelName)
        parcel.writeInt(patrolType)
        parcel.writeString(patrolTypeName)
        parcel.writeLong(planEndTime)
        parcel.writeLong(planStartTime)
        parcel.writeInt(pointCount)
        parcel.writeString(primaryKey)
        parcel.writeString(remark)
        parcel.writeString(pathName)
        // Booleans travel as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (status) 1 else 0)
        // The count has to come before the points because the reader sizes its list from it; an
        // empty list writes only 0.
        parcel.writeInt(borderPointKeys.size)
        for (point in borderPointKeys) {
            point.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (isShow) 1 else 0)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PatrolLineVO> = object : Parcelable.Creator<PatrolLineVO> {
            override fun createFromParcel(parcel: Parcel): PatrolLineVO {
                return PatrolLineVO(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    // points are written as a count followed by each point's own parcel data
                    parcel.readInt().let { count ->
                        ArrayList<Point>(count).apply {
                            // Each call consumes exactly one point's bytes, which leaves the
                            // parcel positioned at the next point or at isShow.
                            repeat(count) { add(Point.CREATOR.createFromParcel(parcel)) }
                        }
                    },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PatrolLineVO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
