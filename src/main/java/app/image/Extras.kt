/*
 * Carries a map of extra values. Equality, hashing and the text form are all taken from the map,
 * so two Extras holding equal entries are equal.
 */
package app.image

import app.util4.AppUtils

class Extras(
    val data: Map<Any?, Any?>,
) {
    public override fun toString(): String {
        return "Extras(data=$data)"
    }

    public override fun hashCode(): Int {
        return data.hashCode()
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Extras) {
            return false
        }
        if (data != other.data) {
            return false
        }
        return true
    }

    companion object {
        /**
         * A single shared instance built from an empty LinkedHashMap, exposed through JvmField as
         * a plain static field for Java callers.
         */
        @JvmField
        val EMPTY: Extras = Extras(AppUtils.immutableMap(LinkedHashMap()))
    }
}
