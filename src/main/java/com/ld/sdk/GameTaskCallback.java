/*
 * Receives the game-task list for the user-center popup. Only when code is 0, the list is
 * non-empty and the page view exists does it cache the list on the popup and show it. Any other
 * reply is ignored.
 */
package com.ld.sdk;

import com.ld.sdk.account.entry.info.GameTaskInfo;
import com.ld.sdk.account.listener.GameTaskListener;

import java.util.List;

class GameTaskCallback implements GameTaskListener {
   final UserCenterPopupWindow popupWindow;

   GameTaskCallback(UserCenterPopupWindow userCenterPopupWindow) {
      this.popupWindow = userCenterPopupWindow;
   }

   @Override
   public void callBack(int code, String msg, List<GameTaskInfo> infoList) {
      if(code == 0 && infoList != null && infoList.size() > 0 && this.popupWindow.accountPageView != null) {
         this.popupWindow.gameTaskInfos = infoList;
         this.popupWindow.accountPageView.showGameTask(infoList);
      }

   }
}
