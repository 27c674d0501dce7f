/*
 * Gives static one-letter entry points that each forward to one standard-library collection call,
 * covering copying, set algebra, slicing, joining, searching and removal. Results of h, t, y and
 * the set operations are new collections. By contrast, a, b, c, u, v and w change their argument
 * in place, and d returns a live view.
 */
package kotlin.collections

import n6.l_2
import java.util.EnumSet

/**
 * Static entry points for the collection extension functions.
 */
class CollectionsKt private constructor() : CollectionsKt___CollectionsKt() {
    companion object {
        @JvmStatic
        fun A(list: ArrayList<Int>): IntArray = list.toIntArray()

        @JvmStatic
        fun B(set: Set<Any?>): MutableSet<Any?> = set.toMutableSet()

        /**
         * The result keeps set's order first, then the elements of other not already present.
         */
        @JvmStatic
        fun C(set: Set<Any?>, other: Set<Any?>): Set<Any?> = set union other

        @JvmStatic
        fun a(list: java.util.AbstractList<Any?>, elements: Array<Any?>) {
            list.addAll(elements)
        }

        @JvmStatic
        fun b(collection: MutableCollection<Any?>, elements: Iterable<Any?>) {
            collection.addAll(elements)
        }

        @JvmStatic
        fun c(collection: MutableCollection<Any?>, elements: Sequence<Any?>) {
            collection.addAll(elements)
        }

        /**
         * Changes made through the reversed view reach list, and later changes to list show in the
         * view.
         */
        @JvmStatic
        fun d(list: ArrayList<Any?>): MutableList<Any?> = list.asReversed()

        /**
         * The list must be sorted ascending; a miss returns minus the insertion point minus one,
         * e.g. an insertion point of 2 gives -3.
         */
        @JvmStatic
        fun e(list: List<l_2?>, element: l_2?): Int = list.binarySearch(element)

        /**
         * Splits into groups of five, the last possibly shorter, e.g. 12 elements give sizes 5, 5
         * and 2.
         */
        @JvmStatic
        fun f(iterable: Iterable<Any?>): List<List<Any?>> = iterable.chunked(5)

        /**
         * Returns the size for a Collection, otherwise the estimate 10.
         */
        @JvmStatic
        fun g(iterable: Iterable<Any?>): Int = iterable.collectionSizeOrDefault(10)

        @JvmStatic
        fun h(list: List<Any?>): List<Any?> = list.dropLast(1)

        @JvmStatic
        fun <R> i(klass: Class<R>, list: List<Any?>): List<R> = list.filterIsInstance(klass)

        @JvmStatic
        fun j(list: List<Any?>): List<Any> = list.filterNotNull()

        @JvmStatic
        fun k(list: ArrayList<out Iterable<Any?>>): List<Any?> = list.flatten()

        @JvmStatic
        fun l(set: Set<Any?>, other: Set<Any?>): Set<Any?> = set intersect other

        // Each set bit in [defaults] selects the default value of the matching parameter.
        @JvmStatic
        fun m(
            iterable: Iterable<Any?>,
            buffer: Appendable,
            separator: String?,
            prefix: String?,
            postfix: String?,
            transform: ((Any?) -> CharSequence)?,
            defaults: Int
        ): Appendable = iterable.joinTo(
            buffer,
            if ((defaults and 2) != 0) ", " else separator!!,
            if ((defaults and 4) != 0) "" else prefix!!,
            if ((defaults and 8) != 0) "" else postfix!!,
            if ((defaults and 16) != 0) -1 else 0,
            "...",
            if ((defaults and 64) != 0) null else transform
        )

        // Each set bit in [defaults] selects the default value of the matching parameter.
        @JvmStatic
        fun n(
            iterable: Iterable<Any?>,
            separator: CharSequence?,
            prefix: String?,
            postfix: String?,
            transform: ((Any?) -> CharSequence)?,
            defaults: Int
        ): String = iterable.joinToString(
            if ((defaults and 1) != 0) ", " else separator!!,
            if ((defaults and 2) != 0) "" else prefix!!,
            if ((defaults and 4) != 0) "" else postfix!!,
            if ((defaults and 8) != 0) -1 else 0,
            "...",
            if ((defaults and 32) != 0) null else transform
        )

        /**
         * Throws NoSuchElementException on an empty collection, where p returns null instead.
         */
        @JvmStatic
        fun o(collection: Collection<Any?>): Any? = collection.last()

        @JvmStatic
        fun p(collection: Collection<Any?>): Any? = collection.lastOrNull()

        @JvmStatic
        fun <T : Comparable<T>> q(list: ArrayList<T>): T? = list.maxOrNull()

        @JvmStatic
        fun <T : Comparable<T>> r(list: ArrayList<T>): T? = list.minOrNull()

        /**
         * Drops only the first element equal to the string "value", e.g. ["value", "a", "value"]
         * gives ["a", "value"].
         */
        @JvmStatic
        fun s(iterable: Iterable<Any?>): List<Any?> = iterable.minus("value")

        @JvmStatic
        fun t(list: List<Any?>, element: Any?): List<Any?> = list.plus(element)

        @JvmStatic
        fun u(list: MutableList<Any?>, predicate: (Any?) -> Boolean) {
            list.removeAll(predicate)
        }

        @JvmStatic
        fun v(list: ArrayList<Any?>) {
            // Does nothing on an empty list.
            list.removeLastOrNull()
        }

        @JvmStatic
        fun <E : Enum<E>> w(set: EnumSet<E>, predicate: (E) -> Boolean) {
            set.retainAll(predicate)
        }

        /**
         * Returns null for an empty collection and also for more than one element.
         */
        @JvmStatic
        fun x(collection: Collection<Any?>): Any? = collection.singleOrNull()

        @JvmStatic
        fun <T : Comparable<T>> y(list: List<T>): List<T> = list.sorted()

        /**
         * Appends to destination and returns that same list.
         */
        @JvmStatic
        fun z(list: ArrayList<Any?>, destination: ArrayList<Any?>): Collection<Any?> = list.toCollection(destination)
    }
}
