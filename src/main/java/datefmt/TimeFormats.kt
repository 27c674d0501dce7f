package datefmt

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormats {
    /** [timeMs] as "yyyyMMdd_HHmmss" local time (the form media names and dates take). */
    @JvmStatic
    fun format(timeMs: Long): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(timeMs))
}
