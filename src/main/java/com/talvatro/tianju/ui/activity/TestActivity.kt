/*
 * Activity that only inflates ActivityTestBinding and shows its root, with empty initView and
 * initData, so it adds no behaviour of its own.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.ActivityTestBinding

class TestActivity : BaseActivity() {

    private lateinit var binding: ActivityTestBinding

    override fun createContentView(): View {
        binding = ActivityTestBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
