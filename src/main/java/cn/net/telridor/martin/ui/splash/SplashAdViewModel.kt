/*
 * Exposes the splash ad group as LiveData made by the liveData coroutine builder. The fetch runs
 * once an observer becomes active, and only a successful result is emitted, so on error observers
 * receive no value at all.
 */
package cn.net.telridor.martin.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.consts.satellink.SatelLinkPositions

import app.config.ads.SatelLinkConfig
import core.common.kit.data.remote.ads.SatelLinkRepository

class SplashAdViewModel : BaseViewModel() {

    val adLiveData: LiveData<SatelLinkAdGroup> = liveData {
        val key = SatelLinkConfig.getPositionKey(SatelLinkPositions.SPLASH)
        val result = SatelLinkRepository.fetchAds(key)
        if (result is APIResult.Success) {
            emit(result.data)
        }
    }
}
