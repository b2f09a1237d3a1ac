/*
 * Holds the app's dynamic config, which supplies the tab list, the allowed search domains and a
 * flag for the search text. On first use it is seeded from the JSON last saved in preferences.
 * fetchConfig reloads the config for the current city on the IO dispatcher and switches to Main to
 * save it. saveConfig replaces the in-memory copy, persists it, sets configReady and posts
 * AppConfigReadyEvent.
 */
package app.config

import app.account.repository.AppConfigRepository
import app.core.threading.AppCoroutines
import app.location.LocationProvider
import app.util.JsonUtils
import app.util.storage.prefs.PrefsUtils
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.event.AppConfigReadyEvent
import cn.net.telridor.martin.model.beans.AppConfig
import cn.net.telridor.martin.model.beans.TabInfo
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description: 动态配置（加载 tabs, tab 页面信息等）
 */
object AppConfigManager {
    const val CONFIG_KEY = "PREF_LAST_APP_CONFIG"

    private var config: AppConfig? = null
    var configReady = false

    init {
        val json = PrefsUtils.get(BaseApplication.context, CONFIG_KEY, "") as String
        // Only a JsonSyntaxException is swallowed, which leaves config null. Any other exception
        // escapes the object's initialisation.
        try {
            config = JsonUtils.fromJson(json, AppConfig::class.java)
        } catch (e: JsonSyntaxException) {
            // 缓存的配置无法解析时忽略
        }
    }

    fun getTabList(): List<TabInfo> {
        // A missing config yields an empty list, so callers never need a null check.
        return config?.tabs ?: listOf()
    }

    fun getSearchWhiteDomains(): List<String> {
        return config?.search_white_domains ?: listOf()
    }

    private var fetching = false

    fun fetchConfig() {
        // A call made while a fetch is running returns without doing anything.
        if (fetching) return
        val cityId = LocationProvider.getCity()?.id ?: 1 // 如果定位城市为空，默认id=1
        fetching = true
        AppCoroutines.launch(Dispatchers.IO) {
            val result: APIResult<AppConfig> =
                AppConfigRepository.getAppConfig(cityId)
            if (result is APIResult.Success) {
                withContext(Dispatchers.Main) {//回到主线程
                    saveConfig(result.data)
                }
            }
            // This runs after both success and failure results, so a later call can fetch again.
            fetching = false
        }
    }

    private fun saveConfig(appConfig: AppConfig) {
        // A config with no tabs is dropped: the previous config, the stored JSON and configReady
        // stay unchanged, and no event is posted.
        if (appConfig.tabs.isEmpty()) return
        config = appConfig
        PrefsUtils.put(BaseApplication.context, CONFIG_KEY, JsonUtils.toJson(config))
        // The cached copy loaded in init never sets this flag. Only a fetched config with tabs
        // does.
        configReady = true
        LiveEventBus.get(AppConfigReadyEvent::class.java).post(AppConfigReadyEvent())
    }

    fun isSearchTextClosed() : Boolean {
        // Only the value 1 counts as closed. A null config or any other value gives false.
        return config?.close_search_text == 1
    }
}
