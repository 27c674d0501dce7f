/*
 * Checks the settings hub and the screens it opens, with each test in its own ScreenSession closed
 * by use. Hub rows are tapped by their string-resource text, and the intent each one starts is
 * read with nextStarted without launching it. The web screens are started directly with a
 * config_key extra. Their WebView is then found in the view tree, and the last URL its shadow
 * recorded is read.
 */
package com.talvatro.tianju.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.AppDriver
import app.util4.AppUtils
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings hub and the pages it opens, run as a logged-in user against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    @Test
    fun settingsHubRowsOpenTheirScreens() = ScreenSession().use { s ->
        val hub = s.start(MySettingsActivity::class.java)
        s.click(hub, hub.getString(R.string.about_us))
        assertEquals(ContactUsActivity::class.java.name, s.nextStarted()!!.component!!.className)
        s.click(hub, hub.getString(R.string.privacy_agreement))
        val agreement = s.nextStarted()!!
        assertEquals(AgreementWebActivity::class.java.name, agreement.component!!.className)
        // The privacy row passes a config key and not a URL, and the web screen turns the key into
        // a page address, as the agreement test below shows.
        assertEquals("agreement_privacy", agreement.getStringExtra("config_key"))
    }

    @Test
    fun languageScreenShowsTheServersContentLanguageAndTheBuildsFixedAppLanguage() = ScreenSession().use { s ->
        s.server.accounts.user(1001).language = "zh_TW"
        val screen = s.start(LanguageSettingsActivity::class.java)
        val texts = s.texts(screen)
        assertTrue(texts.toString(), texts.any { it.contains(screen.getString(R.string.languageTw)) })
        // This build pins the app language (AppUtils.getSavedLanguage), so the hub hides the row.
        val hub = s.start(MySettingsActivity::class.java)
        assertTrue(hub.getString(R.string.language_preference) !in s.texts(hub))
    }

    @Test
    fun chosenVideoQualityIsSavedForThePlayer() = ScreenSession().use { s ->
        val hub = s.start(MySettingsActivity::class.java)
        s.click(hub, hub.getString(R.string.video_quality))
        val list = s.find(hub.window.decorView) { it.id == R.id.rv_quality } as RecyclerView
        // Position 3 is tapped and the saved value must be 2, so the stored value is not the
        // adapter position; the -1 default would show that nothing was saved.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppDriver.settle(500)
        assertEquals(2, AppUtils.getInt(-1, "preferred_video_quality"))
    }

    @Test
    fun agreementAndCustomServicePagesLoadTheConfiguredUrls() = ScreenSession().use { s ->
        val agreement = s.start(AgreementWebActivity::class.java) { putExtra("config_key", "agreement_user") }
        val web = s.find(agreement.window.decorView) { it is WebView } as WebView
        // The key agreement_user maps to /page/agreement_user on the session's server.
        assertEquals("${s.server.url}/page/agreement_user", shadowOf(web).lastLoadedUrl)
        val service = s.start(CustomServiceWebActivity::class.java) { putExtra("config_key", "kf_url") }
        val serviceWeb = s.find(service.window.decorView) { it is WebView } as WebView
        // Here kf_url maps to /page/customer_service, so the page path is not always the key
        // itself.
        assertEquals("${s.server.url}/page/customer_service", shadowOf(serviceWeb).lastLoadedUrl)
    }

    @Test
    fun contactUsCopiesTheServersEmail() = ScreenSession().use { s ->
        val screen = s.start(ContactUsActivity::class.java)
        // The address is found by its text and tapped, and exactly that text must then be the
        // clipboard's first item.
        s.click(screen, "support@tianju.example")
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("support@tianju.example", clip.getItemAt(0).text.toString())
    }
}
