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

  SpecialTipItemListener(SWSpecialTip paramSWSpecialTip, List paramList)
  {
    this.specialTip = paramSWSpecialTip;
    this.items = paramList;
  }

  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    paramInt -= 1;
    if (paramInt < 0)
      paramInt = 0;
    NewsItem localNewsItem = (NewsItem)this.items.get(paramInt);
    SWInfoText localSWInfoText = new SWInfoText(this.specialTip.getContext());
    localSWInfoText.setCurrentInfo(localNewsItem);
    localSWInfoText.setInfoList(this.items);
    localSWInfoText.parentBlock = this.specialTip;
    SWSpecialTip.showBlock(localSWInfoText);
  }
}
