/*
 * Invoked when a popup animation ends; PopupCloseCallbackAdapter uses it to finish a dismiss.
 */
package com.ld.sdk;

interface CloseCallback {
   void onClosed();
}
