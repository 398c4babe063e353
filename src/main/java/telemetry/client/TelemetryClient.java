/*
 * Configures a client for a remote binder service by overriding superclass hooks with fixed
 * values: a start action, an interface descriptor, a feature list, a numeric constant and an empty
 * Bundle. The constructor passes context, looper, settings and both connection listeners on with
 * the constant 270, and keeps the telemetry options. n() turns a connected IBinder into a service
 * proxy.
 */
package telemetry.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.databinding.ClientSettings;

import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import options.TelemetryOptions;

import feature.Feature;

import features.Features;

public final class TelemetryClient extends com.google.android.gms.common.internal.a_2 {

  /**
   * Set once in the constructor and read only in p().
   */
  public final TelemetryOptions options;

  public TelemetryClient(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      TelemetryOptions clientTelemetryOptions,
      ConnectionCallbacks connectionCallbacks,
      ConnectionFailedListener connectionFailedListener) {
    super(context,
        looper,
        270,
        clientSettings,
        connectionCallbacks,
        connectionFailedListener);
    options = clientTelemetryOptions;
  }

  @Override
  public final Bundle p() {
    // Dereferencing options makes a client built with null options throw NullPointerException
    // here. Nothing from options goes into the returned Bundle.
    options.getClass();
    return new Bundle();
  }

  @Override
    public final Feature[] o() {
        return Features.FEATURES;
    }

  @Override
    public final int d() {
        return 203400000;
    }

  // 已有本地代理则直接复用，否则包装远端 binder
  @Override
    public final IInterface n(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if(iBinder == null) return null;
        final IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if(queryLocalInterface instanceof TelemetryServiceProxy) return (TelemetryServiceProxy)queryLocalInterface; else {
            // The descriptor here is the same string that r() and the lookup above use, so all
            // three must change together.
            return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
        }
    }

  @Override
    public final String s() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

  @Override
    public final String r() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

  @Override
    public final boolean t() {
        return true;
    }
}
