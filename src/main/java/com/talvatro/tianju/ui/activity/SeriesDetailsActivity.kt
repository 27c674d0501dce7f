/*
 * Shows the episode list for one series. createContentView inflates the layout and binds its
 * required list and toolbar. initView then reads the series id from the intent, gives the list a
 * vertical LinearLayoutManager and the episode title adapter, and asks the view model to load
 * episodes for that id. Item clicks go to a ListItemClickAction, and initData observes the view
 * model's likeLiveData through a ChangedCallback. The binding is assigned in createContentView and
 * read in initView, so createContentView must run first.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import app.callbacks.ActionCallback
import app.ui.callback.ChangedCallback
import app.ui.callback.ListItemClickAction
import app.ui.callback.ScreenFactory2
import app.util.CursorUtil
import bindings.HomeEpisodeFragmentBinding
import androidx.recyclerview.widget.LinearLayoutManager

class SeriesDetailsActivity : BaseActivity() {

    /**
     * Assigned in createContentView. Reading it before that throws
     * UninitializedPropertyAccessException, which is why initView depends on createContentView
     * having run.
     */
    lateinit var seriesDetailsLayoutBinding: HomeEpisodeFragmentBinding
    private val viewModel by lazy(ScreenFactory2.createDramaViewModel)
    val adapter by lazy(ScreenFactory2.createEpisodeTitleAdapter)
    var seriesId: String = ""

    override fun createContentView(): View {
        val view = layoutInflater.inflate(2131493291, null, false)
        // Required children are looked up in turn; the first missing id is reported.
        var missingId = 2131297248
        val recyclerView = e_2.v(view, 2131297248) as RecyclerView?
        if (recyclerView != null) {
            missingId = 2131297497
            val toolbar = e_2.v(view, 2131297497) as Toolbar?
            if (toolbar != null) {
                val binding = HomeEpisodeFragmentBinding(view as ConstraintLayout, recyclerView, toolbar, 10)
                seriesDetailsLayoutBinding = binding
                return binding.root as ConstraintLayout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when a lookup returned null. getResourceName turns the numeric id in
        // missingId into its package:type/entry form, so the message names the absent child.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // A missing "seriesId" extra becomes an empty string, and that empty id is still passed to
        // loadEpisodes below.
        seriesId = intent.getStringExtra("seriesId") ?: ""
        (seriesDetailsLayoutBinding.toolbar as Toolbar).setNavigationOnClickListener { finish() }

        val recyclerView = seriesDetailsLayoutBinding.recyclerView as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter)
        viewModel.loadEpisodes(seriesId)
        CursorUtil.setOnItemClickListener(adapter, ListItemClickAction(this, 15))
    }

    override fun initData() {

        viewModel.likeLiveData.e(this, ChangedCallback(ActionCallback(this, 22), 0))
    }



    companion object {
        /** The constant that the list click handlers (ListItemClickAction) touch first. */
        const val DEFAULT_MODE = 0
    }
}
