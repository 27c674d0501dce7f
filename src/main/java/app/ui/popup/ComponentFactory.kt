/*
 * Builds view models and list adapters for the popups. Each companion constant fixes one kind, and
 * invoke constructs a new object on every call except for kind 5, which returns Unit, so any
 * caching is left to the caller.
 */
package app.ui.popup

import app.adapter.EpisodeListAdapter
import app.adapter.FeedbackTypeAdapter2
import app.adapter.PageIndexAdapter
import app.adapter.PaymentChannelAdapter
import app.adapter.ReportChoiceAdapter
import app.adapter.SelectableTextAdapter2
import app.adapter.TextSelectAdapter
import app.request.AccountViewModel
import app.request.CreatorViewModel
import app.request.DramaViewModel
import app.request.FeedbackViewModel
import com.talvatro.tianju.R

/** Creates the component selected by [kind]. */
class ComponentFactory(
    val kind: Int,
) : Function0<Any> {
    /**
     * The declared type is Any, so callers cast the result to the type their kind yields, and a
     * wrong kind fails only at that cast. Every kind without its own branch, negatives included,
     * yields a SelectableTextAdapter2.
     */
    override fun invoke(): Any = when (kind) {
        0 -> CreatorViewModel()
        1 -> {
            DramaViewModel()
        }
        2 -> {
            val obj = PaymentChannelAdapter(R.layout.item_payment_channel, null)
            obj.selectedIconUrl = ""
            obj
        }
        3 -> {
            DramaViewModel()
        }
        4 -> {
            DramaViewModel()
        }
        5 -> {
            // NO_OP maps here: nothing is built and Unit is returned.
            Unit
        }
        6 -> {
            DramaViewModel()
        }
        7 -> ReportChoiceAdapter(R.layout.item_report_choice, null)
        8 -> {
            DramaViewModel()
        }
        9 -> {
            val obj = EpisodeListAdapter()
            obj.fullWidth = true
            obj
        }
        // Kind 10 and the else branch share the dialog_list_select layout but build different
        // adapter classes.
        10 -> TextSelectAdapter(R.layout.dialog_list_select, null)
        11 -> CreatorViewModel()
        12 -> FeedbackViewModel()
        13 -> AccountViewModel()
        14 -> DramaViewModel()
        15 -> AccountViewModel()
        16 -> PageIndexAdapter(R.layout.item_page_index, null)
        17 -> CreatorViewModel()
        18 -> DramaViewModel()
        19 -> CreatorViewModel()
        20 -> FeedbackViewModel()
        21 -> FeedbackTypeAdapter2(R.layout.item_feedback_type, null)
        22 -> AccountViewModel()
        23 -> DramaViewModel()
        else -> SelectableTextAdapter2(R.layout.dialog_list_select, null)
    }

    /**
     * There is one shared instance for each kind from 0 to 24. Several kinds build the same type,
     * such as DramaViewModel for kinds 1, 3, 4, 6, 8, 14, 18 and 23, so the numbered suffixes only
     * tell apart constants whose results are built the same way.
     */
    companion object {
        @JvmField val CREATOR_VIEW_MODEL = ComponentFactory(0)
        @JvmField val DRAMA_VIEW_MODEL = ComponentFactory(1)
        @JvmField val PAYMENT_CHANNEL_ADAPTER = ComponentFactory(2)
        @JvmField val DRAMA_VIEW_MODEL_2 = ComponentFactory(3)
        @JvmField val DRAMA_VIEW_MODEL_3 = ComponentFactory(4)
        @JvmField val NO_OP = ComponentFactory(5)
        @JvmField val DRAMA_VIEW_MODEL_4 = ComponentFactory(6)
        @JvmField val REPORT_CHOICE_ADAPTER = ComponentFactory(7)
        @JvmField val DRAMA_VIEW_MODEL_5 = ComponentFactory(8)
        @JvmField val EPISODE_LIST_ADAPTER = ComponentFactory(9)
        @JvmField val TEXT_SELECT_ADAPTER = ComponentFactory(10)
        @JvmField val CREATOR_VIEW_MODEL_2 = ComponentFactory(11)
        @JvmField val FEEDBACK_VIEW_MODEL = ComponentFactory(12)
        @JvmField val ACCOUNT_VIEW_MODEL = ComponentFactory(13)
        @JvmField val DRAMA_VIEW_MODEL_6 = ComponentFactory(14)
        @JvmField val ACCOUNT_VIEW_MODEL_2 = ComponentFactory(15)
        @JvmField val PAGE_INDEX_ADAPTER = ComponentFactory(16)
        @JvmField val CREATOR_VIEW_MODEL_3 = ComponentFactory(17)
        @JvmField val DRAMA_VIEW_MODEL_7 = ComponentFactory(18)
        @JvmField val CREATOR_VIEW_MODEL_4 = ComponentFactory(19)
        @JvmField val FEEDBACK_VIEW_MODEL_2 = ComponentFactory(20)
        @JvmField val FEEDBACK_TYPE_ADAPTER = ComponentFactory(21)
        @JvmField val ACCOUNT_VIEW_MODEL_3 = ComponentFactory(22)
        @JvmField val DRAMA_VIEW_MODEL_8 = ComponentFactory(23)
        /**
         * Kind 24 has no branch of its own and reaches the else branch of invoke.
         */
        @JvmField val SELECTABLE_TEXT_ADAPTER = ComponentFactory(24)
    }
}
