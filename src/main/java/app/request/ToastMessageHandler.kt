/*
 * Turns a fixed integer case index into a handler for one callback value. The handler is a Kotlin
 * function type, so an instance can be passed wherever an (Any?) -> Unit is expected. Most cases
 * cast the value to String and show it as a toast through AppUtils. A few cases only cast the
 * value, and case 15 reads reward points from an interaction result.
 */
package app.request

import app.util3.AppContext
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesInteractionResult

/**
 * The case index is set at construction and picks the branch on every call; any index outside 0 to
 * 28 falls to the toast branch.
 */
class ToastMessageHandler(private val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> AppUtils.showToast(value as String)
            // Branches like this one only cast the value and show nothing; a null or a non-String
            // value makes the cast throw.
            1 -> value as String
            2 -> value as String
            3 -> value as String
            4 -> AppUtils.showToast(value as String)
            5 -> AppUtils.showToast(value as String)
            6 -> AppUtils.showToast(value as String)
            7 -> AppUtils.showToast(value as String)
            // This cast is nullable, so null passes; any other value that is not a page response
            // throws.
            8 -> value as BasePageResponse<*>?
            9 -> value as String
            10 -> AppUtils.showToast(value as String)
            11 -> value as String
            12 -> value as String
            13 -> AppUtils.showToast(value as String)
            14 -> AppUtils.showToast(value as String)
            15 -> {
                // Shows the earned reward points, if any
                val result = value as SeriesInteractionResult?
                val todayPoints = result?.taskReward?.pointsNum ?: 0
                // Example: pointsNum 5 shows the reward text formatted with 5, while a null
                // result, reward or count becomes 0 and shows no toast.
                if (todayPoints > 0) {
                    AppUtils.showToast(
                        AppContext.context().getString(R.string.drama_chapter_unlocked_reward_text, todayPoints)
                    )
                }
            }
            16 -> value as String
            17 -> AppUtils.showToast(value as String)
            18 -> AppUtils.showToast(value as String)
            19 -> AppUtils.showToast(value as String)
            20 -> AppUtils.showToast(value as String)
            21 -> AppUtils.showToast(value as String)
            22 -> AppUtils.showToast(value as String)
            23 -> AppUtils.showToast(value as String)
            24 -> AppUtils.showToast(value as String)
            25 -> value as String
            26 -> value as String
            27 -> AppUtils.showToast(value as String)
            28 -> AppUtils.showToast(value as String)
            else -> AppUtils.showToast(value as String)
        }
    }

    /**
     * These are shared instances; several use index 0, so they behave alike.
     */
    companion object {
        /** Shows the failure message of a follow-state request as a toast. */
        val callback19 = ToastMessageHandler(19)

        /** Shows a request's failure message as a toast. */
        @JvmField
        val DEFAULT = ToastMessageHandler(0)

        // The code checks of the change-password screen (app/ui/callback): the failure message is shown.
        val EMAIL_CODE_ERROR = ToastMessageHandler(0)
        val SMS_CODE_ERROR = ToastMessageHandler(0)
    }
}
