/*
 * Client type whose constructor hands context, activity, API value, options and callbacks
 * unchanged to its superclass.
 */
package telemetry.client;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.p_2;

import base.ApiSpec;
import app.util2.AppUtils;
import api.ApiCallbacks;
import api.ApiClientOptions;
import api.GoogleApi;

public final class ClientTelemetry extends GoogleApi {

  public static final p_2 API;

  static {
    // API is built once at class load from the name "ClientTelemetry.API" and two helper objects,
    // and every instance sees the same value.
    AppUtils util2 = new AppUtils(26);
    ApiSpec apiSpec = new ApiSpec(7);
    API = new p_2("ClientTelemetry.API", apiSpec, util2);
  }

  public ClientTelemetry(
      Context context,
      Activity activity,
      p_2 api,
      ApiClientOptions options,
      ApiCallbacks callbacks) {
    super(context, activity, api, options, callbacks);
  }
}
