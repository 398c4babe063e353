// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player.bean;

/** One report from the player: a code and its value (a position in ms for the position codes). */
public class InfoBean {

    private InfoCode code = InfoCode.Unknown;
    private long extraValue;
    private String extraMsg;

    public InfoCode getCode() {
        return code;
    }

    public void setCode(InfoCode code) {
        this.code = code;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }
}
