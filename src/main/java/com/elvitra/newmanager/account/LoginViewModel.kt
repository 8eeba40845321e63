/*
 * Gives the UI login, registration, password reset, SMS code, enterprise, project and position
 * requests by passing each call to AccountRepository. Most methods also hand over one of the
 * MutableLiveData fields below, and the answer arrives in that field. The fields are the shared
 * state, and observers see whatever value was delivered last. Several methods write into the same
 * field, so a later response replaces an earlier one. Fields declared with by lazy are created on
 * first access, and the matching method triggers that when it passes the field along.
 */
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
 * Every method forwards to the AccountRepository passed in and hands it one of the LiveData fields
 * below as the place where the result is delivered. Observers read results from those fields.
 */
class LoginViewModel(private val loginRepository: AccountRepository): ChildViewModelHolder<AccountRepository>(){

    /**请求岗位*/
    val positionLiveData: MutableLiveData<BaseResponse<MutableList<PositionVO >>> = MutableLiveData<BaseResponse<MutableList<PositionVO >>>()
    /**
     * Unlike the community and enterprise lists, the position list arrives inside a BaseResponse,
     * so observers receive the wrapper rather than the bare list.
     */
    fun loadPositions(projectKey : String, enterpriseKey : String){
        loginRepository.loadPositions(projectKey, enterpriseKey, positionLiveData)
    }

    /**请求项目*/
    val communityLiveData: MutableLiveData<MutableList<CommunityListVO>> = MutableLiveData<MutableList<CommunityListVO>>()
    /**
     * Shares communityLiveData with refreshCommunities, so observers see whichever of the two
     * requests was delivered last.
     */
    fun loadCommunitiesByKey(key : String){
        loginRepository.loadCommunitiesByKey(key, communityLiveData)
    }

    /**请求企业列表*/
    val enterpriseLiveData: MutableLiveData<MutableList<EnterpriseListVO>> by lazy {
        MutableLiveData<MutableList<EnterpriseListVO>>()
    }
    /**
     * Reading enterpriseLiveData here creates the lazy instance if nothing has observed it yet.
     * Because lazy returns one object, the repository writes to the same instance the observers
     * hold.
     */
    fun loadEnterprises(){
        loginRepository.loadEnterprises(enterpriseLiveData)
    }

    /**请求项目情况*/
    val projectWithLiveData: MutableLiveData<MutableList<CommunityListVO>> by lazy {
        MutableLiveData<MutableList<CommunityListVO>>()
    }
    fun loadProjectWith(){
        // Uses loadCommunities instead of loadCommunitiesByKey and delivers into
        // projectWithLiveData, so this list never mixes with the one in communityLiveData.
        loginRepository.loadCommunities(projectWithLiveData)
    }
    fun refreshCommunities() {
        // Calls loadAddableCommunities but delivers into communityLiveData, replacing any list
        // that loadCommunitiesByKey put there.
        loginRepository.loadAddableCommunities(communityLiveData)
    }

    /**切换项目*/
    val exchangeProjectLiveData: MutableLiveData<BaseResponse<Any>> by lazy {
        MutableLiveData<BaseResponse<Any>>()
    }
    fun loadExchangeProject(key : String){
        // The key selects the project to switch to, and the outcome is reported only as a
        // BaseResponse<Any> in exchangeProjectLiveData.
        loginRepository.switchCommunity(key, exchangeProjectLiveData)
    }

    /**通用提交表单*/
    val objectLiveData: MutableLiveData<BaseResponse<Any>> = MutableLiveData<BaseResponse<Any>>()
    fun submitForm(map : Map<String, Any>) {
        // Sends the whole map through selectPost. Every submitForm call reports into the single
        // objectLiveData, so observers cannot tell overlapping submissions apart.
        loginRepository.selectPost(map, objectLiveData)
    }

    /**
     * Holds the PositionInfoVO lists that loadPositionInfos fetches for a key, wrapped in
     * BaseResponse.
     */
    val projectInfoLiveData: MutableLiveData<BaseResponse<MutableList<PositionInfoVO >>> = MutableLiveData<BaseResponse<MutableList<PositionInfoVO >>>()
    fun loadPositionInfos(key: String){
        loginRepository.loadPositionInfos(key, projectInfoLiveData)
    }

    /**添加项目提交*/
    val addNewProjectLiveData: MutableLiveData<BaseResponse<Any>> by lazy {
        MutableLiveData<BaseResponse<Any>>()
    }


    /**登录*/
    //手机号或密码登录的结果
    val userInfoLiveData : MutableLiveData<BaseResponse<UserInfoVO>> = MutableLiveData<BaseResponse<UserInfoVO>>()
    //验证码
    val smsLiveData: MutableLiveData<BaseResponse<String>> = MutableLiveData<BaseResponse<String>>()
    private val textMsgLiveData: MutableLiveData<BaseResponse<String>> = MutableLiveData<BaseResponse<String>>()
    /**注册*/
    val registerLiveData : MutableLiveData<BaseResponse<UserInfoVO>> = MutableLiveData<BaseResponse<UserInfoVO>>()
    /** 重置密码 */
    val rewritePsdLiveData: MutableLiveData<BaseResponse<Any>> by lazy {
        MutableLiveData<BaseResponse<Any>>()
    }
    /**登录token获取*/
    val tokenLiveData = MutableLiveData<BaseResponse<String>>()
    /**退出登录*/
    fun logout() {
        // No LiveData is passed to fetchToken, so none of this ViewModel's fields report its
        // result.
        loginRepository.fetchToken()
    }
    fun loadSign() {
        // The value obtained by loadSign is delivered into tokenLiveData as a
        // BaseResponse<String>.
        loginRepository.loadSign(tokenLiveData)
    }

    /**获取验证码*/
    fun sendSms(smsParam: SMSParam) {
        // The server answer for the code request lands in smsLiveData.
        loginRepository.sendSms(smsParam, smsLiveData)
    }
    /**添加项目*/
    fun loadAddNewProject(map : Map<String, Any>) {
        // Passing addNewProjectLiveData creates the lazy instance here if no observer has touched
        // it before.
        loginRepository.addCommunity(map, addNewProjectLiveData)
    }
    /**手机号登录*/
    fun loginByPhone(loginParam: PhoneLoginParam){
        // Phone login and password login both write userInfoLiveData. One observer can handle
        // either path, and the later response wins.
        loginRepository.loginWithPhone(loginParam, userInfoLiveData)
    }
    /**密码登录*/
    fun loginByPassword(loginParam: PwdLoginParam){
        loginRepository.loginWithPassword(loginParam, userInfoLiveData)
    }
    /** 重置密码 */
    fun rewritePassword(param: RewritePsdVO) {
        // The reset outcome is a BaseResponse<Any>, so only the wrapper carries the status.
        loginRepository.rewritePassword(param, rewritePsdLiveData)
    }
    /**注册*/
    fun register(registerParam : RegisterParam){
        // Registration delivers its UserInfoVO into registerLiveData, kept apart from the login
        // result in userInfoLiveData.
        loginRepository.register(registerParam, registerLiveData)
    }
}
