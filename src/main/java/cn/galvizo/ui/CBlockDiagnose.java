/*
 * Web page block that opens the stock diagnosis page under the fixed title "诊股". Both constructors
 * set the title and the start URL before anything loads. configureWebView applies the app's web
 * cache mode, turns on JavaScript and built-in zoom, enables DOM storage where the platform
 * supports it, and installs a long-click listener. initWebView hides the scroll view before the
 * base setup runs.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import cn.galvizo.StockUtil;
import com.galvizo.ui.UrlConstants;

public class CBlockDiagnose extends CBlockBaseWebPage {

	public static final String diagnoseUrl = UrlConstants.zgIndexUrl;
	
	//诊股帮助
	public static final String diagnoseHelpUrl = UrlConstants.testPubUrl;
		
	public CBlockDiagnose(Context context) {
		super(context);
		titleText = "诊股";
		currentUrl = diagnoseUrl;
	}

	public CBlockDiagnose(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleText = "诊股";
		currentUrl = diagnoseUrl;
	}

	// ----------------------------------------------------------------
	@Override
	public final void updateTitle() {
		setTitleText(titleText);
	}

	// ----------------------------------------------------------------
	@Override
	public final void initWebView() {
		hideScrollView();
		super.initWebView();
	}

	// ----------------------------------------------------------------
	@Override
	protected final void bindClients() {
		super.bindClients();
	}

	// ----------------------------------------------------------------
	@Override
	protected final void configureWebView() {
		webView.getSettings().setCacheMode(StockUtil.webCacheMode);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnLongClickListener(new DiagnoseLongClickListener(this));
		webView.getSettings().setBuiltInZoomControls(true);
		// WebSettings.setDomStorageEnabled was added in API level 7, so older platforms skip the
		// call.
		if (Build.VERSION.SDK_INT >= 7) {
			webView.getSettings().setDomStorageEnabled(true);
		}
	}
}
