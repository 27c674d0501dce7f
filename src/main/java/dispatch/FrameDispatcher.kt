package dispatch

import effect.FrameRequest
import render.Drawing

/** Hands a frame request and its target on to the effect that renders it. */
interface FrameDispatcher {
    fun dispatch(frameInfo: FrameRequest, target: Drawing, parameters: MutableMap<*, *>, effectScaleDownRatio: Long)
}
