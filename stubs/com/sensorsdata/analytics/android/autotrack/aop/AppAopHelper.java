// Stand-in for the Sensors Analytics autotrack AppAopHelper member that no served SDK version has.
package com.sensorsdata.analytics.android.autotrack.aop;

/** The hook the app calls before it kills its own process. */
public final class AppAopHelper {
    private AppAopHelper() {
    }

    /** Nothing to flush here: the served SDK records the session end itself. */
    public static void onAppExit() {
    }
}
