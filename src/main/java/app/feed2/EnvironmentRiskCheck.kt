/*
 * Runs the emulator and root checks once, caching the pair in ScreenMonitor.pendingPair for later
 * runs. Each detected condition is reported through RiskEventReporter.
 */
package app.feed2

import device.RootCheck
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class EnvironmentRiskCheck : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val (isEmulator, isRoot) = ScreenMonitor.pendingPair ?: run {
                val pair = ViewModelFactories.isEmulator() to RootCheck.isRooted()
                ScreenMonitor.pendingPair = pair
                pair
            }
            if (isEmulator) RiskEventReporter.report(DeviceType.EMULATOR)
            if (isRoot) RiskEventReporter.report(DeviceType.ROOT)
        } catch (err: Exception) {
            // Cancellation is rethrown so the coroutine still stops; any other failure is
            // swallowed.
            if (err is CancellationException) throw err
            // ignore risk detection errors
            err.message
        }
    }
}
