/*
 * Passes one LdBit result to each listener in SdkCore.ldBitListeners, in iteration order. Null
 * entries are skipped so the rest still get the result.
 */
package com.ld.sdk;

import com.ld.sdk.account.listener.LdBitListener;

class LdBitDispatcher implements LdBitListener {
   final SdkCore sdkCore;

   LdBitDispatcher(SdkCore sdkCore) {
      this.sdkCore = sdkCore;
   }

   @Override
   public void ldBit(int code, String message, String amount, String bonus, String total, int extra, String remark) {
      for(LdBitListener ldBitListener : this.sdkCore.ldBitListeners) {
         if(ldBitListener != null) {
            ldBitListener.ldBit(code, message, amount, bonus, total, extra, remark);
         }
      }

   }
}
