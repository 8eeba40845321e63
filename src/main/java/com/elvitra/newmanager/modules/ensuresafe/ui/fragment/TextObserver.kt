/*
 * Toasts the text result of a response, falling back to its message when the data is null; a null
 * response shows nothing.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.ToastUtils

/**
 * 文本结果：提示返回的文字，没有时提示消息
 */
class TextObserver(private val fragment: TaskTrackFragment) : Observer<BaseResponse<String>> {

    override fun onChanged(response: BaseResponse<String>?) {
        if (response == null) return
        ToastUtils.showToast(fragment.mContext, response.data ?: response.message)
    }
}
