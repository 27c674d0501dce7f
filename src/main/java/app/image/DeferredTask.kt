package app.image

import android.graphics.ImageDecoder
import android.text.TextUtils
import app.util3.AppContext
import components.ComponentFactory
import decoding.HeaderListener
import decoding.SourceHolder
import episode.viewholder.EpisodeViewHolder
import java.nio.Buffer
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import requests.ImageRequest

/**
 * kind 0 pairs a factory with a class, kind 1 decodes the request's image into a Drawable, and any
 * other value updates a follow badge.
 */
class DeferredTask(
    val kind: Int,
    val subject: Any?,
    val argument: Any?,
) : (() -> Any?) {
    public override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return listOf((subject as ComponentFactory) to (argument as KClass<*>))
            }
            1 -> {
                val flagRef = argument as Ref.BooleanRef
                val request = subject as ImageRequest
                return request.context.let { ctx ->
                    com.bumptech.glide.c_2.E(ctx, request.uri).use { holder: SourceHolder ->
                        // Without a direct source, the whole stream is copied into a direct buffer.
                        val source = AppContext.imageSourceOf(holder, request.mimeType, true) ?: run {
                            val buf = holder.source().use { src ->
                                src.require(Long.MAX_VALUE)
                                // The capacity is the number of buffered bytes, truncated to Int.
                                val cap = src.buffer().size.toInt()
                                val bb = ByteBuffer.allocateDirect(cap)
                                while (!src.buffer().exhausted()) {
                                    src.buffer().read(bb)
                                }
                                (bb as Buffer).flip()
                                bb
                            }
                            ImageDecoder.createSource(buf)
                        }
                        // Decoding runs inside use, so the holder is closed whether decoding
                        // returns or throws.
                        ImageDecoder.decodeDrawable(
                            source,
                            HeaderListener(request, flagRef, 1),
                        )
                    }
                }
            }
            else -> {
                val holder = subject as EpisodeViewHolder
                val creatorId = holder.getCreatorUserId()
                // TextUtils.equals treats two nulls as equal, so a null argument matches a null
                // creator id. Only a badge already marked followed is hidden.
                if (TextUtils.equals(argument as String?, creatorId)) {
                    val badge = holder.followBadge ?: return Unit
                    if (badge.isFollowed) {
                        badge.setVisibility(8)
                    }
                }
                return Unit
            }
        }
    }
}
