/*
 * Bottom popup that lists the gifts of one series, shows the user's coin balance and lets the user
 * claim a gift the balance covers. p() binds the views, builds the list, wires the listeners and
 * starts a load through SeriesRewardLoader. Ten or more gifts show as a horizontal row that snaps
 * from item to item, with page dots. Fewer gifts show as a four-column grid. The public fields
 * (gifts, balance, submitting, completed, currentPage, confirmDialog) are shared with the loader,
 * the adapters and GiftClaimCoroutine, and updateSubmitState() turns them into button state. A
 * claim goes tap → affordability check → confirm dialog → submit() → GiftClaimCoroutine.
 */
package com.talvatro.tianju.ui.popup

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import java.math.BigDecimal
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.util4.AppUtils
import app.util4.SessionManager
import app.util4.SharedLazy
import app.ui.popup.GiftClaimCoroutine
import app.ui.popup.GiftPagesAdapter
import app.ui.popup.GridSpacingDecoration
import app.ui.popup.SeriesRewardAdapter
import app.ui.popup.SeriesRewardLoader

/**
 * seriesId is parsed to a Long only when a claim is sent, and a non-numeric id is passed on as
 * null.
 */
class SeriesRewardPopup(
    val activity: AppCompatActivity,
    val seriesId: String,
    val onSuccess: () -> Unit,
) : NavigationBarBottomPopupView(activity) {
    lateinit var statusView: TextView
    lateinit var balanceText: TextView
    private lateinit var submitButton: TextView
    private lateinit var closeButton: View
    private lateinit var giftList: RecyclerView
    private lateinit var pageIndicator: LinearLayout
    /**
     * Read once at construction, so isCurrentUser() can tell whether the stored user id changed
     * while the popup was open.
     */
    private val userId = SharedLazy.sharedLazy.getString("useId")
    var gifts: List<SeriesRewardGiftBean> = emptyList()
    var balance: BigDecimal? = null
    var submitting = false
    var completed = false
    var confirmDialog: SeriesRewardConfirmDialog? = null
    var requestId = UUID.randomUUID().toString()
    var loadJob: Job? = null
    private val gridAdapter = SeriesRewardAdapter(this, Int.MAX_VALUE)
    val pagedAdapter = GiftPagesAdapter(this)
    private val snapHelper = PagerSnapHelper()
    /**
     * Starts at 0, so a tap on submit picks the first gift until something changes this index.
     */
    var currentPage = DEFAULT_INDEX

    override fun getImplLayoutId() = R.layout.series_reward

    /**
     * The order matters: the views must be bound before setupList and the listeners touch them,
     * and the load starts last so its results land on a list that is already configured. With the
     * item animator set to null, data updates redraw without change animations.
     */
    override fun p() {
        bindViews()
        giftList.itemAnimator = null
        setupList()
        registerListeners()
        resetAndLoad()
    }

    /**
     * loadJob runs in the activity's lifecycleScope, which outlives this popup, so it is cancelled
     * here before the popup tears down. An open confirm dialog is dismissed with it.
     */
    override fun q() {
        confirmDialog?.d()
        confirmDialog = null
        loadJob?.cancel()
        super.q()
    }

    private fun bindViews() {
        // Bind the status, balance, gift list, pagination dots, and submit controls.
        statusView = findViewById(R.id.status_view)
        balanceText = findViewById(R.id.balance_text)
        submitButton = findViewById(R.id.submit_button)
        closeButton = findViewById(R.id.close_button)
        giftList = findViewById(R.id.gift_list)
        pageIndicator = findViewById(R.id.page_indicator)
    }

    fun setupList() {
        // Use a paged horizontal row for larger catalogs and a fixed 4-column grid for short catalogs.
        snapHelper.attachToRecyclerView(null)
        while (giftList.itemDecorationCount > DEFAULT_INDEX) {
            giftList.removeItemDecorationAt(DEFAULT_INDEX)
        }
        // The paged row gets a fixed height of 204dp, while the grid wraps its rows.
        giftList.layoutParams = giftList.layoutParams.apply {
            height = if (paged) dp(204) else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (paged) {
            giftList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            giftList.adapter = pagedAdapter
            snapHelper.attachToRecyclerView(giftList)
        } else {
            giftList.layoutManager = GridLayoutManager(context, 4)
            giftList.addItemDecoration(GridSpacingDecoration(4, this, false))
            giftList.adapter = gridAdapter
            gridAdapter.notifyDataSetChanged()
        }
        giftList.scrollToPosition(DEFAULT_INDEX)
        pageIndicator.removeAllViews()
        // Ceiling of gifts/10. For example, 23 gifts give (23+9)/10 = 3 dots, and exactly 10 gifts
        // give 1, so the row is paged but the indicator stays hidden.
        val pageCount = (gifts.size + 9) / 10
        pageIndicator.visibility = if (pageCount > 1) View.VISIBLE else View.GONE
        // With one page or none, no dots are added.
        repeat(if (pageCount > 1) pageCount else 0) {
            pageIndicator.addView(
                View(context),
                LinearLayout.LayoutParams(dp(6), dp(6)).apply {
                    marginStart = dp(3)
                    marginEnd = dp(3)
                },
            )
        }
        // After a rebuild the first dot is highlighted, matching the scroll back to position 0.
        updateIndicator(DEFAULT_INDEX)
    }

    private fun registerListeners() {
        // Mirror page changes into indicator dots and wire close/retry/submit actions.
        giftList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The dot is only recomputed once scrolling has settled, not on every frame.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    // With zero velocity the snap helper reports the position it would settle on,
                    // which can be negative when nothing is found. max(0, …) turns that into 0,
                    // and coerceIn caps it at the last dot. For example, position 5 with 3 dots
                    // highlights dot 2, and with no dots the range is 0..0.
                    val position = snapHelper.findTargetSnapPosition(giftList.layoutManager, 0, 0)
                    updateIndicator(max(0, position).coerceIn(DEFAULT_INDEX, max(0, pageIndicator.childCount - 1)))
                }
            },
        )
        closeButton.setOnClickListener { dismiss() }
        // A tap on the status text retries the load.
        statusView.setOnClickListener { resetAndLoad() }
        submitButton.setOnClickListener {
            // The adapter's selection (currentPage, an index into gifts) selects the gift in both
            // modes. An out-of-range index ignores the tap.
            val gift = gifts.getOrNull(currentPage) ?: return@setOnClickListener
            // A tap while a claim is running, after completion, or with too small a balance opens
            // nothing. canAfford also shows a toast when the balance is short. The dialog is kept
            // in confirmDialog so q() can dismiss it, and onClosed clears the reference.
            if (!submitting && !completed && canAfford(gift)) confirmDialog = SeriesRewardConfirmDialog(
                activity,
                gift.points,
                onConfirm = { submit(gift) },
                onClosed = { confirmDialog = null },).apply { i() }
        }
    }

    /** Sends [gift] (rewardSeries); GiftClaimCoroutine clears [submitting] when it ends. */
    private fun submit(gift: SeriesRewardGiftBean) {
        // submitting is set before the coroutine starts, so updateSubmitState disables submit and
        // close at once. The claim runs in this popup's own lifecycleScope rather than the
        // activity's.
        submitting = true
        updateSubmitState()
        lifecycleScope.launch { GiftClaimCoroutine(seriesId.toLongOrNull(), gift.id.toLongOrNull(), this@SeriesRewardPopup, gift).invoke(this) }
    }

    private fun resetAndLoad() {
        // Show the loading state and clear the balance before starting a new load.
        statusView.visibility = View.VISIBLE
        statusView.setText(R.string.series_reward_loading)
        balance = null
        balanceText.setText(R.string.series_reward_balance_empty)
        updateSubmitState()
        loadJob = activity.lifecycleScope.launch { SeriesRewardLoader(this@SeriesRewardPopup).invoke(this) }
    }

    /**
     * False when logged out, or when the stored user id no longer matches the one captured at
     * construction.
     */
    fun isCurrentUser() = SessionManager.isLoggedIn() && userId == SharedLazy.sharedLazy.getString("useId")

    private fun updateIndicator(position: Int) {
        // Highlight the dot of the current page.
        repeat(pageIndicator.childCount) { index ->
            pageIndicator.getChildAt(index).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The current page's dot is orange and the others are grey.
                setColor(Color.parseColor(if (index == position) "#FF9A2E" else "#E5E6EB"))
            }
        }
    }

    fun updateSubmitState() {
        // Keep the confirm button disabled until balance, catalogue, and request state are all valid.
        submitButton.isEnabled = !submitting && !completed && balance != null && gifts.isNotEmpty()
        // While submitting, the disabled button stays at full opacity so the "submitting" label
        // reads as active. Other disabled states are dimmed to half.
        submitButton.alpha = if (submitButton.isEnabled || submitting) 1f else 0.5f
        submitButton.setText(if (submitting) R.string.series_reward_submitting else R.string.series_reward_submit)
        // Close stays locked while a claim is in flight and after it has completed.
        closeButton.isEnabled = !submitting && !completed
    }

    fun canAfford(gift: SeriesRewardGiftBean): Boolean {
        // A missing balance (still loading) counts as unaffordable, without a toast.
        val current = balance ?: return false
        // The >= operator compares with compareTo, so scale is ignored. For example, a balance of
        // 100.00 covers 100 points, and 99.5 does not, which triggers the toast.
        return (current >= gift.points.toBigDecimal()).also {
            if (!it) AppUtils.showToast(context.getString(R.string.series_reward_insufficient))
        }
    }

    /**
     * Rounds to the nearest pixel. For example, dp(6) at density 2.75 is 16.5 + 0.5 = 17px.
     */
    fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Ten gifts or more switch the list to the paged row.
     */
    private val paged get() = gifts.size >= 10

    /** Takes the coin balance of [info], the profile that the ranking screen loaded (null keeps the popup's own). */
    fun updateUserInfo(info: com.talvatro.tianju.network.bean.UserInfoBean?) {
        // A null info or an unparsable balance returns before the assignment, so the earlier
        // balance is kept.
        balance = info?.coinsBalance?.toBigDecimalOrNull() ?: return
        // Before the popup's views exist its own load fills them.
        if (!::balanceText.isInitialized) return
        // stripTrailingZeros with toPlainString shows "120.500" as "120.5", and "100" as "100"
        // rather than "1E+2".
        balanceText.text = context.getString(R.string.series_reward_balance, balance!!.stripTrailingZeros().toPlainString())
        updateSubmitState()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /** Whether [popup] shows its gifts as the paged horizontal row. */
        @JvmStatic
        fun isPagedPopup(popup: SeriesRewardPopup): Boolean = popup.paged
    }
}
