// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player;

/** A single-source player, as handed out by AliPlayerFactory.createAliPlayer. */
public interface AliPlayer extends IPlayer {
}
