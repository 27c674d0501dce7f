package app.format

import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode

/** Short forms of counts (likes, fans, plays): 999 stays, 1,250 gives "1.2K", 3,400,000 "3.4M". */
object CountFormatter {
    /** [count] in thousands (K) or millions (M), cut down to one decimal. */
    @JvmStatic
    fun formatLocalized(context: Context, count: Int): String = when {
        count < 1_000 -> count.toString()
        count < 1_000_000 -> shorten(count, 1_000L) + "K"
        else -> shorten(count, 1_000_000L) + "M"
    }

    /** The same short form, for counts shown on cards. */
    @JvmStatic
    fun formatCompactCount(context: Context, count: Int): String = formatLocalized(context, count)

    private fun shorten(count: Int, unit: Long): String =
        BigDecimal.valueOf(count.toLong()).divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN)
            .stripTrailingZeros().toPlainString()
}
