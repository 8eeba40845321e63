/*
 * Turns any request failure into an ApiException with a code and a user-facing message, and shows
 * that message as a toast. Every call first sets BaseSubscriber.networkErrorShown and posts a
 * response with code 125 through RequestManager, whatever the failure was. HTTP errors get code
 * 1003 and a message chosen by status; 401 and 666 also clear the stored Token, stop
 * SubmitLocationService and may open login. Server errors keep their own code, parse errors get
 * 1001, and anything unrecognised gets 1000.
 */
package com.elvitra.newmanager.http

import android.content.Intent
import android.net.ParseException
import com.syvara.core.config.AppConfig
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.ServerException
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.google.gson.JsonParseException
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.service.SubmitLocationService
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class ExceptionHandler {
    companion object {

        fun handleException(e: Throwable): ApiException {
            // 1002 is the default, and it is kept by ConnectException and SocketTimeoutException,
            // which change only the message.
            var code = 1002 //请求超时
            var message = "请求超时"
            BaseSubscriber.networkErrorShown = true
            val baseResponse = BaseResponse<Any>()
            baseResponse.code = 125
            RequestManager.getInstance().postResponse(baseResponse)
            if (e is HttpException) { //HTTP错误
                code = 1003
                when (e.code()) {
                    666, 401 -> {
                        val appConfig = AppConfig.getInstance()
                        val context = appConfig.context
                        // Only the first expired request opens login: it clears the Token, and
                        // the requests failing after it find it empty.
                        if (PreferenceHelper.getDefault().getString("Token", "").isNotEmpty()) {
                            //token过期，要跳转到登录的页面
                            val intent = Intent(context, LoginActivity::class.java)
                            // The context comes from AppConfig and is not necessarily an activity,
                            // and starting an activity from a non-activity context requires this
                            // flag.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("tokenOverdate", true)
                            context.startActivity(intent)
                        }
                        PreferenceHelper.getDefault().putString("Token", "")
                        SubmitLocationService.stop()
                        message = "token过期，请重新登录"
                    }
                    // 408 keeps the default timeout message, while its code is still 1003.
                    408 -> {}

                    404, 500, 502, 503, 504 //服务器异常
                    -> message = "服务器异常"
                    else -> message = "网络异常"
                }
            } else if (e is ServerException) { //服务器返回的错误
                code = e.code
                message = e.message ?: ""
            } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException
            ) {
                code = 1001
                message = "解析错误"

            } else if (e is ConnectException) {
                message = "网络异常，请检查网络！"
            } else if (e is SocketTimeoutException) {
                message = "请求超时"

            } else {
                code = 1000
                message = "未知错误"
            }
            val appConfig = AppConfig.getInstance()
            ToastUtils.showToast(appConfig.context, message)
            return ApiException(e, code).also { it.message = message }
        }
    }
}
