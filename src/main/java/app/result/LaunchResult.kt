package app.result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** The result code and data that a started activity returns. */
typealias LaunchResult = ActivityResult

/** Hears the result of an activity started through an ActivityResultLauncher. */
typealias LaunchResultCallback = ActivityResultCallback<ActivityResult>
