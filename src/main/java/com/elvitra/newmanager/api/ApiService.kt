/*
 * Declares the security server's endpoints for Retrofit; AccountRepository and
 * LocationReporterImpl obtain the implementation through BaseApiClient's create. Each method
 * returns a Flowable, so no request leaves until a subscriber attaches, and each subscription
 * sends its own request; callers add schedulers and error handling in their own chains. Most calls
 * yield the BaseResponse envelope. fetchToken wraps it in retrofit2 Response so its headers can be
 * read, and download yields the raw streamed body from the URL given in @Url.
 * @JvmSuppressWildcards stops Kotlin from giving Map<String, Any> a wildcard value type in the
 * Java signature, which Retrofit rejects as a parameter type.
 */
package com.elvitra.newmanager.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import com.elvitra.newmanager.data.bean.UploadFilesVO
import com.elvitra.newmanager.data.bean.login.CommunityListVO
import com.elvitra.newmanager.data.bean.login.EnterpriseListVO
import com.elvitra.newmanager.data.bean.login.PositionVO
import com.elvitra.newmanager.data.bean.main.BuildingVO
import com.elvitra.newmanager.data.bean.main.FloorVO
import com.elvitra.newmanager.data.bean.main.UnitVO
import com.elvitra.newmanager.data.bean.map.CommunityGateVO
import com.elvitra.newmanager.data.bean.map.MapMarkerVO
import com.elvitra.newmanager.data.bean.map.PatrolDetailVO
import com.elvitra.newmanager.data.bean.map.PatrolLineVO
import com.elvitra.newmanager.data.bean.map.StairsPointVO
import com.elvitra.newmanager.data.bean.task.ClockResultVO
import com.elvitra.newmanager.data.bean.task.PatrolSubmitVO
import com.elvitra.newmanager.data.bean.task.PatrolTaskVO
import com.elvitra.newmanager.data.bean.task.RoundInfoVO

import com.elvitra.newmanager.data.bean.task.PositionInfoVO
import com.elvitra.newmanager.data.bean.task.TaskBeanVO
import com.elvitra.newmanager.data.bean.team.CreateGroupVO
import com.elvitra.newmanager.data.bean.team.TeamVO
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO
import com.elvitra.newmanager.data.bean.user.UserInfoVO
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 安保服务端接口，路径相对 ApiConstants.SECURITY_BASE_URL。
 * String 参数 param 是 BaseApiClient 用公钥加密后的 JSON 串，原样作为请求体；Map 参数以 JSON 发送。
 */
@JvmSuppressWildcards
interface ApiService {

    /** 取 Token（响应头 Token）和 RSA 公钥（data） */
    @GET("auth/token")
    fun fetchToken(): Flowable<Response<BaseResponse<String>>>

    /** 发送短信验证码 {phone} */
    @POST("auth/sms")
    fun sendSms(@Body param: String): Flowable<BaseResponse<String>>

    /** 密码登录 {account, password, deviceId, android, positionType} */
    @POST("auth/login/password")
    fun loginWithPassword(@Body param: String): Flowable<BaseResponse<UserInfoVO>>

    /** 验证码登录 {phone, code, deviceId, android, positionType} */
    @POST("auth/login/phone")
    fun loginWithPhone(@Body param: String): Flowable<BaseResponse<UserInfoVO>>

    /** 注册 RegisterParam */
    @POST("auth/register")
    fun register(@Body param: String): Flowable<BaseResponse<UserInfoVO>>

    /** 重置密码 {phone, code, password} */
    @POST("auth/password/reset")
    fun rewritePassword(@Body param: String): Flowable<BaseResponse<Any>>

    /** 聊天登录签名 */
    @GET("im/sign")
    fun getSign(): Flowable<BaseResponse<String>>

    /**
     * Takes no arguments. AccountRepository.loadEnterprises chains this call through
     * ResponseTransformer, as it does getCommunities, getAddableCommunities and
     * getCommunitiesByKey, so those observers are typed for the bare list. getPositions and
     * getPositionInfos skip that step, so their observers get the whole BaseResponse with its code
     * and message. If one of these return types changes, the matching observer type has to change
     * on the same path.
     */
    @GET("enterprises")
    fun getEnterprises(): Flowable<BaseResponse<MutableList<EnterpriseListVO>>>

    /** 企业下的项目 */
    @GET("enterprises/{key}/communities")
    fun getCommunitiesByKey(@Path("key") key: String): Flowable<BaseResponse<MutableList<CommunityListVO>>>

    /** 注册可选岗位 */
    @GET("positions")
    fun getPositions(@Query("projectKey") projectKey: String, @Query("enterpriseKey") enterpriseKey: String): Flowable<BaseResponse<MutableList<PositionVO>>>

    /** 我的项目 */
    @GET("user/communities")
    fun getCommunities(): Flowable<BaseResponse<MutableList<CommunityListVO>>>

    /** 可添加的项目 */
    @GET("user/communities/addable")
    fun getAddableCommunities(): Flowable<BaseResponse<MutableList<CommunityListVO>>>

    /** 添加项目 {projectKey} */
    @POST("user/communities")
    fun addCommunity(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 切换项目 */
    @POST("user/communities/{key}/switch")
    fun switchCommunity(@Path("key") key: String): Flowable<BaseResponse<Any>>

    /** 项目的岗位 */
    @GET("communities/{key}/posts")
    fun getPositionInfos(@Path("key") key: String): Flowable<BaseResponse<MutableList<PositionInfoVO>>>

    /** 选岗 {communityKey, pathKey, workType} */
    @POST("user/post")
    fun selectPost(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 删除当前岗位和任务 */
    @POST("user/post/delete")
    fun deletePostTask(): Flowable<BaseResponse<Any>>

    /** 当前项目与身份 */
    @GET("user/community-info")
    fun getCommunityInfo(): Flowable<BaseResponse<CommunityInfoVO>>

    /** 楼栋 {projectKey} */
    @POST("buildings/query")
    fun getBuildings(@Body map: Map<String, Any>): Flowable<BaseResponse<List<BuildingVO>>>

    /** 单元 {buildingKey} */
    @POST("units/query")
    fun getUnits(@Body map: Map<String, Any>): Flowable<BaseResponse<List<UnitVO>>>

    /** 楼层 {unitKey} */
    @POST("floors/query")
    fun getFloors(@Body map: Map<String, Any>): Flowable<BaseResponse<List<FloorVO>>>

    /** 当前巡更任务 */
    @GET("patrol/task/current")
    fun getPatrolTask(@Query("communityKey") communityKey: String): Flowable<BaseResponse<PatrolTaskVO>>

    /** 打卡 {taskKey, qrCodeKey, longitude, latitude} */
    @POST("patrol/task/clock-in")
    fun clockIn(@Body map: Map<String, Any>): Flowable<BaseResponse<ClockResultVO>>

    /** 签到 {taskKey, longitude, latitude} */
    @POST("patrol/task/sign-in")
    fun signIn(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 上传轨迹 {taskKey, kilometre, communityKey, startTime, endTime, points} */
    @POST("patrol/task/track")
    fun uploadTrack(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 提交任务 {taskKey, buildKey, unitKey, patrolType} 或 {taskKey, remark} */
    @POST("patrol/task/submit")
    fun submitPatrolTask(@Body map: Map<String, Any>): Flowable<BaseResponse<PatrolSubmitVO>>

    /** 门岗今日得分和当前轮次 */
    @GET("patrol/round")
    fun getRoundInfo(@Query("communityKey") communityKey: String): Flowable<BaseResponse<RoundInfoVO>>

    /** 取消任务 {taskKey} */
    @POST("patrol/task/cancel")
    fun cancelPatrolTask(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 楼内各层打点情况 {taskKey, buildKey, unitKey} */
    @POST("patrol/task/stairs")
    fun getStairsPoints(@Body map: Map<String, Any>): Flowable<BaseResponse<StairsPointVO>>

    /** 发布任务 {communityKey, planStartTime, planEndTime, patrolModel, patrolType, remark, userKeys, patrolPathKeys} */
    @POST("patrol/tasks")
    fun publishTask(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 删除任务 {primaryKey} */
    @POST("patrol/tasks/delete")
    fun deleteTask(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 当前项目的小区门 */
    @GET("gates")
    fun getCommunityGates(): Flowable<BaseResponse<List<CommunityGateVO>>>

    /** 通行计数 {patrolPointKey} */
    @POST("gates/passes")
    fun addPassRecord(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 上报位置 {longitude, latitude, address, taskKey} */
    @POST("location")
    fun submitLocation(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 核销优惠券 {primaryKey = 扫码内容} */
    @POST("coupons/write-off")
    fun writeOffCoupon(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 巡更点 {communityKey, enabled, queryType} */
    @POST("patrol/points/query")
    fun getPatrolPoints(@Body map: Map<String, Any>): Flowable<BaseResponse<List<MapMarkerVO>>>

    /** 新建巡更点 {name, description, code, longitude, latitude, communityKey, enabled, qrCodeKey, bulidKey, unitKey, floorKey, patrolType} */
    @POST("patrol/points")
    fun addPatrolPoint(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 修改巡更点 {primaryKey, name | enabled | qrCodeKey} */
    @POST("patrol/points/update")
    fun updatePatrolPoint(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 巡更线路 {communityKey, status, patrolType, patrolModel} */
    @POST("patrol/lines/query")
    fun getPatrolLines(@Body map: Map<String, Any>): Flowable<BaseResponse<List<PatrolLineVO>>>

    /** 新建线路 {communityKey, pathName, pointKeys, planStartTime, planEndTime, patrolType, patrolModel, remark} */
    @POST("patrol/lines")
    fun addPatrolLine(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 修改线路 {primaryKey, pathName, pointKeys, planStartTime, planEndTime, remark} */
    @POST("patrol/lines/update")
    fun updatePatrolLine(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    @GET("patrol/lines/{key}")
    fun getPatrolLine(@Path("key") key: String): Flowable<BaseResponse<PatrolDetailVO>>

    @POST("patrol/lines/{key}/publish")
    fun publishPatrolLine(@Path("key") key: String): Flowable<BaseResponse<Any>>

    @DELETE("patrol/lines/{key}")
    fun deletePatrolLine(@Path("key") key: String): Flowable<BaseResponse<Any>>

    /** 项目成员 */
    @GET("communities/{key}/team")
    fun queryTeamList(@Path("key") key: String): Flowable<BaseResponse<TeamVO>>

    /** 工单相关成员 {workOrderKey} */
    @POST("communities/{key}/team/query")
    fun queryTeam(@Path("key") key: String, @Body map: Map<String, Any>): Flowable<BaseResponse<TeamVO>>

    /** 建群 {orderKey, memberKeys} */
    @POST("im/groups")
    fun createGroup(@Body map: Map<String, Any>): Flowable<BaseResponse<CreateGroupVO>>

    /** 修改成员 {key, name, phone} */
    @POST("team/members/update")
    fun updateTeamInfo(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * Removes one member per request, keyed in the path. removeMembers below posts a memberKeys
     * list in a map, so removing several members takes one request there instead of one per key
     * here. Both return an untyped result, so callers can read only the envelope.
     */
    @DELETE("team/members/{key}")
    fun removeMember(@Path("key") key: String): Flowable<BaseResponse<Any>>

    /** 移除成员 {memberKeys} */
    @POST("team/members/remove")
    fun removeMembers(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 工单处理 {key, result, remark, pictures, video, end} */
    @POST("work-orders/handle")
    fun handleWorkOrder(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 上传文件，表单项名 file */
    @Multipart
    @POST("files")
    fun uploadFiles(@Part parts: List<MultipartBody.Part>): Flowable<BaseResponse<UploadFilesVO>>

    /** 当前项目的任务列表（工单、沟通事项） */
    @GET("tasks")
    fun getTaskList(): Flowable<BaseResponse<TaskBeanVO>>

    /** 审核加入团队申请 {key, agree} */
    @POST("team/join/audit")
    fun auditJoinTeam(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /** 检查新版本 */
    @GET("app/version")
    fun checkUpgrade(): Flowable<BaseResponse<UpgradeDataBean>>

    /** 断点下载 */
    @Streaming
    @GET
    fun download(@Header("RANGE") range: String, @Url url: String): Flowable<ResponseBody>
}
