/*
 * Builds an agreement prompt from a check icon and a TextView. Taps on the icon flip a local flag.
 * The text joins four string resources: the first and third pieces get plain color, and the second
 * and fourth become tappable links. The returned lambda closes over the same flag, so callers read
 * the checked state by invoking it rather than by querying the views.
 */
package app.util4

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R

/**
 * 用户协议文字绑定工具
 * 显示勾选图标和可点击的协议文字
 */
object AgreementTextBinder {

    /**
     * 绑定用户协议文字到 TextView
     * 
     * @param context 上下文
     * @param checkView 勾选图标 ImageView
     * @param textView 协议文字 TextView
     * @param onCheckedChanged 勾选状态变化回调
     * @param primaryTextColor 主文字颜色资源 ID
     * @param linkTextColor 链接文字颜色资源 ID
     * @return 读取当前勾选状态的函数
     */
    fun bindAgreementText(
        context: Context,
        checkView: ImageView,
        textView: TextView,
        onCheckedChanged: () -> Unit,
        primaryTextColor: Int,
        linkTextColor: Int
    ): () -> Boolean {
        // Starts true on every bind. Each call of this method gets its own flag, shared by the
        // click listener and the returned lambda.
        var isChecked = true
        
        // 设置初始勾选状态
        checkView.setImageResource(R.drawable.agree_ic)
        checkView.setBackgroundResource(R.drawable.drawable_stroke_ffffff_2_shape)
        
        // 点击勾选图标切换状态
        checkView.setOnClickListener {
            // Only the flag changes here. onCheckedChanged runs after the flip, so reading the
            // returned lambda inside it already sees the new value.
            isChecked = !isChecked
            onCheckedChanged()
        }
        
        // 构建协议文字
        val privacyTitle = context.getString(R.string.label_agree_privacy)
        val userTitle = context.getString(R.string.label_title_agreement)
        val and = context.getString(R.string.label_and)
        val protocol = context.getString(R.string.label_agreement_text)
        
        // The span offsets below are cumulative lengths of these pieces in this order, so
        // reordering the concatenation means reordering the spans.
        val fullPrivacy = privacyTitle + userTitle + and + protocol
        
        // 创建可点击的文字
        val spannableString = android.text.SpannableString(fullPrivacy)
        val primaryColor = ContextCompat.getColor(context, primaryTextColor)
        val linkColor = ContextCompat.getColor(context, linkTextColor)
        
        // 第一段（不可点击）
        val startPrivacy = 0
        val endPrivacy = startPrivacy + privacyTitle.length
        spannableString.setSpan(
            android.text.style.ForegroundColorSpan(primaryColor),
            startPrivacy,
            endPrivacy,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 第一个可点击部分
        val startUser = endPrivacy
        // For example, with pieces of length 5, 6, 1 and 8, this link covers 5 to 11 and the
        // second link covers 12 to 20.
        val endUser = startUser + userTitle.length
        spannableString.setSpan(
            ColoredClickSpan(AgreementOpener(context, 0), linkColor),
            startUser,
            endUser,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 第二段中间部分（不可点击）
        val startAnd = endUser
        val endAnd = startAnd + and.length
        spannableString.setSpan(
            android.text.style.ForegroundColorSpan(primaryColor),
            startAnd,
            endAnd,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 第二个可点击部分
        val startServer = endAnd
        val endServer = startServer + protocol.length
        spannableString.setSpan(
            ColoredClickSpan(AgreementOpener(context, 1), linkColor),
            startServer,
            endServer,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 设置 LinkMovementMethod 使链接可点击
        textView.setText(spannableString)
        // Taps on the text reach the clickable spans only through this movement method.
        textView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        // A transparent highlight means a tapped link shows no colored selection background.
        textView.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        
        return { isChecked }
    }
}
