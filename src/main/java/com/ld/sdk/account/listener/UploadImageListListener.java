/*
 * Callback for a multi-image upload, with a result value, a message and the urls.
 */
package com.ld.sdk.account.listener;

import java.util.List;

public interface UploadImageListListener {
    void callBack(int result, String msg, List<String> urls);
}
