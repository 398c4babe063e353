// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player;

/** A player made for a list of sources; the app uses it as a plain player. */
public interface AliListPlayer extends AliPlayer {
}
