package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvatro.tianju.ui.activity.InitialSetupActivity
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import stubserver.StubServer

/**
 * The README's start command (not part of the test run): starts the replacement server, points the
 * app at it, starts the app as Android does (its Application, then the manifest's launcher), follows
 * each activity that it starts, lets the main looper run until the app settles, then prints the
 * activity in front with the texts on its screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AppStart {

    @Test
    fun run() {
        val server = StubServer().start()
        System.setProperty("tianju.server", server.url)
        val front = AppDriver.launch()
        println("Activity in front: ${front.javaClass.name}")
        AppDriver.texts(front.window.decorView).forEach { println("  text: $it") }
        val png = File(System.getProperty("start.screenshot", "target/start.png")).absoluteFile
        AppDriver.screenshot(front, png)
        println("Screenshot: $png")
        server.stop()
    }
}

/** Drives the app in Robolectric as a user's phone would: launch, wait, follow started screens. */
object AppDriver {

    /** Runs the main looper in step with real time, so that network answers arrive. */
    fun settle(millis: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            Thread.sleep(50)
            looper.idleFor(Duration.ofMillis(50))
            left -= 50
        }
    }

    /**
     * Robolectric plays an arm phone (NOTES.md), on x86 and Arm hosts alike: the CPU architecture and
     * ABI list that such a phone reports. Robolectric's own Build values name no emulator. The host's
     * own architecture is kept in host.arch: Robolectric's native libraries are loaded by it.
     */
    fun playArmPhone() {
        System.setProperty("host.arch", System.getProperty("host.arch") ?: System.getProperty("os.arch"))
        System.setProperty("os.arch", "aarch64")
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("arm64-v8a"))
    }

    /** Starts the launcher activity, then each activity that the one in front starts. */
    fun launch(settleMillis: Long = 8000): Activity {
        playArmPhone()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var front: Activity = start(launch)
        settle(settleMillis)
        val finished = mutableSetOf<String>()
        while (true) {
            if (front is InitialSetupActivity) {
                // A first start: the user confirms the detected country and language and goes on.
                front.binding.headerLayout.performClick()
                front.binding.titleView.performClick()
            }
            if (front.isFinishing) finished += front.javaClass.name
            val next = shadowOf(app).nextStartedActivity ?: break
            // A finished screen's recreation (the setup applies the language as it leaves) is dropped.
            if (next.component!!.className in finished) continue
            front = start(next)
            settle(2000)
        }
        return front
    }

    fun start(intent: Intent): Activity {
        println("Starting ${intent.component!!.className}")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { started += it }.get()
    }

    /** The screens that [start] opened, for a test's end to close. */
    val started = mutableListOf<ActivityController<out Activity>>()

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
