/*
 * One-call wrappers over kotlin.sequences: a generator that ends at its first null, joining with a
 * separator, and appending a list.
 */
@file:JvmName("SequencesKt")

package kotlin.sequences

fun <T : Any> a(nextFunction: () -> T?): Sequence<T> = generateSequence(nextFunction)

fun <T> b(sequence: Sequence<T>, separator: String): String = sequence.joinToString(separator)

fun <T> c(sequence: Sequence<T>, elements: List<T>): Sequence<T> = sequence.plus(elements)
