package com.talvatro.tianju.ui.popup

/** What the user picked in [CommentActionBottomPopup]. */
enum class CommentActionType {
    REPLY,
    COPY,
}
