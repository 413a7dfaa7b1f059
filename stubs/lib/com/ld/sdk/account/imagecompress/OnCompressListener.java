// Stand-in for the Luban image compressor's top.zibin.luban.OnCompressListener (Curzibn/Luban 1.1.x),
// which no registry here serves.
package com.ld.sdk.account.imagecompress;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
