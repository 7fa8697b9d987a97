/*
 * Builds the login screen in code. The login button reads the account and password and asks for a
 * token on a background Thread. The reply goes back to the UI thread through signedIn. On success,
 * signedIn stores the token and the logged-in flag in ShareHelper's static fields for the chosen
 * service, opens CShareAty and finishes this screen.
 */
package cn.galvizo.level2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import cn.galvizo.ui.a.ShareHelper;

/**
 * 微博登录：weiboType 1 为新浪微博，0 为腾讯微博。以帐号和密码向该微博取得授权码，
 * 记下已登录，然后回到分享界面；登录不成时显示其原因。
 */
public class CShareLoginAty extends Activity
{
	int weiboType;
	EditText account;
	EditText password;
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no extra, the type is 1 (Sina).
		weiboType = getIntent().getIntExtra("weiboType", 1);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(weiboType == 1 ? "登录新浪微博" : "登录腾讯微博");
		layout.addView(title);
		account = new EditText(this);
		account.setHint("帐号");
		layout.addView(account);
		password = new EditText(this);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(password);
		Button login = new Button(this);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both fields are read on the UI thread before the background work starts.
				signIn(account.getText().toString(), password.getText().toString());
			}
		});
		layout.addView(login);
		message = new TextView(this);
		layout.addView(message);
		setContentView(layout);
	}

	/** 在后台以帐号、密码取授权码 */
	private void signIn(final String name, final String secret)
	{
		message.setText("正在登录...");
		new Thread()
		{
			@Override
			public void run()
			{
				JSONObject reply;
				try
				{
					// Uses the password grant with the username and password, sent to the Sina or
					// Tencent token path.
					reply = ShareHelper.post(weiboType == 1 ? ShareHelper.sinaHost + "/oauth2/access_token"
							: ShareHelper.tencentHost + "/cgi-bin/oauth2/access_token",
							"grant_type", "password", "username", name, "password", secret);
				}
				catch (Exception e)
				{
					// A failed request becomes an empty object, so signedIn finds no token and
					// shows the network message.
					reply = new JSONObject();
				}
				final JSONObject answer = reply;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						signedIn(answer);
					}
				});
			}
		}.start();
	}

	private void signedIn(JSONObject reply)
	{
		// optString gives "" when the key is missing, so an empty token means the login failed.
		String token = reply.optString("access_token");
		if (token.length() == 0)
		{
			String reason = reply.optString("error_description");
			// The server's error_description is shown when there is one; otherwise the message
			// points at the network.
			message.setText(reason.length() > 0 ? "登录失败：" + reason : "登录失败，请检查网络。");
			return;
		}
		if (weiboType == 1)
		{
			ShareHelper.sinaToken = token;
			ShareHelper.sinaLoggedIn = true;
		}
		else
		{
			ShareHelper.tencentToken = token;
			ShareHelper.tencentLoggedIn = true;
		}
		startActivity(new Intent(this, CShareAty.class));
		// Finishing this screen means Back from the share screen does not come back to the login
		// form.
		finish();
	}
}
