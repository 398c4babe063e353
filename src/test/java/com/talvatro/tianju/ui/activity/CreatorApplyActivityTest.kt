package com.talvatro.tianju.ui.activity

import android.widget.EditText
import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A new user applies to be a creator; the stand-in keeps the application and the status screen shows it pending. */
@RunWith(RobolectricTestRunner::class)
class CreatorApplyActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun anApplicationIsStoredAndTheStatusScreenShowsItPending() {
        val server = TestBackend.server
        val user = server.store.register("applicant${System.nanoTime()}@example.com", "secret1")
        runBlocking {
            val bean = ApiClient.service().login(LoginParam(username = user.email, password = "secret1")).data!!
            LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, user.email)
        }

        val form = Robolectric.buildActivity(CreatorApplyActivity::class.java).setup().get()
        form.binding.etNickname.setText("Applicant")
        form.binding.etMobile.setText("5550101")
        form.binding.etRealName.setText("Lin Wei")
        form.binding.etIdNumber.setText("A1234567")
        form.binding.btnNext.performClick()
        form.itemViews[0].findViewById<EditText>(R.id.et_referral_link).setText("https://video.example/lin")
        form.binding.btnNext.performClick()
        waitUntil { form.isFinishing }
        assertEquals(0, server.store.applications[user.userId]?.auditStatus)

        val next = shadowOf(form).nextStartedActivity
        assertEquals(CreatorApplyStatusActivity::class.java.name, next.component!!.className)
        val status = Robolectric.buildActivity(CreatorApplyStatusActivity::class.java, next).setup().get()
        waitUntil { status.viewModel.statusLiveData.value != null }
        assertEquals("pending", status.viewModel.statusLiveData.value)
        assertEquals(status.getString(R.string.in_review), status.binding.tvStatusTitle.text.toString())
        assertFalse(status.isFinishing)
    }
}
