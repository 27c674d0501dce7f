package app.install

import java.io.Serializable

/** Hears the result codes of a baseline-profile install (androidx.profileinstaller). */
interface DiagnosticsListener {
    fun logInstallResult(resultCode: Int, exception: Serializable?)

    fun logCompressedProfile()
}
