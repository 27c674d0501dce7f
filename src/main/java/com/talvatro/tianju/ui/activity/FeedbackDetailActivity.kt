/*
 * Displays one feedback entry together with its replies, status badge and attached images.
 * createContentView inflates the layout and assembles the CardBinding, and initView uses that
 * binding to wire insets, the toolbar and the two lists to their adapters. initData registers two
 * observers on the view model and then starts a request for the feedback id. bindDetail copies a
 * FeedbackDetailBean into the views and hands the image list and the conversation items to the two
 * adapters. showImageViewer opens a full-screen viewer over a list of image URLs at a chosen
 * position.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.FeedbackAdapter
import app.adapter.FeedbackConversationItem
import app.adapter.ImageStripAdapter
import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ElementFactory
import app.ui.callback.FeedbackDetailClickListener
import app.ui.callback.FeedbackDetailConsumer
import app.ui.callback.FeedbackDetailSupplier
import app.ui.callback.InsetsPaddingListener3
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.lxj.xpopup.core.ImageViewerPopupView
import app.databinding.CardBinding
import app.dispatch3.MultiListener
import app.factory.LiveDataObserver
import app.util4.AppUtils
import app.media.TaggedHolder
import app.ui2.PhotoLoadOptions
import popup.PopupOptions
import app.request.FeedbackCallback
import app.request.FeedbackViewModel
import app.request.GetTokenCall
import app.request.MessageHandler
import app.request.RequestScope
import insets.InsetsDispatcher as InsetsHelper
import app.util.ViewCompatHelper

class FeedbackDetailActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun bindDetail(activity: FeedbackDetailActivity, detail: FeedbackDetailBean) {
            val feedback = detail.feedback
            activity.binding.run {
                firstTextView.text = feedback.categoryName
                // A blank createTime shows the placeholder string; any other value goes through
                // AppUtils.formatShortTime before being inserted into the time template.
                val time = if (feedback.createTime.isBlank()) {
                    activity.getString(R.string.app_ui_value_placeholder)
                } else {
                    AppUtils.formatShortTime(feedback.createTime)
                }
                (frameView as TextView).text = activity.getString(R.string.feedback_detail_time, time)
                // Content that is blank, including whitespace only, is replaced by the
                // empty-content message.
                secondTextView.text = feedback.content.ifBlank { activity.getString(R.string.feedback_detail_empty_content) }

                // Only statuses 1 to 4 map to a label, background and text colour; any other value
                // yields three zeros.
                val (statusRes, bgRes, textRes) = when (feedback.status) {
                    1 -> Triple(R.string.working, R.drawable.bg_working, R.color.color415D)
                    2 -> Triple(R.string.feedback_status_working, R.drawable.bg_feedback_status_done, R.color.color_feedback_status_done_text)
                    3 -> Triple(R.string.awaiting, R.drawable.bg_awaiting, R.color.color9BB5)
                    4 -> Triple(R.string.cancel, R.drawable.bg_cancel, R.color.color859DB0)
                    else -> Triple(0, 0, 0)
                }
                // A zero string resource marks an unknown status, and the badge is hidden instead
                // of being set from invalid resource IDs.
                if (statusRes == 0) {
                    fourthTextView.visibility = View.GONE
                } else {
                    fourthTextView.visibility = View.VISIBLE
                    fourthTextView.setText(statusRes)
                    fourthTextView.setBackgroundResource(bgRes)
                    fourthTextView.setTextColor(ContextCompat.getColor(activity, textRes))
                    fourthTextView.typeface = Typeface.DEFAULT
                }

                // Attachments are cleaned before counting, so ["a", null, " "] becomes ["a"]; the
                // strip and the label show, and the label gets the count 1.
                val images = feedback.attachUrl.orEmpty().filterNotNull().filter(String::isNotBlank)
                actionButton.visibility = if (images.isNotEmpty()) View.VISIBLE else View.GONE
                thirdTextView.visibility = if (images.isNotEmpty()) View.VISIBLE else View.GONE
                // On an empty list the adapter keeps whatever it held before, since both views are
                // hidden anyway.
                if (images.isNotEmpty()) {
                    activity.imageAdapter.setList(images)
                    thirdTextView.text = activity.getString(R.string.feedback_detail_images, images.size)
                }

                // The user's own feedback comes first, followed by the replies
                val items = mutableListOf(
                    FeedbackConversationItem(
                        userId = feedback.userId,
                        content = feedback.content,
                        createTime = feedback.createTime,
                        attachUrl = images,
                        isInitial = true,
                    )
                )
                // A null reply list adds nothing, null replies are dropped, and each reply's
                // attachments are filtered the same way as the main feedback's.
                items += detail.replies.orEmpty().filterNotNull().map { reply ->
                    FeedbackConversationItem(
                        userId = reply.userId,
                        content = reply.content,
                        createTime = reply.createTime,
                        attachUrl = reply.attachUrl.orEmpty().filterNotNull().filter(String::isNotBlank),
                        isInitial = false,
                    )
                }
                // The adapter receives the whole conversation at once, with the original entry at
                // index 0 flagged isInitial = true.
                activity.replyAdapter.setList(items)
                // titleView is hidden only for statuses 3 and 4 and stays visible for every other
                // value, including unknown ones.
                titleView.visibility = if (feedback.status == 3 || feedback.status == 4) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Assigned only in createContentView.
     */
    lateinit var binding: CardBinding
    /**
     * Created on first access and cast to FeedbackViewModel, so a different result type fails with
     * a ClassCastException at that point.
     */
    val viewModel: FeedbackViewModel by lazy { ElementFactory.detailItem() as FeedbackViewModel }
    val extraParams: Map<Any, Any> = emptyMap()
    /**
     * Resolved once, on first access, and may be null. initData and initView treat only the exact
     * empty string as "no id".
     */
    val feedbackId: String? by lazy { FeedbackDetailSupplier(this, 1)() as String? }
    /**
     * Feeds the horizontal image strip; bindDetail fills it with the filtered attachment URLs.
     */
    val imageAdapter: ImageStripAdapter by lazy { ElementFactory.searchItem() as ImageStripAdapter }
    /**
     * Feeds the vertical conversation list; bindDetail fills it with the original entry plus its
     * replies.
     */
    val replyAdapter: FeedbackAdapter by lazy { FeedbackDetailSupplier(this, 0)() as FeedbackAdapter }
    var detail: FeedbackDetailBean? = null

    fun showImageViewer(recyclerView: RecyclerView, imageView: ImageView, urls: List<String>, position: Int) {
        // An empty list or a position outside 0 until urls.size opens nothing and returns
        // silently.
        if (urls.isNotEmpty() && position >= 0 && position < urls.size) {
            val options = PopupOptions()
            options.dismissOnBackPressed = true
            options.dismissOnTouchOutside = true
            options.autoDismiss = true
            options.atView = null
            options.touchPoint = null
            options.hasBlurBackground = false
            options.hasShadowBackground = true
            options.popupAnimation = null
            options.moveUpToKeyboard = true
            options.requestFocus = true
            options.darkTheme = false
            options.clickThrough = false
            // The URLs are copied into an ArrayList<Any>, which is the element type assigned to
            // the viewer's image list below.
            val imageList = ArrayList<Any>(urls.size)
            for (url in urls) {
                imageList.add(url)
            }
            val srcViewUpdater = TaggedHolder(recyclerView, 25)
            val imageLoader = PhotoLoadOptions()
            // The same RGB value, 32, 36, 46, is written directly into the viewer earlier; this
            // copy is assigned again after the image list is set.
            val backgroundColor = Color.rgb(32, 36, 46)

            // Full-screen viewer opened on the tapped image
            val popup = ImageViewerPopupView(this)
            popup.z = ArgbEvaluator()
            popup.A = ArrayList<Any>()
            popup.E = null
            popup.M = true
            popup.N = Color.parseColor("#f1f1f1")
            popup.O = -1
            popup.P = -1
            popup.Q = true
            popup.R = true
            popup.S = false
            popup.U = Color.rgb(32, 36, 46)
            val container = popup.findViewById<FrameLayout>(2131296506)
            popup.t = container
            // A layout ID of zero or below means there is no custom overlay. Otherwise the overlay
            // is inflated without attaching, kept invisible with alpha 0, and only then added to
            // the container.
            if (popup.implLayoutId > 0) {
                val customView = LayoutInflater.from(popup.context).inflate(popup.implLayoutId, container, false)
                popup.T = customView
                customView.visibility = View.INVISIBLE
                customView.alpha = 0.0f
                container.addView(customView)
            }
            popup.x(imageView, position)
            popup.A = imageList
            popup.S = false
            popup.M = true
            popup.N = -1
            popup.O = -1
            popup.P = -1
            popup.Q = true
            popup.U = backgroundColor
            popup.C = srcViewUpdater
            popup.B = imageLoader
            popup.a_3 = options
            popup.t()
        }
    }

    override fun initData() {
        // Both observers are tied to this activity's lifecycle and are registered before the
        // request starts, so the request's result can be delivered to them.
        viewModel.detailLiveData.observe(this, LiveDataObserver(19, FeedbackDetailConsumer(this, 1)))
        viewModel.typeList.observe(this, LiveDataObserver(19, FeedbackDetailConsumer(this, 0)))
        if (feedbackId != "") {
            // The loading indicator is shown before the request is dispatched with the global
            // request scope.
            viewModel.showLoading()
            val model = viewModel
            val id = feedbackId ?: ""
            c_2.G(model, GetTokenCall(id), FeedbackCallback(model, 0), MessageHandler.toastHandler4, RequestScope.Global)
        }
    }

    override fun createContentView(): View {
        // System bar styling is applied before the layout is inflated.
        applySystemBarStyle()
        // Inflated with a null parent, so the root is not attached here; the returned view becomes
        // the content.
        val view = layoutInflater.inflate(2131492926, null, false)
        // missingId is updated before each check, so the first lookup that returns null is the ID
        // reported in the exception at the end.
        var missingId = 2131296395
        val finishButton = e_2.v(view, 2131296395) as TextView?
        if (finishButton != null) {
            // The root is cast to ConstraintLayout and passed twice to CardBinding, at two
            // different parameter positions.
            val root = view as ConstraintLayout
            missingId = 2131296517
            if ((e_2.v(view, 2131296517) as LinearLayout?) != null) {
                missingId = 2131297108
                if ((e_2.v(view, 2131297108) as LinearLayout?) != null) {
                    missingId = 2131297237
                    val replyList = e_2.v(view, 2131297237) as RecyclerView?
                    if (replyList != null) {
                        missingId = 2131297253
                        val imageList = e_2.v(view, 2131297253) as RecyclerView?
                        if (imageList != null) {
                            missingId = 2131297280
                            if ((e_2.v(view, 2131297280) as NestedScrollView?) != null) {
                                missingId = 2131297497
                                val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                if (toolbar != null) {
                                    missingId = 2131297549
                                    val categoryText = e_2.v(view, 2131297549) as TextView?
                                    if (categoryText != null) {
                                        missingId = 2131297584
                                        val contentText = e_2.v(view, 2131297584) as TextView?
                                        if (contentText != null) {
                                            missingId = 2131297639
                                            val imageCountText = e_2.v(view, 2131297639) as TextView?
                                            if (imageCountText != null) {
                                                missingId = 2131297775
                                                val statusText = e_2.v(view, 2131297775) as TextView?
                                                if (statusText != null) {
                                                    missingId = 2131297780
                                                    val timeText = e_2.v(view, 2131297780) as TextView?
                                                    if (timeText != null) {
                                                        // Only reached when all eleven lookups succeed. The
                                                        // two LinearLayout lookups and the NestedScrollView
                                                        // lookup are only checked for presence and are not
                                                        // passed into the binding.
                                                        val inflated = CardBinding(
                                                            root, finishButton, root, replyList, imageList, toolbar,
                                                            categoryText, contentText, imageCountText, statusText, timeText
                                                        )
                                                        binding = inflated
                                                        return root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name, so the failure names the view that is
        // missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val value = TypedValue()
        // Uses the theme's actionBarSize when the attribute resolves; otherwise it falls back to a
        // dimension resource.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        val extraPadding = resources.getDimensionPixelSize(2131099853)
        // The listener is given the action bar height and an extra padding value to apply to
        // contentLayout whenever insets arrive.
        ViewCompatHelper.setOnApplyWindowInsetsListener(
            binding.contentLayout,
            InsetsPaddingListener3(this, actionBarHeight, extraPadding, 0)
        )
        // Requests an insets pass right away, so the listener also runs for the current window
        // state and not only for later changes.
        InsetsHelper.requestApplyInsets(binding.contentLayout)
        // Masking uiMode with 0x30 isolates the night-mode bits; 32 (0x20) means night mode is on.
        val isDark = (resources.configuration.uiMode and 0x30) == 32
        // Passes true in light mode and false in dark mode; the navigation icon on the next line
        // is chosen from the same flag.
        updateSystemIcon(!isDark)
        (binding.labelView as Toolbar).setNavigationIcon(if (isDark) 2131689764 else 2131689475)
        (binding.labelView as Toolbar).setNavigationOnClickListener(FeedbackDetailClickListener(this, 0))
        // Clicks on titleView go to the same listener class as the navigation button, with
        // selector 1 instead of 0.
        binding.titleView.setOnClickListener(FeedbackDetailClickListener(this, 1))

        (binding.actionButton as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (binding.actionButton as RecyclerView).adapter = imageAdapter
        // Image clicks in the strip are routed through MultiListener with selector 10.
        imageAdapter.setOnItemClickListener(MultiListener(this, 10))
        (binding.containerView as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        (binding.containerView as RecyclerView).adapter = replyAdapter
        (binding.containerView as RecyclerView).isNestedScrollingEnabled = false
        // An exactly empty id closes the screen after the views are wired; initData skips the
        // request for the same value.
        if (feedbackId == "") {
            finish()
        }
    }
}
