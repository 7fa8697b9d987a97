/*
 * Builds the share screen in code: a text box and two buttons that share one ShareClickListener
 * and differ only by id. ShareHelper.shareText carries the text across screens, and onPause saves
 * what was typed back into it. post sends the text on a background Thread through ShareHelper.post
 * and decides whether it worked. Then, on the UI thread, it counts the submission as finished and
 * shows the result in a Toast.
 */
package cn.galvizo.level2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.a.ShareHelper;

/**
 * 分享到新浪微博或腾讯微博：以登录得到的授权码把输入框中的文字发到该微博。
 * 分享文字取自 Intent 的 "content"，没有时用 ShareHelper.shareText。
 */
public class CShareAty extends Activity
{
	/** 正在提交的分享数，-1 表示没有 */
	int shareType = -1;
	/** 分享文字 */
	EditText textBox;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra("content");
		if (content != null)
		{
			// An Intent "content" replaces the saved text; without it, the text saved by the last
			// onPause stays.
			ShareHelper.shareText = content;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		textBox = new EditText(this);
		textBox.setText(ShareHelper.shareText);
		layout.addView(textBox);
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

	@Override
	protected void onPause()
	{
		super.onPause();
		// 去登录时留下已写的文字
		ShareHelper.shareText = textBox.getText().toString();
	}

	final boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, or no active network, counts as not connected.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/** 分享到新浪微博 */
	final void startShare()
	{
		post(true);
	}

	/** 分享到腾讯微博 */
	final void startTencentShare()
	{
		post(false);
	}

	/** 在后台把文字发到新浪（sina）或腾讯微博，发完提示结果，正在提交的分享数减一 */
	private void post(final boolean sina)
	{
		// The text is read on the UI thread before the background thread starts.
		final String text = textBox.getText().toString();
		new Thread()
		{
			@Override
			public void run()
			{
				String result;
				try
				{
					// Sina is sent access_token and status; Tencent is sent format=json,
					// access_token and content. Each is passed as name, value pairs.
					JSONObject reply = sina
							? ShareHelper.post(ShareHelper.sinaHost + "/2/statuses/update.json",
									"access_token", ShareHelper.sinaToken, "status", text)
							: ShareHelper.post(ShareHelper.tencentHost + "/api/t/add",
									"format", "json", "access_token", ShareHelper.tencentToken, "content", text);
					// Sina succeeds when the reply has an "id". Tencent succeeds when "ret" is 0;
					// a missing "ret" reads as -1, which is a failure.
					if (sina ? reply.has("id") : reply.optInt("ret", -1) == 0)
					{
						result = "分享成功";
					}
					else
					{
						// optString gives "" for a missing key, so the message can end at the
						// colon.
						result = "分享失败：" + reply.optString(sina ? "error_description" : "msg");
					}
				}
				catch (Exception e)
				{
					result = "分享失败，请检查网络。";
				}
				final String message = result;
				// The Toast and the shareType change must run on the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// 一次分享结束
						if (shareType >= 0)
						{
							// The count stops at -1 and never goes below it.
							shareType--;
						}
						Toast.makeText(CShareAty.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}
}
