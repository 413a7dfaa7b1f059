/*
 * Singleton wrapper for a report plugin. init loads an IReportApi through PluginLoader when the
 * plugin is ready. Every other call forwards only if loading succeeded and does nothing otherwise.
 */
package com.ld.sdk;

import android.content.Context;

import com.ld.sdk.account.report.IReportApi;
import com.ld.sdk.account.report.InitInfo;
import com.ld.sdk.account.report.RegInfo;

public class ReportManager {
   private static ReportManager instance = null;
   private IReportApi reportApi = null;

   public static synchronized ReportManager getInstance() {
      if(instance == null) {
         instance = new ReportManager();
      }

      return instance;
   }

   public boolean init(Context context, InitInfo initInfo) {
      try {
         if(PluginLoader.getInstance().isPluginReady(context)) {
            // A load failure is caught and leaves reportApi null.
            this.reportApi = (IReportApi)PluginLoader.getInstance().loadPlugin(context);
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.reportApi = null;
      }

      if(this.reportApi != null) {
         this.reportApi.init(context, initInfo);
      }

      // Returns true when no report API is available, and false when one was loaded and
      // initialized.
      return this.reportApi == null;
   }

   public void setRegisterInfo(RegInfo regInfo) {
      if(this.reportApi != null) {
         this.reportApi.setRegister(regInfo);
      }

   }

   public void reportResume(Context context) {
      if(this.reportApi != null) {
         this.reportApi.onResume(context);
      }

   }

   public void reportPause(Context context) {
      if(this.reportApi != null) {
         this.reportApi.onPause(context);
      }

   }
}
