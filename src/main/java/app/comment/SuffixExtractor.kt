/*
 * Both format group 1 as a dot plus three characters: "5" becomes ".500" and "12345" becomes
 * ".123".
 */
package app.comment

import kotlin.text.MatchResult

val matchSuffix: (MatchResult) -> Any = { match ->
    "." + match.groupValues[1].take(3).padEnd(3, '0')
}

val shortSuffix: (MatchResult) -> Any = {
    "." + it.groupValues[1].take(3).padEnd(3, '0')
}
