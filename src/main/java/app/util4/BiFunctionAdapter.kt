/*
 * Wraps a two-argument Kotlin function as a Java BiFunction, returning its result unchanged.
 */
package app.util4

import java.util.function.BiFunction

/**
 * 将 Kotlin 二元函数适配为 [BiFunction]，结果原样透传。
 */
class BiFunctionAdapter(
    val function: (Any?, Any?) -> Int?,
) : BiFunction<Any?, Any?, Int?> {
    override fun apply(t: Any?, u: Any?): Int? = function(t, u)
}
