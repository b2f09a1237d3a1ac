/*
 * Serves per-category article lists and ad groups to the home list screens. Article results are
 * posted into LiveData held in a map. Either the loader or the getter creates an entry on first
 * use, so a screen can observe a category before its data arrives. Each article load also reports
 * success or failure for its page through the shared refresh state. Ad loads hand their results to
 * callbacks instead of LiveData.
 */
package cn.net.telridor.martin.ui.home

import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.model.beans.HomeArticleGroup
import app.net.sign.DigestUtil
import app.account.repository.HomeRepositoryEx
import core.common.kit.data.remote.ads.SatelLinkRepository
import kotlinx.coroutines.launch

class HomeItemViewModel : BaseViewModel() {
    // Article groups keyed by the digest of the group id
    private val articleGroups = ArrayMap<String, MutableLiveData<HomeArticleGroup>>()
    private val mutableFeedAd = MutableLiveData<SatelLinkAdGroup>()
    val feedAd: MutableLiveData<SatelLinkAdGroup> = mutableFeedAd
    /**
     * The key is the digest of the number's decimal string. Both getGoodsByPage and
     * getArticleGroup go through this, so they share one LiveData per key.
     */
    private fun getOrCreateArticleGroup(pageNumber: Int): MutableLiveData<HomeArticleGroup> =
        articleGroups.getOrPut(DigestUtil.digest(pageNumber.toString())) { MutableLiveData() }

    private val mutableBannerAd = MutableLiveData<SatelLinkAdGroup>()
    val bannerAd: MutableLiveData<SatelLinkAdGroup> = mutableBannerAd

    /**
     * The result is posted under the category id, not the page, so each loaded page replaces the
     * previous value seen by that category's observers.
     */
    fun getGoodsByPage(id: Int, page: Int) = launchRequest("getGoodsByPage") {
        when (val response = HomeRepositoryEx.getArticleNewsByClassify(id, page)) {
            is APIResult.Success -> {
                getOrCreateArticleGroup(id).postValue(response.data)

                _refreshState.postValue(RefreshState.successState(page))
            }

            else -> {
                // Any non-success result, including a denied request, reports failure for this
                // page.
                _refreshState.postValue(RefreshState.failureState(page))
            }
        }
    }

    fun getArticleGroup(pageNumber: Int): LiveData<HomeArticleGroup> =
        getOrCreateArticleGroup(pageNumber)

    fun loadFeedAd(position:String, page:Int, callBack:(SatelLinkAdGroup)->Unit) {
        // Runs directly in viewModelScope rather than through launchRequest. The callback fires
        // only on success, and a denied request produces no callback.
        viewModelScope.launch{
            when(val result = SatelLinkRepository.loadFeedAd(position,page.toString())){
                is APIResult.Success -> {
                    callBack(result.data)
                }
                is APIResult.RequestDeny -> {
                }
            }
        }
    }

    /**
     * As with the feed ad, the callback runs only on success and a denied request is ignored.
     */
    fun loadBannerData(position: String,callBack:(SatelLinkAdGroup)->Unit) = launchRequest("loadMineBannerData") {
        when(val result = SatelLinkRepository.loadBannerAd(position)){
            is APIResult.Success -> {
                callBack(result.data)
            }
            is APIResult.RequestDeny -> {
            }
        }

    }

}
