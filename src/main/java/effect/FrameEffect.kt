package effect

import render.Drawing

/** An effect applied to video frames: dispatches each frame request and hears its outcome. */
interface FrameEffect {
    fun dispatchFrame(frameInfo: FrameRequest, target: Drawing, parameters: MutableMap<*, *>, effectScaleDownRatio: Long)

    fun shouldSkipFrame(input: FrameRequest): Boolean

    fun createCacheEntry(frameInfo: FrameRequest): CacheEntry?

    fun onFrameReady(result: Drawing)

    fun onFrameSkipped(result: Drawing)
}
