// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject.callback;

/** Told of each stage of a liveness run. */
public interface FaceStageCallback {
    void onFaceStage(int stage, int code);
}
