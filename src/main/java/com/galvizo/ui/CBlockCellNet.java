/*
 * Shows a web page inside a block: initView finds the SWWebViewPage child and marks it loaded,
 * then loadData gives it the URL from a string resource and a title, builds it and loads it.
 * loadData does nothing until initView has found the page.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

/**
 * 手机网站
 */
public class CBlockCellNet extends CBlock {
	protected SWWebViewPage page = null;
	
	public String url = "";
	public boolean loaded = false;
	public FrameLayout webContainer = null;
	public boolean pending = false;
	    
	public CBlockCellNet(Context context) {
		super(context);
	}
	
	public CBlockCellNet(Context context, AttributeSet attrs) {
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
	}
	
	
	@Override
	public final void loadData() {
	    // Does nothing until initView has found the page view.
	    if (page != null) {
	    	// The URL is read again from resources on every call and kept in url.
	    	this.url = this.getResources().getString(R.string.about_url_val);
	    	page.setCurrentUrl(this.url);
		    page.setPageTitle("手机网站");
			page.initView();
			requestLayout();
			page.loadData();
	    }
	}
	
}
