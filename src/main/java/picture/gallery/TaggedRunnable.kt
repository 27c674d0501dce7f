package picture.gallery

import app.holder.TaggedHolder
import com.kingja.loadsir.core.LoadLayout

/**
 * A posted step of the state pages: kind 5 shows the page of class [arg] on the LoadLayout that
 * [holder] holds.
 */
class TaggedRunnable(private val kind: Int, private val holder: TaggedHolder, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            else -> (holder.target as LoadLayout).b(arg as Class<*>?)
        }
    }
}
