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
import app.ui.callback.InsetsPaddingListener
import callback.OptionPickedListener
import callback.OptionSelectListener
import com.bumptech.glide.e_2
import config.PickerBuilder
import config.SelectorConfig
import app.databinding.ItemBinding
import app.databinding.ShapeStateHolder
import engine.ImageEngines
import engine.ImageLoadEngine
import gallery.GallerySelection
import app.factory.LiveDataObserver
import params.OptionsDialogParams
import app.popup.OptionsDialog
import app.request.AccountViewModel
import app.request.CreatorViewModel
import selector.SelectorHost
import app.util.ViewCompatHelper
import viewcompat.ViewCompatInsets
import app.util.ViewCompatTags

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.UserInfoBean

import java.util.WeakHashMap

/**
 * Profile editing screen. createContentView must run before initView, because initView reads
 * binding and the views it holds.
 */
class EditProfileActivity : BaseActivity() {

    /**
     * Assigned only in createContentView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ShapeStateHolder
    val profileViewModel by lazy { AccountViewModel() }
    val userViewModel by lazy { CreatorViewModel() }

    var userInfo: UserInfoBean? = null

    /**
     * Opens the gallery picker for a single image. maxSelectNum 1 with directReturnSingle ends
     * selection on the first pick, and the result then goes through the crop and compress engines
     * set below before it comes back through the second SelectorHost.
     */
    fun openAvatarPicker() {
        val selection = GallerySelection(SelectorHost(this))
        selection.setChooseMode(1)
        val engine = ImageEngines.defaultEngine
        val config = selection.config as SelectorConfig
        config.imageEngine = engine
        val selectionMode = config.selectionMode
        config.maxSelectNum = 1
        config.directReturnSingle = true
        config.cropEngine = PickerBuilder(27, false)
        config.compressEngine = ImageLoadEngine()
        config.compressEnabled = true
        selection.forResult(SelectorHost(this, 28))
    }

    /**
     * Observers are attached before the refresh is triggered, and all are bound to this activity's
     * lifecycle. Each EditProfileResultHandler gets its own index (0 to 3), one per observed
     * stream.
     */
    override fun initData() {
        bindViewModels(profileViewModel)
        userViewModel.incomeResult.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 0)))
        userViewModel.withdrawState.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 1)))
        profileViewModel.userProfile.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 2)))
        profileViewModel.seriesDetails.observe(this, LiveDataObserver(17, EditProfileResultHandler(this, 3)))
        // Starts the profile load whose results arrive through the observers above.
        AccountViewModel.refreshDefault(profileViewModel)
    }

    var isDirty: Boolean = false

    lateinit var datePickerDialog: OptionsDialog
    lateinit var genderPickerDialog: OptionsDialog

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Sets a row's title and makes its icon visible. Used for all four profile rows.
         */
        @JvmStatic
        fun showRow(row: ItemBinding, textRes: Int) {
            row.titleView.setText(textRes)
            row.iconView.visibility = View.VISIBLE
        }
    }

    /**
     * Every required view is looked up by id. A missing one throws NullPointerException with the
     * resource name, so a layout mismatch fails here rather than at a later cast. Some views are
     * only checked for presence and not kept.
     */
    override fun createContentView(): View {
        applySystemBarStyle()
        val root = layoutInflater.inflate(2131492923, null, false)
        val id = 2131296390
        // The return is never reached, because the run block always throws.
        val backButton = e_2.v(root, id) as ImageButton? ?: return run {
            val missingId = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id1 = 2131296415
        e_2.v(root, id1) as TextView? ?: return run {
            val missingId = root.resources.getResourceName(id1)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        // The inflated root is also the ConstraintLayout passed twice to ShapeStateHolder below.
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
        // Row views are wrapped with ItemBinding.bindItemAlt so showRow can reach their title and
        // icon views.
        val rowBinding = e_2.v(root, id7)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
            val missingId = root.resources.getResourceName(id7)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id8 = 2131297212
        val rowBinding1 = e_2.v(root, id8)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
            val missingId = root.resources.getResourceName(id8)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id9 = 2131297216
        val rowBinding2 = e_2.v(root, id9)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
            val missingId = root.resources.getResourceName(id9)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val id10 = 2131297227
        val rowBinding3 = e_2.v(root, id10)?.let { ItemBinding.bindItemAlt(it) } ?: return run {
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
        e_2.v(root, id16) ?: return run {
            val missingId = root.resources.getResourceName(id16)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        // Arguments are positional and must follow ShapeStateHolder's constructor order. The root
        // layout fills two slots.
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

    /**
     * The root's padding is captured before the insets listener is installed, so the listener
     * receives the base values rather than padding that already includes insets.
     */
    override fun initView() {
        val dimensionPixelSize = resources.getDimensionPixelSize(2131099887)
        val value = TypedValue()
        // Uses the theme's actionBarSize when it resolves, otherwise a fixed dimension resource.
        val actionBarSize = if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099650)
        }
        val left = (binding.rootLayout as ConstraintLayout).paddingLeft
        val baseTop = (binding.rootLayout as ConstraintLayout).paddingTop
        val right = (binding.rootLayout as ConstraintLayout).paddingRight
        val baseBottom = (binding.rootLayout as ConstraintLayout).paddingBottom
        val rootLayout = binding.rootLayout as ConstraintLayout
        val paddingEdge = InsetsPaddingListener(left, baseTop, right, baseBottom, this, dimensionPixelSize, actionBarSize)
        val viewMap: WeakHashMap<*, *> = ViewCompatTags.viewMap
        ViewCompatInsets.setInsetsListener(rootLayout, paddingEdge)
        // Requests an insets pass so the new listener runs even if insets were already dispatched
        // to this view.
        ViewCompatHelper.requestInsets(binding.rootLayout as ConstraintLayout)
        setLightStatusBars(false)

        // The list order is the order the picker shows. The same list goes to
        // OptionPickedListener, so a picked position maps back to one of these three strings.
        val optionsData = listOf(
            this.getString(2131886445),
            this.getString(2131886444),
            this.getString(2131886446)
        )
        val pickerBuilder = PickerBuilder(this, OptionPickedListener(this, optionsData, 1))
        val selectListener = OptionSelectListener(this, 1)
        val dialogParams = pickerBuilder.params as OptionsDialogParams
        dialogParams.layoutRes = 2131493238
        dialogParams.selectListener = selectListener
        dialogParams.cancelable = true
        val dividerColor = ContextCompat.getColor(this, 2131034274)
        (pickerBuilder.params as OptionsDialogParams).checkedColor = dividerColor
        // The dialog is built from the configured params first, and its items are set afterwards.
        genderPickerDialog = pickerBuilder.build()
        genderPickerDialog.setItems(optionsData)

        (binding.backButton as ImageButton).setOnClickListener(EditProfileClickListener(this, 0))
        (binding.avatarContainer as FrameLayout).setOnClickListener(EditProfileClickListener(this, 5))

        // All four rows share the same title-and-icon setup. Each row and button gets its own
        // EditProfileClickListener index.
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
