package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.cover.AppUtils
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A language picked on the language screen and confirmed becomes the language the app starts in. */
@RunWith(RobolectricTestRunner::class)
class LanguageSettingsActivityTest {

    @Test
    fun aPickedLanguageIsStoredWhereTheAppReadsIt() {
        // The setup screen stores the first language before the settings can be reached.
        AppUtils.saveLanguage(RuntimeEnvironment.getApplication(), "en_US")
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
    }
}
