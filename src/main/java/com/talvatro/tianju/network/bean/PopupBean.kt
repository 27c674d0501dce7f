/*
 * Carries one popup's content, link, display schedule and counters as an immutable value with no
 * logic of its own.
 */
package com.talvatro.tianju.network.bean

/**
 * Start and end times stay plain strings, and every property defaults to zero or empty.
 */
data class PopupBean (
    val popupId: Long = 0,
    val name: String = "",
    val title: String = "",
    val content: String = "",
    val imageUrl: String = "",
    val linkUrl: String = "",
    val linkTarget: String = "",
    val showFrequency: Int = 0,
    val startTime: String = "",
    val endTime: String = "",
    val sortOrder: Int = 0,
    val status: Int = 0,
    val showCount: Int = 0,
    val clickCount: Int = 0,
    val popupType: Int = 0,
    val language: String = "",
    val imageId: Long = 0,
    val targetId: Long = 0
)
