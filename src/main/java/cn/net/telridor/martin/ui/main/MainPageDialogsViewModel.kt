/*
 * Fetches three remote results for the main page (an ad group for the INTER position, token info
 * via getClipboardToken, and a receipt search) and exposes each through a read-only LiveData that
 * wraps a private mutable one. Each request method calls MainPageDialogQueue.start() before
 * launching through launchRequest and calls finish() from the job's completion handler, so every
 * start has exactly one matching finish.
 */
package cn.net.telridor.martin.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.consts.satellink.SatelLinkPositions
import cn.net.telridor.martin.model.beans.KeyWordSearchResult
import cn.net.telridor.martin.model.beans.TokenInfo
import cn.net.telridor.martin.ui.main.dialog.MainPageDialogQueue
import app.account.repository.AppConfigRepository
import app.config.ads.SatelLinkConfig
import core.common.kit.data.remote.ads.SatelLinkRepository
import app.location.LocationProvider

class MainPageDialogsViewModel : BaseViewModel() {

    /**
     * Set only when the token lookup succeeds and the response has popup_info; any other outcome
     * leaves the last posted value in place.
     */
    private val tokenInfoMutable = MutableLiveData<TokenInfo>()
    val tokenInfo: LiveData<TokenInfo> = tokenInfoMutable

    /**
     * Unlike the other two streams, this one also receives failed results, so observers must check
     * the APIResult subtype themselves.
     */
    private val searchResultMutable = MutableLiveData<APIResult<KeyWordSearchResult>>()
    val searchResult: LiveData<APIResult<KeyWordSearchResult>> = searchResultMutable

    private val adGroupMutable = MutableLiveData<SatelLinkAdGroup>()
    val adGroup: LiveData<SatelLinkAdGroup> = adGroupMutable

    /**
     * Posts the ad group only on APIResult.Success; any other result leaves adGroup unchanged.
     */
    fun requestEventAd() {
        // Called before the launch, so the queue counts the request while the response is still
        // pending.
        MainPageDialogQueue.start()
        launchRequest("requestEventAd") {
            val result =
                SatelLinkRepository.getAdGroup(SatelLinkConfig.getPositionKey(SatelLinkPositions.INTER))
            if (result is APIResult.Success) {
                // postValue hands the value to the main thread; if a second post arrives before
                // delivery, observers see only the later value.
                adGroupMutable.postValue(result.data)
            }
        }.invokeOnCompletion {
            // Released however the request ends: a failed ad request posts nothing but still
            // releases, and so does one cancelled with the screen.
            MainPageDialogQueue.finish()
        }
    }

    fun requestTokenInfo(token: String) {
        MainPageDialogQueue.start()
        launchRequest("requestTokenInfo") {
            // If there is no current city, or its id is null, the lookup uses city id 1.
            val cityId = LocationProvider.getCity()?.id ?: 1;
            val result = AppConfigRepository.getClipboardToken(cityId, token)
            if (result is APIResult.Success) {
                // A successful response whose popup_info is null posts nothing.
                result.data.popup_info?.let {
                    tokenInfoMutable.postValue(result.data.popup_info!!)
                }
            }
        }.invokeOnCompletion {
            MainPageDialogQueue.finish()
        }
    }

    fun requestSearchInfo(type: Int, token: String) {
        MainPageDialogQueue.start()
        launchRequest("requestSearchInfo") {
            val result = AppConfigRepository.searchReceipts(type, token)
            searchResultMutable.postValue(result)
        }.invokeOnCompletion {
            MainPageDialogQueue.finish()
        }
    }
}
