/*
 * Holds one MutableLiveData per map and patrol request and forwards each request, as a parameter
 * map or a key, to PatrolRepository together with the LiveData meant to receive its result.
 * Screens start a request through an action method and observe the matching LiveData through a
 * getter or a public property. Besides the repository and these holders, the view model keeps no
 * state and never reads the results itself. Most holders wrap a BaseResponse, while markers,
 * patrol lines, the patrol task and round info hold bare values.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.viewmodel.ChildViewModelHolder
import com.elvitra.newmanager.data.bean.map.CommunityGateVO
import com.elvitra.newmanager.data.bean.map.MapMarkerVO
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO
import com.elvitra.newmanager.data.bean.map.PatrolDetailVO
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import com.elvitra.newmanager.data.bean.map.StairsPointVO
import com.elvitra.newmanager.data.bean.task.ClockResultVO
import com.elvitra.newmanager.data.bean.task.PatrolSubmitVO
import com.elvitra.newmanager.data.bean.task.PatrolTaskVO
import com.elvitra.newmanager.data.bean.task.RoundInfoVO
import com.elvitra.newmanager.data.bean.task.TaskVO

class MapViewModel(private val mapRepository: PatrolRepository) :
    ChildViewModelHolder<PatrolRepository>() {

    /**
     * Each holder is created with the view model, so its getter returns the same object for the
     * view model's lifetime and an observer attached early still sees later results.
     */
    private val actionLiveData = MutableLiveData<BaseResponse<Any>>()
    private val signLiveData = MutableLiveData<BaseResponse<Any>>()
    private val commitLiveData = MutableLiveData<BaseResponse<Any>>()
    private val textLiveData = MutableLiveData<BaseResponse<String>>()
    private val markerInfoLiveData = MutableLiveData<BaseResponse<MarkerInfoVO>>()
    private val patrolLinesLiveData = MutableLiveData<List<PatrolLineVO>>()
    private val codeLiveData = MutableLiveData<BaseResponse<Any>>()
    private val saveResultLiveData = MutableLiveData<BaseResponse<Any>>()
    private val addPointLiveData = MutableLiveData<BaseResponse<Any>>()
    private val keyResultLiveData = MutableLiveData<BaseResponse<Any>>()
    private val taskLiveData = MutableLiveData<BaseResponse<TaskVO>>()
    private val clockResultLiveData = MutableLiveData<BaseResponse<ClockResultVO>>()
    private val markersLiveData = MutableLiveData<List<MapMarkerVO>>()
    private val patrolTaskLiveData = MutableLiveData<PatrolTaskVO>()
    /**
     * Public and mutable, so callers observe submit results here directly and can also set a value
     * themselves.
     */
    val submitLiveData = MutableLiveData<BaseResponse<PatrolSubmitVO>>()
    /**
     * 门岗今日得分和当前轮次
     */
    val roundInfoLiveData = MutableLiveData<RoundInfoVO>()
    private val stairsPointLiveData = MutableLiveData<BaseResponse<StairsPointVO>>()
    private val patrolDetailLiveData = MutableLiveData<PatrolDetailVO>()
    /**
     * Created on first access, which loadGates or countPasses also triggers, so the observer and
     * the loader share one instance.
     */
    val passCountLiveData by lazy { MutableLiveData<BaseResponse<Any>>() }
    val gatesLiveData by lazy { MutableLiveData<List<CommunityGateVO>>() }
    /**
     * Pairs with getAddPointLiveData; the map goes to the repository unchanged.
     */
    fun addPoint(map: Map<String, Any>) {
        mapRepository.addPatrolPoint(map, addPointLiveData)
    }
    fun getAddPointLiveData(): MutableLiveData<BaseResponse<Any>>{
        return addPointLiveData
    }

    fun getStairsPointLiveData() : MutableLiveData<BaseResponse<StairsPointVO>>{
        return stairsPointLiveData
    }
    fun loadGates() {
        mapRepository.fetchCommunityGates(gatesLiveData)
    }

    /**
     * The result is read through getMarkersLiveData as a plain list, not a BaseResponse.
     */
    fun loadMarkers(map: Map<String, Any>) {
        mapRepository.fetchMapMarkers(map, markersLiveData)
    }

    fun countPasses(map: Map<String, Any>) {
        mapRepository.addPassRecord(map, passCountLiveData)
    }


    /**
     * Reports to the public submitLiveData, which has no getter.
     */
    fun submit(map: Map<String, Any>) {
        mapRepository.submitPatrolResult(map, submitLiveData)
    }

    /**
     * Like the other getters, this returns the MutableLiveData itself, so a caller can both
     * observe it and post to it.
     */
    fun getSaveResultLiveData(): MutableLiveData<BaseResponse<Any>> {
        return saveResultLiveData
    }

    fun getPatrolTaskLiveData() : MutableLiveData<PatrolTaskVO>{
        return  patrolTaskLiveData
    }

    /**
     * publishLine reports to actionLiveData and deleteLine to keyResultLiveData, so publishing and
     * deleting a line are watched through different getters.
     */
    fun publishLine(key: String) {
        mapRepository.publishPatrolLine(key, actionLiveData)
    }

    /**
     * Fills saveResultLiveData, read through getSaveResultLiveData.
     */
    fun saveResult(map: Map<String, Any>) {
        mapRepository.updatePatrolPoint(map, saveResultLiveData)
    }

    /**
     * Fills patrolTaskLiveData, which holds a bare PatrolTaskVO.
     */
    fun fetchPatrolTask(key :String){
        mapRepository.fetchPatrolTask(key,patrolTaskLiveData)
    }

    /**
     * Reports to the public roundInfoLiveData.
     */
    fun loadRoundInfo(communityKey: String) {
        mapRepository.fetchRoundInfo(communityKey, roundInfoLiveData)
    }

    fun getCommitLiveData(): MutableLiveData<BaseResponse<Any>>{
        return commitLiveData;
    }
    fun getTextLiveData(): MutableLiveData<BaseResponse<String>>{
        return textLiveData;
    }

    fun getSignLiveData(): MutableLiveData<BaseResponse<Any>> {
        return signLiveData
    }

    fun getKeyResultLiveData(): MutableLiveData<BaseResponse<Any>> {
        return keyResultLiveData
    }

    fun getActionLiveData(): MutableLiveData<BaseResponse<Any>> {
        return actionLiveData
    }

    fun getTaskLiveData(): MutableLiveData<BaseResponse<TaskVO>> {
        return taskLiveData
    }

    fun getClockResultLiveData(): MutableLiveData<BaseResponse<ClockResultVO>> {
        return clockResultLiveData
    }

    fun getMarkersLiveData(): MutableLiveData<List<MapMarkerVO>> {
        return markersLiveData
    }

    fun getPatrolLinesLiveData(): MutableLiveData<List<PatrolLineVO>> {
        return patrolLinesLiveData
    }

    /**
     * uploadTrack and cancelTask both hand commitLiveData to the repository. An observer of
     * getCommitLiveData sees results of either call and cannot tell them apart by the LiveData
     * alone.
     */
    fun uploadTrack(map: Map<String, Any>) {
        mapRepository.uploadTrack(map, commitLiveData)
    }
    fun cancelTask(map: Map<String, Any>) {
        mapRepository.cancelTask(map, commitLiveData)
    }
    /**
     * Reports to clockResultLiveData, kept apart from signIn's signLiveData.
     */
    fun clockIn(map: Map<String, Any>) {
        mapRepository.clockIn(map, clockResultLiveData)
    }



    fun signIn(map: Map<String, Any>) {
        mapRepository.signIn(map, signLiveData)
    }


    fun deleteLine(key: String) {
        mapRepository.deletePatrolLine(key, keyResultLiveData)
    }

    /**
     * Fills stairsPointLiveData, read through getStairsPointLiveData.
     */
    fun loadStairsPoint(map: Map<String, Any>){
        mapRepository.fetchStairsPoint(map,stairsPointLiveData)
    }

    /**
     * Fills patrolLinesLiveData as a plain list.
     */
    fun loadPatrolLines(map: Map<String, Any>) {
        mapRepository.fetchPatrolLines(map, patrolLinesLiveData)
    }

}
