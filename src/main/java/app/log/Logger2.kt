package app.log

import android.util.Log

/**
 * The app's log: the first argument is the tag when more than one is given, the rest are joined
 * into the message.
 */
object Logger2 {
    private fun write(priority: Int, args: Array<out Any?>) {
        val tag = if (args.size > 1) args[0].toString() else "Tianju"
        val message = (if (args.size > 1) args.drop(1) else args.toList()).joinToString(" ")
        Log.println(priority, tag, message)
    }

    @JvmStatic
    fun debug(vararg args: Any?) = write(Log.DEBUG, args)

    @JvmStatic
    fun d(vararg args: Any?) = write(Log.DEBUG, args)

    @JvmStatic
    fun info(vararg args: Any?) = write(Log.INFO, args)

    @JvmStatic
    fun log(vararg args: Any?) = write(Log.INFO, args)
}
