/*
 * Shows a vertical list of series that DramaViewModel fills page by page. pageLiveData delivers
 * each result to an ActionCallback bound to this activity. initView wires the adapter, sends the
 * first request tagged broadcast_drama, and sets the item click and search button. initData must
 * register the observer, or no results reach the list.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.SeriesTitleAdapter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.PageRequestParam
import android.content.Intent
import app.callbacks.ActionCallback
import app.factory.LiveDataObserver
import app.ui.callback.ListItemClickAction
import app.util.CursorUtil
import app.request.AccountViewModel
import app.request.DramaViewModel
import app.request.PageRequestCall
import app.request.SeriesResultHandler
import app.request.ToastMessageHandler
import com.bumptech.glide.c_2
import app.data.MediaSessionHost

class DramaListActivity : BaseActivity() {
    lateinit var activityMainBinding: MediaSessionHost
    val dramaAdapter by lazy { SeriesTitleAdapter() }
    val dramaViewModel by lazy { DramaViewModel() }
    /**
     * Holds an AccountViewModel, used here only for the refreshDefault call at the end of
     * initView.
     */
    val floatingPlayerManager by lazy { AccountViewModel() }

    override fun createContentView(): View {
        activityMainBinding = MediaSessionHost.inflate(layoutInflater)
        return activityMainBinding.root
    }

    override fun initView() {
        applyWindowInsets(activityMainBinding.rvList, 0)
        (activityMainBinding.rvList as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DramaListActivity, RecyclerView.VERTICAL, false)
            adapter = dramaAdapter
        }
        // Passes together the view model, a request built from a PageRequestParam whose last field
        // is broadcast_drama, a SeriesResultHandler bound to the same view model, and
        // ToastMessageHandler.callback19.
        c_2.H(
            dramaViewModel,
            PageRequestCall(PageRequestParam(20, 1, null, null, null, null, null, "broadcast_drama")),
            SeriesResultHandler(dramaViewModel, 2),
            ToastMessageHandler.callback19
        )

        // A tapped series opens its details (ListItemClickAction kind 4).
        CursorUtil.setOnItemClick(dramaAdapter, ListItemClickAction(this, 4))

        // The floating button opens SearchActivity without extras, leaving this list in place
        // behind it.
        activityMainBinding.fab.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        floatingPlayerManager.refreshDefault()
    }

    override fun initData() {
        // A page of series replaces the list (ActionCallback kind 15); a failed request leaves
        // it unchanged.
        dramaViewModel.pageLiveData.observe(this, LiveDataObserver<Any?>(ActionCallback(this, 15)))
    }

    companion object {
        /** The constant that the list click handlers (ListItemClickAction) touch first. */
        const val DEFAULT_INDEX = 0
    }
}
