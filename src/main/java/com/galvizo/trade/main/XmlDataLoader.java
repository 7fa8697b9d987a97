/*
 * Background worker started by showLoadingView. It asks ResourceUpdater to check updateUrl
 * followed by the version directory, for example "V1.0.3/" by default, and then posts stage 1 so
 * that CTrade loads resources. The post comes only after checkUpdate returns, so resource loading
 * waits for the check.
 */
package com.galvizo.trade.main;

import android.content.Context;

import com.galvizo.trade.session.ResourceUpdater;

final class XmlDataLoader implements Runnable {
    final CTrade owner;

    XmlDataLoader(CTrade owner)
    {
      this.owner = owner;
    }

    @Override
    public final void run()
    {
    	ResourceUpdater updater = ResourceUpdater.getInstance();
      	String str = CTrade.updateUrl + CTrade.versionName; 
        Context c = CTrade.instance.getContext();
        updater.checkUpdate(str, c);
        owner.postMessage(1);
    }
  }
