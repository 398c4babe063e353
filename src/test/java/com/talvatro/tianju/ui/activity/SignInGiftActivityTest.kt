/*
 * Checks the daily sign-in flow of SignInGiftActivity against TestBackend's store: opening it
 * signs in and shows the points balance. The tests sign a user in through LoginManager with a
 * store-issued token, then open the screen with the helper, which waits until the balance text is
 * filled. The store's own user object and pointFlows list are compared before and after, so points
 * and flow records are checked on the server side as well as on the screen. Other tests follow the
 * help link to the points detail and check the task list and the shown toasts.
 */
package com.talvatro.tianju.ui.activity

import android.os.Looper
import android.widget.TextView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SignInTaskBean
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

/** Opening the sign-in gift screen signs in once a day; opening it again the same day adds nothing. */
@RunWith(RobolectricTestRunner::class)
class SignInGiftActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * A non-empty balance marks that the sign-in answer reached the screen; after 10 s it returns
     * anyway.
     */
    private fun open(): SignInGiftActivity {
        val activity = Robolectric.buildActivity(SignInGiftActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && activity.binding.pointsBalanceText.text.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun theSecondSignInOfTheDayChangesNothing() {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == "harbor@example.com" }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        // Snapshots taken before the first open, so the changes below are measured against them.
        val points = user.points
        val flows = server.store.pointFlows.count { it.userId == user.userId }

        val first = open()
        // The first seeded sign-in reward is what a first sign-in of the day adds, here for
        // example points 100 plus earned 10 giving 110.
        val earned = server.store.seed.signInPoints[0]
        assertEquals(points + earned, user.points)
        assertEquals((points + earned).toString(), first.binding.pointsBalanceText.text.toString())

        val second = open()
        assertEquals(points + earned, user.points)
        assertEquals((points + earned).toString(), second.binding.pointsBalanceText.text.toString())
        // Only one new flow record for the two opens: the second sign-in of the day wrote nothing.
        assertEquals(flows + 1, server.store.pointFlows.count { it.userId == user.userId })
    }

    @Test
    fun thePointsDetailShowsTheBalanceOfTheSignInScreen() {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        val signIn = open()

        signIn.binding.helpText.performClick()
        // Built from the intent the help text started, so the detail screen gets the extras the
        // sign-in screen passes.
        val detail = Robolectric.buildActivity(PointsFlowDetailActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
        assertEquals(user.points.toString(), detail.binding.pointsBalance.text.toString())
    }

    @Test
    fun theSignInScreenListsTheDailyTasksWithoutAnError() {
        val server = TestBackend.server
        // A new account, so its task list holds only what the seed gives every user.
        val user = server.store.register("tasks" + System.nanoTime() + "@example.com", "tasks123")
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        val signIn = open()

        waitUntil { signIn.recordAdapter.items.isNotEmpty() }
        assertEquals(listOf("viewVideo"), signIn.recordAdapter.items.map { (it as SignInTaskBean).taskCode })
        // Each toast's text is read from the R.id.toast view inside its custom layout; a toast
        // without a view throws.
        val toasts = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { it.view!!.findViewById<TextView>(R.id.toast).text.toString() }
        // Passing the collected texts as the message prints them all if any mentions "endpoint".
        assertTrue(toasts.toString(), toasts.none { it.contains("endpoint") })
    }
}
