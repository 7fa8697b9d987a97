/*
 * Holds two text views with click listeners and static helpers that open the system SMS composer
 * or dialer using the stored URIs. A helper does nothing when its URI is null or empty. onHide and
 * loadData are empty, so this block fetches no data.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

/**
 * 
 * 
 *         过期块
 * 
 */
public class CBlockOverDate extends CBlock {
	private TextView buyView;
	private TextView registerView;
	
	String phoneUri = "tel:4005550100";
	String smsUri = "smsto:106900000000";

	public CBlockOverDate(Context context) {
		super(context);
	}

	public CBlockOverDate(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public CBlockOverDate(Context context, CBlock block) {
		super(context, block);
	}

	// 打开短信界面
	static void sendSms(CBlockOverDate date) {
		if (date.smsUri != null && date.smsUri.length() > 0) {
			Uri uri = Uri.parse(date.smsUri);
			Intent intent = new Intent("android.intent.action.SENDTO", uri);
			// The message body is pre-filled with "A" before the composer opens.
			intent.putExtra("sms_body", "A");
			date.getContext().startActivity(intent);
		}
	}

	// 打开拨号界面
	static void dialPhone(CBlockOverDate date) {
		if (date.phoneUri != null && date.phoneUri.length() > 0) {
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(date.phoneUri));
			date.getContext().startActivity(intent);
		}
	}

	@Override
	public final void initView() {
		super.initView();
		// Each listener is attached only if its view exists in the current layout.
		registerView = (TextView) findViewById(R.id.overdateRegister);
		if (registerView != null)
			registerView.setOnClickListener(new OverDatePrevListener(this));
		buyView = (TextView) findViewById(R.id.overdateBuy);
		if (buyView != null)
			buyView.setOnClickListener(new OverDateNextListener(this));
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void loadData() {
	}
}
