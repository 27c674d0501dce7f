package app.adapter

import android.content.res.Configuration
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import tabs.BottomTabItem

/**
 * Tab bar items. Icon and title color depend on themeType, modeIndex and the system night mode.
 */
class MessageIconProvider(
    layoutResId: Int,
    data: MutableList<BottomTabItem>?
) : PagedAdapter<BottomTabItem>(layoutResId, data) {
    /**
     * 0 selects the light branch below. Any other value uses the alternate images and colors.
     */
    var modeIndex = 0
    /**
     * 0 is treated as the eye-care theme. In the fallback branch, 1 to 3 always count as light
     * modes.
     */
    var themeType = 0
    var showUnread = false

    override fun convert(holder: BaseViewHolder, item: BottomTabItem) {
        holder.setText(R.id.tv_tab_title, item.title)

        val redDot = holder.getView<View>(R.id.red_dot)
        // Only the "message" tab shows the dot, and only while showUnread is true.
        redDot.visibility = if (item.type == "message" && showUnread) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val isHome = item.type == "home"
        val isEyeCareTheme = themeType == 0
        val isLightTheme = modeIndex == 0
        val isSystemDarkMode =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

        val textColor =
            if (isEyeCareTheme && isLightTheme) {
                // In this branch a selected item always uses iv_dark_home, whatever its type.
                holder.setImageResource(
                    R.id.iv_tab_icon,
                    if (item.selected) R.mipmap.iv_dark_home else item.lightNormalImage
                )
                ContextCompat.getColor(
                    context,
                    if (item.selected) R.color.color_theme else R.color.tab_title_normal_color
                )
            } else if (isHome && isEyeCareTheme && isSystemDarkMode && item.selected) {
                // Reached only for a selected home tab in the eye-care theme, with system night
                // mode and a nonzero modeIndex.
                holder.setImageResource(R.id.iv_tab_icon, R.mipmap.iv_dark_home)
                ContextCompat.getColor(context, R.color.dark_main_color)
            } else {
                holder.setImageResource(
                    R.id.iv_tab_icon,
                    if (item.selected) item.selectImage else item.normalImage
                )
                val isDarkMode =
                    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES
                // A themeType outside 0 to 3 never counts here, so it keeps the bottom bar colors
                // even in night mode.
                val lightModes = themeType == 1 || themeType == 2 || themeType == 3 ||
                    (themeType == 0 && modeIndex != 0)
                // The dark palette applies only in night mode combined with one of the light modes
                // above.
                val lightSelectedText = isDarkMode && lightModes
                val selectedColor =
                    if (lightSelectedText) R.color.dark_main_color else R.color.bottom_bar_select_color
                val normalColor =
                    if (lightSelectedText) R.color.dark_text_3 else R.color.bottom_bar_normal_color
                ContextCompat.getColor(
                    context,
                    if (item.selected) selectedColor else normalColor
                )
            }

        holder.setTextColor(R.id.tv_tab_title, textColor)
    }
}
