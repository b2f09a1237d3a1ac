/*
 * Loads pages of messages from AccountRepository and exposes them as a LiveData list, along with
 * refresh states for the view. Each loadMessages call posts a start state, then fetches the page
 * inside launchRequest. Page 1 replaces the list and saves the current time as the last message
 * view time. Later pages are appended. A success state follows, with NO_MORE_DATA added for an
 * empty page. Any other result posts a failure state.
 */
package cn.net.telridor.martin.ui.account.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.model.beans.Message
import cn.net.telridor.martin.model.beans.MessageGroup

import app.common.lib.core.util.ext.addAll
import app.util.storage.prefs.putPreference
import app.account.repository.AccountRepository

class MessageViewModel : BaseViewModel() {

    /**
     * Starts as an empty list so observers get a non-null value before any load finishes.
     */
    private val messagesLiveData: MutableLiveData<ArrayList<Message>> = MutableLiveData(ArrayList())

    val messages: LiveData<ArrayList<Message>> = messagesLiveData


    fun loadMessages(page: Int) {
        _refreshState.postValue(RefreshState.startState(page))
        launchRequest("getMessageList") {
            when (val result = AccountRepository.getMessageGroup(page)) {
                is APIResult.Success -> {
                    val response: MessageGroup = result.data

                    // An empty page marks the end of the list. For example, if page 3 returns 0
                    // messages, NO_MORE_DATA follows its success state.
                    val noMore: Boolean = response.messages.size == 0

                    if (page == 1) {
                        messagesLiveData.postValue(response.messages)
                        // Stored in whole seconds. For example, 5999 ms becomes 5.
                        BaseApplication.instance.putPreference(
                            LAST_MESSAGE_VIEW_TIME_KEY,
                            System.currentTimeMillis() / 1000
                        )
                    } else {
                        messagesLiveData.addAll(response.messages)
                    }

                    // Set, not posted, on the main thread: two posts in a row would keep only the
                    // last, and the view would never finish the load-more.
                    _refreshState.value = RefreshState.successState(page)

                    // Set after the success state so the view finishes the load-more before
                    // marking no more data.
                    if (noMore) {
                        _refreshState.value = RefreshState.NO_MORE_DATA
                    }
                }
                else -> {
                    // Every non-Success result counts as a failure for the requested page.
                    _refreshState.postValue(RefreshState.failureState(page))
                }
            }

        }
    }

    companion object {
        //消息阅读时间
        const val LAST_MESSAGE_VIEW_TIME_KEY = "PREF_LAST_MESSAGE_VIEW_TIME"
    }
}
