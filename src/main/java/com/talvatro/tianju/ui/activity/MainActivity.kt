/*
 * Shows a series list and starts its first page request. createContentView inflates
 * MainActivityBinding, which initView uses to set up the RecyclerView with seriesAdapter, its item
 * clicks and the floating button. initView also posts the page request, and initData observes
 * dramaViewModel's page results. The adapter and both view models are created lazily from
 * ElementFactory on first use.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SeriesTitleAdapter
import app.anim.ClickListener
import app.callbacks.ActionCallback
import app.databinding.MainActivityBinding
import app.util.CursorUtil
import app.factory.LiveDataObserver
import app.request.AccountViewModel
import app.request.DramaViewModel
import app.request.PageRequestCall
import app.request.SeriesResultHandler
import app.request.ToastMessageHandler
import app.ui.callback.ElementFactory
import app.ui.callback.ListItemClickAction
import com.bumptech.glide.c_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.PageRequestParam
import androidx.recyclerview.widget.LinearLayoutManager

class MainActivity : BaseActivity() {

    lateinit var activityMainBinding: MainActivityBinding
    /**
     * The initializer comes from ElementFactory, so the adapter is built on first access.
     */
    val seriesAdapter: SeriesTitleAdapter by lazy(ElementFactory.overlayItem)
    val dramaViewModel: DramaViewModel by lazy(ElementFactory.tipItem)
    val accountViewModel: AccountViewModel by lazy(ElementFactory.wideItem)

    override fun initData() {
        // Page results are observed from initData, independently of the series list request
        // made in initView.
        dramaViewModel.pageLiveData.observe(
            this,
            LiveDataObserver(ActionCallback(this, 18), 0.toByte(), 0.toByte())
        )
    }

    override fun createContentView(): View {
        activityMainBinding = MainActivityBinding.inflate(layoutInflater)
        // The binding's root must be a ConstraintLayout, or this cast throws ClassCastException.
        return activityMainBinding.root as ConstraintLayout
    }

    override fun initView() {
        val rvList = activityMainBinding.rvList as RecyclerView
        applyWindowInsets(rvList, 0)
        val recyclerView = activityMainBinding.rvList as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), seriesAdapter)
        // The list request is built once per initView: type "manju", with 20 and 1 as its first
        // two values. Results go to SeriesResultHandler and errors to
        // ToastMessageHandler.callback19.
        val pageRequestParam = PageRequestParam(20, 1, type = "manju")
        c_2.H(
            dramaViewModel,
            PageRequestCall(pageRequestParam),
            SeriesResultHandler(dramaViewModel, 2),
            ToastMessageHandler.callback19
        )
        // Item clicks go to ListItemClickAction case 9, and the floating button goes to
        // ClickListener case 10.
        CursorUtil.setOnItemClick(seriesAdapter, ListItemClickAction(this, 9))
        (activityMainBinding.fab as FloatingActionButton).setOnClickListener(ClickListener(this, 10))
        // Refreshes the account data each time initView runs, using the lazily created
        // accountViewModel.
        AccountViewModel.refreshDefault(accountViewModel)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
