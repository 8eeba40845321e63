/*
 * Issues team requests through one ApiService and reports each outcome by writing to a LiveData
 * the caller passes in. Every method follows the same path: build the call, move it through
 * RxSchedulers.ioMain, switch errors to the source ErrorResponseFunction returns, wrap the
 * LiveData in an observer, subscribe, then register that observer with addDisposable. The query
 * and create calls also pass through ResponseConverter and deliver unwrapped payloads. The update
 * and remove calls skip it and deliver the whole BaseResponse. LiveData.setValue only works on the
 * main thread, so the observers depend on the scheduler step delivering there.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.ResponseTransformer as ResponseConverter
import com.syvara.core.app.net.base.BaseApiClient
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
import com.elvitra.newmanager.data.bean.team.CreateGroupVO
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.elvitra.newmanager.data.bean.team.TeamVO
import com.elvitra.newmanager.http.ErrorResponseFunction

/**
 * 团队信息仓库类
 */
class TeamRepository : BaseApiClient() {

    /**
     * Created once per repository through BaseApiClient.create and shared by every request method.
     */
    private val api = create(ApiService::class.java)

    companion object {
        // A single lazily built repository; Kotlin's lazy is synchronized by default, so
        // concurrent first access still creates one instance.
        val instance: TeamRepository by lazy { TeamRepository() }
    }

    /**
     * 查询团队信息列表数据
     */
    fun queryTeamList(key: String, resultLiveData: MutableLiveData<List<TeamBean>>) {
        val result = api.queryTeamList(key).compose(RxSchedulers.ioMain())
            .compose(ResponseConverter()).onErrorResumeNext(ErrorResponseFunction())
        val teamListObserver = TeamListObserver(resultLiveData)
        // Nothing flows until this subscribe. A LiveData reused across calls is overwritten by
        // whichever response arrives last.
        result.subscribe(teamListObserver)
        addDisposable(teamListObserver)
    }

    /**
     * 更新团队信息
     */
    fun updateTeamInfo(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // With no ResponseConverter step, the explicit compose type argument keeps the stream
        // typed as BaseResponse<Any> to match MapResponseObserver.
        val result = api.updateTeamInfo(map).compose<BaseResponse<Any>>(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
        val responseObserver = MapResponseObserver(resultLiveData)
        result.subscribe(responseObserver)
        addDisposable(responseObserver)
    }

    /**
     * 创建新的团队群组
     */
    fun createGroup(map: Map<String, Any>, resultLiveData: MutableLiveData<CreateGroupVO>) {
        val result = api.createGroup(map).compose(RxSchedulers.ioMain())
            .compose(ResponseConverter()).onErrorResumeNext(ErrorResponseFunction())
        val groupObserver = CreateGroupObserver(resultLiveData)
        result.subscribe(groupObserver)
        addDisposable(groupObserver)
    }

    /**
     * 查询团队
     */
    fun queryTeamWithParams(key: String, map: Map<String, Any>, resultLiveData: MutableLiveData<TeamVO>) {
        val result = api.queryTeam(key, map).compose(RxSchedulers.ioMain())
            .compose(ResponseConverter()).onErrorResumeNext(ErrorResponseFunction())
        val detailObserver = TeamDetailObserver(resultLiveData)
        result.subscribe(detailObserver)
        addDisposable(detailObserver)
    }

    /**
     * 移除
     */
    fun removeMember(key: String, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val result = api.removeMember(key).compose<BaseResponse<Any>>(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
        val responseObserver = KeyResponseObserver(resultLiveData)
        result.subscribe(responseObserver)
        addDisposable(responseObserver)
    }

    fun removeMembers(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val result = api.removeMembers(map).compose<BaseResponse<Any>>(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
        val responseObserver = ResponseObserver(resultLiveData)
        result.subscribe(responseObserver)
        addDisposable(responseObserver)
    }

}
