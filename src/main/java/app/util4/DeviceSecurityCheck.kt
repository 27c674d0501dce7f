/*
 * Reuses the emulator/root pair cached in ScreenCaptureMonitor.lastPair, or computes and stores
 * that pair, then reports each flag that is true.
 */
package app.util4

import app.util1.KeyboardUtils
import java.util.concurrent.CancellationException

/**
 * Checks for device security issues (root/emulator).
 * Reports an event for each issue found.
 */
class DeviceSecurityCheck {

    suspend fun run() {
        try {
            val pair = ScreenCaptureMonitor.lastPair
                ?: Pair(AppUtils.isEmulator(), KeyboardUtils.isRooted()).also { ScreenCaptureMonitor.lastPair = it }

            if (pair.first) {
                EventReporter.report(DeviceType.EMULATOR)
            }
            if (pair.second) {
                EventReporter.report(DeviceType.ROOT)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.message
        }
    }
}
