package cn.galvizo.level2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.a.ShareHelper;

/**
 * 分享到新浪微博或腾讯微博。分享通过系统的发送（ACTION_SEND）界面进行；
 * 分享文字取自 Intent 的 "content"，没有时用 ShareHelper.shareText。
 */
public class CShareAty extends Activity
{
	/** 正在提交的分享数，-1 表示没有 */
	int shareType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra("content");
		if (content != null)
		{
			ShareHelper.shareText = content;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ShareClickListener listener = new ShareClickListener(this);
		Button sina = new Button(this);
		sina.setId(R.id.share2SinaWeibo);
		sina.setText("分享到新浪微博");
		sina.setOnClickListener(listener);
		layout.addView(sina);
		Button tencent = new Button(this);
		tencent.setId(R.id.share2TencentWeibo);
		tencent.setText("分享到腾讯微博");
		tencent.setOnClickListener(listener);
		layout.addView(tencent);
		setContentView(layout);
	}

	final boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/** 分享到新浪微博 */
	final void startShare()
	{
		share("分享到新浪微博");
	}

	/** 分享到腾讯微博 */
	final void startTencentShare()
	{
		share("分享到腾讯微博");
	}

	private void share(String title)
	{
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, ShareHelper.shareText);
		startActivityForResult(Intent.createChooser(send, title), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 一次分享结束
		if (shareType >= 0)
		{
			shareType--;
		}
	}
}
