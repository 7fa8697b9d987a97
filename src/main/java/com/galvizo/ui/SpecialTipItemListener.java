/*
 * Opens a tapped news item in a new info text block. The block holds the whole item list and has
 * the special tip page as its parent.
 */
package com.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.model.NewsItem;

import java.util.List;

final class SpecialTipItemListener
  implements AdapterView.OnItemClickListener
{
  final SWSpecialTip specialTip;
  private final List items;

  SpecialTipItemListener(SWSpecialTip specialTip, List items)
  {
    this.specialTip = specialTip;
    this.items = items;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Position is lowered by one and clamped at zero: rows 0 and 1 both open item 0, and row 3
    // opens item 2.
    position -= 1;
    if (position < 0)
      position = 0;
    NewsItem newsItem = (NewsItem)this.items.get(position);
    SWInfoText infoText = new SWInfoText(this.specialTip.getContext());
    infoText.setCurrentInfo(newsItem);
    infoText.setInfoList(this.items);
    infoText.parentBlock = this.specialTip;
    SWSpecialTip.showBlock(infoText);
  }
}
