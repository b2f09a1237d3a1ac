/*
 * Keeps the login state in preferences: a token, its expiry, and the user info as JSON, with the
 * user info also held in memory. Login, user-info updates and logout each write the preferences
 * first and then post a LiveEventBus event, so subscribers read the new state. Network calls run
 * on the IO dispatcher of the app scope.
 */
package app.config

import android.content.Context
import app.account.repository.AccountRepository
import app.core.threading.AppCoroutines
import app.util.JsonUtils
import app.util.storage.prefs.PrefsUtils
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.event.UserInfoChangedEvent
import cn.net.telridor.martin.event.UserLoginEvent
import cn.net.telridor.martin.event.UserLogoutEvent
import cn.net.telridor.martin.utils.MartinRouter
import cn.net.telridor.martin.model.beans.CommonBannerOrService
import cn.net.telridor.martin.model.beans.LoginResponse
import cn.net.telridor.martin.model.beans.UserInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description: 登录用户（token 与用户信息保存在偏好设置中）
 */
object UserManager {
    private const val KEY_TOKEN = "PREF_USER_TOKEN"
    private const val KEY_EXPIRES_IN = "PREF_USER_EXPIRES_IN"
    private const val KEY_USER_INFO = "PREF_USER_INFO"

    /**
     * Returns this same object.
     */
    val instance: UserManager get() = this

    private var userInfo: UserInfo? = null

    val isLoginUser: Boolean get() = isLoggedIn()

    /**
     * Logged in means both a non-empty token and user info are present.
     */
    fun isLoggedIn(): Boolean = getAccessToken().isNotEmpty() && getUserInfo() != null

    fun isLogin(): Boolean = isLoggedIn()

    fun getAccessToken(): String = PrefsUtils.get(BaseApplication.appContext, KEY_TOKEN, "") as String

    fun getUserInfo(): UserInfo? {
        // The stored JSON is read only while nothing is cached; once user info is parsed, later
        // calls return the cached object.
        if (userInfo == null) {
            val json = PrefsUtils.get(BaseApplication.appContext, KEY_USER_INFO, "") as String
            userInfo = JsonUtils.fromJson(json, UserInfo::class.java)
        }
        return userInfo
    }

    fun saveLoginResponse(response: LoginResponse) {
        // A response without user info stores nothing and posts no event.
        val user = response.user_info ?: return
        PrefsUtils.put(BaseApplication.appContext, KEY_TOKEN, response.token)
        PrefsUtils.put(BaseApplication.appContext, KEY_EXPIRES_IN, response.expires_in)
        storeUserInfo(user)
        // The event is posted after the store, so a listener that calls isLoggedIn sees true.
        LiveEventBus.get(UserLoginEvent::class.java).post(UserLoginEvent(user))
    }

    fun saveUserInfo(user: UserInfo) {
        storeUserInfo(user)
        LiveEventBus.get(UserInfoChangedEvent::class.java).post(UserInfoChangedEvent(user))
    }

    private fun storeUserInfo(user: UserInfo) {
        userInfo = user
        PrefsUtils.put(BaseApplication.appContext, KEY_USER_INFO, JsonUtils.toJson(user))
    }

    /**
     * Returns at once when logged out; on success, the saved user info posts a change event, and a
     * failure is dropped silently.
     */
    fun refreshUserInfo() {
        if (!isLoggedIn()) return
        AppCoroutines.launch(Dispatchers.IO) {
            val result = AccountRepository.getUserInfo()
            if (result is APIResult.Success) {
                result.data.user_info?.let { saveUserInfo(it) }
            }
        }
    }

    fun logout() {
        // The cache is cleared before the keys are removed, so getUserInfo cannot return the old
        // user.
        userInfo = null
        PrefsUtils.remove(BaseApplication.appContext, KEY_TOKEN)
        PrefsUtils.remove(BaseApplication.appContext, KEY_EXPIRES_IN)
        PrefsUtils.remove(BaseApplication.appContext, KEY_USER_INFO)
        LiveEventBus.get(UserLogoutEvent::class.java).post(UserLogoutEvent())
    }

    /** 注销账号：服务器删除用户后退出登录；失败时告知调用者 */
    fun unregister(onFailure: () -> Unit = {}) {
        // onFailure, like logout, runs on an IO thread, so a caller that touches views must switch
        // threads itself.
        AppCoroutines.launch(Dispatchers.IO) {
            if (AccountRepository.deleteUser() is APIResult.Success) {
                logout()
            } else {
                onFailure()
            }
        }
    }

    /** Opens the login screen. */
    fun login(context: Context) = MartinRouter.open(context, MartinRouter.LOGIN_URL)

    /** A tapped banner opens its target, as a tapped service does. */
    fun handleBannerClick(context: Context, banner: CommonBannerOrService) = MartinRouter.open(context, banner.target)

    /** The server no longer knows the token: the user is logged out. */
    fun handleTokenError() {
        // Performs the same full logout: cache cleared, keys removed, event posted.
        logout()
    }
}
