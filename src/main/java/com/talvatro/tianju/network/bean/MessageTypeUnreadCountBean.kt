package com.talvatro.tianju.network.bean

/**
 * Unread count of one message type for the message tab, with the newest message's title and time.
 */
data class MessageTypeUnreadCountBean(
    val messageType: Int = 0,
    val title: String = "",
    val iconUrl: String = "",
    val unReadCount: Int = 0,
    val lastUserMessageTitle: String = "",
    val lastUserMessageTime: String = "",
    /** The newest message's target (JSON); null where the server sends none. */
    val targetExtra: String? = null,
    val orderNum: Int = 0
)
