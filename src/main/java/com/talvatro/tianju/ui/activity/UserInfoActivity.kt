/*
 * Hosts a single fragment that receives the user ID from the launching intent. The fragment is
 * created in initView and placed into the container with a replace transaction.
 */
package com.talvatro.tianju.ui.activity

import android.os.Bundle
import android.view.View
import app.profile.SearchFragment
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class UserInfoActivity : BaseActivity() {
    override fun initData() = Unit

    override fun createContentView(): View {
        applySystemBarStyle()

        val rootView = layoutInflater.inflate(
            R.layout.user_info_framelayout,
            null
        )

        return rootView
    }

    override fun initView() {

        setupImmersiveStatusBar()

        // A missing extra becomes an empty string, so the fragment always receives a non-null
        // "user_id".
        val uid = intent.getStringExtra("user_id") ?: ""

        val secondFragment = SearchFragment()
        val bundle = Bundle()
        bundle.putString("user_id", uid)
        secondFragment.arguments = bundle


        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container before adding this one.
        transaction.replace(R.id.container, secondFragment, null)
        transaction.commit()
    }
}
