// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject.callback;

/** Told when the result page of a liveness run closes. */
public interface ResultPageCallback {
    void onResultPageFinish(int state, int code);
}
