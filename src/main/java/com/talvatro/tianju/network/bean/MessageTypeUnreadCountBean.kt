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
    val targetExtra: String = "",
    val orderNum: Int = 0
)
