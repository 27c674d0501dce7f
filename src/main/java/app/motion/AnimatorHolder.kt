package app.motion

import android.animation.Animator

/** Holds the animator that runs now; AnimatorCallback kind 6 clears it when that one ends. */
interface AnimatorHolder {
    var runningAnimator: Animator?
}
