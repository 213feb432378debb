// Stand-in for top.zibin.luban (Luban image compression), written from the app's calls.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread for each file: onStart, then onSuccess or onError. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
