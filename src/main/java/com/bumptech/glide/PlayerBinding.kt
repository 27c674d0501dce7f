/*
 * Inflates the landscape player layout and collects its views by id into one holder, so that the
 * screen reaches each view through a field instead of looking it up again.
 */
package com.bumptech.glide

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R

/**
 * The views of activity_landscape_video_player (the landscape player), under the name the screen
 * uses.
 */
class PlayerBinding(
    val root: ConstraintLayout,
    val clRoot: ConstraintLayout,
    val flPlayer: FrameLayout,
    val clTopBar: ConstraintLayout,
    val ivBack: ImageView,
    val clBottomBar: ConstraintLayout,
    val btnPlay: ImageView,
    val tvCurrent: TextView,
    val sbProgress: SeekBar,
    val tvDuration: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PlayerBinding {
            // The layout is inflated without a parent and is not attached, so the caller still has
            // to place the returned root.
            val root = inflater.inflate(R.layout.activity_landscape_video_player, null, false) as ConstraintLayout
            // The inflated root fills both the root and clRoot fields, so those two fields name
            // the same view.
            return PlayerBinding(
                root,
                root,
                root.findViewById(R.id.landscape_fl_player),
                root.findViewById(R.id.landscape_cl_top_bar),
                root.findViewById(R.id.landscape_iv_back),
                root.findViewById(R.id.landscape_cl_bottom_bar),
                root.findViewById(R.id.landscape_btn_play),
                root.findViewById(R.id.landscape_tv_current),
                root.findViewById(R.id.landscape_sb_progress),
                root.findViewById(R.id.landscape_tv_duration),
            )
        }
    }
}
