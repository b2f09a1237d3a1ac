/*
 * Wraps the account, login, wallet, withdrawal and message endpoints of accountService as suspend
 * functions for callers. Each function runs its network call inside request({...}) and passes the
 * response through handleResponse or handleAnyResponse. Both helpers come from the inherited
 * TokenErrorHandler. The three login functions also check whether the result is an
 * APIResult.Success and, only then, hand its data to UserManager.instance.saveLoginResponse, so
 * later calls can rely on the stored login.
 */
package app.account.repository

import app.config.UserManager
import app.net.client.NetworkClient
import app.net.client.TokenErrorHandler
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.model.beans.ShanYanToken
import com.blankj.utilcode.util.LogUtils

/**
 * As a Kotlin object it has one shared instance, so every caller goes through the same inherited
 * request and response handlers.
 */
object AccountRepository : TokenErrorHandler() {

    /**
     * 获取短信验证码
     */
    suspend fun sendSmsCode(mobile: String, type: Int, captcha_id: String, captcha_code: String) = request({
        // Uses handleAnyResponse, as withdraw and deleteUser do, and stores nothing from the
        // result.
        handleAnyResponse(NetworkClient.instance.accountService.requestSmsCode(mobile, type, captcha_id, captcha_code))
    })

    /**
     * 通过短信登录
     */
    suspend fun loginByPhone(type: Int, phoneNum: String, verifyCode: String) = request({
        // The type parameter is not sent; only the phone number and verification code reach the
        // service.
        handleResponse(NetworkClient.instance.accountService.loginWithSms(phoneNum, verifyCode))
            .also { apiResult ->
                if (apiResult is APIResult.Success) {
                    // Stores data only on Success, so a failed login leaves UserManager untouched
                    // by this call.
                    UserManager.instance.saveLoginResponse(apiResult.data)
                }
            }
    })

    /**
     * 通过微信登录
     */
    suspend fun loginByWechat(city_id: Int, wxCode: String, phoneNum: String, verifyCode: String) = request({
        handleResponse(NetworkClient.instance.accountService.loginWithWechat(city_id, wxCode, phoneNum, verifyCode))
            .also { apiResult ->
                if (apiResult is APIResult.Success) {
                    // The result is logged only on success, before it is saved.
                    LogUtils.d(apiResult)
                    UserManager.instance.saveLoginResponse(apiResult.data)
                }
            }
    })

    /**
     * 拉取用户信息，
     */
    suspend fun getUserInfo() = request({
        handleResponse(NetworkClient.instance.accountService.getUserInfo())
    })

    suspend fun loginByShanYan(shanYanToken: ShanYanToken) = request({
        // Only the token field of the ShanYanToken is sent.
        handleResponse(NetworkClient.instance.accountService.loginByMobileValidation(shanYanToken.token))
            .also { apiResult ->
                LogUtils.d(apiResult)
                // The log call comes before this check, so failed results are logged as well.
                if (apiResult is APIResult.Success) {
                    UserManager.instance.saveLoginResponse(apiResult.data)
                }
            }
    })

    suspend fun getUnreadMessageCount() = request({
        handleResponse(NetworkClient.instance.accountService.getUnreadMessageCount())
    })

    /**
     * 获取提现方式信息。
     */
    suspend fun getWallet() = request({
        handleResponse(NetworkClient.instance.accountService.getWallet())
    })

    /**
     * 新增提现账号。
     */
    suspend fun addWithdrawalAccount(name: String, accountNumber: String) = request({
        handleResponse(NetworkClient.instance.accountService.addWithdrawalAccount(name, accountNumber))
    })

    /**
     * 更新提现账号
     */
    suspend fun editWithdrawalAccount(name: String, accountNumber: String) = request({
        handleResponse(NetworkClient.instance.accountService.updateWithdrawalAccount(name, accountNumber))
    })

    /**
     * 提现，accountId为提现账号id
     */
    suspend fun withdraw(amount: Float, accountId: Int) = request({
        handleAnyResponse(NetworkClient.instance.accountService.submitWithdrawal(amount, accountId))
    })

    /**
     * 提现记录。
     */
    suspend fun getWithdrawalRecords(page: Int) = request({
        // The page number is passed through unchanged, as in getReceipts and getMessageGroup.
        handleResponse(NetworkClient.instance.accountService.getWithdrawalHistory(page))
    })

    suspend fun getReceipts(page: Int) = request({
        handleResponse(NetworkClient.instance.accountService.getReceiptList(page))
    })

    /**
     * 消息。
     */
    suspend fun getMessageGroup(page: Int) = request({
        handleResponse(NetworkClient.instance.accountService.listMessages(page))
    })

    /**
     * 注销：删除用户。
     */
    suspend fun deleteUser() = request({
        handleAnyResponse(NetworkClient.instance.accountService.deleteUser())
    })
}
