/*
 * Click handler attached to each label of ScrollListView's fixed header row; it keeps the owning
 * view and the label's index and checks the owner's listener on each click.
 */
package cn.galvizo.ctrl;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener
{
  private final int position;
  final ScrollListView owner;

  HeaderClickListener(ScrollListView scrollListView, int index)
  {
    owner = scrollListView;
    position = index;
  }

  @Override
  public final void onClick(View view)
  {
    if (owner.listener != null)
    {
      ScrollListener scrollListener = owner.listener;
      int i = position;
    }
  }
}
