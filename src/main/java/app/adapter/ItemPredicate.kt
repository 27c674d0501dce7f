/*
 * Boolean tests over arbitrary objects, chosen by kind: 0 and unknown kinds match TextView, 1
 * matches nothing, and 2 matches SeriesCard. The companion offers one ready instance per kind.
 */
package app.adapter

import android.widget.TextView
import kotlin.jvm.internal.Lambda

internal class ItemPredicate(arity: Int, val kind: Int) : Lambda<Boolean>(arity), Function1<Any?, Boolean> {

    override fun invoke(p1: Any?): Boolean = when (kind) {
        0 -> p1 is TextView
        1 -> false
        2 -> p1 is SeriesCard
        else -> p1 is TextView
    }

    companion object {
        val textViewFilter = ItemPredicate(1, 0)
        val noneFilter = ItemPredicate(1, 1)
        val seriesRowFilter = ItemPredicate(1, 2)
        val fallbackTextViewFilter = ItemPredicate(1, 3)
    }
}
