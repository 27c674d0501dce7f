package app.util2

/** Text helpers of the list rows. */
object StringUtils {

    /** An amount with its sign in front, e.g. 30 and "+" give "+30". */
    @JvmStatic
    fun formatAmount(amount: Int, sign: String): String = sign + amount
}
