package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.cover.AppUtils
import backend.ClosesScreens
import backend.TestBackend
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A language picked on the language screen and confirmed becomes the language the app's screens show. */
@RunWith(RobolectricTestRunner::class)
class LanguageSettingsActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aPickedLanguageIsStoredAndTheMainScreenShowsIt() {
        TestBackend.server
        // No language stored yet: the first choice must be saved too.
        val activity = Robolectric.buildActivity(LanguageSettingsActivity::class.java).setup().get()

        activity.binding.languageZhCn.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val languages = activity.window.decorView.findViewById<RecyclerView>(R.id.rvLanguages)
        // Third in the picker: Japanese.
        languages.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.binding.languageFollowSystem.performClick()

        assertEquals("ja_JP", AppUtils.getLanguage(RuntimeEnvironment.getApplication()))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("ja_JP", shadowOf(activity).resultIntent.getStringExtra("language_settings_language"))

        // The main screen opened next shows its tabs in Japanese.
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("ホーム", index.get().tabItems.first().title)
    }
}
