/*
 * Adds the increment to the old value; Int overflow wraps around.
 */
package app.util4

object IntSumReducer : (Int, Int) -> Int {
    override fun invoke(old: Int, inc: Int): Int = old + inc
}
