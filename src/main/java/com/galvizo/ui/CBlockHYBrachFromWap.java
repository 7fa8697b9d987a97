/*
 * Shows a branch-office web page. initView finds the SWWebViewPage, builds it and gives it its
 * extra info text. loadData points the page at a fixed path under StockUtil.baseUrl and loads it,
 * but does nothing until initView has found the page.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

/**
 * 营业部
 */
public class CBlockHYBrachFromWap extends CBlock {
	
	protected SWWebViewPage page = null;
	// 块显示标题栏
	protected boolean titleEnabled = false;
	    
	public CBlockHYBrachFromWap(Context context) {
		super(context);
	}
	
	public CBlockHYBrachFromWap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void initView() {
		super.initView();
		
		this.titleEnabled = true;
		    
		if (page == null) {
			page = (SWWebViewPage) findViewById(R.id.glod_hy);
		}
		page.initView();
		page.applyExtra("营业部信息");
	}
	
	@Override
	public final void loadData() {
	    if (page != null) {
	    	page.setCurrentUrl(StockUtil.baseUrl + "/hynews/system/wd.htm");
		    page.loadData();
	    }
	}
}
