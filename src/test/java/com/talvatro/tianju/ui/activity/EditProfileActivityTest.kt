/*
 * Edits account 1001's profile through the screen and checks the user stored on the server. A
 * fresh EditProfileActivity is then started to show that the value is read back. The nickname goes
 * through a popup with et_input and tv_confirm. The avatar goes through the gallery library: its
 * result is handed straight to the selector's result listener, because no gallery screen runs.
 */
package com.talvatro.tianju.ui.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.AppDriver
import app.databinding.ItemBinding
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.talvatro.tianju.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The nickname popup and a picked avatar are saved on the server, and the screen shows them after a reload. */
@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    @Test
    fun nicknameIsSavedAndShownAfterReload() = ScreenSession().use { s ->
        val activity = s.start(EditProfileActivity::class.java) as EditProfileActivity
        (activity.binding.rowNickname as ItemBinding).root.performClick()
        // The row's click opened the nickname popup; the settle lets it appear before et_input is
        // looked up in the window.
        AppDriver.settle(500)
        val input = activity.window.decorView.findViewById<EditText>(R.id.et_input)
        input.setText("Blue Wind")
        s.click(activity.window.decorView.findViewById<TextView>(R.id.tv_confirm))
        assertEquals("Blue Wind", s.server.accounts.users[1001L]!!.nickname)
        val reloaded = s.start(EditProfileActivity::class.java)
        assertTrue(s.texts(reloaded).contains("Blue Wind"))
    }

    @Test
    fun aPickedAvatarIsUploadedAndShownAfterReload() = ScreenSession().use { s ->
        val activity = s.start(EditProfileActivity::class.java) as EditProfileActivity
        // An 8 by 8 PNG is written to a temp file, so the upload has a real image to read.
        val image = File.createTempFile("face", ".png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        s.click(activity.binding.avatarContainer as View)
        assertTrue(s.nextStarted()!!.component!!.className.startsWith("com.luck.picture.lib"))
        // The gallery hands the picked image to the listener that the screen gave the selector.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { path = image.path; realPath = image.path }))
        AppDriver.settle(2000)
        val avatar = s.server.accounts.users[1001L]!!.avatar
        // The stored avatar is a url under the server's base url, so the image went through the
        // server's upload.
        assertTrue(avatar, avatar.startsWith(s.server.url))
        val reloaded = s.start(EditProfileActivity::class.java) as EditProfileActivity
        assertEquals(avatar, reloaded.userInfo!!.avatar)
    }
}
