package app.util4

/** The risk events the app reports (API reportRiskEvent), with the code that the server receives. */
enum class DeviceType(val code: Int) {
    EMULATOR(1),
    ROOT(2),
    CASTING(3),
    SCREEN_RECORDING(4),
    /** A screenshot of an app screen (Android 14+ screen capture callback). */
    SCREENSHOT(5),
}

/** The name the reporter and the capture monitor use for [DeviceType]. */
typealias RiskEventType = DeviceType
