// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player;

/** Process-wide player settings: the local cache and when its files are cleared. */
public final class AliPlayerGlobalSettings {

    public static boolean localCacheEnabled;
    public static int maxCacheBufferSizeKb;
    public static String localCacheDir;
    public static long cacheExpireMinutes;
    public static long cacheMaxCapacityMb;
    public static long cacheFreeStorageMb;

    private AliPlayerGlobalSettings() {
    }

    public static synchronized void enableLocalCache(boolean enable, int maxBufferSizeKb, String dir) {
        localCacheEnabled = enable;
        maxCacheBufferSizeKb = maxBufferSizeKb;
        localCacheDir = dir;
    }

    public static synchronized void setCacheFileClearConfig(long expireMinutes, long maxCapacityMb, long freeStorageMb) {
        cacheExpireMinutes = expireMinutes;
        cacheMaxCapacityMb = maxCapacityMb;
        cacheFreeStorageMb = freeStorageMb;
    }
}
