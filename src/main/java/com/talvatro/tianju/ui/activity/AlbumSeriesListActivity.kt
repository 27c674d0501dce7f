/*
 * Lists the series of one album, taken from the `albumId` extra, and opens a tapped series in the
 * episode player. `createContentView` checks that every required view exists before building
 * `binding`, which `initView` then uses for insets, toolbar, list and empty view. `initView` reads
 * the extras, wires the adapter and a retry-capable empty view, and calls `loadAlbum`, which asks
 * `DramaViewModel` for the album's episodes. The observers set up in `initData` fill the adapter
 * from `playRecordLiveData`, and switch to the empty state when that list is empty or
 * `hotListLiveData` delivers null.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SeriesListAdapter5
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.p_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.util.CursorUtil
import app.player.EpisodePlayerLauncher
import app.insets.WindowInsetsListener
import app.request.DramaViewModel
import com.talvatro.tianju.network.bean.SeriesListBean

class AlbumSeriesListActivity : BaseActivity() {

    internal lateinit var binding: p_2
    private val albumViewModel: DramaViewModel by lazy { DramaViewModel() }
    val adapter: SeriesListAdapter5 by lazy { SeriesListAdapter5(2131493021, null) }
    /**
     * Lateinit and created in `initView`; `showEmptyState` returns early until it exists.
     */
    private lateinit var emptyView: View

    /**
     * An empty or blank id makes `loadAlbum` skip the network request entirely.
     */
    var albumId: String = ""
    var albumUrl: String = ""

    override fun createContentView(): View {
        initSystemBarStyle()
        val view = layoutInflater.inflate(R.layout.cn_list_wrap, null, false)
        // As each lookup is tried, `missingId` advances so the exception names the first missing
        // view; some views are only checked for presence and are not passed to the binding.
        var missingId = 2131296469
        if (e_2.v<ConstraintLayout>(view, 2131296469) != null) {
            val root = view as ConstraintLayout
            missingId = R.id.backView
            val backView: ImageView? = e_2.v(view, R.id.backView)
            if (backView != null) {
                missingId = 2131296868
                if (e_2.v<ImageView>(view, 2131296868) != null) {
                    missingId = R.id.recyclerView
                    val recyclerView: RecyclerView? = e_2.v(view, R.id.recyclerView)
                    if (recyclerView != null) {
                        missingId = R.id.toolbar
                        val toolbar: Toolbar? = e_2.v(view, R.id.toolbar)
                        if (toolbar != null) {
                            missingId = 2131297657
                            if (e_2.v<TextView>(view, 2131297657) != null) {
                                missingId = 2131297741
                                val titleView: TextView? = e_2.v(view, 2131297741)
                                if (titleView != null) {
                                    missingId = R.id.toolbarDivider
                                    if (e_2.v<View>(view, R.id.toolbarDivider) != null) {
                                        binding = p_2(root, root, backView, recyclerView, toolbar, titleView, 1)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
        setupImmersiveStatusBar()
        // Status bar icons keep the non-light style regardless of night mode.
        setLightStatusBars(false)

        val dimensionPixelSize = resources.getDimensionPixelSize(2131099974)
        // Apply the window insets to the content and request them
        ViewCompat.setOnApplyWindowInsetsListener(binding.c as ConstraintLayout, WindowInsetsListener(dimensionPixelSize, 2, this))
        ViewCompat.requestApplyInsets(binding.c as ConstraintLayout)
        bindViewModels(albumViewModel)

        (binding.f as Toolbar).setNavigationOnClickListener {
            finish()
        }

        // Missing extras become empty strings, so an absent id reaches the blank check in
        // `loadAlbum`.
        albumId = intent.getStringExtra("albumId").orEmpty()
        albumUrl = intent.getStringExtra("url").orEmpty()

        val recyclerView = binding.e as RecyclerView
        // Configure the list with the adapter
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter)
        val inflaterLocal = LayoutInflater.from(this)
        // The recycler is passed as parent only for layout params (attachToRoot is false); the
        // adapter, not the recycler, hosts this view.
        emptyView = inflaterLocal.inflate(R.layout.activity_yaoyiyao, binding.e as RecyclerView, false)
        // The viewState view doubles as a retry button that re-runs the same load.
        emptyView.findViewById<View>(R.id.viewState).setOnClickListener { loadAlbum() }
        adapter.setEmptyView(emptyView)

        // A tapped series opens in the episode player at its first episode.
        CursorUtil.setOnItemClick(adapter) { _, _, position ->
            val item = adapter.items.getOrNull(position) ?: return@setOnItemClick
            // Because of `getOrNull`, a tap whose position is past the current list, for example
            // after `setList` shrank it, does nothing.
            startActivity(EpisodePlayerLauncher.createIntent(this, item.seriesId, 0))
        }

        loadAlbum()
    }

    override fun initData() {
        albumViewModel.playRecordLiveData.observe(this) { state ->
            // The album's series, in the order the server lists them.
            val list = state.filterIsInstance<SeriesListBean>()
            // Entries that are not `SeriesListBean` are dropped first; for example, four entries
            // with one other type show three rows, and an empty result turns on the empty state.
            adapter.setList(list)
            showEmptyState(list.isEmpty())
        }
        albumViewModel.hotListLiveData.observe(this) {
            // Only a null here is treated as a failed load, showing the empty text and retry;
            // non-null values change nothing.
            if (it == null) showEmptyState(true)
        }
    }

    fun loadAlbum() {
        // With no id, the list is cleared and the empty view shows its background rather than the
        // retry state, and no request is sent.
        if (albumId.isBlank()) {
            showEmptyState(false)
            adapter.setList(emptyList())
            (binding.g as TextView).setText(R.string.empty_no_data)
            return
        }
        albumViewModel.fetchAlbumEpisodesUiState(albumId)
    }

    /**
     * With true, emptyText and viewState show and emptyBg hides; with false, the reverse.
     */
    fun showEmptyState(isEmpty: Boolean) {
        if (!::emptyView.isInitialized) return
        val view = emptyView
        view.findViewById<View>(R.id.emptyText).visibility = if (isEmpty) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.emptyBg).visibility = if (isEmpty) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.viewState).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    companion object {
        /** The constant that the list click handlers (ListItemClickAction) touch first. */
        const val REQUEST_CODE = 0
    }
}
