/*
 * Callback for a single image upload, with a result value and a text value.
 */
package com.ld.sdk.account.listener;

public interface UploadImageListener {
    void callBack(int result, String obj);
}
