package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import com.galvizo.ui.SWWebViewPage;

public class CBlockEsList extends CBlock{
	protected SWWebViewPage webPage = null;

	
	public CBlockEsList(Context context) {
		super(context);
	}
	
	public CBlockEsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * loaded is set before the page is inflated. The context must be an Activity, or the
	 * cast fails.
	 */
	@Override
	public final void initView() {
		super.initView();
		loaded = true;
		
		final View v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.glodhy_cblock_finance_es_list, null);
		
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// webPage is bound only on the first call; a later call still inflates and adds a new
		// layout while keeping the old webPage.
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
		if(titleBar !=null)titleBar.setTitle("个股列表");
		String url = StockUtil.baseUrl + "/hynews/finance/list.htm?name=示例产品&code=AC0002";
		webPage.setCurrentUrl(url);
		webPage.loadData();
	}
}
