/*
 * Gives static one-letter entry points that each forward to a single standard-library array copy,
 * fill, search, join or sort call. Copy ranges follow copyInto: startIndex is inclusive, endIndex
 * exclusive, and out-of-range bounds throw. In m, defaults 7 replaces the given separator, prefix
 * and postfix with ", ", "" and "". The fixed limit of -1 means nothing is truncated.
 */
package kotlin.collections

import F3.b_2
import java.io.IOException

/**
 * Static entry points for the array extension functions.
 */
class ArraysKt private constructor() : ArraysKt___ArraysKt() {
    companion object {
        /**
         * Unlike b, c and d, the offset comes first; start 2, end 5 and offset 0 copy three
         * elements into indices 0 to 2.
         */
        @JvmStatic
        fun a(destinationOffset: Int, startIndex: Int, source: IntArray, destination: IntArray, endIndex: Int) {
            source.copyInto(destination, destinationOffset, startIndex, endIndex)
        }

        @JvmStatic
        fun b(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
            source.copyInto(destination, destinationOffset, startIndex, endIndex)
        }

        @JvmStatic
        fun c(source: Array<Any?>, destination: Array<Any?>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
            source.copyInto(destination, destinationOffset, startIndex, endIndex)
        }

        @JvmStatic
        fun d(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
            source.copyInto(destination, destinationOffset, startIndex, endIndex)
        }

        /**
         * Copies to the start of destination, since no offset is passed.
         */
        @JvmStatic
        fun e(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
            source.copyInto(destination, startIndex = startIndex, endIndex = endIndex)
        }

        @JvmStatic
        fun f(source: Array<Any?>, destination: Array<Any?>) {
            source.copyInto(destination)
        }

        @JvmStatic
        fun g(array: Array<Any?>, element: b_2?, fromIndex: Int, toIndex: Int) {
            array.fill(element, fromIndex, toIndex)
        }

        @JvmStatic
        fun h(array: IntArray) {
            array.fill(-1)
        }

        @JvmStatic
        fun i(array: Array<Any?>, element: Any?) {
            array.fill(element)
        }

        @JvmStatic
        fun j(array: Array<Any?>, element: Class<*>?): Int = array.indexOf(element)

        /**
         * Appends to the given builder inside angle brackets with the default separator, e.g.
         * elements 1 and 2 give "<1, 2>" when transform is null.
         */
        @JvmStatic
        fun k(array: Array<Any?>, builder: StringBuilder, transform: ((Any?) -> CharSequence)?) {
            array.joinTo(builder, prefix = "<", postfix = ">", transform = transform)
        }

        /**
         * Bytes are joined with no separator; with a null transform each shows as its decimal
         * value, e.g. 1 and -2 give "1-2".
         */
        @JvmStatic
        @Throws(IOException::class)
        fun l(bytes: ByteArray, transform: ((Byte) -> CharSequence)?): String =
            bytes.joinToString("", transform = transform)

        // Each set bit in [defaults] selects the default value of the matching parameter.
        @JvmStatic
        fun m(
            array: Array<Any?>,
            separator: String?,
            prefix: String?,
            postfix: String?,
            transform: ((Any?) -> CharSequence)?,
            defaults: Int
        ): String = array.joinToString(
            if ((defaults and 1) != 0) ", " else separator!!,
            if ((defaults and 2) != 0) "" else prefix!!,
            if ((defaults and 4) != 0) "" else postfix!!,
            -1,
            "...",
            if ((defaults and 32) != 0) null else transform
        )

        /**
         * Returns a new sorted list and leaves the array's order as it was.
         */
        @JvmStatic
        fun n(array: Array<Any?>, comparator: Comparator<Any?>): List<Any?> = array.sortedWith(comparator)
    }
}
