/*
 * Draws a TrackingIconView onto a given canvas when invoked with no arguments, and the mode chosen
 * at construction selects what is drawn. Modes 0 and 3 turn time-to-value keyframe pairs into
 * current values through the view's interpolateKeyframes. They then pass four values to
 * drawUnchecked. Modes 1 and 2 draw a fixed bitmap of the view into a fixed rectangle, and any
 * other mode falls back to the same drawing as mode 1.
 */
package app.anim

import android.graphics.Canvas
import com.talvatro.tianju.ui.view.TrackingIconView

class TrackingIconDrawer(
    private val view: TrackingIconView,
    private val canvas: Canvas,
    private val mode: Int
) : () -> Unit {

    override operator fun invoke() {
        when (mode) {
            0 -> {
                // In mode 0, both scales hold 0 until time 130 and then move in opposite
                // directions. The two translations start at 120.
                val icon1Scale = view.interpolateKeyframes(
                    arrayOf(0f to 0f, 130f to 0f, 270f to 0.192f, 400f to 0.209f),
                    "lee"
                )
                val icon2Scale = view.interpolateKeyframes(
                    arrayOf(0f to 0f, 130f to 0f, 280f to -0.175f, 400f to -0.209f),
                    "lee"
                )
                val icon3Translate = view.interpolateKeyframes(
                    arrayOf(0f to 0f, 120f to 0f, 300f to -2f),
                    "le"
                )
                val icon4Translate = view.interpolateKeyframes(
                    arrayOf(0f to 0f, 120f to 0f, 290f to 3.2f),
                    "le"
                )
                view.drawUnchecked(canvas, icon1Scale, icon2Scale, icon3Translate, icon4Translate)
            }

            // selected fills the 0–32 square, while ring in mode 2 is inset by 3.3333 on its left
            // and top edges.
            1 -> view.drawBitmap(
                canvas,
                view.selected,
                0f,
                0f,
                32f,
                32f
            )

            2 -> view.drawBitmap(
                canvas,
                view.ring,
                3.3333f,
                3.3333f,
                25.3333f,
                25.3333f
            )

            // In mode 3, both values start away from zero and settle at 0 by time 450.
            3 -> {
                val icon1Scale = view.interpolateKeyframes(
                    arrayOf(0f to 0.157f, 160f to 0.175f, 310f to -0.052f, 450f to 0f),
                    ""
                )
                val icon1Translate = view.interpolateKeyframes(
                    arrayOf(0f to -0.209f, 160f to -0.192f, 310f to 0.07f, 450f to 0f),
                    ""
                )
                // The last two drawUnchecked values are fixed at 0, so mode 3 animates only the
                // first two.
                view.drawUnchecked(canvas, icon1Scale, icon1Translate, 0f, 0f)
            }

            else -> view.drawBitmap(
                canvas,
                view.selected,
                0f,
                0f,
                32f,
                32f
            )
        }
    }
}
