package app.util4

import java.io.File
import java.io.FileFilter

/** Accepts the cover cache's image files (name ending in ".jpg"). */
class DateUtil : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.name.endsWith(".jpg")
}
