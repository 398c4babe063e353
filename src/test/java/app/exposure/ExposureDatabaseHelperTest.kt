/*
 * Tests the exposure store against a real SQLite database under Robolectric. Rows are kept per
 * identity. queryPendingRecords returns only that identity's rows, in insertion order and no older
 * than three days. deleteRecords and countExposures remove and count rows.
 */
package app.exposure

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// ProjectApplication is not in the build yet (build-tools/excluded-sources.txt).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExposureDatabaseHelperTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own helper
     * object.
     */
    private val helper = ExposureDatabaseHelper(RuntimeEnvironment.getApplication(), "series_exposures.db", null, 1)

    @Test
    fun pendingRecordsAreTheIdentitysOwnInInsertionOrderUntilDeleted() {
        val now = System.currentTimeMillis()
        helper.insertExposure(7L, now, "user-a", "home")
        helper.insertExposure(8L, now, "user-b", "home")
        helper.insertExposure(9L, now, "user-a", "detail")

        val pending = helper.queryPendingRecords("user-a")
        // The user-b row is left out, and user-a's rows come back in insertion order.
        assertEquals(listOf(7L, 9L), pending.map { it.record.seriesId })
        assertEquals("detail", pending[1].record.sceneKey)

        // Deleting only series 7 leaves series 9 pending for user-a and does not touch user-b, so
        // each count is 1.
        helper.deleteRecords(pending.take(1))
        assertEquals(1L, helper.countExposures("user-a"))
        assertEquals(1L, helper.countExposures("user-b"))
    }

    @Test
    fun rowsOlderThanThreeDaysAreNeverReturned() {
        // Four days is 345,600,000 ms, past the three-day limit. The final 1000L makes the product
        // a Long.
        val fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L
        helper.insertExposure(1L, fourDaysAgo, "user-a", "home")
        helper.insertExposure(2L, System.currentTimeMillis(), "user-a", "home")

        assertEquals(listOf(2L), helper.queryPendingRecords("user-a").map { it.record.seriesId })
    }

    @Test
    fun displayTimeIsTheUtcInstantOfCreation() {
        // Dropping the milliseconds turns, for example, 1,700,000,000,123 into 1,700,000,000,000.
        val createdAt = System.currentTimeMillis() / 1000 * 1000
        helper.insertExposure(3L, createdAt, "user-a", "home")

        val displayTime = helper.queryPendingRecords("user-a").single().record.displayTime
        // The pattern reads a literal Z and parses in UTC, so a time written in local time would
        // give a different instant and fail the check.
        val parsed = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.ROOT)
            .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
            .parse(displayTime)
        assertEquals(createdAt, parsed!!.time)
    }
}
