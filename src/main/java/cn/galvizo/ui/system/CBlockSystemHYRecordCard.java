/*
 * Experience page backed by a web view. initView inflates the layout holding an SWWebViewPage.
 * requestData builds a query URL from the trading session's user code, user id, stock account and
 * account type and loads it. An empty user id is sent as islogin=0 and any other as 1. encodeParam
 * URL-encodes each string value in UTF-8.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

import com.galvizo.trade.session.EntrustDialogManager;
import com.galvizo.ui.SWWebViewPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CBlockSystemHYRecordCard extends CBlock
{
	protected SWWebViewPage webPage = null;

	public CBlockSystemHYRecordCard(Context c)
	{
		super(c);
	}
	
	public CBlockSystemHYRecordCard(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}

	@Override
	public final void initView()
	{
		super.initView();
		// No server request is needed, so the page counts as having data at once.
		hasData = true;
		if (titleBar != null)
		{
			titleBar.setTitle("示例证券体验");
		}
				
		View l = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.glodhy_cblock_recordcard, null);
		l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// webPage is looked up only while still null; later calls keep the first instance.
		if(webPage == null){
			if (l != null)
			{
				webPage = (SWWebViewPage) l.findViewById(R.id.glod_hy);
			}
		}
		webPage.initView();
		
		addView(l);
	}	
	
	@Override
	public final void requestData(){
		if (this.webPage != null)
		{
			this.resetLoad();
			String jysFlag = EntrustDialogManager.getUserCode(getContext());
			String zjzh = EntrustDialogManager.getUserId();
			int isLogin = 0;
			if(zjzh.equals("")){
				isLogin = 0;
			}else{
				isLogin = 1;
			}
			
			String gddm = StockUtil.stockAccount;
			int yybid = EntrustDialogManager.getAccountType();

			// For example, an empty user id with account type 2 ends the URL in
			// "&yyb=2&islogin=0". A null value returned by encodeParam is concatenated as the text
			// "null".
			String strUrl = StockUtil.serverHostC + "/hynews2/ty/index.htm?khbh="+encodeParam(jysFlag)+"&zjzh="+encodeParam(zjzh)+"&czzd="+encodeParam(gddm)+"&yyb="+yybid+"&islogin="+isLogin;
			webPage.setCurrentUrl(strUrl);
			webPage.loadData();
		}		
	}

	private static String encodeParam(String value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			// Java requires every platform to support UTF-8, so the fallback that returns the raw
			// value is not reached in practice.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}
}
