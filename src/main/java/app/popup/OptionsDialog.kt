package app.popup

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.talvatro.tianju.R

/**
 * A one-wheel options picker: shows [params]'s layout, whose WheelView (id options1) lists the
 * options of [setPicker]; [confirm] hands the position on the wheel to [onPicked]. The layout's
 * own buttons are wired by the params' custom listener.
 */
class OptionsDialog(context: Context, val params: OptionsDialogParams, private val onPicked: (Int) -> Unit) {
    private val dialog = Dialog(context)
    private val wheel: WheelView

    init {
        val view = LayoutInflater.from(context).inflate(params.layoutRes, null)
        wheel = view.findViewById(R.id.options1)
        wheel.setCyclic(false)
        if (params.color != 0) wheel.setTextColorCenter(params.color)
        params.customListener?.customLayout(view)
        dialog.setContentView(view)
        dialog.setCancelable(params.cancelable)
        dialog.setCanceledOnTouchOutside(params.cancelable)
        if (!params.isDialog) {
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** The options, top to bottom; the wheel starts on the first. */
    fun setPicker(options: List<String>) {
        wheel.adapter = object : WheelAdapter {
            override fun itemCount() = options.size
            override fun getItem(position: Int): Any? = options.getOrNull(position)
        }
        wheel.currentItem = 0
    }

    /** Hands the option on the wheel to the picked callback. */
    fun confirm() = onPicked(wheel.currentItem)

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    // CreatorApplyClickListener puts the wheel on the current choice before showing it.
    fun setSelection(position: Int) {
        wheel.currentItem = position
    }
}
