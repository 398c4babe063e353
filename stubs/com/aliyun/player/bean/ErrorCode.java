// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player.bean;

/** Error codes the player and the downloader report. */
public enum ErrorCode {
    ERROR_UNKNOWN,
    ERROR_UNKNOWN_ERROR,
    ERROR_DATASOURCE_EMPTY
}
