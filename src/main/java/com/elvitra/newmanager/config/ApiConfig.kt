package com.elvitra.newmanager.config

import com.syvara.core.app.net.base.ApiConstants

/**
 * 帮助、引导页和通行二维码地址，跟随当前环境的 BAPP 地址
 */
object ApiConfig {

    /** 使用帮助页 */
    @JvmStatic
    fun getHelpUrl(): String = ApiConstants.BAPP_BASE_URL + "/security/help"

    /** 门岗操作引导页 */
    @JvmStatic
    fun getGuideUrl(): String = ApiConstants.BAPP_BASE_URL + "/security/guide"

    /** 通行登记二维码内容前缀，后接小区 key */
    @JvmStatic
    fun getQrBaseUrl(): String = ApiConstants.BAPP_BASE_URL + "/security/pass?communityKey="
}
