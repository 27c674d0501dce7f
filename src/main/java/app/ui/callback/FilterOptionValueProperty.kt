/*
 * Provides reflective read access to FilterOptionBean's value property by casting the receiver and
 * returning its value.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.FilterOptionBean
import kotlin.jvm.internal.PropertyReference1Impl

object FilterOptionValueProperty :
    PropertyReference1Impl(FilterOptionBean::class.java, "value", "getValue()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as FilterOptionBean).value
}
