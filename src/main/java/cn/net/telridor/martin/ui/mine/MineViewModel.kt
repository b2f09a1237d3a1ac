/*
 * Holds the profile page's state as LiveData filled from coroutines in viewModelScope: one call
 * fetches a recommended goods ad, and another reloads the page config and drives the refresh and
 * UI state holders. Every write uses postValue, so observers get the latest value on the main
 * thread, and quick successive posts can merge into one. A failed ad fetch leaves goodsAd as it
 * was. A failed config load sets the error state and shows a toast.
 */
package cn.net.telridor.martin.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.consts.satellink.SatelLinkPositions
import cn.net.telridor.martin.model.beans.MinePageConfig

import app.config.ads.SatelLinkConfig
import app.account.repository.MinePageConfigRepository
import core.common.kit.data.remote.ads.SatelLinkRepository
import app.util.ui.ToastUtils

import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {
    private val minePageConfigMutable = MutableLiveData<MinePageConfig>()
    val minePageConfig: LiveData<MinePageConfig> = minePageConfigMutable

    private val goodsAdMutable = MutableLiveData<SatelLinkAd>()
    val goodsAd = goodsAdMutable

    fun loadGoodsPageAd() {
        viewModelScope.launch {
            val key = SatelLinkConfig.getPositionKey(SatelLinkPositions.GOODS_RECOMMEND)
            val result = SatelLinkRepository.fetchAds(key)
            if (result is APIResult.Success) {
                // Only the first ad in the list is used, and an empty list posts nothing, so any
                // earlier ad stays in place.
                result.data.getOrNull(0)?.let {
                    goodsAdMutable.postValue(it)
                }
            }
        }
    }

    fun reset() {

    }

    fun refreshMinePageConfig() {
        _refreshState.postValue(RefreshState.REFRESHING)
        viewModelScope.launch {
            when (val result = MinePageConfigRepository.loadMinePageConfig()) {
                is APIResult.Success -> {
                    minePageConfigMutable.postValue(result.data)
                    _uiState.postValue(UiState.IS_SUCCESS)
                    _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                }
                is APIResult.Error -> {
                    _uiState.postValue(UiState.IS_ERROR)
                    // Refresh state is set to REFRESH_SUCCESS on this branch as well, so the
                    // refreshing phase ends on both outcomes.
                    _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                    // The application context is used because the ViewModel holds no Activity.
                    val context =
                        BaseApplication.getInstance()
                    // An empty exception message is replaced by fixed fallback text, so the toast
                    // is never blank.
                    val msg = if (result.exception.msg.isNotEmpty()) result.exception.msg
                    else "请求失败"
                    ToastUtils.show(context, msg)
                }
            }
        }
    }
}
