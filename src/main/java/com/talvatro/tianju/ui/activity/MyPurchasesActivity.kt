/*
 * Shows two purchase tabs over a ViewPager2 and sets each tab label's selected state and colour
 * from the page index. The current page is saved when the activity is recreated and restored
 * before the pager is set up. The page change callback is registered in initView and unregistered
 * in onDestroy.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import callback.PurchasesPageChangeCallback
import app.ui.callback.TabPagerAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.ViewPagerBinding

class MyPurchasesActivity : BaseActivity() {

    lateinit var binding: ViewPagerBinding
    private var purchasePage = EMPTY_INT
    private val pageChangeCallback = PurchasesPageChangeCallback(this)

    companion object {
        const val EMPTY_INT = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("purchase_page", binding.pager.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate; with no saved state the first page, 0, is used.
        purchasePage = savedInstanceState?.getInt("purchase_page") ?: EMPTY_INT
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    override fun createContentView(): View {
        initWindow()
        binding = ViewPagerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        setupImmersiveStatusBar()
        applyTopInset(binding.rootLayout)
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDark)
        if (isDark) binding.imageView.imageTintList = ColorStateList.valueOf(getColor(R.color.grey))
        binding.imageView.setOnClickListener {
            finish()
        }
        binding.pager.offscreenPageLimit = 1
        binding.pager.isUserInputEnabled = true
        binding.pager.adapter = TabPagerAdapter(this, 1)
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)
        // The restored index is clamped to the two pages and set without animation, so the screen
        // opens directly on that page.
        binding.pager.setCurrentItem(purchasePage.coerceIn(0, 1), false)
        binding.titleView.setOnClickListener {
            binding.pager.setCurrentItem(0, true)
        }
        binding.subtitleView.setOnClickListener {
            binding.pager.setCurrentItem(1, true)
        }
        // Styles the tabs once for the starting page.
        selectTab(binding.pager.currentItem)
    }

    override fun initData() {
    }

    /**
     * Index 0 is titleView and index 1 is subtitleView, the same pager positions that their click
     * listeners select.
     */
    fun selectTab(position: Int) {
        listOf(binding.titleView, binding.subtitleView).forEachIndexed { index, tab ->
            tab.isSelected = index == position
            tab.setTextColor(ContextCompat.getColor(this, if (tab.isSelected) R.color.blackTextColor else R.color.grey))
        }
    }
}
