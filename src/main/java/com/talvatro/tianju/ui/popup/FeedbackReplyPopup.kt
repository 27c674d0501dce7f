/*
 * Shows a bottom sheet where the user types a reply to one feedback entry and attaches up to three
 * images, then sends it. Typing drives updateSendButton, the picker fills the attachment list, and
 * fetchSelectedItem walks items by selectedIndex, uploading one file per call and submitting once
 * the index runs past the end. Upload and reply outcomes come back through three LiveData
 * observers registered in onCreate and removed again in onDismiss. The sending flag is shared
 * between the send button state and the dismiss cleanup.
 */
package com.talvatro.tianju.ui.popup

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageSelectAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import app.ui.popup.PickedMediaResult
import media.PickedImage
import app.event.model.FeedbackImageItem
import app.holder.TaggedHolder
import app.listener.TextChangeListener
import app.profile.FunctionObserver
import app.profile.ListenerBridge
import app.request.CreatorViewModel
import app.request.FeedbackCallback
import app.request.FeedbackReplyCall
import app.request.FeedbackViewModel
import app.ui.callback.ActionRunnable
import app.ui.callback.FeedbackDetailSupplier
import app.ui.popup.ComponentFactory
import app.ui.popup.FeedbackReplyCallback
import app.ui.popup.FeedbackReplyClickListener
import app.ui.popup.FeedbackReplyImagePickerLambda
import app.ui2.KeyboardHelper
import app.util4.AppUtils
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.FeedbackReplyParam
import kotlin.jvm.functions.Function0

class FeedbackReplyPopup(
    @JvmField val activity: AppCompatActivity,
    val targetId: String,
    onResult: FeedbackDetailSupplier,
) : NavigationBarBottomPopupView(activity) {
    val onResult: () -> Any? = onResult
    /**
     * Both view models come from ComponentFactory on first use and are cast, so each is created
     * once per popup.
     */
    private val feedbackViewModel: FeedbackViewModel by lazy { ComponentFactory.FEEDBACK_VIEW_MODEL.invoke() as FeedbackViewModel }
    private val commonRequestModel: CreatorViewModel by lazy { ComponentFactory.CREATOR_VIEW_MODEL.invoke() as CreatorViewModel }
    /**
     * selectedImages feeds the visible adapter and the attach list, while selectedPaths pre-marks
     * those same images in the picker.
     */
    val selectedImages = ArrayList<FeedbackImageItem>()
    val selectedPaths = ArrayList<String>()
    private val imageAdapter: ImageSelectAdapter by lazy { FeedbackReplyImagePickerLambda(this, 1).invoke() as ImageSelectAdapter }

    lateinit var etReply: EditText
    lateinit var btnSend: TextView
    var sending = false
    var selectedIndex = 0
    /**
     * Upload queue read by fetchSelectedItem; selectedIndex is the next position in it.
     */
    var items: MutableList<FeedbackImageItem> = ArrayList()

    override fun getImplLayoutId(): Int = R.layout.dialog_feedback_reply

    override fun getPopupHeight(): Int = resources.getDimensionPixelSize(R.dimen.dialog_feedback_height)

    override fun onCreate() {
        etReply = findViewById(R.id.et_reply)
        btnSend = findViewById(R.id.btn_send)
        val ivClose = findViewById<ImageView>(R.id.iv_reply_close)
        ivClose.setOnClickListener(FeedbackReplyClickListener(this, 0))

        val rv = findViewById<RecyclerView>(R.id.rv_images)
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = imageAdapter
        // Shows whatever images are already held before the user interacts.
        refreshImageList()

        etReply.addTextChangedListener(TextChangeListener(this, 9))

        btnSend.setOnClickListener(FeedbackReplyClickListener(this, 1))
        // Starts disabled, since the reply field is empty when the sheet opens.
        updateSendButton()

        commonRequestModel.incomeResult.observe(this, FunctionObserver(11, (FeedbackReplyCallback(this, 1))))
        commonRequestModel.withdrawState.observe(this, FunctionObserver(11, (FeedbackReplyCallback(this, 2))))
        feedbackViewModel.replyResult.observe(this, FunctionObserver(11, (FeedbackReplyCallback(this, 3))))
        // Posted so it runs after the edit field has been laid out.
        etReply.post((ActionRunnable(this, 26)))
    }

    override fun onDismiss() {
        KeyboardHelper.hideKeyboard(etReply)
        // Only when a send is still in flight, the loading popup held in LoadingPopup.current gets
        // d() and the shared reference is cleared.
        if (sending) {
            sending = false
            LoadingPopup.current?.get()?.d()
            LoadingPopup.current = null
        }
        // Observers go before super.onDismiss so no late result reaches a closed sheet.
        commonRequestModel.incomeResult.removeObservers(this)
        commonRequestModel.withdrawState.removeObservers(this)
        feedbackViewModel.replyResult.removeObservers(this)
        super.onDismiss()
    }

    fun updateSendButton() {
        // The views may not be bound yet when this runs
        val hasText = this::etReply.isInitialized && etReply.text?.toString()?.trim().orEmpty().isNotEmpty()
        // Whitespace alone counts as empty, and a send in progress keeps the button off even with
        // text.
        val enabled = hasText && !sending
        if (!this::btnSend.isInitialized) return
        btnSend.isEnabled = enabled
        // Disabled buttons are drawn at half opacity.
        btnSend.alpha = if (enabled) 1f else 0.5f
    }

    fun pickImages() {
        // Free slots out of three; with one image held this is 2, and with three held the picker
        // never opens.
        val enabledLimit = 3 - selectedImages.size
        if (enabledLimit <= 0) return
        val localImagePicker = PictureSelector.create(activity)

        val pickerGrid = localImagePicker.openGallery(SelectMimeType.ofImage())
        // Multiple selection only while more than one slot is free.
        pickerGrid.setSelectionMode(if (enabledLimit > 1) {
            2
        } else {
            1
        })

        pickerGrid.setImageEngine(AppUtils.instance)
        // Images chosen earlier arrive pre-checked in the gallery.
        pickerGrid.setSelectedData(PickedMediaResult.selectedMedia(activity, selectedPaths))
        pickerGrid.setMaxSelectNum(if (enabledLimit == 1) {
            1
        } else {
            3
        })
        pickerGrid.isDisplayCamera(true)
        pickerGrid.isPreviewImage(true)
        // Each picked item uses its compressed path when present, else the available path,
        // together with its real path, and the list goes to ListenerBridge.
        pickerGrid.forResult(PickedMediaResult { picked ->
            ListenerBridge(this).onResult(ArrayList(picked.map { PickedImage(it.compressPath ?: it.availablePath, it.realPath) }))
        })
    }

    fun refreshImageList() {
        imageAdapter.setImages(selectedImages.toList())
    }

    // Uploads the image at selectedIndex, otherwise sends the reply
    fun fetchSelectedItem() {
        val itemCount = items.size
        // With two queued items and selectedIndex 2, the range check fails and the reply is
        // submitted instead of uploading.
        if (selectedIndex in 0..<itemCount) {
            commonRequestModel.uploadFile(items[selectedIndex].localPath)
        } else {
            submitFeedback()
        }
    }

    fun submitFeedback() {
        // Only non-blank ossId values are kept and joined with commas; with ids "a", null and " "
        // the result is "a", and with none at all attach is null.
        val images = selectedImages.mapNotNull{
            it.ossId?.takeIf(String::isNotBlank)
        }.joinToString(",").ifBlank { null }
        // Content is trimmed, matching the check in updateSendButton.
        val content = etReply.text?.toString()?.trim().orEmpty()
        val param = FeedbackReplyParam(
            feedbackId = targetId,
            content = content,
            attach = images
        )
        c_2.H(feedbackViewModel, FeedbackReplyCall(param),
            FeedbackCallback(feedbackViewModel, 3),
            FeedbackCallback(feedbackViewModel, 4)
        )
    }

    companion object {
        const val FEEDBACK_DEFAULT = 0

        /** Opens the reply sheet of the feedback [targetId]; [onResult] runs after a reply is sent. */
        fun show(activity: AppCompatActivity, targetId: String, onResult: FeedbackDetailSupplier) {
            XPopup.Builder(activity).asCustom(FeedbackReplyPopup(activity, targetId, onResult)).show()
        }
    }
}
