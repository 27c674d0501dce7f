package app.compat

import java.io.IOException

/** A stream ended before the bytes that a reader asked for. */
class EndOfStreamException : IOException("Unexpectedly reached end of a file")
