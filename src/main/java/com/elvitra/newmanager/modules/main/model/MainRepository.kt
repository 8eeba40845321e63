/*
 * Sends the main-screen network requests for project info, tasks, buildings, units, floors and
 * file uploads. Each method follows one pattern: take an Observable from ApiService, apply
 * RxSchedulers.ioMain and ResponseTransformer, and route errors through ErrorResponseFunction. It
 * then subscribes a callback class that writes the result into the MutableLiveData the caller
 * passed in. Last, it registers that callback with addDisposable so the base client tracks it. The
 * caller owns the LiveData and this class only fills it, and the single lazy instance is shared by
 * every MainViewModel built through the no-argument constructor or the factory.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.ResponseTransformer
import com.syvara.core.app.net.base.BaseApiClient
import com.syvara.core.util.FileUtils
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
import com.elvitra.newmanager.data.bean.UploadFilesVO
import com.elvitra.newmanager.data.bean.main.BuildingVO
import com.elvitra.newmanager.data.bean.main.FloorVO
import com.elvitra.newmanager.data.bean.main.UnitVO
import com.elvitra.newmanager.data.bean.task.TaskBeanVO
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO
import com.elvitra.newmanager.http.ErrorResponseFunction
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class MainRepository: BaseApiClient() {
    companion object{
        /**
         * Created on first access and reused afterwards, so every caller of instance shares one
         * ApiService and one set of tracked disposables.
         */
        val instance: MainRepository by lazy { MainRepository() }
    }

    /**
     * Built once per repository by BaseApiClient.create and used by every request method below.
     */
    private val apiService: ApiService = this.create(ApiService::class.java)


    /**
     * 加载项目信息
     */
    fun loadCommunityInfo(resultLiveData: MutableLiveData<CommunityInfoVO>) {
        val observer = apiService.getCommunityInfo()
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
        val result = CommunityInfoCallback(resultLiveData)
        // Subscribing starts the request. The callback is then handed to addDisposable, so
        // BaseApiClient holds it alongside the other subscriptions.
        observer.subscribe(result)
        addDisposable(result)
    }


    /**
     * 加载任务列表
     */
    fun loadTasks(resultLiveData: MutableLiveData<TaskBeanVO>) {
        val observer = apiService.getTaskList()
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
        val result = TaskListCallback(resultLiveData)
        observer.subscribe(result)
        addDisposable(result)
    }


    /**
     * 审核加入团队申请，完成后重新加载任务列表
     */
    fun auditJoinTeam(map: Map<String, Any>, resultLiveData: MutableLiveData<TaskBeanVO>) {
        // The task list is requested only after the audit response has passed ResponseTransformer.
        // If the audit fails, getTaskList never runs and the error goes to ErrorResponseFunction
        // and the callback. On success, the refreshed list lands in the same LiveData that
        // loadTasks fills.
        val observer = apiService.auditJoinTeam(map)
            .compose(ResponseTransformer())
            .flatMap { apiService.getTaskList() }
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
        val result = TaskListCallback(resultLiveData)
        observer.subscribe(result)
        addDisposable(result)
    }

    /**
     * 加载单元号
     */
    fun loadUnits(map: Map<String,Any>, resultLiveData: MutableLiveData<List<UnitVO>>) {
        val observer = apiService.getUnits(map)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
        val result = UnitListCallback(resultLiveData)
        observer.subscribe(result)
        addDisposable(result)
    }


    /**
     * 加载楼层号
     */
    fun loadFloors(map: Map<String,Any>, resultLiveData: MutableLiveData<List<FloorVO>>) {
        val observer = apiService.getFloors(map)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
        val result = FloorListCallback(resultLiveData)
        observer.subscribe(result)
        addDisposable(result)
    }


    /**
     * 加载栋号
     */
    fun loadBuildings(map: Map<String,Any>, resultLiveData: MutableLiveData<List<BuildingVO>>) {
        val observer = apiService.getBuildings(map)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
        val result = BuildingListCallback(resultLiveData)
        observer.subscribe(result)
        addDisposable(result)
    }

    /**
     * 上传文件
     */
    fun uploadFiles(files: List<String>, resultLiveData: MutableLiveData<UploadFilesVO>) {
        // An empty list returns before any request is made, so the LiveData is left untouched and
        // observers get no callback.
        if (files.isEmpty()) return
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // The counter starts at 1 and becomes part of each file name. For example, with a.jpg and
        // b.png in the same millisecond T, the parts are named T1.jpg and T2.png.
        var i = 1
        for (file in files) {
            val realFile = File(file)

            // Each file is wrapped with the multipart/form-data media type and added under the
            // same form field name, file.
            val body: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), realFile)
            //文件名：时间戳 + 序号 + 原扩展名
            builder.addFormDataPart("file", "${System.currentTimeMillis()}$i.${FileUtils.getFileExtension(realFile.name)}", body)
            i++
        }

        val multipartBody = builder.build()
        // Only the parts of the built body are handed to uploadFiles, one per input path and in
        // the same order.
        val observer = apiService.uploadFiles(multipartBody.parts())
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
        val result = UploadFilesCallback(resultLiveData)
        observer.subscribe(result)
        addDisposable(result)
    }

}
