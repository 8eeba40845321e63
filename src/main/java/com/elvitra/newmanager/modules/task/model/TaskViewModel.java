/*
 * Exposes task and work-order requests to screens. Each method forwards its map to the shared
 * TaskRepository together with one of four LiveData fields, and the getters return those fields
 * for observing. A null value marks a failed request, while a non-null BaseResponse may still
 * report failure through isSuccess. deleteTask and deletePostTask both write to delTaskData, so an
 * observer cannot tell which request produced a result.
 */
package com.elvitra.newmanager.modules.task.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.syvara.core.app.net.base.BaseResponse;

import java.util.Map;

/**
 * 任务与工单：每个请求的结果（失败时为 null）发到对应的 LiveData
 */
public class TaskViewModel extends AndroidViewModel {

    /**
     * The repository is a shared singleton, and nothing here disposes its subscriptions when this
     * ViewModel is cleared.
     */
    private final TaskRepository taskRepository = TaskRepository.Companion.getInstance();

    /** 发布任务的结果 */
    private final MutableLiveData<BaseResponse<Object>> commonResultLiveData = new MutableLiveData<>();
    /** 工单处理的结果 */
    private final MutableLiveData<BaseResponse<Object>> disposeOrderLiveData = new MutableLiveData<>();
    /** 删除任务（或当前岗位和任务）的结果 */
    private final MutableLiveData<BaseResponse<Object>> delTaskData = new MutableLiveData<>();
    /** 核销优惠券的结果 */
    private final MutableLiveData<BaseResponse<Object>> destructionCouponData = new MutableLiveData<>();

    public TaskViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 发布巡更任务 {communityKey, planStartTime, planEndTime, patrolModel, patrolType, remark, userKeys, patrolPathKeys}
     */
    public void publishTask(Map<String, Object> map) {
        // Kotlin sees Map<String, Object> as Map<String, Any> and BaseResponse<Object> as
        // BaseResponse<Any>, so both arguments pass straight through.
        taskRepository.publishTask(map, commonResultLiveData);
    }

    /**
     * 工单处理 {key, result, remark, pictures, video, end}
     */
    public void disposeOrder(Map<String, Object> map) {
        taskRepository.handleWorkOrder(map, disposeOrderLiveData);
    }

    /**
     * 删除任务 {primaryKey}
     */
    public void deleteTask(Map<String, Object> map) {
        taskRepository.deleteTask(map, delTaskData);
    }

    /**
     * 删除当前岗位和任务
     */
    public void deletePostTask() {
        taskRepository.deletePostTask(delTaskData);
    }

    /**
     * 核销优惠券 {primaryKey}
     */
    public void submitDestructionCoupon(Map<String, Object> map) {
        taskRepository.writeOffCoupon(map, destructionCouponData);
    }

    public MutableLiveData<BaseResponse<Object>> getCommonResultLiveData() {
        return commonResultLiveData;
    }

    public MutableLiveData<BaseResponse<Object>> getDisposeOrderLiveData() {
        return disposeOrderLiveData;
    }

    public MutableLiveData<BaseResponse<Object>> getDelTaskData() {
        return delTaskData;
    }

    public MutableLiveData<BaseResponse<Object>> getDestructionCouponData() {
        return destructionCouponData;
    }
}
