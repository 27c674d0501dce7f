/*
 * Catches uncaught exceptions for the whole process once init has installed this object.
 * uncaughtException builds a CrashLogRecord from the thread, the throwable, the package and the
 * device fields. saveRecord then writes the record as JSON under the app's files dir and trims
 * that folder. Next, the callback gets the record through a task on a single-thread executor.
 * Whatever happens in those steps, the crash then ends in the handler that was installed before,
 * or in killProcess when there was none.
 */
package app.report

import android.app.Application
import android.os.Build
import android.os.Process
import app.dispatch.DispatchTask
import app.ui.SortingComparator
import app.ui.rank.RankViewHelper
import app.util4.AppUtils
import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper
import org.json.JSONObject
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Handler for uncaught exceptions. It writes each crash to a JSON file, runs the callback (waiting
 * up to 5 seconds for it), then passes the crash on to the previous handler or ends the process.
 */
object CrashHandler : Thread.UncaughtExceptionHandler {

    lateinit var application: Application
    /**
     * Handler that was in place before init; when it is null, uncaughtException kills the process
     * itself.
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null
    var crashCallback: RankViewHelper? = null
    /**
     * One background thread runs the callback task, so the crashing thread can block on it with a
     * timeout.
     */
    val executor = Executors.newSingleThreadExecutor()

    /** ProjectApplication reaches the handler as CrashHandler.instance. */
    val instance: CrashHandler
        get() = this

    /** Keeps the previous default handler and puts this one in front of it. */
    fun init(application: Application, callback: RankViewHelper) {
        this.application = application
        crashCallback = callback
        // Read before replacing, so after init the old handler still sees every crash this one
        // handles.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun saveRecord(record: CrashLogRecord) {
        // The random crashId names the file, so each crash gets its own file and none overwrites
        // another.
        val file = File(getCrashDir(), "${record.crashId}.json")
        file.writeText(toJson(record).toString())
        // Only .json files count; the order from SortingComparator(15) decides which files fall
        // past the first 20.
        val logs = getCrashDir().listFiles()
            ?.filter { it.isFile && it.extension == "json" }
            ?.sortedWith(SortingComparator(15))
            ?: emptyList()
        // Keep at most 20 crash logs
        if (logs.size > 20) {
            // With 23 logs, the last 3 in that sorted order are deleted, leaving 20.
            logs.drop(20).forEach { it.delete() }
        }
    }

    /**
     * mkdirs runs on every call, so the folder exists before any write or list; it does nothing
     * when the folder is already there.
     */
    fun getCrashDir(): File = File(application.filesDir, "crash_logs").also {
        it.mkdirs()
    }

    fun toJson(record: CrashLogRecord): JSONObject {
        return JSONObject().apply {
            put("crashId", record.crashId)
            put("timestamp", record.timestamp)
            // Readable copy of timestamp in the device's default locale and time zone, stored next
            // to the raw millis.
            put("timeText", SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(record.timestamp)))
            put("threadName", record.threadName)
            put("exceptionClass", record.exceptionClass)
            // orEmpty keeps the key present, since JSONObject.put with a null value would drop it.
            put("message", record.message.orEmpty())
            put("stackTrace", record.stackTrace)
            put("appVersionName", record.appVersionName)
            put("appVersionCode", record.appVersionCode)
            put("packageName", record.packageName)
            put("userId", record.userId)
            put("deviceBrand", record.deviceBrand)
            put("deviceModel", record.deviceModel)
            put("androidVersion", record.androidVersion)
            put("sdkInt", record.sdkInt)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val record = buildRecord(thread, throwable)
            // If building or saving throws, the callback is skipped and control goes straight to
            // catch and finally.
            saveRecord(record)
            // The task runs on the executor; the finally block hands on the crash once it completes,
            // or after 5 seconds.
            crashCallback?.let { listener ->
                executor.submit(DispatchTask(13, record, listener)).get(5, TimeUnit.SECONDS)
            }
        } catch (_: Exception) { } finally {
            // Runs whether the steps above succeed, fail or time out; a TimeoutException from get
            // lands in the empty catch first.
            if (defaultHandler != null) {
                defaultHandler!!.uncaughtException(thread, throwable)
            } else {
                killProcess()
            }
        }
    }

    fun buildRecord(thread: Thread, throwable: Throwable): CrashLogRecord {
        // printStackTrace writes the full trace, including any causes, into the StringWriter.
        val stackTrace = StringWriter().also { sw ->
            throwable.printStackTrace(PrintWriter(sw))
        }.toString()
        // A missing user id and null Build fields become empty strings, so message is the only
        // field that can be null.
        return CrashLogRecord(
            crashId = UUID.randomUUID().toString(),
            timestamp = System.currentTimeMillis(),
            threadName = thread.name,
            exceptionClass = throwable.javaClass.name,
            message = throwable.message,
            stackTrace = stackTrace,
            appVersionName = "2.1.2",
            appVersionCode = 212,
            packageName = application.packageName,
            userId = AppUtils.getString("useId") ?: "",
            deviceBrand = Build.BRAND ?: "",
            deviceModel = Build.MODEL ?: "",
            androidVersion = Build.VERSION.RELEASE ?: "",
            sdkInt = Build.VERSION.SDK_INT
        )
    }

    /**
     * exitProcess(10) follows killProcess, so no path returns to the caller, as the Nothing type
     * requires.
     */
    fun killProcess(): Nothing {
        val pid = Process.myPid()
        AppAopHelper.onAppExit()
        Process.killProcess(pid)
        exitProcess(10)
    }
}
