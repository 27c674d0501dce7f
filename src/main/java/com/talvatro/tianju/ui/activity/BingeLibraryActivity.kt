/*
 * Hosts a `TabbedPagerFragment` in `R.id.container` and picks its content type, starting tab and
 * title from the intent extras.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.profile.TabbedPagerFragment

class BingeLibraryActivity : BaseActivity() {

    override fun createContentView(): View {
        initSystemBarStyle()
        return layoutInflater.inflate(R.layout.tabs_cn, null)
    }

    override fun initView() {
        setupImmersiveStatusBar()
        // When the activity is recreated, the fragment manager restores the existing fragment, so
        // this check avoids adding a second copy.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.commit {
                // The type defaults to "manju". With `show_likes` true the fragment opens on tab 2
                // titled like; otherwise it opens on tab 0 titled history.
                val type = intent.getStringExtra("type") ?: "manju"
                val showLikes = intent.getBooleanExtra("show_likes", false)
                add(
                    R.id.container,
                    TabbedPagerFragment().apply {
                        arguments = bundleOf(
                            "content_type" to type,
                            "initial_tab" to if (showLikes) 2 else 0,
                            "page_title" to if (showLikes) R.string.like else R.string.history
                        )
                    }
                )
            }
        }
    }

    /**
     * Nothing is loaded here.
     */
    override fun initData() = Unit
}
