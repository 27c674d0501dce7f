/*
 * Shows a paged list of play records split into two kinds, "manju" and one other, with an edit
 * mode for selecting and deleting records. createContentView must run before initView, because
 * every later step reads the lateinit binding that it sets. initView wires the list, footer, tab
 * clicks, load-more and item clicks, then calls switchType, which resets pageNum to 1 and asks the
 * view model for the first page through loadRecords. Results and delete outcomes return through
 * the two observers registered in initData. exitEditMode restores the tabs and clears both the
 * selected list and each item's flag.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.PlayRecordsAdapter
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.W0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ChangedCallback
import app.ui.callback.ListItemClickAction
import app.ui.callback.PlayRecordCallback
import app.ui.callback.PlayRecordClickListener
import app.util.CursorUtil as ItemClicks
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.param.PageRequestParam
import app.dispatch3.MultiListener
import app.insets.WindowInsetsListener
import androidx.recyclerview.widget.LinearLayoutManager
import app.request.DramaViewModel

class PlayRecordActivity : BaseActivity() {

    /**
     * Set only in createContentView; because it is lateinit, reading it before that call throws.
     */
    lateinit var binding: W0_2
    val viewModel: DramaViewModel by lazy {
        DramaViewModel()
    }

    val adapter: PlayRecordsAdapter by lazy {
        PlayRecordsAdapter(2131493115, null)
    }

    /**
     * Page sent by the next loadRecords call; switchType puts it back to 1, so a tab change always
     * starts from the first page.
     */
    var pageNum = 1
    var editMode = false
    /**
     * Records picked while editMode is on; exitEditMode empties this list and also clears each
     * adapter item's selected flag, so the next edit session starts with nothing chosen.
     */
    val selected = mutableListOf<PlayRecordsBean>()
    /**
     * Kind sent with each page request; in switchType, any value other than "manju" gets the
     * second tab's selected styling.
     */
    var recordType = "manju"

    override fun createContentView(): View {
        applySystemBarStyle()
        // Binds the layout's views, failing on the first one that is missing
        val view = layoutInflater.inflate(2131493222, null, false)
        // Moved to each ID just before it is looked up, so the exception below names the exact
        // view that was absent.
        var missingId = 2131297157
        val recyclerView = e_2.v(view, 2131297157) as RecyclerView?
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
                        missingId = 2131297784
                        val tvTabOther = e_2.v(view, 2131297784) as TextView?
                        if (tvTabOther != null) {
                            missingId = 2131297787
                            val tvTabManju = e_2.v(view, 2131297787) as TextView?
                            if (tvTabManju != null) {
                                // The inflated root must be a ConstraintLayout; any other root
                                // type fails here with a ClassCastException.
                                val root = view as ConstraintLayout
                                binding = W0_2(root, recyclerView, tvDelete, toolbar, tvEdit, tvTabOther, tvTabManju, 6)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        setupImmersiveStatusBar()
        val toolbarHeight = resources.getDimensionPixelSize(R.dimen.appbar_height)

        // The toolbar height is handed to the root's inset listener, and requestApplyInsets right
        // after makes the listener run now rather than at the next inset change.
        ViewCompat.setOnApplyWindowInsetsListener(binding.b as ConstraintLayout, WindowInsetsListener(toolbarHeight, 15, this))
        ViewCompat.requestApplyInsets(binding.b as ConstraintLayout)

        // 强制应用状态栏图标颜色
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Dark status bar icons are requested only in day mode; with UI_MODE_NIGHT_YES this passes
        // false so the icons stay light.
        setLightStatusBars(!isNight)
        (binding.e as Toolbar).navigationIcon = ContextCompat.getDrawable(this, if (isNight) R.drawable.custom_back_night else R.drawable.custom_back)
        (binding.e as Toolbar).setNavigationOnClickListener { finish() }

        val recyclerView = binding.c as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter)

        // The RecyclerView is given as parent only for layout params; with attachToRoot false, the
        // adapter alone decides where the footer goes.
        val footer = LayoutInflater.from(this).inflate(R.layout.layout_footer_tip, binding.c as RecyclerView, false)
        footer.findViewById<View>(R.id.v_empty_line).setOnClickListener(PlayRecordClickListener(this, 1))
        adapter.addFooterView(footer)

        (binding.h as TextView).setOnClickListener { switchType("manju") }
        (binding.g as TextView).setOnClickListener(PlayRecordClickListener(this, 3))

        adapter.loadMoreModule().setOnLoadMoreListener(MultiListener(this, 15)::onRefresh)

        ItemClicks.setOnItemClick(adapter, ListItemClickAction(this, 12))

        (binding.f as TextView).setOnClickListener(PlayRecordClickListener(this, 4))
        (binding.d as TextView).setOnClickListener(PlayRecordClickListener(this, 5))

        val type = intent.getStringExtra("type")
        // Falls back to "manju" when the launching intent has no "type" extra; this call also
        // makes the first load, since switchType ends in loadRecords.
        switchType(type ?: "manju")
    }

    /**
     * Styles the two tabs so exactly one has the selected background and white text, then restarts
     * paging: pageNum returns to 1 and load-more is re-enabled before loadRecords, so a type whose
     * list had reached its end can page again.
     */
    fun switchType(type: String) {
        recordType = type
        (binding.h as TextView).setBackgroundResource(if (type == "manju") R.drawable.shape_selector else R.drawable.shape_selector_right)
        (binding.g as TextView).setBackgroundResource(if (type != "manju") R.drawable.shape_selector else R.drawable.shape_selector_right)
        (binding.h as TextView).setTextColor(if (type == "manju") getColor(R.color.white) else getColor(R.color.black))
        (binding.g as TextView).setTextColor(if (type != "manju") getColor(R.color.white) else getColor(R.color.black))

        pageNum = 1
        adapter.loadMoreModule().isEnableLoadMore = true
        loadRecords()
    }

    override fun initData() {
        // Both observers use this activity as owner; the two PlayRecordCallback instances differ
        // only by their second argument, 0 for delete results and 1 for record pages.
        viewModel.deleteResult.e(this, ChangedCallback(2, PlayRecordCallback(this, 0)))

        viewModel.playRecords.e(this, ChangedCallback(2, PlayRecordCallback(this, 1)))
    }

    /**
     * Hides the delete view, resets the edit label and re-enables both tabs; notifyDataSetChanged
     * then redraws every row because each item's selected flag may have changed.
     */
    fun exitEditMode() {
        editMode = false
        (binding.d as TextView).visibility = View.GONE
        (binding.f as TextView).text = getString(R.string.text_edit)
        (binding.h as TextView).isEnabled = true
        (binding.g as TextView).isEnabled = true

        selected.clear()
        adapter.items.forEach { it.selected = false }
        adapter.editMode = false
        adapter.notifyDataSetChanged()
    }

    fun loadRecords() {
        // Sends the current pageNum and recordType together; the page comes back through the
        // playRecords observer, not as a return value.
        viewModel.fetchPlayRecords(PageRequestParam(pageNum = pageNum, recordType = recordType))
    }

    companion object {
        const val ZERO = 0
    }
}
