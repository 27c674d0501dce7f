/*
 * Forwards a result to a MessageViewModel target picked by kind. Kind 0 fills the message list,
 * kinds 1 to 5 fire done or error events, and any other kind posts a page.
 */
package app.request

import com.talvatro.tianju.network.bean.BasePageResponse

class ViewModelCallbacks(private val holder: MessageViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val list = p1 as List<*>?
                holder.messageListLiveData.l(list ?: emptyList<Any>())
            }
            1 -> holder.doneEvent.i(Unit)
            2 -> holder.errorEvent.i(p1 as String)
            3 -> holder.secondDoneEvent.i(Unit)
            4 -> holder.secondErrorEvent.i(p1 as String)
            5 -> holder.loadErrorEvent.i(p1 as String)
            else -> holder.pageLiveData.l(p1 as BasePageResponse<*>?)
        }
    }
}
