/*
 * Walks a ViewGroup's children by index. remove deletes the child last returned by next and steps
 * the index back, so the following child is not skipped.
 */
package app.util

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(val parent: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext(): Boolean = index < parent.childCount
    override fun next(): View = parent.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun remove() {
        parent.removeViewAt(--this.index)
    }
}
