/*
 * Handles a tap on one item of an SWCircleLayout: it clears the pressed look on every item's image
 * and text views, presses the tapped view's pair, then reports this item's index to the layout's
 * selection listener if one is set.
 */
package cn.galvizo.ctrl;

import android.view.View;

import cn.galvizo.hy.main.R;

final class CircleItemClickListener implements View.OnClickListener
{
  private final  int index;
  final SWCircleLayout layout;

  CircleItemClickListener(SWCircleLayout circleLayout, int position)
  {
    this.layout = circleLayout;
    this.index = position;
  }

  @Override
  public final void onClick(View view)
  {
    // Clearing every item first leaves only the tapped one shown as pressed.
    for (int i = 0; i < layout.itemViews.size(); i++)
    {
    	 ((View)layout.itemViews.get(i)).findViewById(R.id.sywg_forward_item_imgview).setPressed(false);
    	 ((View)layout.itemViews.get(i)).findViewById(R.id.sywg_forward_item_textview).setPressed(false);
    }
    view.findViewById(R.id.sywg_forward_item_imgview).setPressed(true);
    view.findViewById(R.id.sywg_forward_item_textview).setPressed(true);
    if (layout.itemSelectedListener != null)
      layout.itemSelectedListener.onItemSelected(index);
  }
}
