package com.talvatro.tianju.ui.activity

import app.adapter.FeedbackTypeAdapter
import app.adapter.ImageSelectAdapter
import app.ui.callback.ListItemClickAction
import app.util.CursorUtil
import app.databinding.ListItemBinding
import app.util4.AppUtils
import app.util4.DeviceIdProvider
import app.factory.LiveDataObserver
import app.insets.WindowInsetsListener
import app.event.model.FeedbackImageItem
import picker.MediaPicker
import app.request.AccountViewModel
import app.request.CreatorViewModel
import app.request.FeedbackViewModel
import app.schema.DbHelper
import selection.SelectionRequest
import util.InsetsCompat
import app.util.ViewCompatHelper

import android.content.res.Configuration
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.google.android.flexbox.FlexboxLayoutManager
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.FeedbackTypeBean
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

    val typeAdapter: FeedbackTypeAdapter by lazy { FeedbackTypeAdapter() }
    val selectedImages = ArrayList<FeedbackImageItem>()
    private val pickerSelection = ArrayList<String>()
    private val imageAdapter: ImageSelectAdapter by lazy { ImageSelectAdapter(this) {
        pickImages()
    } }

    var selectedType: FeedbackTypeBean? = null
    var uploadItems: List<FeedbackImageItem> = ArrayList()
    var uploadIndex = 0
    var submitting = false

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = ListItemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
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
        val isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        // Dark status-bar icons in day mode, light ones in night mode.
        setLightStatusBars(!isNightMode)

        binding.toolbar.setNavigationOnClickListener { finish() }

        val layoutManager = FlexboxLayoutManager(this).apply {
            A(0)
            C()
        }
        c_2.u(binding.headerLayout, layoutManager, typeAdapter)
        CursorUtil.setOnItemClick(typeAdapter, ListItemClickAction(this, 6))

        binding.firstView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.firstView.adapter = imageAdapter
        // Passes a copy, so the adapter's list changes only through setImages.
        imageAdapter.setImages(selectedImages.toList())

        binding.titleView.setOnClickListener {
            // The button stays disabled until hideLoading runs on a failure, which keeps a second
            // tap from starting parallel uploads.
            submitting = true
            binding.titleView.isEnabled = false
            // Only images without an upload id are sent, so after a failed attempt a retry skips
            // the images that already uploaded.
            uploadItems = selectedImages.filter { it.ossId.isNullOrBlank() }
            uploadIndex = 0
            if (uploadItems.isEmpty()) {
                submitFeedback()
            } else {
                uploadNextImage()
            }
        }

        submitViewModel.loadFeedbackTypes()
        imageViewModel.refreshDefault()
    }

    override fun initData() {
        observeViewModel(submitViewModel)
        submitViewModel.typeList.e(this, LiveDataObserver(18) { result ->
            selectedType = result.data?.firstOrNull()
            typeAdapter.setNewInstance(result.data)
        })
        submitViewModel.submitResult.e(this, LiveDataObserver(18) { result ->
            if (result.isSuccess == true) {
                finish()
            } else {
                hideLoading()
            }
        })
        uploadViewModel.uploadResult.e(this, LiveDataObserver(18) { result ->
            val data = result.data ?: return@LiveDataObserver
            if (result.isSuccess == true) {
                // The filtered list holds the same item objects as selectedImages, so this id is
                // what submitFeedback later reads from selectedImages.
                uploadItems[uploadIndex].ossId = data.ossId
                uploadIndex += 1
                uploadNextImage()
            } else {
                hideLoading()
            }
        })
        uploadViewModel.uploadState.e(this, LiveDataObserver(18) { result ->
            if (result.isSuccess == true) {
                finish()
            } else {
                hideLoading()
            }
        })
        imageViewModel.accountData.e(this, LiveDataObserver(18) { })
    }

    // At most three images can be attached to one feedback.
    fun pickImages() {
        // Example: with one image attached, 2 remain and multi-select allows 2; with two attached,
        // only single-select remains.
        val remaining = 3 - selectedImages.size
        if (remaining <= 0) return
        val request = SelectionRequest(MediaPicker(this))
        request.setSelectionMode(if (remaining > 1) 2 else 1)
        val options = request.options
        options.imageEngine = AppUtils.instance
        request.setSelectedData(pickerSelection)
        // Reads the mode set above, so single mode always caps the selection at 1.
        options.maxSelectNum = if (options.selectionMode == 1) 1 else remaining
        options.showOriginal = true
        options.idProvider = DeviceIdProvider()
        options.previewImage = true
        request.forResult(DbHelper(this, 29))
    }

    // Uploads the pending images one after another, then submits the feedback.
    fun uploadNextImage() {
        // Reaching the end of the pending list, including after the last upload result, triggers
        // the actual submission.
        if (uploadIndex >= uploadItems.size) {
            submitFeedback()
            return
        }
        val item = uploadItems[uploadIndex]
        uploadViewModel.uploadFile(item.localPath)
    }

    fun submitFeedback() {
        val type = selectedType
        // Types may not have loaded or the list may be empty; the button is re-enabled rather than
        // submitting without a type.
        if (type == null) {
            hideLoading()
            return
        }
        val content = binding.secondView.text?.toString()?.trim() ?: ""
        // Joins only non-blank ids, e.g. "a1" and "b2" become "a1,b2"; with no ids the param gets
        // null, not an empty string.
        val urls = selectedImages.mapNotNull { it.ossId?.takeIf { id -> id.isNotBlank() } }.joinToString(",").ifBlank { null }
        submitViewModel.submit(
            FeedbackSubmitParam(
                type.dictValue,
                content,
                urls,
            ),
        )
    }

    /**
     * Every failure path ends here to restore the button for another try.
     */
    private fun hideLoading() {
        submitting = false
        binding.titleView.isEnabled = true
        e_2.t()
    }
}
