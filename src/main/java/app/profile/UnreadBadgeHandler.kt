package app.profile

import app.ui.SortingComparator
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean

/**
 * 消息未读数结果与刷新回调，按 kind 分派
 */
class UnreadBadgeHandler(
    private val owner: MessageCenterFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val list = p1 as List<MessageTypeUnreadCountBean>
                val bind = owner.bind
                bind.refreshLayout.setRefreshing(false)
                val map = list.associateBy { it.messageType }
                owner.setBadgeCount(bind.tvBadgeFans, MessageCenterFragment.getUnreadCount(map, 4))
                owner.setBadgeCount(bind.tvBadgeLike, MessageCenterFragment.getUnreadCount(map, 3))
                owner.setBadgeCount(bind.tvBadgeComment, MessageCenterFragment.getUnreadCount(map, 2))
                // 顶部入口已单独展示的类型不再放入列表
                val filtered = mutableListOf<MessageTypeUnreadCountBean>()
                for (item in list) {
                    if (!MessageCenterFragment.messageTypes.contains(item.messageType)) {
                        filtered.add(item)
                    }
                }
                val sorted = filtered.sortedWith(SortingComparator(24))
                owner.getMessageAdapter().setList(sorted)
            }
            1 -> {
                owner.refresh()
            }
            else -> {
                owner.refresh()
            }
        }
    }
}
