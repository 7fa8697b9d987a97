/*
 * Shows the notification items passed in the starting intent as one block of text. It reads a
 * state flag and a serializable payload from the extras. Only when the state is 0 does it append,
 * after a fixed prefix, the text of a single NotifyItem or of each item in a NotifyItem array.
 */
package com.galvizo.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.crypto.NotifyItem;
import com.galvizo.service.SWAlertMessageGetor;

import java.io.Serializable;

/**
 * 显示警示信息
 */
public class ShowAlertMessgeAty  extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before super.onCreate and setContentView because window
		// features must be set before any content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sywg_show_alert_msg);
		TextView showText=(TextView)findViewById(R.id.sywg_show_alert_msg_text);
		Intent getedIit=getIntent();
		if(showText==null || getedIit==null)
		{
			return;
		}
		// The default of 1 means a missing state extra shows only the prefix.
		int state=getedIit.getIntExtra(SWAlertMessageGetor.msgStateKey, 1);
		Serializable notifyMsgs=getedIit.getSerializableExtra(SWAlertMessageGetor.msgCountKey);
		NotifyItem notifyItem=null;
		NotifyItem[] notifyItems=null;
		StringBuilder msgShowContent=new StringBuilder("xxxxxxxxxxxxxx");
		if(notifyMsgs!=null &&  state==0)
		{
			if(notifyMsgs instanceof NotifyItem[])
			{
				notifyItems=(NotifyItem[])notifyMsgs;
				for (NotifyItem item : notifyItems) {
					msgShowContent.append(item.toString());
				}
			}else if(notifyMsgs instanceof NotifyItem)
			{
				notifyItem=(NotifyItem)notifyMsgs;
				msgShowContent.append(notifyItem.toString());
			}
		}
		showText.setText(msgShowContent.toString());
	}
}
