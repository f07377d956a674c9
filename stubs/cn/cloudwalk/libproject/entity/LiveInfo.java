// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject.entity;

/** What a passed liveness run hands back: the anti-spoofing parameters and the best face as JPEG bytes. */
public class LiveInfo {
    private final String hackParams;
    private final byte[] bestFace;

    public LiveInfo(String hackParams, byte[] bestFace) {
        this.hackParams = hackParams;
        this.bestFace = bestFace;
    }

    public String getHackParams() {
        return hackParams;
    }

    public byte[] getBestFace() {
        return bestFace;
    }
}
