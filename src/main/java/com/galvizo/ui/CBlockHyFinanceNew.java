package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

/**
 * Block that shows the finance list page in an embedded web page view; back presses are routed
 * through the popup, then web history, then the block stack.
 */
public class CBlockHyFinanceNew extends CBlock {

	protected SWWebViewPage webPage = null;
	public String url = "";


	/**
	 * @param context	上下文
	 */
	public CBlockHyFinanceNew(Context context) {
		super(context);
	}


	/**
	 * Constructor.
	 *
	 * @param context	上下文
	 * @param attrs		自定义控件属性
	 */
	public CBlockHyFinanceNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}




	/**
	 * 查找子控件
	 */
	@Override
	public final void initView() {
		super.initView();

		if (webPage == null) {
			// Looked up only once, so repeated initView calls keep the same page instance.
			webPage = (SWWebViewPage)findViewById(R.id.glod_hy_finance);
		}



	}

	/**
	 * 加载理财列表页面
	 */
	@Override
	public final void loadData() {

		// 初始化WEB控件及页面
		if (webPage != null) {
			// Built on each loadData call, so a changed StockUtil.baseUrl takes effect the
			// next time data is initialised.
			url = StockUtil.baseUrl +"/hynews/finance/index.htm";
			webPage.setCurrentUrl(url);
			webPage.setPageTitle("理财列表");
			webPage.initView();
			// Runs between the page's initView and loadData, so the page has the focus before it
			// loads its data.
			focusView(webPage);
			webPage.loadData();
		}
		
		

	}


	//按返回键，可返回到上个界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean processed=true;
		switch ( keyCode ) {				
		case KeyEvent.KEYCODE_BACK:
			pendingText = "";
			// Back is handled in priority order: an open popup first, then web history, and only
			// then leaving the block.
			if(this.popupWindow!=null && this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
	            this.popupWindow = null;
	        }
			else if(webPage!=null && webPage.webView!=null && webPage.webView.canGoBack()) {
				webPage.webView.goBack();
			}else{
				CStockManager.instance.goBack();
			}
			break;
		
		default:
			// Keys other than back report false so the caller can handle them.
			processed=false;
		}
		return processed;
	}
	

}
