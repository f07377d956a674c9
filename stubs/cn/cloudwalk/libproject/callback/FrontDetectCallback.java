// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject.callback;

import cn.cloudwalk.libproject.entity.ErrorInfo;
import cn.cloudwalk.libproject.entity.LiveInfo;

/** How a liveness run ends: cancelled, failed (a refused licence among the failures) or passed. */
public interface FrontDetectCallback {
    void onLivenessCancel(int errorCode);

    void onLivenessFail(ErrorInfo errorInfo);

    void onLivenessSuccess(LiveInfo liveInfo);
}
