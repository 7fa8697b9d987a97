package cn.galvizo.level2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.galvizo.ui.a.ShareHelper;

/**
 * 微博登录：weiboType 1 为新浪微博，0 为腾讯微博。分享经由系统的发送界面，不需要帐号，
 * 因此只记下已登录，然后回到分享界面。
 */
public class CShareLoginAty extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("weiboType", 1) == 1)
		{
			ShareHelper.sinaLoggedIn = true;
		}
		else
		{
			ShareHelper.tencentLoggedIn = true;
		}
		startActivity(new Intent(this, CShareAty.class));
		finish();
	}
}
