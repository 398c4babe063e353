/*
 * Singleton flow collector that passes each emitted WatchSnapshot on to
 * WatchStateSync.snapshotFlow.
 */
package app.cover;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import flow.Collector;

public final class RiskEventForwarder implements Collector {

  public static final RiskEventForwarder INSTANCE;

    static {
        RiskEventForwarder forwarder = new RiskEventForwarder();
        INSTANCE = forwarder;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        WatchSnapshot snapshot = (WatchSnapshot) value;
        WatchStateSync.snapshotFlow.publish(snapshot);
        return Unit.INSTANCE;
    }
}
