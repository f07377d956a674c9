// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject;

import android.content.Context;

/** Entry the app uses to tell the SDK's result page how its own check of a passed run came out. */
public final class Builder {
    private Builder() {
    }

    /**
     * result: 1 the face is accepted, 2 it is not. It is called only from onLivenessSuccess, which this
     * stand-in never reaches (every licence is refused), and no result page runs; so there is nothing to set.
     */
    public static void setFaceResult(Context context, int result) {
    }
}
