/*
 * Fetches and saves patrol lines with Rx and delivers each result on the main thread into a
 * MutableLiveData supplied by the caller. Both calls switch threads with RxSchedulers.ioMain and
 * route errors through ErrorResponseFunction. If the subscriber's onError runs, they write null
 * into the LiveData, so observers must treat null as failure. Each subscription is handed to
 * addDisposable. One lazily built instance is shared through the companion.
 */
package com.elvitra.newmanager.modules.moveline.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.ResponseTransformer
import com.syvara.core.app.net.base.BaseApiClient
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
import com.elvitra.newmanager.data.bean.map.PatrolDetailVO
import com.elvitra.newmanager.http.ErrorResponseFunction

/**
 * 巡更线路的读取与保存；结果（失败时为 null）交给调用方传入的 LiveData
 */
class PatrolLineRepository : BaseApiClient() {

    companion object {
        /**
         * The instance is created on first access, and every caller then shares it and its
         * ApiService.
         */
        val instance: PatrolLineRepository by lazy { PatrolLineRepository() }
    }

    private val apiService: ApiService = create(ApiService::class.java)

    /**
     * 线路详情（含巡更点）
     */
    fun fetchLine(key: String, resultLiveData: MutableLiveData<PatrolDetailVO>) {
        // ResponseTransformer is applied only in this chain, so handleResult receives the
        // unwrapped PatrolDetailVO rather than a BaseResponse.
        val disposable = apiService.getPatrolLine(key)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(object : BaseSubscriber<PatrolDetailVO>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    resultLiveData.value = null
                }

                override fun handleResult(response: PatrolDetailVO) {
                    resultLiveData.value = response
                }
            })
        addDisposable(disposable)
    }

    /**
     * 带 primaryKey 时修改该线路，否则新建
     */
    fun saveLine(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // Only the presence of the primaryKey entry decides between update and add. Its value is
        // not checked here.
        val call = if (map.containsKey("primaryKey")) apiService.updatePatrolLine(map) else apiService.addPatrolLine(map)
        val disposable = call
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(object : BaseSubscriber<BaseResponse<Any>>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    resultLiveData.value = null
                }

                override fun handleResult(response: BaseResponse<Any>) {
                    resultLiveData.value = response
                }
            })
        addDisposable(disposable)
    }
}
