/*
 * Bottom sheet listing dial codes from locales in a vertical list, half the screen tall. The
 * adapter is built lazily with the current dial code, and row clicks go through
 * NavigationBarItemClickListener while the close icon has its own listener.
 */
package com.talvatro.tianju.ui.popup

import app.adapter.LocaleAdapter
import app.anim.ClickListener
import app.ui.popup.NavigationBarItemClickListener
import app.util.CursorUtil as AdapterClickExt
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import app.util1.KeyboardUtils

class LoginCountryCodeDialog(
    activity: AppCompatActivity,
    val locales: List<*>,
    selectedDialCode: String,
    onConfirm: Function1<*, *>
) : NavigationBarBottomPopupView(activity) {
    val searchEnabled: Boolean = false
    val titleRes: Int = R.string.select_country_code
    val onSelected: Function1<*, *> = onConfirm
    private val adapter: LocaleAdapter by lazy {
        // Dial codes only: no language column.
        LocaleAdapter(selectedDialCode, "", false)
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_country_code

    /**
     * Half the screen height; with a 2000 px screen this is 1000 px.
     */
    override fun getPopupHeight(): Int = KeyboardUtils.getScreenHeight().times(0.5F).toInt()

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_title).setText(titleRes)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener((ClickListener(this, 29)))

        val rv = findViewById<RecyclerView>(R.id.rv_list)
        // c_2.u takes the list, a vertical LinearLayoutManager and the adapter.
        c_2.u(rv, LinearLayoutManager(context), adapter)

        // Rows are filled once, when the sheet is created.
        adapter.setItems(locales)
        AdapterClickExt.setOnItemClick(adapter, NavigationBarItemClickListener(this, 1))
    }

    companion object {
        const val COUNTRY_DEFAULT = 0
    }
}
