/*
 * Shows a web page of finance listings inside a block. initView inflates the layout, binds its
 * SWWebViewPage, initialises it and adds the layout; loadData then sets the title and points the
 * page at the finance index under StockUtil.baseUrl.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import com.galvizo.ui.SWWebViewPage;

public class CBlockFinanceList extends CBlock{
	protected SWWebViewPage webPage = null;
	
	public CBlockFinanceList(Context context) {
		super(context);
	}
	
	public CBlockFinanceList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void initView() {
		super.initView();
		loaded = true;
		// The context is cast to Activity, so any other context makes this fail.
		final View v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.glodhy_cblock_financelist, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// webPage is bound only once; a repeated initView still adds a freshly inflated layout.
		if ((webPage == null) && (v != null)) {
			webPage = (SWWebViewPage) v.findViewById(R.id.glod_hy);
		}
		webPage.initView();
		addView(v);
	}
	

	@Override
	public final void loadData() {
		// No-op until initView has found the web page.
		if(webPage == null) return;
		// The title is set only when a titleBar exists; the load goes ahead either way.
		if(titleBar !=null) titleBar.setTitle("理财列表");
		webPage.setCurrentUrl(StockUtil.baseUrl + "/hynews/finance/index.htm");
		webPage.loadData();
	}
}
