package app.transition

/** The transition a bitmap arrives with: Glide's Transition. */
typealias ImageTransition = com.bumptech.glide.request.transition.Transition<in android.graphics.Bitmap>
