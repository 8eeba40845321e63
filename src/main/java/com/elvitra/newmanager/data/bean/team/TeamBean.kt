/*
 * Parcelable data class of mostly string fields, where only isSonLevel and isChecked are var and
 * can change after construction.
 */
package com.elvitra.newmanager.data.bean.team

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class TeamBean(
    val phone: String,
    val key: String,
    val name: String,
    val typeName: String,
    val workerKey: String?,
    var isSonLevel: Boolean,
    val url: String?,
    val sampleUrl: String?,
    val type: String,
    var isChecked: Boolean
) : Parcelable
