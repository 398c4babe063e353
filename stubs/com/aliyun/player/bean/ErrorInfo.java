// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player.bean;

/** An error report: its code, a message and any extra detail. */
public class ErrorInfo {

    private ErrorCode code = ErrorCode.ERROR_UNKNOWN;
    private String msg;
    private String extra;

    public ErrorCode getCode() {
        return code;
    }

    public void setCode(ErrorCode code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
