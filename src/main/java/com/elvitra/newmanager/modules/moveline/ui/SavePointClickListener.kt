/*
 * Saving on this page only tells the user to scan the point's QR code and then closes the page.
 * Nothing is stored.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.view.View
import com.syvara.core.util.ToastUtils

/**
 * 添加巡更点页的保存按钮；巡更点由扫码后在设置站点页保存
 */
class SavePointClickListener(private val activity: PointEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastUtils.showToast(PointEditActivity.getActivityContext(activity), "请扫描巡更点二维码后保存")
        activity.finish()
    }
}
