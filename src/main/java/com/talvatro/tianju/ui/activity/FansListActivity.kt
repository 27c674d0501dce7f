/*
 * Shows a ViewPager2 with two text labels above it. createContentView checks the views and packs
 * them into W0_2. initView then sets insets, status bar icons, the navigation click, the adapter
 * and the start page, which comes from the "fans_list_initial_tab" extra. updateTabColors colors
 * the labels to match a page number. Navigation and label clicks go to FansListTabClickListener
 * with indexes 0, 1 and 2. pageChangeCallback is registered in initView and removed in onDestroy.
 */
package com.talvatro.tianju.ui.activity

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.W0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import app.ui.callback.FansListColorProvider
import app.ui.callback.FansListTabClickListener
import app.ui.callback.TabPageCallback
import app.ui.callback.TabPagerAdapter
import com.bumptech.glide.e_2
import app.insets.WindowInsetsListener
import app.util.ViewCompatHelper
import viewcompat.ViewCompatInsets
import app.util.ViewCompatTags

import com.talvatro.tianju.base.BaseActivity

import java.util.WeakHashMap

class FansListActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; both initView and onDestroy read it.
     */
    lateinit var binding: W0_2

    /**
     * Both colors come from FansListColorProvider, with 0 and 1, and are resolved on their first
     * use in updateTabColors.
     */
    val selectedColor by lazy(FansListColorProvider(this, 0))
    val unselectedColor by lazy(FansListColorProvider(this, 1))

    /**
     * A single instance is kept in a field, so the callback removed in onDestroy is the same
     * object that initView registered.
     */
    val pageChangeCallback = TabPageCallback(this)

    /**
     * Position 0 highlights f and position 1 highlights e. Any other position leaves both in the
     * unselected color.
     */
    fun updateTabColors(position: Int) {
        // Example: position 1 gives f unselectedColor and e selectedColor.
        val isFansTabActive = position == 0
        (binding.f as TextView).setTextColor(if (isFansTabActive) selectedColor else unselectedColor)
        val isFollowingTabActive = position == 1
        (binding.e as TextView).setTextColor(if (isFollowingTabActive) selectedColor else unselectedColor)
    }

    override fun initData() {}

    override fun createContentView(): View {
        applySystemBarStyle()
        val rootView = layoutInflater.inflate(2131492924, null, false)
        val root = rootView as ConstraintLayout
        // Each lookup throws NullPointerException naming the resource when the view is missing
        // from the layout.
        val id = 2131296862
        val imageView = e_2.v(rootView, id) as ImageView?
            ?: run {
                val missingId = rootView.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val textView = e_2.v(rootView, 2131297422) as TextView?
            ?: run {
                val id = 2131297422
                val missingId = rootView.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val textView1 = e_2.v(rootView, 2131297423) as TextView?
            ?: run {
                val id = 2131297423
                val missingId = rootView.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val toolbar = e_2.v(rootView, 2131297497) as Toolbar?
            ?: run {
                val id = 2131297497
                val missingId = rootView.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val viewPager = e_2.v(rootView, 2131297894) as ViewPager2?
            ?: run {
                val id = 2131297894
                val missingId = rootView.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        // The root fills the first two slots.
        binding = W0_2(
            root, root,
            imageView, textView, textView1, toolbar, viewPager, 3
        )
        return root
    }

    override fun initView() {
        // 为根布局设置 WindowInsets 监听器
        run {
            // 尝试从当前主题中解析出 actionBarSize 的值，如果解析失败则使用默认值
            val actionBarSize = TypedValue().run {
                // If the theme defines actionBarSize, it is converted to pixels. Otherwise a fixed
                // dimension resource is used.
                return@run if (theme.resolveAttribute(android.R.attr.actionBarSize, this, true)) {
                    // 将dp或sp等单位值转换为像素值
                    TypedValue.complexToDimensionPixelSize(this.data, resources.displayMetrics)
                } else {
                    // 如果无法解析actionBarSize，返回默认尺寸的像素值
                    resources.getDimensionPixelSize(2131099974)
                }
            }
            // 创建窗口插入监听器
            val rootLayout = binding.c as ConstraintLayout
            // The listener gets the action bar height, 9 and this activity, and is attached to the
            // root below.
            val windowInsetsListener = WindowInsetsListener(actionBarSize, 9, this)
            val viewMap: WeakHashMap<*, *> = ViewCompatTags.viewMap
            ViewCompatInsets.setInsetsListener(rootLayout, windowInsetsListener)
        }
        // Requested after the listener is attached to the same root.
        ViewCompatHelper.requestInsets(binding.c as ConstraintLayout)
        // 根据系统深浅色设置状态栏浅色图标/深色图标
        setLightStatusBars(!((resources.configuration.uiMode and 0x30) == 32))
        (binding.g as Toolbar).setNavigationOnClickListener(FansListTabClickListener(this, 0))
        (binding.f as TextView).setTypeface(null, Typeface.BOLD)
        (binding.e as TextView).setTypeface(null, Typeface.BOLD)

        // Defaults to 1 when the extra is missing. coerceIn turns 5 into 1 and -2 into 0, so the
        // pager and updateTabColors only ever see 0 or 1.
        val initialTab = intent.getIntExtra("fans_list_initial_tab", 1)
            .coerceIn(0, 1)

        (binding.h as ViewPager2).run {
            // Keeps one page on each side of the current page created.
            offscreenPageLimit = 1
            // The adapter is set before setCurrentItem, because ViewPager2 cannot move to a page
            // without an adapter.
            adapter = TabPagerAdapter(this@FansListActivity, 0)
            registerOnPageChangeCallback(pageChangeCallback)
            // Jumps to the start page without animation.
            setCurrentItem(initialTab, false)
        }

        // Colors are set directly here for the start page.
        updateTabColors(initialTab)

        (binding.f as TextView).setOnClickListener(FansListTabClickListener(this, 1))
        (binding.e as TextView).setOnClickListener(FansListTabClickListener(this, 2))
    }

    /**
     * The callback is removed before super.onDestroy.
     */
    override fun onDestroy() {
        (binding.h as ViewPager2).unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
