/*
 * A feedback screen: the user picks a feedback type, writes text, attaches up to three images and
 * submits. Tapping the submit view collects the images that have no ossId yet, and uploadNextImage
 * uploads them one at a time. The upload observer stores each returned ossId, advances uploadIndex
 * and calls uploadNextImage again until the pending list runs out. At that point submitFeedback
 * sends the chosen type, the text and the comma-joined ids. Any failure path ends in hideLoading,
 * which re-enables the submit view.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.FeedbackTypeAdapter
import app.adapter.ImageSelectAdapter
import app.ui.callback.ListItemClickAction
import app.util.CursorUtil
import app.databinding.ListItemBinding
import app.util4.AppUtils
import app.factory.LiveDataObserver
import app.insets.WindowInsetsListener
import app.event.model.FeedbackImageItem
import app.ui.popup.PickedMediaResult
import app.request.AccountViewModel
import app.request.CreatorViewModel
import app.request.FeedbackViewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import viewcompat.ViewCompatInsets as InsetsCompat
import app.util.ViewCompatHelper

import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.param.FeedbackSubmitParam

import java.util.ArrayList

class FeedbackActivity : BaseActivity() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    lateinit var binding: ListItemBinding

    private val submitViewModel: FeedbackViewModel by lazy { FeedbackViewModel() }
    private val imageViewModel: AccountViewModel by lazy { AccountViewModel() }
    private val uploadViewModel: CreatorViewModel by lazy { CreatorViewModel() }

    val typeAdapter: FeedbackTypeAdapter by lazy { FeedbackTypeAdapter(2131493062, null) }
    /**
     * Single source of the attached images; the adapter only ever gets a fresh copy through
     * toList, never this mutable list.
     */
    val selectedImages = ArrayList<FeedbackImageItem>()
    private val imageAdapter: ImageSelectAdapter by lazy { ImageSelectAdapter({ pickImages() }) { index ->
        removeImage(index)
    } }

    var selectedType: FeedbackTypeBean? = null
    /**
     * Images pending in the current upload pass, walked by uploadIndex, which moves forward only
     * after a successful upload.
     */
    var uploadItems: List<FeedbackImageItem> = ArrayList()
    var uploadIndex = 0
    var submitting = false

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = ListItemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        // Toolbar height comes from the theme's actionBarSize attribute, with a dimension resource
        // as fallback when the theme does not resolve it.
        val toolbarHeight = run {
            val tv = TypedValue()
            if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(2131099974)
            }
        }
        InsetsCompat.setInsetsListener(binding.contentLayout, WindowInsetsListener(toolbarHeight, 10, this))
        ViewCompatHelper.requestInsets(binding.contentLayout)
        // Masks uiMode to its night bits; dark status-bar icons are requested only in day mode.
        val isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNightMode)

        (binding.toolbar as Toolbar).setNavigationOnClickListener { finish() }

        // Row direction with wrapping lets the type chips flow onto new lines instead of
        // scrolling.
        val layoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        c_2.u(binding.headerLayout as RecyclerView, layoutManager, typeAdapter)
        CursorUtil.setOnItemClick(typeAdapter, ListItemClickAction(this, 6))

        (binding.firstView as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (binding.firstView as RecyclerView).adapter = imageAdapter
        imageAdapter.setImages(selectedImages.toList())

        binding.titleView.setOnClickListener {
            submitting = true
            binding.titleView.isEnabled = false
            // filter keeps the same item objects, so an ossId written into uploadItems also shows
            // up in selectedImages, which submitFeedback reads. Images uploaded on an earlier
            // attempt keep their ossId and are skipped: with three images where only the first has
            // an id, two are uploaded.
            uploadItems = selectedImages.filter { it.ossId.isNullOrBlank() }
            uploadIndex = 0
            if (uploadItems.isEmpty()) {
                submitFeedback()
            } else {
                uploadNextImage()
            }
        }

        // The loaded types reach the typeList observer in initData, which also sets the default
        // type.
        submitViewModel.loadFeedbackTypes()
        imageViewModel.refreshDefault()
    }

    override fun initData() {
        observeViewModel(submitViewModel)
        submitViewModel.typeList.e(this, LiveDataObserver(18) { result ->
            selectedType = result?.firstOrNull()
            typeAdapter.setNewInstance(result?.toMutableList())
        })
        submitViewModel.submitResult.e(this, LiveDataObserver(18) { result ->
            if (result == true) {
                finish()
            } else {
                hideLoading()
            }
        })
        uploadViewModel.incomeResult.e(this, LiveDataObserver(18) { result ->
            val data = (result as UploadFileBean?) ?: return@LiveDataObserver Unit
            if (data.ossId.isNotBlank()) {
                // uploadIndex still points at the item whose upload was started, because only this
                // success branch advances it.
                uploadItems[uploadIndex].ossId = data.ossId
                uploadIndex += 1
                uploadNextImage()
            } else {
                hideLoading()
            }
        })
        // A failed upload: the button comes back for another try.
        uploadViewModel.withdrawState.e(this, LiveDataObserver(18) { hideLoading() })
        imageViewModel.userProfile.e(this, LiveDataObserver(18) { })
    }

    // At most three images can be attached to one feedback.
    fun pickImages() {
        // For example, two attached images leave remaining at 1, so the picker opens in single
        // mode.
        val remaining = 3 - selectedImages.size
        if (remaining <= 0) return
        val request = PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
        val selectionMode = if (remaining > 1) 2 else 1
        request.setSelectionMode(selectionMode)
        request.setImageEngine(AppUtils.instance)
        // Multi-select gives back the whole selection, so nothing is preselected: each pick adds.
        // Reads the mode set above, so single mode always caps the selection at 1.
        request.setMaxSelectNum(if (selectionMode == 1) 1 else remaining)
        request.isOriginalControl(true)
        request.isPreviewImage(true)
        request.forResult(PickedMediaResult { picked -> addImages(picked.map { it.availablePath }) })
    }

    /** Adds picked images (skipping ones already attached) up to the limit of three. */
    fun addImages(paths: List<String?>) {
        for (path in paths) {
            // A path is skipped if it is blank, the limit of three is reached, or the same local
            // path is already attached.
            if (path.isNullOrBlank() || selectedImages.size >= 3 || selectedImages.any { it.localPath == path }) continue
            selectedImages.add(FeedbackImageItem(path))
        }
        imageAdapter.setImages(selectedImages.toList())
    }

    /** Drops the attached image at [index]; a stale index is ignored. */
    fun removeImage(index: Int) {
        if (index !in selectedImages.indices) return
        selectedImages.removeAt(index)
        imageAdapter.setImages(selectedImages.toList())
    }

    // Uploads the pending images one after another, then submits the feedback.
    fun uploadNextImage() {
        // An empty pending list or an index past its end ends the chain and moves on to
        // submitting.
        if (uploadIndex >= uploadItems.size) {
            submitFeedback()
            return
        }
        val item = uploadItems[uploadIndex]
        uploadViewModel.uploadFile(item.localPath)
    }

    fun submitFeedback() {
        val type = selectedType
        if (type == null) {
            hideLoading()
            return
        }
        // Trimmed text; a null text gives an empty string.
        val content = (binding.secondView as EditText).text?.toString()?.trim() ?: ""
        // Ids "a" and "b" give "a,b". With no ids the empty string becomes null.
        val urls = selectedImages.mapNotNull { it.ossId?.takeIf { id -> id.isNotBlank() } }.joinToString(",").ifBlank { null }
        submitViewModel.submit(
            FeedbackSubmitParam(
                type.dictValue,
                content,
                urls,
            ),
        )
    }

    private fun hideLoading() {
        // Clears the submitting state so that another submit can start a fresh upload pass.
        submitting = false
        binding.titleView.isEnabled = true
        e_2.t()
    }
}
