package app.util

import android.view.Window

/** The bars controller for API 26 to 29 (light navigation bar icons exist from 26 on). */
class InsetsApi26Controller(window: Window, holder: Any?) : InsetsLegacyController(window, holder)
