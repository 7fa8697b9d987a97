/*
 * Click handler for one tab of a CTencentBlockWeibo: it loads the tab at its fixed index, then
 * marks the clicked view as selected in subTitleBar2.
 */
package cn.galvizo.ui;

import android.view.View;

final class WeiboClickListener
  implements View.OnClickListener
{
  final CTencentBlockWeibo weibo;
  private final int  index;

  WeiboClickListener(CTencentBlockWeibo weiboBlock, int tabIndex)
  {
    weibo = weiboBlock;
    index = tabIndex;
  }

  @Override
  public final void onClick(View view)
  {
    weibo.loadTab(index);
    weibo.subTitleBar2.selectView(view);
  }
}
