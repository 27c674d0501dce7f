/*
 * A Runnable for SeriesSheetController in which loadErrorMessage selects between showing the sheet
 * and sizing it from the laid-out root.
 */
package app.comment2

class LayoutRunnable(
    private val controller: SeriesSheetController,
    private val loadErrorMessage: Int,
) : Runnable {

    override fun run() {
        // loadErrorMessage 为 0 时调用 showSheet()，否则按根布局高度计算偷看高度与展开高度
        when (loadErrorMessage) {
            0 -> { controller.showSheet(); return }
        }
        val sheet = controller
        val coordinatorRoot = sheet.coordinatorRoot
        val height = coordinatorRoot.height
        // A zero or negative root height leaves both heights unchanged. Example: a root of 1800
        // gives a peek of 900, and a list height of 0 gives an expanded height of 1800.
        if (height <= 0) return
        sheet.peekHeight = (height * 0.5f).toInt()
        val listView = sheet.listView
        val listHeight = listView.height
        sheet.expandedHeight = if (listHeight > 0) listHeight else height
    }
}
