/*
 * Shows a paged list of messages with pull-to-refresh and load-more on refresh_layout. Both
 * listeners set the shared page counter and call viewModel.loadMessages. The view model's messages
 * LiveData refills the adapter, and its refreshState LiveData ends the refresh or load-more
 * spinners. On a failed load-more, the state observer also steps page back. Tapping a row passes
 * that message's target to MartinRouter.
 */
package cn.net.telridor.martin.ui.account.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.telridor.martin.utils.MartinRouter
import cn.briletia.gumpert.common.base.BaseViewModel.RefreshState
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.Message
import cn.net.telridor.martin.ui.BaseAppActivity

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseAppActivity() {
    private val viewModel = MessageViewModel()

    private val adapter = MessageAdapter()

    // Number of the page last requested, starting at 1. The refresh listener, the load-more
    // listener and the refreshState observer all change it.
    private var page: Int = 1

    override fun getPageTitle(): String {
        return "我的消息"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        tv_title.text = getPageTitle()

        iv_back.setOnClickListener {
            onBackPressed()
        }

        refresh_layout.setOnRefreshListener {
            // Back to 1 so the view model replaces the list and records the view time, instead of
            // appending.
            page = 1
            viewModel.loadMessages(page)
        }

        refresh_layout.setOnLoadMoreListener {
            // Incremented before the request and rolled back when it fails, so the next attempt asks
            // for that page again.
            page++
            viewModel.loadMessages(page)
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }

    override fun bindData() {
        // Each emission replaces the adapter's whole list with the current value, so the adapter
        // holds exactly what the view model holds.
        viewModel.messages.observe(this) {
            adapter.setMessages(it)
        }

        // Maps each refresh state onto the matching finish call of refresh_layout. States not
        // listed, such as the start state posted before each request, leave the layout unchanged.
        viewModel.refreshState.observe(this) {
            when (it) {
                RefreshState.REFRESH_SUCCESS -> {
                    refresh_layout.finishRefresh(true)
                }
                RefreshState.REFRESH_FAILED -> {
                    refresh_layout.finishRefresh(false)
                }
                RefreshState.LOAD_MORE_SUCCESS -> {
                    refresh_layout.finishLoadMore(true)
                }
                RefreshState.LOAD_MORE_FAILED -> {
                    page--
                    refresh_layout.finishLoadMore(false)
                }
                RefreshState.NO_MORE_DATA -> {
                    refresh_layout.setNoMoreData(true)
                }
                else -> {
                    //do nothing
                }
            }
        }

        // Called only after both observers are registered, so every state the first load produces
        // reaches them.
        refresh_layout.autoRefresh()
    }

    // Inner so its view holders can use this@MessageActivity as the navigation context.
    inner class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {
        private val messageList = ArrayList<Message>()

        /**
         * Copies the items into the adapter's own list instead of keeping the caller's list, then
         * redraws every row. An empty list clears the view.
         */
        fun setMessages(messages: ArrayList<Message>) {
            messageList.clear()
            messageList.addAll(messages)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = messageList.size

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): MessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_message, parent, false)
            return MessageViewHolder(view)
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            holder.bind(messageList[position])
        }

    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)

        val content: TextView = itemView.findViewById(R.id.tv_content)

        val time: TextView = itemView.findViewById(R.id.tv_time)

        fun bind(message: Message) {
            title.text = message.title
            content.text = message.content
            time.text = message.created_at
            itemView.setOnClickListener {
                // Uses the message captured by this bind call, so a recycled holder opens the
                // message it currently shows.
                MartinRouter.navigate(this@MessageActivity, message.target)
            }
        }
    }
}
