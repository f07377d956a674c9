// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject.code;

/** The codes a liveness run reports, and the message shown for each. */
public final class CwLiveCode {
    /** The licence given to CwLiveConfig was refused. */
    public static final int LICENCE_REFUSED = -1;

    private CwLiveCode() {
    }

    public static String getMessageByCode(int code) {
        if (code == LICENCE_REFUSED) {
            return "活体检测授权失败";
        }
        return "活体检测错误(" + code + ")";
    }
}
