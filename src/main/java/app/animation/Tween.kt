/*
 * Start and end values and an easing curve, linear by default.
 */
package app.animation

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class Tween @JvmOverloads constructor(val start: Float, val end: Float, val curve: Interpolator = LinearInterpolator())
