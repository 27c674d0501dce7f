// Stand-in for the XPopup library (not served here): a full-screen viewer that pages through
// images (urls, files, uris, bitmaps; loaded with Glide) in zoomable PhotoViews; a tap closes it.
// The minified files set its fields directly: A the images, x() the tapped view and position,
// M show the "2/5" indicator, S page round endlessly, U the background colour, t the frame for a
// custom layout (T), B/C the app's loader and source-view updater, z/E/N/O/P/Q/R kept as set.
package com.lxj.xpopup.core

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.lxj.xpopup.photoview.PhotoView

open class ImageViewerPopupView(context: Context) : BasePopupView(context) {
    @JvmField var z: ArgbEvaluator? = null
    @JvmField var A: MutableList<Any> = ArrayList()
    @JvmField var B: Any? = null
    @JvmField var C: Any? = null
    @JvmField var E: Any? = null
    @JvmField var M: Boolean = true
    @JvmField var N: Int = -1
    @JvmField var O: Int = -1
    @JvmField var P: Int = -1
    @JvmField var Q: Boolean = true
    @JvmField var R: Boolean = true
    @JvmField var S: Boolean = false
    @JvmField var T: View? = null
    @JvmField var U: Int = Color.BLACK
    /** The view tapped to open the viewer. */
    @JvmField var srcView: ImageView? = null
    @JvmField var position: Int = 0

    private val pager = ViewPager2(context)
    private val indicator = TextView(context).apply { setTextColor(Color.WHITE); textSize = 16f }
    private val root = FrameLayout(context).also {
        it.addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    /** The frame for a custom layout, over the pages; it carries the id 0x7f0900fa. */
    @JvmField var t: FrameLayout = FrameLayout(context).also {
        it.id = com.talvatro.tianju.R.id.imageViewerContainer
        root.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        root.addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = (32 * resources.displayMetrics.density).toInt() })
    }

    /** The page shown, as an index into [A]. */
    val realPosition: Int get() = if (A.isEmpty()) 0 else pager.currentItem % A.size

    override fun createContainer(): ViewGroup = root

    override fun applyShadow(shadow: Boolean) = setBackgroundColor(U)

    /** Opens on [position], coming from [srcView]. */
    fun x(srcView: ImageView?, position: Int) {
        this.srcView = srcView
        this.position = position
    }

    override fun beforeShow() {
        super.beforeShow()
        pager.adapter = Pages()
        val start = if (S && A.isNotEmpty()) Int.MAX_VALUE / 2 / A.size * A.size + position else position
        pager.setCurrentItem(start, false)
        showIndicator()
    }

    init {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(page: Int) = showIndicator()
        })
    }

    private fun showIndicator() {
        indicator.visibility = if (M && A.size > 1) View.VISIBLE else View.GONE
        indicator.text = "${realPosition + 1}/${A.size}"
    }

    private inner class Pages : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = if (S && A.isNotEmpty()) Int.MAX_VALUE else A.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val photo = PhotoView(parent.context)
            photo.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photo.setOnClickListener { dismiss() }
            return object : RecyclerView.ViewHolder(photo) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val photo = holder.itemView as PhotoView
            Glide.with(photo).load(A[position % A.size]).into(photo)
        }
    }
}
