/*
 * Computes lowercase hex SHA-256 digests of UTF-8 text and holds a fixed set of such digests for
 * comparison.
 */
package app.util4

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object DigestUtil {

    /** 已知的 SHA-256 摘要 (十六进制) */
    val knownHashes = setOf(
        "f4b0f71e0c28e690ba179113ef594879f30097582a2ddb00a046dd4f13f1a98f",
        "b77c900164b374bf97e200d61b937ad60c5c384d4ca6d9ecb71807b6a591f18f",
        "b2c39996f2ed9e1333e5df38bb7b0f6933942c9290df6d8b532b7c4d5f7c3543",
        "42ed2add66045a34c27e47ee13b8c03559da2ad0687a19cbd858927287385f89",
        "a4a001faf83ec8b1405f01391daa974f204d6fc4c6eee21edbb8b2ffa528a975"
    )

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        // Each byte becomes two hex digits, so the result is always 64 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
