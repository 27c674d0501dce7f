/*
 * Holds one animation keyframe: its time, its value, and the interpolator used for the segment
 * that starts at it. Equality and hashing cover all three fields.
 */
package app.anim

import android.view.animation.Interpolator

class Keyframe(val time: Float, val value: Float, val easing: Interpolator) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Keyframe) return false

        // compareTo is used instead of == so that NaN equals NaN and 0.0 differs from -0.0, which
        // matches Float.hashCode below.
        if (time.compareTo(other.time) != 0) return false
        if (value.compareTo(other.value) != 0) return false
        if (easing != other.easing) return false

        return true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + easing.hashCode()
        return result
    }

    override fun toString(): String {
        return "Frame(time=$time, value=$value, easing=$easing)"
    }

}
