/*
 * Declares the account endpoints as Retrofit suspend functions, covering SMS codes, three login
 * routes, withdrawal accounts and requests, the wallet, paged lists, messages, user info and user
 * deletion. Every argument is sent as a URL query parameter, the POST and PUT calls included, so
 * none of these requests carries a body. Each call returns a nullable APIResponse whose type
 * argument names the bean the reply is decoded into, or a star projection where no payload type is
 * fixed. Withdrawal history decodes into WithdrawalInfo, which wraps a list of WithdrawalRecord.
 */
package cn.net.telridor.martin.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.net.telridor.martin.model.beans.LoginResponse
import cn.net.telridor.martin.model.beans.MessageGroup
import cn.net.telridor.martin.model.beans.ReceiptInfo
import cn.net.telridor.martin.model.beans.UserInfoResponse
import cn.net.telridor.martin.model.beans.WalletInfo
import cn.net.telridor.martin.model.beans.WithdrawalAccountEditResponse
import cn.net.telridor.martin.model.beans.WithdrawalInfo
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Adding and updating a withdrawal account use the same path and the same two parameters, and
 * differ only in POST versus PUT, so the method called decides whether an account is created or
 * edited. listMessages and getUnreadMessageCount both decode into MessageGroup. The SMS login and
 * the WeChat login share the mobile and sms_code parameters, and submitWithdrawal sends an
 * account_id along with the amount.
 */
interface AccountApiService {

    /**
     * 获取手机验证码
     * type : 验证码类型
     */
    @GET("api/auto/sms")
    suspend fun requestSmsCode(
            @Query("mobile") mobile: String,
            @Query("type") type: Int,
            @Query("captcha_id") captchaId: String,
            @Query("captcha_code") captchaCode: String
    ): APIResponse<*>?

    /**
     * 手机号+短信登录
     */
    @POST("api/auto/login")
    suspend fun loginWithSms(
            @Query("mobile") mobile: String,
            @Query("sms_code") smsCode: String
    ): APIResponse<LoginResponse>?

    /**
     * 保存提现账号
     */
    @POST("api/auto/rc_account")
    suspend fun addWithdrawalAccount(
            @Query("real_name") real_name: String,
            @Query("account_number") account_number: String
    ): APIResponse<WithdrawalAccountEditResponse>?

    /**
     * 修改提现账号
     */
    @PUT("api/auto/rc_account")
    suspend fun updateWithdrawalAccount(
            @Query("real_name") real_name: String,
            @Query("account_number") account_number: String
    ): APIResponse<WithdrawalAccountEditResponse>?

    /**
     * 提交提现申请
     */
    @POST("api/auto/withdrawals")
    suspend fun submitWithdrawal(
            @Query("amount") amount: Float,
            @Query("account_id") account_id: Int
    ): APIResponse<*>?

    /**
     * 查看我的提现记录列表
     */
    @GET("api/auto/withdrawals")
    suspend fun getWithdrawalHistory(@Query("page") page: Int): APIResponse<WithdrawalInfo>?

    /**
     * 删除用户接口
     */
    @GET("api/auto/delete_user")
    suspend fun deleteUser(): APIResponse<*>?

    /**
     * 获取我的钱包信息
     */
    @GET("api/auto/wallet")
    suspend fun getWallet(): APIResponse<WalletInfo>?

    /**
     * 获取我的收藏列表
     */
    @GET("api/auto/rclist")
    suspend fun getReceiptList(@Query("page") page: Int): APIResponse<ReceiptInfo>?

    /**
     * 消息列表
     */
    @POST("api/auto/messages")
    suspend fun listMessages(@Query("page") page: Int): APIResponse<MessageGroup>?

    /**
     * 获取用户信息
     */
    @GET("api/auto/user_info")
    suspend fun getUserInfo(): APIResponse<UserInfoResponse>?

    /**
     * 获取未读消息数
     */
    @GET("api/auto/messages/unreadNo")
    suspend fun getUnreadMessageCount(): APIResponse<MessageGroup>?

    /**
     * 用户微信登陆接口
     */
    @POST("api/auto/wechat/login")
    suspend fun loginWithWechat(
            @Query("city_id") cityId: Int,
            @Query("code") code: String,
            @Query("mobile") mobile: String,
            @Query("sms_code") smsCode: String
    ): APIResponse<LoginResponse>?

    /**
     * 用户手机号登陆接口
     */
    @POST("api/auto/mobile_validate/login")
    suspend fun loginByMobileValidation(@Query("code") code: String): APIResponse<LoginResponse>?
}
