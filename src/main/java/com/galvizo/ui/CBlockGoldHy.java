/*
 * Hosts a news web page whose URL carries the user code, account id, account type and a login flag
 * read from EntrustDialogManager. initView finds the page view and the FrameLayout that stacks
 * pages over it. loadData builds the URL and loads it once per instance. onKeyDown makes Back pop
 * stacked pages before leaving the block. When only one child is left, the base page gets back its
 * extra info and its data is refreshed through a JavaScript call.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

import com.galvizo.trade.session.EntrustDialogManager;

public class CBlockGoldHy extends CBlock {

	protected SWWebViewPage page = null;
	public String url = "";
	public boolean urlBuilt = false;
	public boolean loaded = false;
	public FrameLayout webContainer = null;
	public boolean visible = false;
	
	public CBlockGoldHy(Context context) {
		super(context);
	}
	
	public CBlockGoldHy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void initView() {
		super.initView();
		
		if (page == null) {
			page = (SWWebViewPage) findViewById(R.id.glod_hy);
		}
		
		if (!page.loaded) {
			page.loaded = true;
		}
		
		// On a repeat initView after a load, the title is restored from the page's extraInfo. An
		// empty extraInfo leaves the title as it is.
		if (this.loaded) {
			if (this.page != null) {
				if (!this.page.extraInfo.equals("")) {
			        this.setTitle(this.page.extraInfo);
			    }
			}
		}
		
		if (this.webContainer == null) {
			this.webContainer = (FrameLayout) this.findViewById(R.id.webview_framelayout);
		}
	}
	
	@Override
	public final void loadData() {
	    if (page != null) {
	    	// Loads only once per instance; calling loadData again after the first load does
	    	// nothing.
	    	if (!loaded) {
	    		this.resetLoad();
	    		String khbh = EntrustDialogManager.getUserCode(this.getContext());
	    		String zjzh = EntrustDialogManager.getUserId();
	    		// islogin is 1 whenever the account id is non-empty, otherwise 0.
	    		int isLogin = zjzh.equals("")?0:1;
	    		int yyb = EntrustDialogManager.getAccountType();
	    		// When urlBuilt is true, whatever url already holds is loaded as is instead of
	    		// being built from the account values.
	    		if (!this.urlBuilt) {
	    			this.url = StockUtil.baseUrl + "/hynews/index.html?khbh="+khbh
		    	    	    	+"&zjzh="+zjzh
		    	    	    	+"&czzd="+StockUtil.stockAccount
		    	    	    	+"&yyb="+yyb
		    	    	    	+"&islogin="+isLogin;
	    		    android.util.Log.e("", StockUtil.baseUrl + "/hynews/index.html");
	    		}
		    	page.setCurrentUrl(this.url);
			    page.setPageTitle("资讯中心");
				page.initView();
				requestLayout();
				page.loadData();
				if (!this.loaded) {
					this.loaded = true;
				}
	    	}
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true, so the event counts as handled. Every other key returns false and is
		// left to the caller.
		boolean needQuit = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{
			// Back clears pendingText first, then closes an open dialog. It pops a page or leaves
			// the block only when no dialog is showing.
			pendingText = "";
	    	if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			} else {
				// Pop the topmost stacked page instead of leaving the block
				if (this.webContainer != null && this.webContainer.getChildCount() > 1) {
					// Each case picks the last child, so with 2 to 10 children the topmost page is
					// removed. With more than 10, removeIndex keeps its initial value, which is
					// also the last child.
					int removeIndex = this.webContainer.getChildCount() - 1;
					switch (this.webContainer.getChildCount()) {
					case 2:
						removeIndex = 1;
						break;
					case 3:
						removeIndex = 2;
						break;
					case 4:
						removeIndex = 3;
						break;
					case 5:
						removeIndex = 4;
						break;
					case 6:
						removeIndex = 5;
						break;
					case 7:
						removeIndex = 6;
						break;
					case 8:
						removeIndex = 7;
						break;
					case 9:
						removeIndex = 8;
						break;
					case 10:
						removeIndex = 9;
						break;
					default:
						break;
					}
					this.webContainer.removeViewAt(removeIndex);
					if (this.webContainer != null) {
						// Once a single child is left, the base page gets its extraInfo back and
						// its from_mobile_refreshData script runs, so its data is current again.
						if (this.webContainer.getChildCount() == 1) {
							if (this.page != null) {
								if (!this.page.extraInfo.equals("")) {
							        this.page.applyExtra(this.page.extraInfo);
							    }
							}
							if (this.page != null && this.page.webView != null) {
								this.page.webView.loadUrl("javascript:from_mobile_refreshData()");
							}
						}
					}
				} else {
				    // With one page or none in the container, Back is handed to the stock manager
				    // and the block is left.
				    CStockManager.instance.goBackIfReady();
				}
			}
		}
			break;
		default:
			needQuit = false;
			break;
		}
		return needQuit;
	}

}
