// Stand-in for the Luban image compressor's top.zibin.luban.CompressionPredicate (Curzibn/Luban 1.1.x),
// which no registry here serves.
package com.ld.sdk.account.imagecompress;

public interface CompressionPredicate {
    /** true: the image at path is compressed; false: it is passed on as it is. */
    boolean apply(String path);
}
