/*
 * Passes a binder, a descriptor and an int code unchanged to ProxyBase.
 */
package telemetry.client;

import android.os.IBinder;

import base.ProxyBase;

public final class TelemetryServiceProxy extends ProxyBase {

  public TelemetryServiceProxy(IBinder binder, String descriptor, int code) {
    super(binder, descriptor, code);
  }
}
