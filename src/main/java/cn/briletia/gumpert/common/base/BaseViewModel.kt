package cn.briletia.gumpert.common.base

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The screens' view model: the list's refresh state, the page's loading state, and requests run on
 * the view model's scope with their failures logged.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Pages count from 1; any other page number, 0 included, counts as load-more.
     */
    enum class RefreshState {
        REFRESHING, LOADING_MORE, REFRESH_SUCCESS, REFRESH_FAILED, LOAD_MORE_SUCCESS, LOAD_MORE_FAILED, NO_MORE_DATA;

        companion object {
            /** Page 1 is a refresh, a later page a load-more. */
            fun startState(page: Int) = if (page == 1) REFRESHING else LOADING_MORE

            fun successState(page: Int) = if (page == 1) REFRESH_SUCCESS else LOAD_MORE_SUCCESS

            fun failureState(page: Int) = if (page == 1) REFRESH_FAILED else LOAD_MORE_FAILED
        }
    }

    enum class UiState { IS_LOADING, IS_SUCCESS, IS_ERROR }

    /**
     * No initial value: observers get nothing until a state is set.
     */
    protected val _refreshState = MutableLiveData<RefreshState>()
    val refreshState: LiveData<RefreshState> = _refreshState

    protected val _uiState = MutableLiveData<UiState>()
    val uiState: LiveData<UiState> = _uiState

    /** Lets a screen tie the view model's event observers to its lifecycle. */
    open fun attachLifeCycle(owner: LifecycleOwner) {}

    /**
     * Any Exception from the block is only logged under tag; the job still ends normally, so the
     * block sets its own failure state. An Error is not caught.
     */
    fun launchRequest(tag: String, block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            Log.e("BaseViewModel", "$tag 失败", e)
        }
    }
}
