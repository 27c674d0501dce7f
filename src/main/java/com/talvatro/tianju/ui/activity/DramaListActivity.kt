package com.talvatro.tianju.ui.activity

import app.adapter.SeriesTitleAdapter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.PageRequestParam
import extensions.observe
import app.request.AccountViewModel
import app.request.DramaViewModel
import app.data.MediaSessionHost

class DramaListActivity : BaseActivity() {
    lateinit var activityMainBinding: MediaSessionHost
    val dramaAdapter by lazy { SeriesTitleAdapter() }
    val dramaViewModel by lazy { DramaViewModel() }
    val floatingPlayerManager by lazy { AccountViewModel() }

    override fun createContentView(): View {
        activityMainBinding = MediaSessionHost.inflate(layoutInflater)
        return activityMainBinding.root
    }

    override fun initView() {
        activityMainBinding.rvList.applyTopInset(0)
        activityMainBinding.rvList.apply {
            layoutManager = LinearLayoutManager(this@DramaListActivity, RecyclerView.VERTICAL, false)
            adapter = dramaAdapter
        }
        // Requests the first page of 20 items in the "broadcast_drama" category.
        dramaViewModel.requestDefault(
            PageRequestParam(20, 1, null, null, null, null, null, "broadcast_drama")
        )

        // The tapped item's data travels to PlayerActivity as a JSON string extra.
        dramaAdapter.observe { _, _, item ->
            startActivity<PlayerActivity>(PlayerActivity.PLAYER_DATA to item.data.toJsonStr())
        }

        activityMainBinding.fab.setOnClickListener {
            startActivity<SearchActivity>()
        }
        floatingPlayerManager.refreshDefault()
    }

    override fun initData() {
        dramaViewModel.episodeLiveData.observe(this) {
            dismissLoading()
            it.onSuccess { data ->
                dramaAdapter.updateList(data?.records, true)
            }.onFailure { throwable ->
                throwable.loge("获取剧集失败")
                // On failure the list is left unchanged. The error is logged and its handled form
                // passed to loginfo.
                loginfo(throwable.handleThrowable())
            }
        }
    }

    companion object {
        /** The constant that the list click handlers (ListItemClickAction) touch first. */
        const val DEFAULT_INDEX = 0
    }
}
