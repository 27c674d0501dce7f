/*
 * Top-level wrappers over kotlin.io File extensions, compiled into a class named FilesKt.
 */
@file:JvmName("FilesKt")

package kotlin.io

import app.callbacks.ActionCallback
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

@Throws(IOException::class)
fun a(file: File, target: File) {
    // Passing true overwrites an existing target file instead of failing.
    file.copyTo(target, true)
}

@Throws(FileNotFoundException::class)
fun b(file: File, action: ActionCallback) = file.forEachLine(action = action)

@Throws(FileNotFoundException::class)
fun c(file: File): String = file.readText()
fun d(file: File, text: String) = file.writeText(text)
