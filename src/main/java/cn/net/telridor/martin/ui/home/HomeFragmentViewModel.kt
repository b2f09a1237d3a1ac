/*
 * Holds the home page's launch configuration for observers. Creating the view model starts a
 * silent fetch, later calls may first mark the refresh as in progress, and each successful result
 * is posted to pageInfo.
 */
package cn.net.telridor.martin.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.model.beans.HomePageInfo
import app.account.repository.HomeRepositoryEx
import app.location.LocationProvider

class HomeFragmentViewModel : BaseViewModel() {

    private val mutablePageInfo = MutableLiveData<HomePageInfo>()
    val pageInfo: LiveData<HomePageInfo> = mutablePageInfo

    init {
        loadHomePageInfo(true)
    }

    /**
     * A non-silent call posts REFRESHING before the request is launched; the call from init passes
     * true and skips it.
     */
    fun loadHomePageInfo(silent: Boolean = false){
        if (!silent){
            _refreshState.postValue(RefreshState.REFRESHING)
        }
        requestHomePageInfo()
    }

    private fun requestHomePageInfo() = launchRequest("requestHomePageInfo") {
        // When no city is known the id falls back to an empty string instead of skipping the
        // request.
        val cityId = LocationProvider.getCity()?.id?.toString() ?: ""
        // A denied request leaves pageInfo unchanged.
        when (val result = HomeRepositoryEx.getLaunchConfig(cityId = cityId)) {
            is APIResult.Success -> {
                mutablePageInfo.postValue(result.data)
            }
            is APIResult.RequestDeny -> Unit
        }
    }
}
