package app.crash

import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A crash is reported to the server once: at the crash, and not again at the next start. */
@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {

    @Test
    fun aCrashReportedWhenItHappensIsNotSentAgainAtTheNextStart() {
        val store = TestBackend.server.store
        val message = "Crash check ${System.nanoTime()}"
        // ProjectApplication installed CrashReporter; the handler after it would end the process here.
        val next = CrashReporter.defaultHandler
        CrashReporter.defaultHandler = Thread.UncaughtExceptionHandler { _, _ -> }
        try {
            CrashReporter.uncaughtException(Thread.currentThread(), IllegalStateException(message))
        } finally {
            CrashReporter.defaultHandler = next
        }
        val sent = { synchronized(store) { store.reports.count { message in it } } }
        assertTrue(waitUntil { sent() == 1 })

        // What the next start runs for the reports earlier crashes saved.
        CrashReporter.executor.submit { CrashReporter.handleSavedReports() }.get()
        assertEquals(1, sent())
    }
}
