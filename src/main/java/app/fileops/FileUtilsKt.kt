package app.fileops

import java.io.FileNotFoundException
import java.io.IOException
import n6.A_2
import n6.o_2

/**
 * Create [file] if it does not exist yet.
 * Runtime exceptions from closing the new file are rethrown, other errors are ignored.
 */
fun o_2.createFile(file: A_2) {
  // A file is created only when f(file) is false; an existing file is left untouched.
  if (!f(file)) {
    val sink = k(file, false)
    try {
      sink.close()
    } catch (e: RuntimeException) {
      throw e
    } catch (e: Exception) {
      // ignored
    }
  }
}

/**
 * Delete the contents of [dir] recursively.
 * Throws the first [IOException] after all entries have been tried.
 */
fun o_2.deleteRecursively(dir: A_2) {
  val listing = try {
    g(dir)
  } catch (e: FileNotFoundException) {
    // A FileNotFoundException from listing ends the call quietly, so a missing directory is not an
    // error.
    return
  }
  // Only the first failure is kept; every remaining entry is still attempted before it is thrown.
  var firstException: IOException? = null
  for (path in listing) {
    try {
      if (h(path).c) {
        deleteRecursively(path)
      }
      d(path)
    } catch (e: IOException) {
      if (firstException == null) {
        firstException = e
      }
    }
  }
  firstException?.let { throw it }
}
