package app.adapter

import app.adapter.base.BaseMultiItemAdapter
import app.event.model.MediaTag
import app.ui.popup.VideoFeedbackPickerLambda
import app.ui.popup.VideoFeedbackUpdateLambda

class OrderActionAdapter(
    val onAddClick: VideoFeedbackPickerLambda,
    val onRemoveClick: VideoFeedbackUpdateLambda,
) : BaseMultiItemAdapter<MediaTag>() {

    init {
        // 注册多类型 Provider
        addItemProvider(ActionItemDelegate(this, 1))
        addItemProvider(ActionItemDelegate(this, 0))

    }

    // 返回数据类型
    override fun getItemViewType(position: Int, data: List<MediaTag>): Int {
        // SendEmailCodeCall items map to type 2; every other item maps to type 1.
        return if (data[position] is SendEmailCodeCall) 2 else 1
    }


}
