/*
 * Runs each login path through loginWith, which posts IS_LOADING, awaits the repository call on
 * the view model's scope, then posts the UI state and the result to loginResult; SMS codes go to
 * smsResult instead. WeChat login is two steps: wxLogin stores the authorisation code and posts
 * the result, and the screen then calls handleWxLogin, or bindPhone, which sends the same code
 * with a phone and SMS code.
 */
package cn.net.telridor.martin.ui.account.login

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.repository.AccountRepository
import app.location.LocationProvider
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.umeng.WxAuth
import cn.briletia.gumpert.umeng.WxLoginResult
import cn.net.telridor.martin.model.beans.ShanYanToken

/** The login screen's requests: SMS code, SMS login, WeChat login with its phone binding, one-key login. */
class LoginViewModel : BaseViewModel() {
    companion object {
        const val SMS_TYPE_LOGIN = 1
    }

    private val loginResult = MutableLiveData<APIResult<*>>()
    private val smsResult = MutableLiveData<APIResult<*>>()
    private val wxLoginResult = MutableLiveData<WxLoginResult>()

    /** The code of the last WeChat authorisation: login with it, or bind a phone to it. */
    private var wxCode = ""

    fun loginResult(): LiveData<APIResult<*>> = loginResult

    fun smsResult(): LiveData<APIResult<*>> = smsResult

    fun wxLoginResult(): LiveData<WxLoginResult> = wxLoginResult

    fun sendSmsCaptcha(phoneNumber: String, captchaId: String = "", imgCaptchaContent: String = "") {
        launchRequest("sendSmsCaptcha") {
            smsResult.postValue(AccountRepository.sendSmsCode(phoneNumber, SMS_TYPE_LOGIN, captchaId, imgCaptchaContent))
        }
    }

    fun login(phoneNumber: String, captchaContent: String) = loginWith {
        AccountRepository.loginByPhone(SMS_TYPE_LOGIN, phoneNumber, captchaContent)
    }

    fun bindPhone(phoneNumber: String, captchaContent: String) = loginWith {
        AccountRepository.loginByWechat(cityId(), wxCode, phoneNumber, captchaContent)
    }

    fun oneKeyLogin(token: ShanYanToken?) {
        // A null token starts no request and posts no state.
        if (token == null) return
        loginWith { AccountRepository.loginByShanYan(token) }
    }

    fun wxLogin(activity: Activity) {
        // wxCode is set before the result is posted, so an observer that calls handleWxLogin sees
        // the new code; a failed authorisation clears it.
        WxAuth.authorize(activity) { result ->
            wxCode = if (result.success) result.code else ""
            wxLoginResult.postValue(result)
        }
    }

    /** Logs in with the WeChat authorisation just given; nothing when it was refused. */
    fun handleWxLogin() {
        if (wxCode.isEmpty()) return
        loginWith { AccountRepository.loginByWechat(cityId(), wxCode, "", "") }
    }

    /**
     * Falls back to city id 1 when no city is known, the same default as WeicheCity.
     */
    private fun cityId() = LocationProvider.getCity()?.id ?: 1

    private fun loginWith(call: suspend () -> APIResult<*>) {
        // Posted before the launch, so loading shows even if the request fails; an exception
        // thrown by call is only logged, leaving IS_LOADING with no result posted.
        _uiState.postValue(UiState.IS_LOADING)
        launchRequest("login") {
            val result = call()
            _uiState.postValue(if (result is APIResult.Success) UiState.IS_SUCCESS else UiState.IS_ERROR)
            loginResult.postValue(result)
        }
    }
}
