/*
 * Builds an account-editing screen: createContentView inflates the layout, checks that every
 * required view exists and packs the ones it keeps into a ShapeStateHolder, and initView then sets
 * up window insets, a three-option picker dialog and click handlers. Every click goes to
 * EditProfileClickListener with an index: 0 for back, 1 and 2 for the dialog buttons, 5 for the
 * avatar area and 6 to 9 for the four rows. View model results come back through
 * EditProfileResultHandler with indexes 0 to 3. A picked image goes from openAvatarPicker through
 * onAvatarPicked into userViewModel.uploadFile. binding is lateinit, so createContentView has to
 * assign it before initView reads it.
 */
package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import callback.EditProfileClickListener
import app.ui.callback.EditProfileResultHandler
import app.ui.callback.InsetsPaddingListener2
import app.ui.callback.ActivityCallbacks
import app.options.CustomLayoutListener
import com.bumptech.glide.e_2
import app.builder.OptionsDialogHelper
import app.databinding.ItemBinding
import app.databinding.ShapeStateHolder
import app.util4.AppUtils
import app.util4.ImageEngine
import app.ui.popup.PickedMediaResult
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import app.factory.LiveDataObserver
import app.popup.OptionsDialogParams
import app.popup.OptionsDialog
import app.request.AccountViewModel
import app.request.CreatorViewModel
import app.util.ViewCompatHelper
import viewcompat.ViewCompatInsets
import app.util.ViewCompatTags

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.UserInfoBean

import java.util.WeakHashMap

class EditProfileActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ShapeStateHolder
    /**
     * Created on first access, which in this class is the bindViewModels call in initData.
     */
    val profileViewModel by lazy { AccountViewModel() }
    /**
     * The Lazy is kept as its own field while userViewModel delegates to it, so both name one
     * CreatorViewModel, and isInitialized can be checked without creating it.
     */
    val userViewModelLazy = lazy { CreatorViewModel() }
    val userViewModel by userViewModelLazy

    var userInfo: UserInfoBean? = null

    /**
     * Opens the gallery picker for a single image. maxSelectNum 1 with directReturnSingle ends
     * selection on the first pick, and the result then goes through the compress engine set below
     * before it comes back to onAvatarPicked.
     */
    fun openAvatarPicker() {
        val selection = PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
        val engine = AppUtils.instance
        selection.setImageEngine(engine)
        selection.setSelectionMode(SelectModeConfig.SINGLE)
        selection.setMaxSelectNum(1)
        selection.isDirectReturnSingle(true)
        // No crop engine: the crop library is not served here, so the picked image goes on whole.
        selection.setCompressEngine(ImageEngine())
        selection.forResult(PickedMediaResult { picked -> onAvatarPicked(picked) })
    }

    override fun initData() {
        bindViewModels(profileViewModel)
        // Two LiveData of each view model are observed. Every LiveDataObserver gets 17, and every
        // handler gets this activity plus its own index: 0 and 1 for userViewModel, 2 and 3 for
        // profileViewModel.
        userViewModel.incomeResult.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 0)))
        userViewModel.withdrawState.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 1)))
        profileViewModel.userProfile.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 2)))
        profileViewModel.seriesDetails.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 3)))
        // Called after all four observers are attached, on the same profileViewModel instance they
        // watch.
        AccountViewModel.refreshDefault(profileViewModel)
    }

    var isDirty: Boolean = false

    /** True while the loading dialog of an avatar upload or a profile save is showing. */
    var loadingShowing = false

    /** Set once a new avatar has been picked and sent for upload. */
    var avatarChanged = false

    /**
     * Uploads the picked avatar (its compressed copy when there is one); the upload's result comes
     * back through userViewModel's incomeResult and withdrawState.
     */
    fun onAvatarPicked(picked: ArrayList<LocalMedia>) {
        // An empty result list returns here without setting either flag or starting an upload.
        val media = picked.firstOrNull() ?: return
        // The compressed copy wins when it exists. If compressPath is null and availablePath is
        // set, that path is used. If both are null, nothing happens.
        val path = media.compressPath ?: media.availablePath ?: return
        // Both flags are set before uploadFile is called and are not cleared anywhere in this
        // method.
        avatarChanged = true
        loadingShowing = true
        e_2.a0(this)
        userViewModel.uploadFile(path)
    }

    lateinit var datePickerDialog: OptionsDialog
    lateinit var genderPickerDialog: OptionsDialog

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun showRow(row: ItemBinding, textRes: Int) {
            row.titleView.setText(textRes)
            row.iconView.visibility = View.VISIBLE
        }
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        // Inflated with no parent and not attached; the root is returned at the end for the caller
        // to use.
        val root = layoutInflater.inflate(2131492923, null, false)
        val id = 2131296390
        // Each required ID is looked up on the root. A missing one throws NullPointerException
        // naming that resource, so a layout without any of these views fails here rather than
        // later in initView.
        val backButton = e_2.v(root, id) as ImageButton? ?: return run {
            val missingId = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id1 = 2131296415
        // When a lookup result is dropped, as here, the lookup only checks that the view exists;
        // the view is not kept in the binding.
        e_2.v(root, id1) as TextView? ?: return run {
            val missingId = root.resources.getResourceName(id1)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        // The root must be a ConstraintLayout or this cast throws. The same instance fills both
        // the first and third ShapeStateHolder slots.
        val constraintLayout = root as ConstraintLayout
        val id3 = 2131296631
        val avatarContainer = e_2.v(root, id3) as FrameLayout? ?: return run {
            val missingId = root.resources.getResourceName(id3)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id4 = 2131296733
        val imageView = e_2.v(root, id4) as ImageView? ?: return run {
            val missingId = root.resources.getResourceName(id4)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id5 = 2131296741
        e_2.v(root, id5) as ImageView? ?: return run {
            val missingId = root.resources.getResourceName(id5)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id6 = 2131296864
        val imageView1 = e_2.v(root, id6) as ImageView? ?: return run {
            val missingId = root.resources.getResourceName(id6)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id7 = 2131297205
        // The four row views are wrapped through ItemBinding.bindItemAlt, which gives initView
        // their root, title and icon.
        val rowBinding = e_2.v<View>(root, id7)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
            val missingId = root.resources.getResourceName(id7)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id8 = 2131297212
        val rowBinding1 = e_2.v<View>(root, id8)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
            val missingId = root.resources.getResourceName(id8)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id9 = 2131297216
        val rowBinding2 = e_2.v<View>(root, id9)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
            val missingId = root.resources.getResourceName(id9)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id10 = 2131297227
        val rowBinding3 = e_2.v<View>(root, id10)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
            val missingId = root.resources.getResourceName(id10)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id11 = 2131297280
        e_2.v(root, id11) as NestedScrollView? ?: return run {
            val missingId = root.resources.getResourceName(id11)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id12 = 2131297497
        val toolbarLayout = e_2.v(root, id12) as ConstraintLayout? ?: return run {
            val missingId = root.resources.getResourceName(id12)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id13 = 2131297594
        e_2.v(root, id13) as TextView? ?: return run {
            val missingId = root.resources.getResourceName(id13)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id14 = 2131297802
        e_2.v(root, id14) as TextView? ?: return run {
            val missingId = root.resources.getResourceName(id14)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id15 = 2131297816
        val textView = e_2.v(root, id15) as TextView? ?: return run {
            val missingId = root.resources.getResourceName(id15)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id16 = 2131297896
        e_2.v<View>(root, id16) ?: return run {
            val missingId = root.resources.getResourceName(id16)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        // Holds twelve values in this order: the root twice, the back button, the avatar
        // container, two image views, the four rows, the toolbar layout and one text view.
        binding = ShapeStateHolder(
            constraintLayout,
            backButton,
            constraintLayout,
            avatarContainer,
            imageView,
            imageView1,
            rowBinding,
            rowBinding1,
            rowBinding2,
            rowBinding3,
            toolbarLayout,
            textView
        )
        return constraintLayout
    }

    override fun initView() {
        // This size and the resolved action bar height both go into the insets listener below.
        val dimensionPixelSize = resources.getDimensionPixelSize(2131099887)
        val value = TypedValue()
        // The theme's actionBarSize is converted to pixels with the current display metrics. If
        // the theme does not define it, a fixed dimension resource is used instead.
        val actionBarSize = if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099650)
        }
        // The root's four paddings are read here, before the insets listener is set, and handed to
        // it as its starting values.
        val left = (binding.rootLayout as ConstraintLayout).paddingLeft
        val baseTop = (binding.rootLayout as ConstraintLayout).paddingTop
        val right = (binding.rootLayout as ConstraintLayout).paddingRight
        val baseBottom = (binding.rootLayout as ConstraintLayout).paddingBottom
        val rootLayout = binding.rootLayout as ConstraintLayout
        val paddingEdge = InsetsPaddingListener2(left, baseTop, right, baseBottom, this, dimensionPixelSize, actionBarSize)
        val viewMap: WeakHashMap<*, *> = ViewCompatTags.viewMap
        // The listener is attached to the root first, and requestInsets is then called on that
        // same view.
        ViewCompatInsets.setInsetsListener(rootLayout, paddingEdge)
        ViewCompatHelper.requestInsets(binding.rootLayout as ConstraintLayout)
        // Always false on this screen, whatever the night mode.
        setLightStatusBars(false)

        // The picker displays these three strings, and the same list goes to ActivityCallbacks, so
        // an index chosen in the dialog refers into this list.
        val optionsData = listOf(
            this.getString(2131886445),
            this.getString(2131886444),
            this.getString(2131886446)
        )
        // A selection in the picker goes to onGenderSelected on an ActivityCallbacks built with
        // the option list and 1.
        val pickerBuilder = OptionsDialogHelper(this, ActivityCallbacks(this, optionsData, 1)::onGenderSelected)
        // The layout's confirm and cancel buttons go to EditProfileClickListener 1 and 2.
        val selectListener = CustomLayoutListener { view ->
            view.findViewById<View>(2131297559).setOnClickListener(EditProfileClickListener(this, 1))
            view.findViewById<View>(2131297546).setOnClickListener(EditProfileClickListener(this, 2))
        }
        // The layout, the click listener, the cancelable flag and the color are all set on the
        // builder's params before build.
        val dialogParams = pickerBuilder.params as OptionsDialogParams
        dialogParams.layoutRes = 2131493238
        dialogParams.customListener = selectListener
        dialogParams.cancelable = true
        val dividerColor = ContextCompat.getColor(this, 2131034274)
        (pickerBuilder.params as OptionsDialogParams).color = dividerColor
        // setPicker is called on the built dialog, after build, with the same three options.
        genderPickerDialog = pickerBuilder.build()
        genderPickerDialog.setPicker(optionsData)

        (binding.backButton as ImageButton).setOnClickListener(EditProfileClickListener(this, 0))
        (binding.avatarContainer as FrameLayout).setOnClickListener(EditProfileClickListener(this, 5))

        // Each row gets its title string and a visible icon here, before its click listener is
        // set.
        showRow(binding.rowNickname as ItemBinding, 2131886442)
        showRow(binding.rowGender as ItemBinding, 2131886441)
        showRow(binding.rowSignature as ItemBinding, 2131886443)
        showRow(binding.rowBirthday as ItemBinding, 2131886440)

        (this.binding.rowNickname as ItemBinding).root.setOnClickListener(EditProfileClickListener(this, 6))
        (this.binding.rowGender as ItemBinding).root.setOnClickListener(EditProfileClickListener(this, 7))
        (this.binding.rowSignature as ItemBinding).root.setOnClickListener(EditProfileClickListener(this, 8))
        (this.binding.rowBirthday as ItemBinding).root.setOnClickListener(EditProfileClickListener(this, 9))
    }
}
