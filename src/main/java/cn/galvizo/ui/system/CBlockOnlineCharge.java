package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlockNbs;
import cn.galvizo.ui.NbsWebChromeClient;
import cn.galvizo.AppConfig;

public class CBlockOnlineCharge extends CBlockNbs {
	public CBlockOnlineCharge(Context context) {
		super(context);
		pageTitle = "在线支付";
	}

	public CBlockOnlineCharge(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageTitle = "在线支付";
	}

	@Override
	protected final void initWebView() {
		ViewGroup densityFrame = (ViewGroup) getMainView().findViewById(R.id.frame);
		if (densityFrame != null) {
			ViewGroup menuBar = (ViewGroup) densityFrame.findViewById(R.id.c_menubar);
			if (menuBar != null) {
				densityFrame.removeView(menuBar);
			}

			View scrollView = densityFrame.findViewById(R.id.c_scroll);
			if (scrollView != null) {
				densityFrame.removeView(scrollView);
			}
		}

		if (nbsWebView == null) {
			nbsWebView = (WebView) findView(R.id.weiboweb_show0);
			if (nbsWebView != null) {
				nbsWebView.setBackgroundColor(0xFF000000);
				nbsWebView.addJavascriptInterface(new OnlineChargeHandlerHolder(this), "goods");
				nbsWebView.getSettings().setJavaScriptEnabled(true);
				nbsWebView.setOnLongClickListener(new OnlineChargeLongClickListener(this));
				nbsWebView.getSettings().setBuiltInZoomControls(true);
				nbsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				nbsWebView.setWebChromeClient(new NbsWebChromeClient(this));
				nbsWebView.setWebViewClient(new OnlineChargeWebClient(this));
				nbsWebView.requestFocus();
			}
		}
	}

	@Override
	public final boolean isReusable() {
		return false;
	}

	@Override
	public final void requestData() {
		if (nbsWebView != null) {
			nbsWebView.loadUrl("https://m.vendor.example/pay/index.aspx?phone=" + AppConfig.userPhone);
		}
	}

}
