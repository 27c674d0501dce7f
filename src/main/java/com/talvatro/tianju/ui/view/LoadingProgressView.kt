package com.talvatro.tianju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinning indicator a screen shows while it loads. */
class LoadingProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
    }
}
