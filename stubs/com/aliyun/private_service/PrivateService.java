// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.private_service;

import android.content.Context;

/** Takes the app's licence file before players are made; the stand-in only records its path. */
public final class PrivateService {

    private static String licensePath;

    private PrivateService() {
    }

    public static synchronized void initService(Context context, String path) {
        licensePath = path;
    }
}
