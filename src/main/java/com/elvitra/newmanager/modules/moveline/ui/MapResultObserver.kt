/*
 * Handles the save response for a new point. It dismisses the dialog and ignores null. On success
 * it returns unitKey along with the building and unit names, stored as tungStr and unitStr, and
 * then finishes. On failure it shows the server message.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils

/**
 * 新建点位的结果：成功时把单元 key 和楼栋、单元名称交还地图页（楼内点位据此刷新楼层）
 */
class MapResultObserver(private val activity: SetUpPointActivity) : Observer<BaseResponse<Any>> {

    override fun onChanged(response: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (response == null) {
            return
        }
        if (response.isSuccess) {
            ToastUtils.showToast(activity, "保存成功")
            // These values are read from the activity when the response arrives, so they reflect
            // the latest picker choices.
            val data = Intent()
            data.putExtra("unitKey", activity.unitKey)
            data.putExtra("tungStr", activity.buildingName)
            data.putExtra("unitStr", activity.unitName)
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        } else {
            ToastUtils.showToast(activity, response.message)
        }
    }
}
