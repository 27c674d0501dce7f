/*
 * Runs a two-step creator application form and sends it through CreatorApplyViewModel. initView
 * wires the picker dialog, the buttons and the text watchers, adds the first work row and shows
 * step 0. initData watches the submit result, which either closes the page or re-enables the
 * button. The fields submitting, step and selectedIndex are shared by every click handler and by
 * updateButtons. updateButtons recomputes the submit button after each text edit, row change,
 * picker choice or step change.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import app.builder.OptionsDialogHelper
import app.databinding.CreatorApplyBinding
import app.options.CustomLayoutListener
import app.popup.OptionsDialog
import app.request.AccountViewModel
import app.request.CreatorApplyViewModel
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

/**创作者申请页*/
class CreatorApplyActivity : BaseActivity() {
    companion object {
        /**
         * The first step; the page opens on it and the previous button returns to it.
         */
        const val DEFAULT_STEP = 0
    }

    /**初始化binding*/
    lateinit var binding :CreatorApplyBinding

    /**
     * Passed to bindViewModels in initData; its submitResult decides whether the page closes.
     */
    val viewModel : CreatorApplyViewModel by lazy { CreatorApplyViewModel() }

    /**
     * Only used to start loadCurrentUser and to observe userProfile, whose values the observer
     * ignores.
     */
    private val applyRepo: AccountViewModel by lazy { AccountViewModel() }
    /**
     * True from a submit tap until submitResult arrives; while set, picker, previous and submit
     * taps are ignored and the button is dimmed.
     */
    var submitting = false
    /**
     * Picker position, or -1 when nothing is chosen yet, which makes validateForm fail.
     */
    var selectedIndex = -1
    /**
     * 0 is the basic panel and 1 is the works panel; only showStep assigns it.
     */
    var step = DEFAULT_STEP
    lateinit var optionsPicker: OptionsDialog
    /**
     * Work rows in display order; their et_value texts become the works list on submit.
     */
    val itemViews = mutableListOf<View>()

    override fun createContentView(): View {
        setupWindow()
        binding = CreatorApplyBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData() {
        bindViewModels(viewModel)
        applyRepo.userProfile.observe(this) { }
        //提交结果
        viewModel.submitResult.observe(this) { success ->
            if (success) {
                // Both outcomes clear submitting; on failure updateButtons re-enables the button
                // so the user can tap submit again.
                submitting = false
                this@CreatorApplyActivity.finish()
            } else {
                submitting = false
                updateButtons()
            }
        }
    }

    override fun initView() {
        //Padding Helper
        val groundHeightTv = TypedValue()
        // Uses the theme's actionBarSize, falling back to a dimen when the attribute does not
        // resolve.
        val toolbarHeightPx = if (theme.resolveAttribute(
                android.R.attr.actionBarSize,
                groundHeightTv,
                true
            )
        ) {
            TypedValue.complexToDimensionPixelSize(groundHeightTv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.default_toolbar_height)
        }
        //状态栏高度叠加到标题栏
        ViewCompat.setOnApplyWindowInsetsListener(binding.formLayout) { _, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // footerSeparator is grown by the status bar inset and padded by it on top; e.g. a
            // 168px bar with a 72px inset becomes 240px tall with its content starting 72px down.
            val toolbarLp = binding.footerSeparator.layoutParams
            toolbarLp.height = toolbarHeightPx + topInset
            binding.footerSeparator.layoutParams = toolbarLp
            binding.footerSeparator.setPadding(0, topInset, 0, 0)
            // Insets are returned unconsumed.
            insets
        }
        // Asks for an insets dispatch so the listener runs for the current window.
        ViewCompat.requestApplyInsets(binding.formLayout)
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Light status bar icons are requested only outside night mode.
        setLightStatusBars(nightMode != Configuration.UI_MODE_NIGHT_YES)
        binding.footerSeparator.setNavigationOnClickListener {
            onBackPressed()
        }
        val options = getOptions()
        //回调 + 界面选择器
        val pickerBuilder = OptionsDialogHelper(this) { position ->
            selectedIndex = position
            binding.titleView.text = getOptionText(position)
            updateButtons()
        }
        pickerBuilder.params.layoutRes = R.layout.dialog_apply_type_picker
        // These listeners read optionsPicker at click time, after it is assigned below; confirm
        // calls confirm() before dismissing, while cancel only dismisses.
        pickerBuilder.params.customListener = CustomLayoutListener { layout ->
            layout.findViewById<View>(R.id.tv_cancel).setOnClickListener { optionsPicker.dismiss() }
            layout.findViewById<View>(R.id.tv_confirm).setOnClickListener {
                optionsPicker.confirm()
                optionsPicker.dismiss()
            }
        }
        pickerBuilder.params.isDialog = true
        val color = ContextCompat.getColor(this, R.color.picker_highlight)
        pickerBuilder.params.color = color
        optionsPicker = pickerBuilder.build()
        optionsPicker.setPicker(options)
        //打开类型选择器
        binding.firstEditText.setOnClickListener {
            // The type can only be picked on step 0 and not during a submit.
            if (submitting || step != DEFAULT_STEP) {
                return@setOnClickListener
            }
            optionsPicker.show()
        }
        //上一步
        binding.btnPrevious.setOnClickListener {
            if (submitting || step == DEFAULT_STEP) return@setOnClickListener
            showStep(DEFAULT_STEP)
        }
        //下一步 / 提交
        binding.btnSubmit.setOnClickListener {
            // Validation with toasts runs on both steps; from step 0 a valid form advances to step
            // 1, and on step 1 it submits.
            if (submitting) return@setOnClickListener
            if (!validateForm(true)) {return@setOnClickListener}
            if (step == DEFAULT_STEP) { showStep(1) } else {
                // Set before the call so further taps are ignored and the button dims at once.
                submitting = true
                updateButtons()
                val name = binding.etName.text.toString().trim()
                val qqNum = binding.etQq.text.toString().trim()
                val weiXinNum = binding.etWechat.text.toString().trim()
                val positioning = binding.etPositioning.text.toString().trim()
                // Trimmed texts in row order; empty rows are sent as empty strings, since
                // validateForm does not check them.
                val works = itemViews.map { it.findViewById<EditText>(R.id.et_value).text.toString().trim() }
                viewModel.submitApply(name, selectedIndex, qqNum, weiXinNum, positioning, works)
            }
        }
        //添加作品
        binding.addItemButton.setOnClickListener {
            addItemView()
        }
        // 输入框内容变化时刷新按钮状态
        binding.etName.doAfterTextChanged { updateButtons() }
        binding.etQq.doAfterTextChanged { updateButtons() }
        binding.etWechat.doAfterTextChanged { updateButtons() }
        binding.etPositioning.doAfterTextChanged { updateButtons() }
        // One work row exists from the start, and its minus is hidden, so the UI never removes the
        // last row.
        addItemView()
        showStep(DEFAULT_STEP)
        applyRepo.loadCurrentUser()
    }

    private fun getOptions(): List<String> = listOf(
        getString(R.string.apply_option_0),
        getString(R.string.apply_option_1),
        getString(R.string.apply_option_2)
    )

    /**
     * Any position outside the three options, including -1, yields the fallback string.
     */
    fun getOptionText(position: Int): String {
        val options = getOptions()
        return if (position in options.indices) {
            options[position]
        }else{getString(R.string.apply_option_fallback)}
    }

    /**
     * Numbers rows from 1; e.g. three rows get labels 1, 2 and 3, with minus shown only on the
     * second and third.
     */
    fun refreshItemTitles() {
        itemViews.forEachIndexed { index, view ->
            val labelView = view.findViewById<TextView>(R.id.tv_form_label)
            labelView.text = getString(R.string.apply_field_term,index + 1)
            val minusView = view.findViewById<View>(R.id.tv_minus)
            minusView.visibility = if (index > 0) View.VISIBLE else View.GONE
        }
        updateButtons()
    }

    fun addItemView() {
        val list = LayoutInflater.from(this)
        // Inflated without attaching, then added to itemViews and firstRowLayout together so both
        // keep the same order.
        val create = list.inflate(R.layout.item_apply_form_row, binding.firstRowLayout, false)
        val logicalEditText = create.findViewById<EditText>(R.id.et_value)
        logicalEditText.setText("")
        logicalEditText.doAfterTextChanged { updateButtons() }
        val minusView = create.findViewById<TextView>(R.id.tv_minus)
        // Removes this captured row from both lists, then renumbers the rest.
        minusView.setOnClickListener {
            itemViews.remove(create)
            binding.firstRowLayout.removeView(create)
            refreshItemTitles()
        }
        itemViews.add(create)
        binding.firstRowLayout.addView(create)
        refreshItemTitles()
    }

    /**
     * Only 0 and 1 are matched; any other value hides both panels.
     */
    fun showStep(newStep: Int) {
        step = newStep
        binding.panelBasic.visibility = if (step == 0) View.VISIBLE else View.GONE
        binding.panelWorks.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding.btnPrevious.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding.btnSubmit.text = getString(if (step == 0) R.string.next else R.string.submit)
        // updateButtons at the end replaces this background based on form validity.
        binding.btnSubmit.setBackgroundResource(if (step == 0) R.drawable.bg_btn_next else R.drawable.bg_btn_submit)
        val lp = binding.btnSubmit.layoutParams as LinearLayout.LayoutParams
        // On step 1 the submit button gets a start margin; step 0 resets it to 0.
        lp.marginStart = if (step == 1) {
            resources.getDimensionPixelSize(R.dimen.search_bar_insets)
        } else {
            0
        }
        binding.btnSubmit.layoutParams = lp

        // The first label is always active; the second is active only on step 1.
        binding.firstLabel.setBackgroundResource(R.drawable.bg_progress_step)
        binding.firstLabel.setTextColor(getColor(R.color.white))
        binding.secondLabel.setBackgroundResource(if (step == 1) R.drawable.bg_progress_step else R.drawable.bg_progress_step_inactive)
        binding.secondLabel.setTextColor(getColor(if (step == 1) R.color.white else R.color.sub_quote_end))
        // Each step change scrolls back to the top.
        binding.scrollView.scrollTo(0, 0)
        updateButtons()
    }

    /**
     * Checks name, picker type and three more fields in a fixed order and stops at the first
     * failure, so at most one toast shows; showToast false gives a silent check. Work rows are not
     * checked.
     */
    fun validateForm(showToast: Boolean): Boolean {
        if (binding.etName.text?.toString()?.trim().isNullOrEmpty()) {
            if (showToast) {
                AppUtils.showToast(getString(R.string.apply_need_directors))
            }
            return false
        }
        if (selectedIndex < 0) {
            if (showToast) {
                AppUtils.showToast(getString(R.string.apply_need_type))
            }
            return false
        }
        if (binding.etQq.text?.toString()?.trim().isNullOrEmpty()) {
            if (showToast) {
                AppUtils.showToast(getString(R.string.apply_need_filming_time))
            }
            return false
        }
        if (binding.etWechat.text?.toString()?.trim().isNullOrEmpty()) {
            if (showToast) {
                AppUtils.showToast(getString(R.string.apply_need_region))
            }
            return false
        }
        if (binding.etPositioning.text?.toString()?.trim().isNullOrEmpty()) {
            if (showToast) {
                AppUtils.showToast(getString(R.string.apply_need_style))
            }
            return false
        }
        return true
    }

    fun updateButtons() {
        binding.btnSubmit.isEnabled = submitting.not()
        binding.btnSubmit.alpha = if (submitting) 0.5f else 1f
        // On step 1 the submit background is always used; on step 0 it is used only when the
        // silent check passes. Enabled state depends only on submitting.
        val nextButtonReady = step == 1 || validateForm(false)
        binding.btnSubmit.setBackgroundResource(if (nextButtonReady) R.drawable.bg_btn_submit else R.drawable.bg_btn_next)
    }


}
