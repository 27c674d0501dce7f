/*
 * Bundles paging, sorting and filter fields for list requests; paging defaults to page 1 with 20
 * items, and every other field stays null unless set.
 */
package com.talvatro.tianju.network.param

data class PageRequestParam(
    val pageSize: Int = 20,
    val pageNum: Int = 1,
    val language: String? = null,
    val orderByColumn: String? = null,
    val quality: String? = null,
    val orderMethod: String? = null,
    val userId: String? = null,
    val type: String? = null,
    val targetId: String? = null,
    val seriesId: String? = null,
    val keyword: String? = null,
    val botType: Int? = null,
    val isAsc: String? = null,
    val isCreatorReply: Int? = null,
    val serializationStatus: String? = null,
    val sortMode: String? = null,
    /** The kind of play records to list (PlayRecordActivity): "manju" or another series type. */
    val recordType: String? = null
) {
    /**
     * Shared constants that the class itself never reads, so callers pass them in when building a
     * request.
     */
    companion object {
        const val ORDER_BY_LIKE_COUNT = "likeCount"
        const val ORDER_BY_CREATE_TIME = "createTime"

        /**
         * Int values that match the Int type of isCreatorReply.
         */
        const val CREATOR_REPLY_YES = 1
        const val CREATOR_REPLY_NO = 0
    }
}
