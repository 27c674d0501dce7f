package app.profile

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.UnreadMessageAdapter
import app.fragment.BaseFragment
import app.request.MessageViewModel
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean

/**
 * The message tab: the unread counts of followers, likes and comments as entries at the top, the
 * other message types in a list, pull to refresh, and mark all read.
 */
class MessageCenterFragment : BaseFragment() {
    lateinit var bind: MessageCenterBinding
    private val messageViewModel by lazy { ViewModelProvider(this)[MessageViewModel::class.java] }
    @get:JvmName("getMessageAdapterValue")
    private val messageAdapter by lazy { UnreadMessageAdapter(R.layout.item_message_type, null) }

    fun getViewModel(): MessageViewModel = messageViewModel

    fun getMessageAdapter(): UnreadMessageAdapter = messageAdapter

    override fun createView(inflater: LayoutInflater): View {
        bind = MessageCenterBinding(inflater.inflate(R.layout.fragment_message_center, null, false))
        return bind.root
    }

    override fun setupViews() {
        val listener = NotificationItemListener(this)
        bind.refreshLayout.setOnRefreshListener(listener)
        bind.rvMessage.layoutManager = LinearLayoutManager(requireContext())
        bind.rvMessage.adapter = messageAdapter
        messageAdapter.setOnItemClickListener(listener)
        bind.readAll.setOnClickListener(CountClickListener(this, 1))
        bind.fans.setOnClickListener(CountClickListener(this, 2))
        bind.likes.setOnClickListener(CountClickListener(this, 3))
        bind.comments.setOnClickListener(CountClickListener(this, 4))
        // The tab is shown only to a logged-in user, so its counts load with its first view.
        refresh()
    }

    override fun observeData() {
        messageViewModel.messageListLiveData.observe(this, Observer { UnreadBadgeHandler(this, 0)(it) })
        // Marking all, or one type, read loads the counts again.
        messageViewModel.doneEvent.observe(this, Observer { UnreadBadgeHandler(this, 1)(it) })
        messageViewModel.secondDoneEvent.observe(this, Observer { UnreadBadgeHandler(this, 2)(it) })
        messageViewModel.errorEvent.observe(this, Observer { AppUtils.showToast(it) })
    }

    /** Loads the unread counts of every message type. */
    fun refresh() {
        if (!::bind.isInitialized) return
        bind.refreshLayout.isRefreshing = true
        messageViewModel.loadMessages()
    }

    /** Shows [count] on the badge [view] (99+ above 99), hidden at 0. */
    fun setBadgeCount(view: TextView, count: Int) {
        view.text = if (count > 99) "99+" else count.toString()
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    companion object {
        /** The types shown as entries at the top (comments 2, likes 3, followers 4), not in the list. */
        val messageTypes = setOf(2, 3, 4)

        fun getUnreadCount(map: Map<Int, MessageTypeUnreadCountBean>, type: Int): Int = map[type]?.unReadCount ?: 0
    }
}

/** The views of the message tab. */
class MessageCenterBinding(val root: View) {
    val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refreshLayout)
    val rvMessage: RecyclerView = root.findViewById(R.id.rv_message)
    val readAll: View = root.findViewById(R.id.iv_read_all)
    val fans: View = root.findViewById(R.id.ll_fans)
    val likes: View = root.findViewById(R.id.ll_like)
    val comments: View = root.findViewById(R.id.ll_comment)
    val tvBadgeFans: TextView = root.findViewById(R.id.tv_badge_fans)
    val tvBadgeLike: TextView = root.findViewById(R.id.tv_badge_like)
    val tvBadgeComment: TextView = root.findViewById(R.id.tv_badge_comment)
}
