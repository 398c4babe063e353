/*
 * Declares the FIDO2 API client, built once in a static initializer under the name
 * "Fido.FIDO2_API". Each constructor argument is passed unchanged to ApiClientBase.
 */
package fido2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.p_2;

import apibuilder.ApiSpec;

import apiclient.ApiCallbacks;
import apiclient.ApiClientBase;
import apiclient.ApiClientOptions;

import app.util2.AppUtils;

public final class Fido2Client extends ApiClientBase {

    public static final p_2 FIDO2_API;

    static {
        AppUtils key = new AppUtils(26);
        // Built once when the class loads and shared by every instance as a static final.
        FIDO2_API = new p_2("Fido.FIDO2_API", new ApiSpec(2), key);
    }

    public Fido2Client(Context context, Activity activity, p_2 api, ApiClientOptions options, ApiCallbacks callbacks) {
        super(context, activity, api, options, callbacks);
    }

}
