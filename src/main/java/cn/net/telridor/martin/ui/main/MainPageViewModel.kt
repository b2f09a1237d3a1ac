/*
 * Fetches three remote results for the main page (an ad group for the INTER position, token info
 * via getClipboardToken, and a receipt search) and publishes each through LiveData. Each request
 * calls MainPageDialogQueue.start() and then launches a coroutine in viewModelScope. The
 * coroutine's completion handler calls finish(), so each start is paired with exactly one finish,
 * even when the request fails or is cancelled.
 */
package cn.net.telridor.martin.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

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

import kotlinx.coroutines.launch

class MainPageViewModel : BaseViewModel() {

    /**
     * Updated only by a successful token lookup that returns a non-null popup_info.
     */
    private val tokenInfoMutable = MutableLiveData<TokenInfo>()
    val tokenInfo: LiveData<TokenInfo> = tokenInfoMutable

    /**
     * Receives every search result, failures included, so observers must branch on the APIResult
     * subtype.
     */
    private val searchResultMutable = MutableLiveData<APIResult<KeyWordSearchResult>>()
    val searchResult: LiveData<APIResult<KeyWordSearchResult>> = searchResultMutable

    private val adGroupMutable = MutableLiveData<SatelLinkAdGroup>()
    val adGroup: LiveData<SatelLinkAdGroup> = adGroupMutable

    fun requestEventAd() {
        MainPageDialogQueue.start()
        // Clearing the ViewModel cancels viewModelScope, which still runs the completion handler
        // below.
        viewModelScope.launch {
            //请求事件ad
            val result =
                SatelLinkRepository.getAdGroup(SatelLinkConfig.getPositionKey(SatelLinkPositions.INTER))
            if (result is APIResult.Success) {
                // Only a Success result updates adGroup; errors are dropped here without a post.
                adGroupMutable.postValue(result.data)
            }
        }.invokeOnCompletion {
            // Released however the coroutine ends, cancelled or failed too.
            MainPageDialogQueue.finish()
        }
    }

    fun requestTokenInfo(token: String) {
        MainPageDialogQueue.start()
        viewModelScope.launch {
            //请求 token info
            val cityId = LocationProvider.getCity()?.id ?: 1;
            val result = AppConfigRepository.getClipboardToken(cityId, token)
            if (result is APIResult.Success) {
                // A Success result with null popup_info posts nothing, so observers keep the
                // previous TokenInfo.
                result.data.popup_info?.let {
                    tokenInfoMutable.postValue(result.data.popup_info)
                }
            }
        }.invokeOnCompletion {
            MainPageDialogQueue.finish()
        }
    }

    fun requestSearchInfo(type: Int, token: String) {
        MainPageDialogQueue.start()
        viewModelScope.launch {
            val result = AppConfigRepository.searchReceipts(type, token)
            // Posted without checking the result, so a failed search still reaches observers.
            searchResultMutable.postValue(result)
        }.invokeOnCompletion {
            MainPageDialogQueue.finish()
        }
    }


}
