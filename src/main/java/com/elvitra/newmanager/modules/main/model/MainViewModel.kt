/*
 * Holds the main screen's LiveData fields and fills them by passing each load call to
 * MainRepository with the matching field. The no-argument and Application constructors both end at
 * MainRepository.instance, so every instance made that way shares one repository. Each field is
 * exposed twice, as a @JvmField and through a getter that returns the same object, so observers
 * and the repository always work on one instance. Task loading and join-team auditing share
 * taskListLiveData, so an audit also refreshes the task list that observers see.
 */
package com.elvitra.newmanager.modules.main.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.viewmodel.ChildViewModelHolder
import com.elvitra.newmanager.data.bean.UploadFilesVO
import com.elvitra.newmanager.data.bean.main.BuildingVO
import com.elvitra.newmanager.data.bean.main.FloorVO
import com.elvitra.newmanager.data.bean.main.UnitVO
import com.elvitra.newmanager.data.bean.task.TaskBeanVO
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO

class MainViewModel(private val mainRepository: MainRepository) : ChildViewModelHolder<MainRepository>() {
    constructor() : this(MainRepository.instance)
    /**
     * The application argument is not used; it only lets this class be built through a constructor
     * taking Application.
     */
    constructor(application: Application) : this()

    /**
     * Kept as plain fields so Java callers read them directly; the getters below return these same
     * objects.
     */
    @JvmField val communityInfoLiveData: MutableLiveData<CommunityInfoVO> = MutableLiveData<CommunityInfoVO>()
    @JvmField val uploadFilesLiveData: MutableLiveData<UploadFilesVO> = MutableLiveData<UploadFilesVO>()
    @JvmField val buildingListLiveData: MutableLiveData<List<BuildingVO>> = MutableLiveData<List<BuildingVO>>()
    @JvmField val unitListLiveData: MutableLiveData<List<UnitVO>> = MutableLiveData<List<UnitVO>>()
    @JvmField val floorListLiveData: MutableLiveData<List<FloorVO>> = MutableLiveData<List<FloorVO>>()
    @JvmField val taskListLiveData: MutableLiveData<TaskBeanVO> = MutableLiveData<TaskBeanVO>()

    /**
     * 加载楼号数据
     */
    fun loadBuildings(map: Map<String,Any>){
        // Goes through the getter instead of the field, which gives the same object because the
        // getter returns buildingListLiveData.
        mainRepository.loadBuildings(map, getBuildingListLiveData())
    }

    fun getBuildingListLiveData(): MutableLiveData<List<BuildingVO>> {
        return buildingListLiveData
    }

    fun getUploadFilesLiveData(): MutableLiveData<UploadFilesVO> {
        return uploadFilesLiveData
    }

    fun getFloorListLiveData(): MutableLiveData<List<FloorVO>> {
        return floorListLiveData
    }

    fun getUnitListLiveData(): MutableLiveData<List<UnitVO>> {
        return unitListLiveData
    }

    /**
     * 加载项目信息
     */
    fun loadCommunityInfo(){
        mainRepository.loadCommunityInfo(getCommunityInfoLiveData())
    }


    fun getCommunityInfoLiveData(): MutableLiveData<CommunityInfoVO> {
        return communityInfoLiveData
    }

    /**
     * 上传文件集合
     */
    fun uploadFiles(filePath: List<String>){
        // An empty path list makes the repository return without a request, so uploadFilesLiveData
        // then receives nothing.
        mainRepository.uploadFiles(filePath,uploadFilesLiveData)
    }

    /**
     * 加载楼层号数据
     */
    fun loadFloors(map: Map<String,Any>){
        mainRepository.loadFloors(map,floorListLiveData)
    }

    /**
     * 加载单元号数据
     */
    fun loadUnits(buildingMap: Map<String,Any>){
        mainRepository.loadUnits(buildingMap,unitListLiveData)
    }

    /**
     * 加载任务列表
     */
    fun loadTasks() {
        mainRepository.loadTasks(taskListLiveData)
    }

    fun auditJoinTeam(key: String, agree: Boolean) {
        // Builds the request body with the keys key and agree. For example, ("42", true) sends
        // {key=42, agree=true}, and the refreshed task list replaces taskListLiveData's value.
        mainRepository.auditJoinTeam(mapOf("key" to key, "agree" to agree), taskListLiveData)
    }
}
