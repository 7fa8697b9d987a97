/*
 * Click handler for the share buttons of CShareAty. It allows at most three shares in flight,
 * counted by shareType, and checks connectivity first. For either target, a logged-in user gets a
 * share started; otherwise the activity is replaced by the login screen.
 */
package cn.galvizo.level2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.a.ShareHelper;

final class ShareClickListener implements View.OnClickListener
{
    final CShareAty activity;

    ShareClickListener(CShareAty aty)
    {
		activity = aty;
    }
	
	public final void onClick(View view)
	{
		// -1 also satisfies shareType <= 2, so the test reduces to shareType <= 2; 3 or more shows
		// the busy dialog below.
		if (activity.shareType == -1 || activity.shareType <= 2)
		{
			if (!activity.isNetworkConnected())
			{
				Toast.makeText(activity, "网络异常请检查网络。", Toast.LENGTH_LONG).show();
			}
			else if (view.getId() == R.id.share2SinaWeibo || view.getId() == R.id.share2SinaWeiboText)
			{
				if (ShareHelper.sinaLoggedIn)
				{
					// shareType is raised before the share starts, so each share that is started
					// counts toward the limit.
					activity.shareType++;
					activity.startShare();
				}
				else
				{
					Intent intent = new Intent(activity, CShareLoginAty.class);
					// The extra tells CShareLoginAty which target to log into: 1 for this one, 0
					// for the other. The share activity then finishes.
					intent.putExtra("weiboType", 1);
					activity.startActivity(intent);
					activity.finish();
				}
			}
			else if (view.getId() == R.id.share2TencentWeibo || view.getId() == R.id.share2TencentWeiboText)
			{
				if (ShareHelper.tencentLoggedIn)
				{
					activity.shareType++;
					activity.startTencentShare();
				}
				else
				{
					Intent intent = new Intent(activity, CShareLoginAty.class);
					intent.putExtra("weiboType", 0);
					activity.startActivity(intent);
					activity.finish();
				}
			}
			return;
		}
		
		new AlertDialog.Builder(activity).setMessage("你有多次分享正在提交，请稍后再试。").setNegativeButton("关闭", new DismissClickListener(this)).create().show();
	}
}
