/*
 * Fetches the mine-page configuration from the mine service for the user's current city and
 * returns it as an APIResult, using the inherited request and handleResponse helpers.
 */
package app.account.repository

import app.net.client.NetworkClient
import app.net.client.TokenErrorHandler
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.model.beans.MinePageConfig
import app.location.LocationProvider
import app.util.storage.prefs.getPreference

object MinePageConfigRepository : TokenErrorHandler() {
    suspend fun loadMinePageConfig(): APIResult<MinePageConfig> {
        // The stored value is read but not used here
        BaseApplication.appContext.getPreference("PREF_LAST_MESSAGE_VIEW_TIME", 0L)

        return request({
            val response = NetworkClient.getMineService().getMinePageConfig(
                LocationProvider.getCity()?.id ?: 1
            )
            handleResponse(response)
        })
    }
}
