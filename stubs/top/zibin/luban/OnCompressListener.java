// Stand-in for the unserved Luban image-compression library: only the members this app calls.
package top.zibin.luban;

import java.io.File;

/** Told when a compression starts and how it ended. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
