/*
 * Sends the patrol, map and gate requests of ApiService and puts each outcome into a
 * MutableLiveData the caller passes in. Every method builds the same chain. It calls the endpoint
 * and applies RxSchedulers.ioMain. Only the fetches whose observer takes a bare payload are
 * unwrapped with ResponseTransformer. On error, ErrorResponseFunction supplies a fallback stream.
 * A matching observer writes the LiveData, and the subscription is registered with addDisposable.
 * Callers share one instance through getInstance, then watch their LiveData, where the observers
 * write null on error.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.ResponseTransformer
import com.syvara.core.app.net.base.BaseApiClient
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
import com.elvitra.newmanager.data.bean.map.CommunityGateVO
import com.elvitra.newmanager.data.bean.map.MapMarkerVO
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import com.elvitra.newmanager.data.bean.map.StairsPointVO
import com.elvitra.newmanager.data.bean.task.ClockResultVO
import com.elvitra.newmanager.data.bean.task.PatrolSubmitVO
import com.elvitra.newmanager.data.bean.task.PatrolTaskVO
import com.elvitra.newmanager.data.bean.task.RoundInfoVO
import com.elvitra.newmanager.http.ErrorResponseFunction

/**
 * Inherits create and addDisposable from BaseApiClient; the constructor is public, so only callers
 * that go through getInstance share one instance.
 */
class PatrolRepository : BaseApiClient() {
    /**
     * Built once when the repository is constructed, then reused by every request method below.
     */
    private val apiService: ApiService = create(ApiService::class.java)

    companion object {
        // Volatile, so a repository published by one thread is seen fully built by threads that
        // read it outside the lock.
        @Volatile
        private var instance: PatrolRepository? = null

        // Double-checked locking: the first read skips the lock once an instance exists, and the
        // second check inside synchronized stops two threads that both saw null from each building
        // one.
        fun getInstance(): PatrolRepository =
            instance ?: synchronized(this) { instance ?: PatrolRepository().also { instance = it } }
    }

    /**
     * ResponseTransformer follows the scheduler step, so the observer gets a bare PatrolTaskVO
     * rather than a BaseResponse.
     */
    fun fetchPatrolTask(communityKey: String, resultLiveData: MutableLiveData<PatrolTaskVO>) {
        val disposable = apiService.getPatrolTask(communityKey)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(PatrolTaskObserver(resultLiveData))
        // subscribeWith returns the observer itself, and that is what gets registered here.
        addDisposable(disposable)
    }

    /**
     * Same chain as fetchPatrolTask, ending in a RoundInfoVO written to the caller's LiveData.
     */
    fun fetchRoundInfo(communityKey: String, resultLiveData: MutableLiveData<RoundInfoVO>) {
        val disposable = apiService.getRoundInfo(communityKey)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(RoundInfoObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * The query map goes unchanged to getPatrolPoints; the marker list, or null on error, lands in
     * resultLiveData.
     */
    fun fetchMapMarkers(map: Map<String, Any>, resultLiveData: MutableLiveData<List<MapMarkerVO>>) {
        val disposable = apiService.getPatrolPoints(map)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(MapMarkerObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * There is no ResponseTransformer here, so the whole BaseResponse reaches the caller's
     * LiveData.
     */
    fun addPassRecord(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.addPassRecord(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(UpdateResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Stores a shallow copy of the parameters in lastParams, so later puts or removes on the
     * caller's map leave that copy unchanged.
     */
    fun clockIn(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<ClockResultVO>>) {
        // A copy is kept, so any Map the caller passes, read-only ones included, is sent.
        lastParams = HashMap(map)
        // The request itself is sent with the caller's map, not with the copy.
        val disposable = apiService.clockIn(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(ClockResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * The BaseResponse<Any> observers used in this class all have the same body, so pairing this
     * call with RemoveResultObserver rather than another of them does not change behaviour.
     */
    fun updatePatrolPoint(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.updatePatrolPoint(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(RemoveResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Track upload takes the same BaseResponse<Any> path; a failed upload reaches resultLiveData
     * as null.
     */
    fun uploadTrack(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.uploadTrack(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(ReportResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Adding a point goes through ModifyResultObserver, so the caller sees the raw
     * BaseResponse<Any> or null.
     */
    fun addPatrolPoint(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.addPatrolPoint(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(ModifyResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * The caller gets the full BaseResponse on success, or null once the base subscriber has
     * handled an error.
     */
    fun cancelTask(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.cancelPatrolTask(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(ChangeResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    fun signIn(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.signIn(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(ConfirmResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Takes no parameters. Here ResponseTransformer runs before RxSchedulers.ioMain, the reverse
     * of the other fetches, and the observer gets the bare gate list.
     */
    fun fetchCommunityGates(resultLiveData: MutableLiveData<List<CommunityGateVO>>) {
        val disposable = apiService.getCommunityGates()
            .compose(ResponseTransformer())
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(CommunityGateObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Keeps the BaseResponse wrapper: there is no ResponseTransformer, which matches
     * StairsPointObserver's BaseResponse<StairsPointVO> type.
     */
    fun fetchStairsPoint(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<StairsPointVO>>) {
        val disposable = apiService.getStairsPoints(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(StairsPointObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Deletes by key alone; ClearResultObserver reports the outcome as a BaseResponse<Any> or
     * null.
     */
    fun deletePatrolLine(key: String, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.deletePatrolLine(key)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(ClearResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Unwrapped like the other list fetches, so an empty list and null mean different things:
     * PatrolLineObserver writes null only from onError.
     */
    fun fetchPatrolLines(map: Map<String, Any>, resultLiveData: MutableLiveData<List<PatrolLineVO>>) {
        val disposable = apiService.getPatrolLines(map)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(PatrolLineObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * The submission result stays wrapped as BaseResponse<PatrolSubmitVO>, so the caller reads the
     * PatrolSubmitVO from it.
     */
    fun submitPatrolResult(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<PatrolSubmitVO>>) {
        val disposable = apiService.submitPatrolTask(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(SubmitResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    /**
     * Like deletePatrolLine, this takes only the line key and reports through a BaseResponse<Any>
     * observer.
     */
    fun publishPatrolLine(key: String, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val disposable = apiService.publishPatrolLine(key)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribeWith(HandleResultObserver(resultLiveData))
        addDisposable(disposable)
    }

    // Parameters of the most recent clock-in request
    private var lastParams: HashMap<String, Any>? = null
}
