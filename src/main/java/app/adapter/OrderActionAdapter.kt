package app.adapter

import app.adapter.base.BaseMultiItemAdapter
import app.ui.popup.VideoFeedbackPickerLambda
import app.ui.popup.VideoFeedbackUpdateLambda

class OrderActionAdapter(
    val onAddClick: VideoFeedbackPickerLambda,
    val onRemoveClick: VideoFeedbackUpdateLambda,
) : BaseMultiItemAdapter<Any>() {

    /** The pictures and the add tile shown. */
    val images: List<Any> get() = data

    init {
        // 注册多类型 Provider
        addItemProvider(ActionItemDelegate(this, 1))
        addItemProvider(ActionItemDelegate(this, 0))

    }

    // 返回数据类型
    override fun getItemViewType(position: Int, data: List<Any>): Int {
        // The add tile maps to type 2; every other item maps to type 1.
        return if (data[position] is AddImagePlaceholder) 2 else 1
    }


}
