/*
 * Carries upgrade details as a Parcelable. writeToParcel writes the nine fields in declaration
 * order, and the CREATOR companion rebuilds an instance by reading them back in that same order.
 */
package com.elvitra.newmanager.data.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * 应用升级数据类
 */
@SuppressLint("ParcelCreator")
class UpgradeDataBean(
    /**最新版本号 */
    val version: String,
    /**更新时间 */
    val updateTime: Long,
    /**下载地址 */
    val downloadUrl: String,
    /**更新描述 */
    val remark: String,
    /**更新内容 */
    var content: String,
    /**是否强制升级 */
    val isForceUpgrade: Boolean,
    /**新版本号 */
    var code: Int,
    /**apk下载链接 */
    var apkUrl: String,
    /**新版本APK名称 */
    var apkName: String
) : Parcelable {

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is a contract with createFromParcel; reordering either side silently
     * shifts values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        dest.writeLong(updateTime)
        dest.writeString(downloadUrl)
        dest.writeString(remark)
        dest.writeString(content)
        // The flag is stored as an int, 1 for true and 0 for false, and any nonzero value is read
        // back as true.
        dest.writeInt(if (isForceUpgrade) 1 else 0)
        dest.writeInt(code)
        dest.writeString(apkUrl)
        dest.writeString(apkName)

    }

    companion object CREATOR : Parcelable.Creator<UpgradeDataBean> {
        override fun createFromParcel(parcel: Parcel): UpgradeDataBean {
            // Every readString is forced with !!, so a null string in the parcel throws
            // NullPointerException.
            return UpgradeDataBean(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<UpgradeDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
