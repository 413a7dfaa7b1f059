/*
 * Clears LoginManager.launching, so another login activity can be launched.
 */
package com.ld.sdk;

class DelayedResetTask implements Runnable {
   final LoginManager loginManager;

   DelayedResetTask(LoginManager loginManager) {
      this.loginManager = loginManager;
   }

   @Override
   public void run() {
      this.loginManager.launching = false;
   }
}
