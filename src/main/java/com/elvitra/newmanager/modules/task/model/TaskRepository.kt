/*
 * Sends task and work-order requests through one shared helper. The helper runs each call with
 * RxSchedulers.ioMain, maps errors through ErrorResponseFunction, and subscribes a
 * TaskResultObserver that writes into the caller's LiveData. The BaseResponse is passed on whole,
 * without ResponseTransformer, so callers must check isSuccess themselves.
 */
package com.elvitra.newmanager.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseApiClient
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
import com.elvitra.newmanager.http.ErrorResponseFunction
import io.reactivex.Flowable

/**
 * 任务与工单请求；每个请求把整个 BaseResponse（失败时为 null）交给调用方传入的 LiveData
 */
class TaskRepository : BaseApiClient() {

    companion object {
        /**
         * The instance is built on first access and shared by every TaskViewModel.
         */
        val instance: TaskRepository by lazy { TaskRepository() }
    }

    private val apiService: ApiService = create(ApiService::class.java)

    /**
     * 发布巡更任务
     */
    fun publishTask(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        request(apiService.publishTask(map), resultLiveData)
    }

    /**
     * 工单处理
     */
    fun handleWorkOrder(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        request(apiService.handleWorkOrder(map), resultLiveData)
    }

    /**
     * 删除任务
     */
    fun deleteTask(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        request(apiService.deleteTask(map), resultLiveData)
    }

    /**
     * 删除当前岗位和任务
     */
    fun deletePostTask(resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        request(apiService.deletePostTask(), resultLiveData)
    }

    /**
     * 核销优惠券
     */
    fun writeOffCoupon(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        request(apiService.writeOffCoupon(map), resultLiveData)
    }

    /**
     * Every public method goes through here, so all requests get the same threading, error mapping
     * and addDisposable tracking.
     */
    private fun request(call: Flowable<BaseResponse<Any>>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = call
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(TaskResultObserver(resultLiveData))
        addDisposable(disposable)
    }
}
