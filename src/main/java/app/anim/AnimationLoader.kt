package app.anim

import android.content.Context
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import com.talvatro.tianju.R
import org.json.JSONArray

/**
 * JSON animations loader
 *
 * @param context A Context to get the raw resource file
 */
class AnimationLoader {

    /**
     * Animation id, then property name, then keyframes in file order; a repeated id or property
     * replaces the earlier one.
     */
    private val tracksById = HashMap<String, Map<String, List<Keyframe>>>()
    /**
     * One interpolator per distinct easing string, shared across all animations.
     */
    private val easingCache = HashMap<String, Interpolator>()

    /**
     * An empty loader makes every sample call return its default value.
     */
    constructor()

    constructor(context: Context) {
        // 直接使用 resources.openRawResource 读取资源文件
        val inputStream: java.io.InputStream =
            context.resources.openRawResource(R.raw.media_anim)
        val jsonString: String = inputStream.bufferedReader().use { it.readText() }
        // A missing key or wrong type throws JSONException, so the whole load fails.
        val animeArray = JSONArray(jsonString)
        for (i in 0 until animeArray.length()) {
            val obj = animeArray.getJSONObject(i)
            val trackArray = obj.getJSONArray("tracks")
            val tracksByProperty = HashMap<String, List<Keyframe>>()
            for (j in 0 until trackArray.length()) {
                val track = trackArray.getJSONObject(j)
                val frames = track.getJSONArray("frames")
                val property = track.getString("property");

                val frameSamples = (0 until frames.length()).map { index ->
                    val frame = frames.getJSONObject(index);

                    val easing = frame.getString("easing")
                    val time = frame.getDouble("time").toFloat()
                    val value = frame.getDouble("value").toFloat()

                    // parse animation coefficient
                    val interpolator = easingCache.getOrPut(easing) {
                        // Easing strings not matched below fall back to linear.
                        when {
                            easing == "ease-out" ->
                                PathInterpolator(0f, 0f, 0.58f, 1f)

                            easing == "ease-in" ->
                                PathInterpolator(0.42f, 0f, 1f, 1f)

                            easing.startsWith("cubic-bezier(") -> {
                                // Needs at least four numbers; extra ones are ignored, and a
                                // non-number throws.
                                val (x1, y1, x2, y2) = easing
                                    .substringAfter("(")
                                    .substringBefore(")")
                                    .split(",")
                                    .map { it.trim().toFloat() }
                                PathInterpolator(x1, y1, x2, y2)
                            }

                            easing.startsWith("linear(") -> {
                                val samples = easing
                                    .substringAfter("(")
                                    .substringBefore(")")
                                    .split(",")
                                    .map { it.trim().toFloat() }
                                // Samples are treated as evenly spaced over the segment.
                                SampledInterpolator(samples)
                            }

                            else ->
                                LinearInterpolator()
                        }
                    }

                    Keyframe(time, value, interpolator)
                }
                tracksByProperty[property] = frameSamples
            }
            tracksById[obj.getString("id")] = tracksByProperty
        }
    }

    /**
     * sample the value for a specific animation
     *
     * @param id Id regarding the animation desired
     * @param property Property that will be animated
     * @param time Desired time to obtain the value
     * @param defaultValue Value to be used in case of the property or id don't exist
     *
     * @return Value related to the desired time for the specified animation's id and property
     */
    fun sample(id: String, property: String, time: Float, defaultValue: Float): Float {
        // An unknown id or property yields defaultValue; an empty frame list throws at first().
        val frames = tracksById[id]?.get(property) ?: return defaultValue
        // Times before the first keyframe clamp to its value.
        if (time <= frames.first().time) {
            return frames.first().value
        }
        // find the segment containing the requested time and ease between its keyframes
        for (i in 0 until frames.lastIndex) {
            val previous = frames[i]
            val next = frames[i + 1]
            // Segments are scanned in file order, so frames must be sorted by time.
            if (time < next.time) {
                // Frames (100, 0) and (300, 10) at time 150 give fraction 0.25, so 2.5 when
                // linear.
                val fraction = ((time - previous.time) / (next.time - previous.time)).coerceIn(0f, 1f)
                return previous.easing.getInterpolation(fraction) * (next.value - previous.value) + previous.value
            }
        }
        // At or past the last keyframe time, its value holds.
        return frames.last().value
    }
}
