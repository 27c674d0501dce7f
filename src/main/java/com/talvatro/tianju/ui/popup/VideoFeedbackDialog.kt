/*
 * Collects a feedback type, a description with optional contact, and up to three screenshots, then
 * sends them. A submit tap locks the button, snapshots selectedImages into uploadList and calls
 * uploadNext, which uploads one image at a time. Each incomeResult stores the returned ossId on
 * the current item, advances currentIndex and calls uploadNext again; once the list is used up,
 * submitFeedback posts the type, text and joined ossIds. A submitResult, a withdrawState emission
 * or a missing type all end in resetSubmitState, which unlocks the button and closes the loading
 * popup.
 */
package com.talvatro.tianju.ui.popup

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AddImagePlaceholder
import app.adapter.FeedbackTypeAdapter2
import app.adapter.OrderActionAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import app.feedback.FeedbackOption
import app.ui.popup.PickedMediaResult
import app.ui.popup.VideoFeedbackPickerLambda
import app.ui.popup.VideoFeedbackUpdateLambda
import app.event.model.FeedbackImageItem
import extensions.setOnItemClick
import app.util1.KeyboardUtils as ScreenHelper
import app.request.AccountViewModel
import app.request.CreatorViewModel
import app.request.FeedbackViewModel
import app.series.callback.SeriesEventHandler
import app.util4.AppUtils
import app.util4.GridSpacingDecoration
import app.util4.ImageEngine
import binding.DBUtil.bind as bindErrorHandler
import com.bumptech.glide.c_2
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.param.FeedbackSubmitParam

/**
 * 视频反馈弹窗
 *
 * 提供问题类型选择、问题描述输入和截图上传功能，收集用户反馈。
 */
class VideoFeedbackDialog(val activity: AppCompatActivity) : NavigationBarBottomPopupView(activity) {
    /**
     * Opens the gallery for the slots left out of three: with one image chosen, left is 2 and
     * multi-selection allows 2; with two chosen, single selection allows 1; with three, nothing
     * opens.
     */
    fun selectImages() {
        val left = 3 - selectedImages.size
        if (left <= 0) return

        val param = PictureSelector.create(activity)
        val builder = param.openGallery(SelectMimeType.ofImage())
        // 剩余多于一张时多选，否则单选
        builder.setSelectionMode(if (left > 1) 2 else 1)
        builder.setImageEngine(AppUtils.instance)

        // 同步已选图片路径，保持选中状态
        builder.setSelectedData(PickedMediaResult.selectedMedia(activity, feedbackOptions.map { it?.url }))

        // 限制最大选几张（单选时只能选 1 张）
        builder.setMaxSelectNum(if (left > 1) left else 1)

        // 启用压缩
        builder.setCompressEngine(ImageEngine())
        builder.isDisplayCamera(true)
        // Each picked file is handed on as a FeedbackOption of its available path and its
        // compressed path.
        builder.forResult(PickedMediaResult { picked ->
            SeriesEventHandler(this).setFeedbackOptions(ArrayList(picked.map { FeedbackOption(it.availablePath, it.compressPath) }))
        })
    }

    /**
     * The grid shows the selected images plus an add placeholder while fewer than three exist: two
     * images make three cells, and three images also make three cells with no placeholder.
     */
    fun refreshImages() {
        val itemList = selectedImages.toMutableList()
        val data = itemList.toMutableList<Any>()

        // 如果不足 3 张，在末尾添加一个“添加”占位项
        if (itemList.size < 3) {
            data.add(AddImagePlaceholder)
        }

        imageAdapter.setList(data)
        tvImageCount.text = activity.getString(R.string.filter_sort_v14, selectedImages.size)
    }

    fun submitFeedback() {
        val selectedType = feedbackType
        // Without a chosen type nothing is sent and no message is shown; the button is just
        // unlocked.
        if (selectedType == null) {
            resetSubmitState()
            return
        }

        val content = buildDescription()

        // Items without an ossId or with a blank one are dropped: ossIds "a", null, "b" give
        // "a,b", and none at all gives null urls.
        val urlsList = selectedImages.mapNotNull { it.ossId }.filter { it.isNotBlank() }
        val resultString = urlsList.joinToString(",")
        val urls = if (resultString.isBlank()) {
            null
        } else {
            resultString
        }
        val addFeedBackParam = FeedbackSubmitParam(
            selectedType.dictValue,
            content,
            urls
        )
        feedbackViewModel.submitFeedback(addFeedBackParam)
    }

    fun uploadNext() {
        // Reaching the end, including an empty list when no images were chosen, goes straight to
        // submitting.
        if (currentIndex >= uploadList.size) {
            submitFeedback()
            return
        }

        val localPath = uploadList[currentIndex].localPath
        // The result comes back through the incomeResult observer, which moves on to the next
        // item.
        commonRequestModel.uploadFile(localPath)
    }

    /**
     * 绑定控件、列表与数据观察
     */
    override fun onCreate() {
        // These lateinit views must be assigned before refreshImages or resetSubmitState can run.
        etDesc = findViewById(R.id.et_desc); etContact = findViewById(R.id.et_contact)
        tvImageCount = findViewById(R.id.tv_image_count); btnSubmit = findViewById(R.id.btn_submit)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        btnSubmit.setOnClickListener {
            // Blocks double taps; only resetSubmitState clears the flag.
            if (submitting) return@setOnClickListener
            submitting = true
            btnSubmit.isEnabled = false
            currentIndex = 0
            // A new list holding the same item objects: the list stays fixed during uploading,
            // while ossIds written to its items are seen through selectedImages in submitFeedback.
            uploadList = selectedImages.toMutableList()
            uploadNext()
        }

        bindErrorHandler(feedbackViewModel, this, activity)
        val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        c_2.u(
            findViewById<RecyclerView>(R.id.rv_type),
            flexboxLayoutManager,
            typeAdapter
        )

        typeAdapter.setOnItemClick { _, _, position ->
            feedbackType = typeAdapter.getItem(position)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rv_image)
        recyclerView.apply {
            // Three columns, matching the three-image limit.
            layoutManager = GridLayoutManager(this@VideoFeedbackDialog.context, 3) // 3列网格
            val spacing = this@VideoFeedbackDialog.resources.getDimensionPixelSize(R.dimen.space_8) // 间距
            val includeEdge = false // 是否需要边缘间距
            addItemDecoration(GridSpacingDecoration(3, spacing, includeEdge))
            adapter = imageAdapter
        }
        refreshImages()
        // Results arrive through the observers below; LiveData hands an observer its latest value
        // when it becomes active, so registering them afterwards loses nothing.
        feedbackViewModel.loadTypes()
        userRequestModel.refreshDefault()
        feedbackViewModel.typeList.observe(this) { list ->
            typeAdapter.setList(list)
        }

        userRequestModel.userProfile.observe(this) { userInfo ->
            if (userInfo != null && etContact.text.isNullOrBlank()) {
                // Picks the email first, then the mobile number, then the nickname.
                val contactInfo = userInfo.email ?: userInfo.mobile ?: userInfo.nickname ?: ""
                profileContact = contactInfo
                etContact.setText(contactInfo.maskSensitiveInfo())
            }
        }

        // Writes into the item at currentIndex, the same object held in selectedImages, before
        // moving on.
        commonRequestModel.incomeResult.observe(this) { ossId ->
            uploadList[currentIndex].ossId = ossId as String?
            currentIndex++
            uploadNext()
        }

        // Treated as a failed upload: the chain stops and the form unlocks.
        commonRequestModel.withdrawState.observe(this) {
            resetSubmitState()
            AppUtils.showToast(context.getString(R.string.err_common))
        }

        // Both outcomes unlock the form; only success closes the dialog.
        feedbackViewModel.submitResult.observe(this) { success ->
            if (success) {
                AppUtils.showToast(context.getString(R.string.toast_feedback_success))
                dismiss()
            } else {
                AppUtils.showToast(context.getString(R.string.err_common))
            }
            resetSubmitState()
        }
    }

    fun buildDescription(): String {
        val desc = etDesc.text?.toString()?.trim().orEmpty()
        // The prefilled contact is shown masked; left as it is, the profile's own contact is sent.
        val contact = etContact.text?.toString()?.trim().orEmpty().let { if (it == profileContact.maskSensitiveInfo()) profileContact else it }
        if (desc.isBlank()) return ""
        if (contact.isBlank()) return desc
        return buildString {
            append(desc)
            append("\n【")
            append(activity.getString(R.string.feedback_contact))
            append('】')
            append(contact)
        }
    }

    fun resetSubmitState() {
        submitting = false
        btnSubmit.isEnabled = true
        // Clears the held reference after dismissing, so a later reset does not touch the same
        // popup.
        LoadingPopup.current?.get()?.dismiss()
        LoadingPopup.current = null
    }

    /**
     * 弹窗高度为屏幕高度的 85%
     */
    override fun getPopupHeight(): Int {
        // On a 2000 px screen this gives 1700 px.
        return (ScreenHelper.getScreenHeight() * 0.85).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_feedback
    }

    private lateinit var etDesc: EditText
    lateinit var etContact: EditText
    private lateinit var tvImageCount: TextView
    lateinit var btnSubmit: TextView

    private val feedbackViewModel: FeedbackViewModel by lazy { FeedbackViewModel() }
    private val userRequestModel: AccountViewModel by lazy { AccountViewModel() }
    private val commonRequestModel: CreatorViewModel by lazy { CreatorViewModel() }

    val typeAdapter: FeedbackTypeAdapter2 by lazy {
        FeedbackTypeAdapter2(R.layout.item_feedback_type, null)
    }

    private val imageAdapter: OrderActionAdapter by lazy { OrderActionAdapter(VideoFeedbackPickerLambda(this, 0), VideoFeedbackUpdateLambda(this, 0)) }

    var feedbackType: FeedbackTypeBean? = null
    /** The profile's contact; [etContact] is prefilled with it masked. */
    private var profileContact = ""
    var submitting = false
    /**
     * Indexes uploadList, not selectedImages, and is set back to 0 on each submit.
     */
    var currentIndex = 0
    val selectedImages = mutableListOf<FeedbackImageItem>()
    /** The picks of the last gallery result; their images are in [imageItems]. */
    val feedbackOptions = ArrayList<FeedbackOption?>()
    /**
     * The same list object as selectedImages, not a copy.
     */
    val imageItems: MutableList<FeedbackImageItem> get() = selectedImages
    var uploadList: MutableList<FeedbackImageItem> = mutableListOf()
    private companion object {
        private const val DEFAULT_VALUE = 0
    }
}

/**
 * The contact shown in the form with its middle hidden: an e-mail keeps the first and last
 * character of its name ("j**n@example.com"), other text keeps its first 3 and last 4 characters
 * ("138****5678"); text too short to hide anything stays as it is.
 */
private fun String.maskSensitiveInfo(): String {
    val at = indexOf('@')
    // The name needs at least three characters before '@': "abc@x" keeps 'a' and 'c' and gives
    // "a*c@x".
    if (at > 2) return this[0] + "*".repeat(at - 2) + substring(at - 1)
    // Other text needs more than seven characters: "12345678" becomes "123*5678".
    if (at < 0 && length > 7) return take(3) + "*".repeat(length - 7) + takeLast(4)
    return this
}
