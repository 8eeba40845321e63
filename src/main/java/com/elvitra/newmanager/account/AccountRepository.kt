/*
 * Wraps the account and community calls of ApiService in one repeated Rx chain and reports each
 * result through the caller's MutableLiveData. Each method builds the request, with login,
 * password rewrite, register and SMS bodies first passed through encryptJson, composes
 * RxSchedulers.ioMain, routes errors through ErrorResponseFunction, and subscribes a one-shot
 * observer that is then given to addDisposable. Every observer that holds a LiveData writes null
 * there on error, so callers treat null as failure. The phone-login and register observers keep a
 * reference to this repository so that their error path can call fetchToken, which fills
 * preferences rather than a LiveData.
 */
package com.elvitra.newmanager.account

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.ResponseTransformer
import com.syvara.core.app.net.base.BaseApiClient
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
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
import com.elvitra.newmanager.http.ErrorResponseFunction

class AccountRepository : BaseApiClient() {

    /**
     * Built once per repository through the inherited create, so every call below shares this
     * single service instance.
     */
    private val api = create(ApiService::class.java)

    companion object

    fun loginWithPassword(loginParam: PwdLoginParam, liveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        // Only the five parameter-object calls pass through encryptJson; the key and map calls
        // further down send their arguments unchanged.
        val submitContent = encryptJson(loginParam)
        // This observer has no repository, so a failed password login never calls fetchToken,
        // unlike phone login and register.
        val observer = PasswordLoginObserver(liveData)
        // Observers assign LiveData.value, which LiveData only allows on the main thread, so each
        // chain relies on the thread that ioMain switches to before the observer runs.
        api.loginWithPassword(submitContent)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        // Every method ends with this step after subscribe; keep it when adding a new request.
        addDisposable(observer)
    }

    fun loginWithPhone(loginParam: PhoneLoginParam, liveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        val submitContent = encryptJson(loginParam)
        // Passing this gives the observer access to fetchToken on failure.
        val observer = UserLoginObserver(this, liveData)
        api.loginWithPhone(submitContent)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    fun rewritePassword(vo: RewritePsdVO?, liveData: MutableLiveData<BaseResponse<Any>>?) {
        val submitContent = encryptJson(vo)
        val observer = RewritePasswordObserver(liveData)
        api.rewritePassword(submitContent)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    fun register(param: RegisterParam?, liveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        val submitContent = encryptJson(param)
        val observer = RegisterObserver(this, liveData)
        api.register(submitContent)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    fun sendSms(smsParam: SMSParam, smsLiveData: MutableLiveData<BaseResponse<String>>) {
        val submitContent = encryptJson(smsParam)
        val observer = SmsObserver(smsLiveData)
        api.sendSms(submitContent)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }


    /**
     * Takes no LiveData, because TokenObserver writes the Token header and the body data into
     * PreferenceHelper. In the shown code only the phone-login and register observers call it,
     * both from onError.
     */
    fun fetchToken() {
        val observer = TokenObserver()
        api.fetchToken()
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }


    /**
     * The key goes into the request as given, and the raw BaseResponse<Any> reaches
     * resultLiveData, with null meaning the request failed.
     */
    fun switchCommunity(key: String, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val observer = ExchangeProjectObserver(resultLiveData)
        api.switchCommunity(key)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }


    /**
     * The map is sent as built by the caller; selectPost and addCommunity differ only in their
     * endpoint, and both observers store either the response or null.
     */
    fun selectPost(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val observer = SelectPositionObserver(resultLiveData)
        api.selectPost(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }


    fun addCommunity(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        val observer = ObjectResultObserver(resultLiveData)
        api.addCommunity(map)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    /**
     * No ResponseTransformer is composed here, so the list stays wrapped in BaseResponse for the
     * caller to open.
     */
    fun loadPositionInfos(key: String, resultLiveData: MutableLiveData<BaseResponse<MutableList<PositionInfoVO>>>) {
        val observer = PositionInfoListObserver(resultLiveData)
        api.getPositionInfos(key)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    /**
     * The observer is typed for the bare list, not BaseResponse; ResponseTransformer in the chain
     * is what bridges the two.
     */
    fun loadAddableCommunities(resultLiveData: MutableLiveData<MutableList<CommunityListVO>>) {
        val observer = CommunityListFinishObserver(resultLiveData)
        api.getAddableCommunities()
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Unlike loadCommunitiesByKey, the observer here clears the LiveData to null in onStart, so
     * watchers see a reset before the new list arrives.
     */
    fun loadCommunities(resultLiveData: MutableLiveData<MutableList<CommunityListVO>>) {
        val observer = CommunityListObserver(resultLiveData)
        api.getCommunities()
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    fun loadSign(signLiveData: MutableLiveData<BaseResponse<String>>) {
        val observer = SignObserver(signLiveData)
        api.getSign()
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }


    /**
     * ResponseTransformer is composed before onErrorResumeNext, so failures it raises also go
     * through ErrorResponseFunction. EnterpriseListObserver does not clear the value on start, so
     * the old list stays until a result or an error arrives.
     */
    fun loadEnterprises(resultLiveData: MutableLiveData<MutableList<EnterpriseListVO>>) {
        val observer = EnterpriseListObserver(resultLiveData)
        api.getEnterprises()
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    fun loadCommunitiesByKey(key: String, resultLiveData: MutableLiveData<MutableList<CommunityListVO>>) {
        val observer = CommunityListSimpleObserver(resultLiveData)
        api.getCommunitiesByKey(key)
            .compose(RxSchedulers.ioMain())
            .compose(ResponseTransformer())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Both keys are sent unchanged, and because no transformer is composed, the positions arrive
     * inside a BaseResponse.
     */
    fun loadPositions(projectKey: String, enterpriseKey: String, resultLiveData: MutableLiveData<BaseResponse<MutableList<PositionVO>>>) {
        val observer = PositionListObserver(resultLiveData)
        api.getPositions(projectKey, enterpriseKey)
            .compose(RxSchedulers.ioMain())
            .onErrorResumeNext(ErrorResponseFunction())
            .subscribe(observer)
        addDisposable(observer)
    }
}
