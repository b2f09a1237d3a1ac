/*
 * Holds the settings screen's city and its logout and unregister actions. The city starts from
 * LocationProvider and is then updated from SelectedCityChangedEvent, a subscription made in
 * attachLifeCycle. Both actions post IS_LOADING to the inherited uiState before calling
 * UserManager.
 */
package cn.net.telridor.martin.ui.account.setting

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.UserManager
import app.location.LocationProvider
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class SettingsViewModel : BaseViewModel() {
    /**
     * Seeded once, and null when LocationProvider has no city.
     */
    private val mutableCity = MutableLiveData<String>(LocationProvider.getCity()?.city)

    val cityLiveData: LiveData<String> = mutableCity

    fun unregister() {
        _uiState.postValue(BaseViewModel.UiState.IS_LOADING)
        // IS_ERROR is posted only when UserManager invokes this lambda.
        UserManager.unregister { _uiState.postValue(BaseViewModel.UiState.IS_ERROR) }
    }

    fun logout() {
        _uiState.postValue(BaseViewModel.UiState.IS_LOADING)
        UserManager.logout()
    }

    override fun attachLifeCycle(owner: LifecycleOwner) {
        super.attachLifeCycle(owner)
        // Each call registers another observer, and each one ends with the owner's lifecycle.
        LiveEventBus.get(SelectedCityChangedEvent::class.java)
            .observe(owner, this::onSelectedCityChanged)
    }

    private fun onSelectedCityChanged(event: SelectedCityChangedEvent) {
        LogUtils.d(event)
        // postValue passes the value on to the main thread, so this also works when the event
        // arrives off it.
        mutableCity.postValue(event.city.city)
    }
}
