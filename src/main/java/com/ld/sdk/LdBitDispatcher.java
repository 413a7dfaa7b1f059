package com.ld.sdk;

import com.ld.sdk.account.listener.LdBitListener;

/**
 * Fans one ldBit event out to every listener registered on SdkCore. Null entries are skipped.
 */
class LdBitDispatcher implements LdBitListener {
   final SdkCore sdkCore;

   LdBitDispatcher(SdkCore sdkCore) {
      this.sdkCore = sdkCore;
   }

   @Override
   public void ldBit(int i, String str, String str2, String str3, String str4, int i2, String str5) {
      for(LdBitListener ldBitListener : this.sdkCore.ldBitListeners) {
         if(ldBitListener != null) {
            ldBitListener.ldBit(i, str, str2, str3, str4, i2, str5);
         }
      }

   }
}
