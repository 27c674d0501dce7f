/*
 * Wraps a TrackingSwitchLambda as a Java Predicate by casting its result to Boolean.
 */
package app.download

import app.tracking.events.TrackingSwitchLambda
import java.util.function.Predicate

class PredicateAdapter(private val function: TrackingSwitchLambda) : Predicate<Any?> {
    override fun test(t: Any?): Boolean = function(t) as Boolean
}
