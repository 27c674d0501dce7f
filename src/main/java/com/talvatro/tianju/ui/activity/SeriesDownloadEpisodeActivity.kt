/*
 * Shows a series' list of media items with a switchable edit mode. createContentView inflates the
 * layout and binds five required children, throwing on the first one that is absent. initView fits
 * the root to window insets, picks a back icon and status bar style for day or night mode, and
 * reads the series id, title and content type from the intent. It then gives the list a header and
 * wires the two texts: binding.f toggles edit mode and binding.e gets a
 * SeriesDownloadClickListener. initData starts a SeriesDownloadStartedCollector, and
 * toggleEditMode keeps the activity's editMode, the visibility of both texts and the adapter's
 * flag and selection in step.
 */
package com.talvatro.tianju.ui.activity

import app.util.ViewCompatHelper
import androidx.core.view.ViewCompat as ViewInsetsHelper
import coroutines.CoroutineLauncher

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.p_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity

import app.insets.WindowInsetsListener
import app.ui.callback.ListItemClickAction
import app.ui.callback.ScreenFactory2
import app.ui.callback.SeriesDownloadClickListener
import app.ui.callback.SeriesDownloadStartedCollector

import app.util.CursorUtil

import androidx.recyclerview.widget.LinearLayoutManager

class SeriesDownloadEpisodeActivity : BaseActivity() {
    lateinit var binding: p_2
    val adapter by lazy(ScreenFactory2.createMediaItemAdapter)

    var seriesId: String = ""
    var seriesTitle: String = ""
    var contentType: String = ""
    /**
     * After each toggleEditMode call this matches adapter.editMode. While false, binding.f is
     * visible and binding.e is hidden.
     */
    var editMode = false
    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131492949, null, false)
        // Required children are looked up in turn; the first missing id is reported.
        var missingId = 2131297159
        val recyclerView = e_2.v(view, 2131297159) as RecyclerView?
        if (recyclerView != null) {
            missingId = 2131297497
            val toolbar = e_2.v(view, 2131297497) as Toolbar?
            if (toolbar != null) {
                missingId = 2131297579
                val tvDelete = e_2.v(view, 2131297579) as TextView?
                if (tvDelete != null) {
                    missingId = 2131297593
                    val tvEdit = e_2.v(view, 2131297593) as TextView?
                    if (tvEdit != null) {
                        missingId = 2131297806
                        val tvTitle = e_2.v(view, 2131297806) as TextView?
                        if (tvTitle != null) {
                            val root = view as ConstraintLayout
                            binding = p_2(root, recyclerView, toolbar, tvDelete, tvEdit, tvTitle, 3)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when one of the lookups returned null. missingId then holds the last id
        // tried, and getResourceName gives its readable name for the message.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        setupImmersiveStatusBar()
        // This pixel size goes to the WindowInsetsListener that the next call installs on
        // binding.b.
        val toolbarHeightPx = resources.getDimensionPixelSize(2131099974)
        ViewCompatHelper.setOnApplyWindowInsetsListener(
            binding.b as ConstraintLayout,
            WindowInsetsListener(toolbarHeightPx, 22, this)
        )
        // Asks for a fresh insets dispatch, so the listener just installed runs even if insets
        // were delivered before it was set.
        ViewInsetsHelper.requestApplyInsets(binding.b as ConstraintLayout)
        val uiMode = resources.configuration.uiMode
        // Keeps only the night bits of uiMode. For example, uiMode 0x21 & UI_MODE_NIGHT_MASK
        // (0x30) gives 0x20, which equals UI_MODE_NIGHT_YES. isDark is then true, light status
        // bars are switched off and the night back icon is chosen.
        val isDark = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDark)
        val backRes = if (isDark) 2131689764 else 2131689475
        (binding.d as Toolbar).navigationIcon = ContextCompat.getDrawable(this, backRes)
        (binding.d as Toolbar).setNavigationOnClickListener { finish() }
        // orEmpty turns missing extras into empty strings, so these fields stay non-null. An
        // absent title shows as empty text in binding.g.
        seriesId = intent.getStringExtra("extra_series_id").orEmpty()
        seriesTitle = intent.getStringExtra("extra_series_title").orEmpty()
        contentType = intent.getStringExtra("extra_content_type").orEmpty()
        (binding.g as TextView).text = seriesTitle

        val recyclerView = binding.c as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter)

        // Inflated with the RecyclerView as parent but not attached, so it gets that parent's
        // layout params while the adapter adds it as a header.
        adapter.addHeaderView(
            LayoutInflater.from(this).inflate(
                2131492991,
                binding.c as RecyclerView,
                false
            )
        )
        (binding.f as TextView).setOnClickListener { toggleEditMode() }
        (binding.e as TextView).setOnClickListener(SeriesDownloadClickListener(this, 2))

        CursorUtil.setOnItemClickListener(adapter, ListItemClickAction(this, 16))

    }

    override fun initData() {
        // The collector block is handed the activity's lifecycleScope, which Android cancels when
        // the activity is destroyed.
        CoroutineLauncher.launch(lifecycleScope, null, null, { SeriesDownloadStartedCollector(this@SeriesDownloadEpisodeActivity).collect() }, 3)
    }

    /**
     * Flips the mode and updates both texts and the adapter together. Calling it twice returns to
     * the starting state with an empty selection.
     */
    fun toggleEditMode() {
        editMode = !editMode
        (binding.f as TextView).isVisible = !editMode
        (binding.e as TextView).isVisible = editMode
        adapter.editMode = editMode
        if (!adapter.editMode) {
            // Leaving edit mode drops every selected key, so the next edit session starts with
            // nothing selected.
            adapter.selectedKeys.clear()
        }
        // Rebinds all rows because the mode change is not tied to one position.
        adapter.notifyDataSetChanged()
    }


    companion object {
        /** The constant that the list click handlers (ListItemClickAction) touch first. */
        const val DEFAULT_FLAG = 0
    }
}
