package listeners;

import com.aliyun.player.bean.ErrorInfo;

/** Told of a playback error. */
public interface ErrorListener {

    void onError(ErrorInfo error);
}
