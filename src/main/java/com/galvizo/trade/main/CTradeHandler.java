/*
 * Runs CTrade's start-up stages on the looper of the thread that created it, with each stage
 * leading to the next: 3 initialises and posts 4, 4 shows the loading view whose worker posts 1, 1
 * loads resources and posts 2, 2 enters trading. Code 6 fires "timeout" on the current page, and
 * other codes are ignored. A stage puts up a progress dialog first only when showLoading is true.
 */
package com.galvizo.trade.main;

import android.os.Handler;
import android.os.Message;

final class CTradeHandler extends Handler {
    final CTrade owner;

    private final boolean showLoading;

    CTradeHandler(CTrade owner, boolean showLoading)
    {
      this.owner = owner;
      this.showLoading = showLoading;
    }

    @Override
    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        return;
      case 1:
    	  if (showLoading == true)
        owner.showLoading("正在加载资源......");
        owner.loadResources();
        return;
      case 2:
        if (showLoading == true){
        owner.showLoading("正在进入交易...");
        }
        owner.loadStockInfo();
        owner.enterTrade();
        return;
      case 3:
        if (showLoading == true){
        owner.showLoading("初始化程序......");
        }
        owner.startInit();
        owner.readRealScreenSize();
        owner.computeScreenSize();
        owner.parseVersion();
        owner.initErrorManager();
        return;
      case 6:
    	  if (CTrade.currentCtrl != null)
              CTrade.currentCtrl.fireAction(CTrade.currentCtrl, "timeout");
    	return;
      case 4:
        owner.showLoadingView();
        return;
      }
    }
  }
