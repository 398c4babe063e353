// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player;

import android.content.Context;

/** Creates players. */
public final class AliPlayerFactory {

    private AliPlayerFactory() {
    }

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer(context);
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new StandInPlayer(context);
    }
}
