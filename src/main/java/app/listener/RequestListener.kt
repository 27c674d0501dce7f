package app.listener

import coil3.request.ImageRequest

/**
 * Hears each image request as it starts.
 */
interface RequestListener {
    fun onRequest(request: ImageRequest)
}
