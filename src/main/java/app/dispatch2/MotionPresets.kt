/*
 * Holds ready-made KeyframeTrack values (imported as p_2), each built from Keyframe(ms, value,
 * curve) entries in rising time order, most with a second PlaybackState argument. As object
 * properties they are created once, on first access, and shared by all callers. Key times recur:
 * the first four tracks use 0, 143, 253, 363, 682 and 1100 ms, the particle tracks end at 900 ms
 * and the heart tracks at 520.
 */
package app.dispatch2

import app.dispatch2.KeyframeTrack as p_2

object MotionPresets {
    /**
     * Note the argument order, value then ms, which is the reverse of Keyframe's; ms is converted
     * to Float.
     */
    fun linearKeyframe(value: Float, ms: Int) = Keyframe(ms.toFloat(), value, PlaybackState.LINEAR)
    /**
     * Shared times: editing stepOneMs or stepTwoMs retimes the first four tracks, and springStepMs
     * the three that follow pulse.
     */
    private const val stepOneMs = 143f
    private const val stepTwoMs = 253f
    private const val springStepMs = 80f

    /**
     * These aliases must stay above the tracks, since object properties initialize in declaration
     * order and a track declared earlier would read null.
     */
    private val easeOut = PlaybackState.EASE_OUT
    private val easeInOut = PlaybackState.EASE_IN_OUT
    private val particle = PlaybackState.PARTICLE
    private val easeIn = PlaybackState.EASE_IN
    private val rebound = PlaybackState.REBOUND
    private val settle = PlaybackState.SETTLE
    private val number = PlaybackState.NUMBER

    /**
     * Rises from 0.35 to 1.16 at 143 ms and dips to 0.94 at 253; the keys at 363 and 682 ms share
     * 1.0 before 0.92 at 1100.
     */
    val bounceScale =
        p_2(
            arrayOf(
                linearKeyframe(0.35f, 0),
                Keyframe(stepOneMs, 1.16f, easeOut),
                Keyframe(stepTwoMs, 0.94f, easeInOut),
                linearKeyframe(1.0f, 363),
                linearKeyframe(1.0f, 682),
                linearKeyframe(0.92f, 1100),
            ),
            easeOut
        )

    val fadeIn =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                Keyframe(stepOneMs, 1.0f, easeOut),
                Keyframe(stepTwoMs, 1.0f, easeInOut),
                linearKeyframe(1.0f, 363),
                linearKeyframe(1.0f, 682),
                linearKeyframe(0.0f, 1100),
            ),
            easeOut
        )

    /**
     * Mirrors slideRight's opening, going from 6 to 0 by 143 ms, but the two end far apart: -28
     * here at 1100 ms against 4 there.
     */
    val slideLeft =
        p_2(
            arrayOf(
                linearKeyframe(6.0f, 0),
                Keyframe(stepOneMs, 0.0f, easeOut),
                Keyframe(stepTwoMs, 0.0f, easeInOut),
                linearKeyframe(-2.0f, 363),
                linearKeyframe(-7.0f, 682),
                linearKeyframe(-28.0f, 1100),
            ),
            easeOut
        )

    val slideRight =
        p_2(
            arrayOf(
                linearKeyframe(-6.0f, 0),
                Keyframe(stepOneMs, 0.0f, easeOut),
                Keyframe(stepTwoMs, 0.0f, easeInOut),
                linearKeyframe(0.0f, 363),
                linearKeyframe(2.0f, 682),
                linearKeyframe(4.0f, 1100),
            ),
            easeOut
        )

    /**
     * All particle tracks take the particle curve and end at 900 ms, with keys drawn from 0, 144,
     * 432, 657 and 900.
     */
    val particleBurst =
        p_2(
            arrayOf(
                linearKeyframe(0.2f, 0),
                linearKeyframe(0.9f, 144),
                linearKeyframe(1.06f, 432),
                linearKeyframe(1.0f, 657),
                linearKeyframe(0.8f, 900),
            ),
            particle
        )

    val particleFade =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                linearKeyframe(1.0f, 144),
                linearKeyframe(1.0f, 657),
                linearKeyframe(0.0f, 900),
            ),
            particle
        )

    val particleGrow =
        p_2(
            arrayOf(
                linearKeyframe(0.13f, 0),
                linearKeyframe(0.3f, 144),
                linearKeyframe(0.84f, 432),
                linearKeyframe(1.0f, 657),
                linearKeyframe(1.1f, 900),
            ),
            particle
        )

    /**
     * Identical to particleGrow except the last key, 1.0 instead of 1.1 at 900 ms.
     */
    val particleGrowSoft =
        p_2(
            arrayOf(
                linearKeyframe(0.13f, 0),
                linearKeyframe(0.3f, 144),
                linearKeyframe(0.84f, 432),
                linearKeyframe(1.0f, 657),
                linearKeyframe(1.0f, 900),
            ),
            particle
        )

    /**
     * Holds 0 until 432 ms, then falls to -30; particleSink holds the same way but climbs to 12.
     */
    val particleShrink =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                linearKeyframe(0.0f, 432),
                linearKeyframe(-6.0f, 657),
                linearKeyframe(-30.0f, 900),
            ),
            particle
        )

    val particleRise =
        p_2(
            arrayOf(
                linearKeyframe(0.2f, 0),
                linearKeyframe(0.5f, 144),
                linearKeyframe(1.0f, 432),
                linearKeyframe(1.0f, 900),
            ),
            particle
        )

    val particleSink =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                linearKeyframe(0.0f, 432),
                linearKeyframe(6.0f, 657),
                linearKeyframe(12.0f, 900),
            ),
            particle
        )

    val pulse =
        p_2(
            arrayOf(
                linearKeyframe(1.0f, 0),
                linearKeyframe(1.22f, 96),
                linearKeyframe(1.0f, 240),
            ),
            easeOut
        )

    /**
     * Each key has its own curve; the swing around 1.0 narrows from 0.2 at 80 and 220 ms to 0.04,
     * 0.025 and 0 at 600.
     */
    val springBounce =
        p_2(
            arrayOf(
                Keyframe(0.0f, 1.0f, easeIn),
                Keyframe(springStepMs, 0.8f, rebound),
                Keyframe(220.0f, 1.2f, settle),
                Keyframe(390.0f, 0.96f, easeOut),
                Keyframe(495.0f, 1.025f, easeOut),
                linearKeyframe(1.0f, 600),
            ),
        )

    /**
     * Holds 0 until 80 ms on a rebound key, reaching 1.0 at 220; numberRoll repeats this with the
     * number curve, ending at 600.
     */
    val pulseSimple =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                Keyframe(springStepMs, 0.0f, rebound),
                linearKeyframe(1.0f, 220),
            )
        )

    val numberRoll =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                Keyframe(springStepMs, 0.0f, number),
                linearKeyframe(1.0f, 600),
            )
        )

    /**
     * Heart tracks share keys at 0, 104, 260 and 520 ms, except heartFlash, which drops from 1 to
     * 0 by 104 ms and stays there.
     */
    val heartPop =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                linearKeyframe(1.0f, 104),
                linearKeyframe(1.0f, 260),
                linearKeyframe(0.0f, 520),
            ),
            particle
        )

    val heartSwell =
        p_2(
            arrayOf(
                linearKeyframe(0.4f, 0),
                linearKeyframe(1.0f, 104),
                linearKeyframe(1.0f, 260),
                linearKeyframe(0.65f, 520),
            ),
            particle
        )

    val heartFade =
        p_2(
            arrayOf(
                linearKeyframe(0.0f, 0),
                linearKeyframe(0.65f, 104),
                linearKeyframe(0.86f, 260),
                linearKeyframe(1.0f, 520),
            ),
            particle
        )

    val heartFlash =
        p_2(
            arrayOf(
                linearKeyframe(1.0f, 0),
                linearKeyframe(0.0f, 104),
                linearKeyframe(0.0f, 520),
            ),
            particle
        )
}
