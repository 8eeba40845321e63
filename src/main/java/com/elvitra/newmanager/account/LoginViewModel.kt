package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.viewmodel.ChildViewModelHolder
import com.elvitra.newmanager.data.bean.login.CommunityListVO
import com.elvitra.newmanager.data.bean.login.EnterpriseListVO
import com.elvitra.newmanager.data.bean.login.PhoneLoginParam
import com.elvitra.newmanager.data.bean.login.PositionVO
import com.elvitra.newmanager.data.bean.login.PwdLoginParam
import com.elvitra.newmanager.data.bean.login.RegisterParam
import com.elvitra.newmanager.data.bean.login.RewritePsdVO
import com.elvitra.newmanager.data.bean.login.SMSParam
import com.elvitra.newmanager.data.bean.task.PositionInfoVO
import com.elvitra.newmanager.data.bean.user.UserInfoVO

/**
 * Every method forwards to the AccountViewModel passed in and hands it one of the LiveData fields
 * below as the place where the result is delivered. Observers read results from those fields.
 */
class LoginViewModel(private val loginRepository: AccountViewModel): ChildViewModelHolder<AccountViewModel>(){

    /**请求岗位*/
    private val positionLiveData: MutableLiveData<BaseResponse<MutableList<PositionVO >>> = MutableLiveData<BaseResponse<MutableList<PositionVO >>>()
    fun loadPositions(projectKey : String, enterpriseKey : String){
        loginRepository.loadPositions(projectKey, enterpriseKey, positionLiveData)
    }
    fun getPositionLiveData() : MutableLiveData<BaseResponse<MutableList<PositionVO >>> { return positionLiveData}

    /**请求项目*/
    private val communityLiveData: MutableLiveData<List<CommunityListVO>> = MutableLiveData<List<CommunityListVO>>()
    /**
     * The results of both this call and refreshCommunities land in communityLiveData, so an
     * observer of getCommunityLiveData cannot tell which call produced a value.
     */
    fun loadCommunitiesByKey(key : String){
        loginRepository.loadCommunitiesByKey(key, communityLiveData)
    }
    fun getCommunityLiveData() : MutableLiveData<List<CommunityListVO>> { return communityLiveData}

    /**请求企业列表*/
    val enterpriseLiveData: MutableLiveData<List<EnterpriseListVO>> by lazy {
        MutableLiveData<List<EnterpriseListVO>>()
    }
    fun loadEnterprises(){
        loginRepository.loadEnterprises(enterpriseLiveData)
    }

    /**请求项目情况*/
    val projectWithLiveData: MutableLiveData<List<CommunityListVO>> by lazy {
        MutableLiveData<List<CommunityListVO>>()
    }
    fun loadProjectWith(){
        loginRepository.loadCommunities(projectWithLiveData)
    }
    fun refreshCommunities() {
        loginRepository.loadSelectedCommunities(communityLiveData)
    }

    /**切换项目*/
    val exchangeProjectLiveData: MutableLiveData<BaseResponse<Any>> by lazy {
        MutableLiveData<BaseResponse<Any>>()
    }
    fun loadExchangeProject(key : String){
        loginRepository.requestByKey(key, exchangeProjectLiveData)
    }

    /**通用提交表单*/
    private val objectLiveData: MutableLiveData<BaseResponse<Any>> = MutableLiveData<BaseResponse<Any>>()
    /**
     * Results go to objectLiveData, which is separate from addNewProjectLiveData used by
     * loadAddNewProject, even though both take a map of the same type.
     */
    fun submitForm(map : Map<String, Any>) {
        loginRepository.submitForm(map, objectLiveData)
    }
    fun getObjectLiveData() : MutableLiveData<BaseResponse<Any>> { return objectLiveData}

    private val projectInfoLiveData: MutableLiveData<BaseResponse<MutableList<PositionInfoVO >>> = MutableLiveData<BaseResponse<MutableList<PositionInfoVO >>>()
    fun loadPositionInfos(key: String){
        loginRepository.loadPositionInfos(key, projectInfoLiveData)
    }
    fun getProjectInfoLiveData() : MutableLiveData<BaseResponse<MutableList<PositionInfoVO >>> { return projectInfoLiveData}

    /**添加项目提交*/
    val addNewProjectLiveData: MutableLiveData<BaseResponse<Any>> by lazy {
        MutableLiveData<BaseResponse<Any>>()
    }


    /**登录*/
    //手机号或密码登录的结果
    private val userInfoLiveData : MutableLiveData<BaseResponse<UserInfoVO>> = MutableLiveData<BaseResponse<UserInfoVO>>()
    //验证码
    private val smsLiveData: MutableLiveData<BaseResponse<String>> = MutableLiveData<BaseResponse<String>>()
    private val textMsgLiveData: MutableLiveData<BaseResponse<String>> = MutableLiveData<BaseResponse<String>>()
    /**注册*/
    private val registerLiveData : MutableLiveData<BaseResponse<UserInfoVO>> = MutableLiveData<BaseResponse<UserInfoVO>>()
    /** 重置密码 */
    val rewritePsdLiveData: MutableLiveData<BaseResponse<Any>> by lazy {
        MutableLiveData<BaseResponse<Any>>()
    }
    /**获取验证码 */
    fun getSmsLiveData(): MutableLiveData<BaseResponse<String>> {
        return smsLiveData
    }
    /**登录token获取*/
    private val tokenLiveData = MutableLiveData<BaseResponse<String>>()
    /**
     * The declared return type is nullable, but the returned field is never null.
     */
    fun getTokenLiveData(): MutableLiveData<BaseResponse<String>>? {
        return tokenLiveData
    }
    /**退出登录*/
    fun logout() {
        // No LiveData is passed here, so the outcome of logout cannot be observed through this
        // class.
        loginRepository.fetchToken()
    }
    fun clearToken() {
        // The result of this call arrives in tokenLiveData and is exposed by getTokenLiveData.
        loginRepository.loadSign(tokenLiveData)
    }

    /**获取验证码*/
    fun sendSms(smsParam: SMSParam) {
        loginRepository.sendSms(smsParam, smsLiveData)
    }
    /**添加项目*/
    fun loadAddNewProject(map : Map<String, Any>) {
        loginRepository.submitPayload(map, addNewProjectLiveData)
    }
    /**手机号登录*/
    fun loginByPhone(loginParam: PhoneLoginParam){
        // Phone and password login both write to userInfoLiveData, so one observer covers either
        // path and sees whichever response is delivered last.
        loginRepository.loginWithPhone(loginParam, userInfoLiveData)
    }
    /**密码登录*/
    fun loginByPassword(loginParam: PwdLoginParam){
        loginRepository.loginWithPassword(loginParam, userInfoLiveData)
    }
    /**获取登录结果*/
    fun getUserInfoLiveData(): MutableLiveData<BaseResponse<UserInfoVO>>?{
        return userInfoLiveData
    }
    /** 重置密码 */
    fun rewritePassword(param: RewritePsdVO) {
        loginRepository.rewritePassword(param, rewritePsdLiveData)
    }
    /**注册*/
    fun register(registerParam : RegisterParam){
        loginRepository.register(registerParam, registerLiveData)
    }
    fun getRegisterLiveData() : MutableLiveData<BaseResponse<UserInfoVO>> {return registerLiveData}
}
