/*
 * Single-method callback through which a string result is handed back to a caller.
 */
package com.ld.sdk.account.api;

public interface StringCallback {
    void onResult(String result);
}
