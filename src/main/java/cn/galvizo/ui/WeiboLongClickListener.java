/*
 * Long-click handler that takes no action and returns true, so Android treats the long click as
 * consumed.
 */
package cn.galvizo.ui;

import android.view.View;

final class WeiboLongClickListener
  implements View.OnLongClickListener
{
  final CTencentBlockWeibo weibo;

  WeiboLongClickListener(CTencentBlockWeibo paramWeibo)
  {
    weibo = paramWeibo;
  }

  @Override
  public final boolean onLongClick(View paramView) {
      return true;
  }
}
