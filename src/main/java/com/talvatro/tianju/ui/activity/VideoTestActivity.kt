/*
 * Builds a screen holding three buttons and a surface view, and creates a list player for it.
 * createContentView inflates the view and looks up the four required children in a fixed order,
 * building the binding only when all of them are found. initView then creates the player and
 * registers a callback on the surface holder, so it relies on createContentView having already set
 * the binding.
 */
package com.talvatro.tianju.ui.activity

import app.databinding.VideoTestBinding
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.callback.VideoSurfaceCallback
import com.aliyun.player.AliListPlayer
import com.aliyun.player.AliPlayerFactory
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity

class VideoTestActivity : BaseActivity() {

    lateinit var videoTestLayoutBinding: VideoTestBinding
    lateinit var player: AliListPlayer

    override fun initData() {
        TODO("Not yet implemented")
    }

    override fun createContentView(): View {
        val view = layoutInflater.inflate(2131493309, null, false)
        // 依次查找必需的子视图，缺失时报告其资源名
        var missingId = 2131296402
        val firstButton = e_2.v(view, 2131296402) as Button?
        if (firstButton != null) {
            missingId = 2131296404
            val secondButton = e_2.v(view, 2131296404) as Button?
            if (secondButton != null) {
                missingId = 2131296416
                val thirdButton = e_2.v(view, 2131296416) as Button?
                if (thirdButton != null) {
                    missingId = 2131297408
                    val surfaceView = e_2.v(view, 2131297408) as SurfaceView?
                    if (surfaceView != null) {
                        // The root must be a ConstraintLayout, otherwise this cast throws.
                        val layoutBinding = VideoTestBinding(view as ConstraintLayout, firstButton, secondButton, thirdButton, surfaceView)
                        videoTestLayoutBinding = layoutBinding
                        return layoutBinding.rootView
                    }
                }
            }
        }
        // Only reached when one of the lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
        // The player is created before the surface callback is added, which receives this
        // activity.
        player = AliPlayerFactory.createAliListPlayer(this)

        videoTestLayoutBinding.surfaceView.holder.addCallback(VideoSurfaceCallback(this))
        TODO("Not yet implemented")
    }

}
