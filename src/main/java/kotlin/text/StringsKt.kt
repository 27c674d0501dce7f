/*
 * Single-call wrappers over kotlin.text functions, compiled into a class named StringsKt; several
 * fix an argument such as ignoreCase, a delimiter, a pad character or a length.
 */
@file:JvmName("StringsKt")

package kotlin.text

fun A(startIndex: Int, string: String, prefix: String): Boolean = string.startsWith(prefix, startIndex, true)

fun B(string: String, prefix: String): Boolean = string.startsWith(prefix, true)

fun C(startIndex: Int, string: String, prefix: String): Boolean = string.startsWith(prefix, startIndex)

fun D(sequence: CharSequence, char: Char): Boolean = sequence.startsWith(char)

fun E(string: String, prefix: String): Boolean = string.startsWith(prefix)

fun F(delimiter: Char, string: String): String = string.substringAfter(delimiter)

fun G(string: String, delimiter: String): String = string.substringAfter(delimiter)

/**
 * Returns an empty string when there is no dot, while J returns the whole string: "a.tar.gz" gives
 * "gz" from both, but "README" gives "" here and "README" from J.
 */
fun H(string: String): String = string.substringAfterLast('.', "")

fun I(delimiter: Char, string: String): String = string.substringAfterLast(delimiter)

fun J(string: String): String = string.substringAfterLast(".")

fun K(delimiter: Char, string: String): String = string.substringBefore(delimiter)

fun L(string: String, delimiter: String): String = string.substringBefore(delimiter)

/**
 * With no dot, this gives an empty string while O gives the whole string; "a.b.c" gives "a.b" from
 * both.
 */
fun M(string: String): String = string.substringBeforeLast(".", "")

fun N(delimiter: Char, string: String): String = string.substringBeforeLast(delimiter)

fun O(string: String): String = string.substringBeforeLast(".")

fun P(string: String): String = string.trimMargin()

fun a(builder: StringBuilder, vararg values: String) {
    builder.append(*values)
}

/**
 * The second argument of concatToString is an end index, not a length: startIndex 2 yields the six
 * chars at indices 2 to 7, and arrays shorter than 8 throw.
 */
fun b(chars: CharArray, startIndex: Int): String = chars.concatToString(startIndex, 8)

fun c(sequence: CharSequence, other: CharSequence): Boolean = sequence.contains(other, true)

fun d(sequence: CharSequence, char: Char): Boolean = sequence.contains(char)

fun e(sequence: CharSequence, other: CharSequence): Boolean = sequence.contains(other)

/**
 * Decodes bytes as UTF-8 from index 0 up to endIndex, exclusive.
 */
fun f(endIndex: Int, bytes: ByteArray): String = bytes.decodeToString(0, endIndex)

fun g(string: String): String = string.drop(1)

fun h(string: String): Boolean = string.endsWith(".class", true)

fun i(sequence: CharSequence, char: Char): Boolean = sequence.endsWith(char)

fun j(string: String, suffix: String): Boolean = string.endsWith(suffix)

fun k(string: String, other: String): Boolean = string.equals(other, true)

/**
 * Case-insensitive search from startIndex; returns -1 when other is absent.
 */
fun l(startIndex: Int, string: String, other: String): Int = string.indexOf(other, startIndex, true)

// 掩码第 2 位为 1 时使用默认起始位置
fun m(sequence: CharSequence, char: Char, startIndex: Int, defaultsMask: Int): Int =
    sequence.indexOf(char, if ((defaultsMask and 2) != 0) 0 else startIndex)

fun n(string: String, other: String): Int = string.indexOf(other)

// 掩码第 2 位为 1 时从末尾开始查找
fun o(string: String, char: Char, startIndex: Int, defaultsMask: Int): Int =
    string.lastIndexOf(char, if ((defaultsMask and 2) != 0) string.lastIndex else startIndex)

// 掩码第 2 位为 1 时从末尾开始查找
fun p(string: String, startIndex: Int, defaultsMask: Int, sequence: CharSequence): Int =
    sequence.lastIndexOf(string, if ((defaultsMask and 2) != 0) sequence.lastIndex else startIndex)

fun q(string: String): List<String> = string.lines()

/**
 * Pads on the right to three chars, e.g. "5" becomes "500"; longer strings are unchanged.
 */
fun r(string: String): String = string.padEnd(3, '0')

/**
 * Pads on the left with zeros, e.g. "7" with length 3 becomes "007".
 */
fun s(length: Int, string: String): String = string.padStart(length, '0')

/**
 * Compares length chars at offset with the start of "Infinity", ignoring case: "-inf" with offset
 * 1 and length 3 matches.
 */
fun t(offset: Int, length: Int, string: String): Boolean = string.regionMatches(offset, "Infinity", 0, length, true)

fun u(string: String, suffix: String): String = string.removeSuffix(suffix)

fun v(count: Int, string: String): String = string.repeat(count)

fun w(string: String, oldChar: Char, newChar: Char): String = string.replace(oldChar, newChar)

fun x(string: String, oldValue: String, newValue: String): String = string.replace(oldValue, newValue)

fun y(sequence: CharSequence, delimiters: CharArray): List<String> = sequence.split(*delimiters)

fun z(sequence: CharSequence, delimiters: Array<String>): List<String> = sequence.split(*delimiters)
