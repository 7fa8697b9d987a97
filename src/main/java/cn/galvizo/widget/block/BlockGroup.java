/*
 * Holds one goods id and an ordered list of BlockItem labels, and writes them into widget
 * RemoteViews. bindTexts and bindClickIntents target each item's own view id, while the Fixed
 * variants bind item j to the j-th of four appwidget_text_a ids. Each click opens CDaoActivity
 * with a params bundle carrying the goods id and the first item's text as goodsname. hasBlankText
 * tells RefreshThread that a group is not ready to show.
 */
package cn.galvizo.widget.block;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CDaoActivity;

import java.util.Vector;

public final class BlockGroup
{
  private int goodsId = 0;
  private Vector items = new Vector();

  public final int getGoodsId()
  {
    return this.goodsId;
  }

  public final void setGoodsId(int goodsId)
  {
    this.goodsId = goodsId;
  }

  public final void bindClickIntents(Context context, RemoteViews views)
  {
    if ((views == null) || (this.items == null))
      return;
    int size = this.items.size();
    for (int j = 0; j < size; j++)
    {
      BlockItem item = (BlockItem)this.items.elementAt(j);
      if (item == null)
        continue;
      Bundle bundle = new Bundle();
      bundle.putInt("blockid", R.layout.cstock_goods_group);
      bundle.putInt("goodsid", this.goodsId);
      // Every item's intent carries the first item's text as the goods name, whichever item is
      // clicked.
      bundle.putString("goodsname", ((BlockItem)this.items.elementAt(0)).text);
      bundle.putString("name", "stockwidget://goodsid=" + this.goodsId);
      Intent intent = new Intent(context, CDaoActivity.class);
      // The action includes the goods id, so different groups get distinct PendingIntents even
      // though all share request code 0; items of the same group share one.
      intent.setAction("stockwidget://goodsid=" + this.goodsId);
      intent.putExtra("params", bundle);
      intent.setFlags(67108864);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 134217728);
      views.setOnClickPendingIntent(item.getBlockId(), pendingIntent);
    }
  }

  public final void bindTexts(RemoteViews views)
  {
    if ((views == null) || (this.items == null))
      return;
    int size = this.items.size();
    for (int j = 0; j < size; j++)
    {
      BlockItem item = (BlockItem)this.items.elementAt(j);
      if (item == null)
        continue;
      views.setTextViewText(item.getBlockId(), item.getText());
      views.setTextColor(item.getBlockId(), item.getColor());
    }
  }

  public final void addItem(BlockItem item)
  {
    if (this.items != null)
      this.items.add(item);
  }

  public final Vector getItems()
  {
    return this.items;
  }

  public final void bindFixedClickIntents(Context context, RemoteViews views)
  {
    if ((views == null) || (this.items == null))
      return;
    int size = this.items.size();
    // Item j is bound to the j-th of these four ids.
    int[] textIds = new int[4];
    textIds[0] = R.id.appwidget_text_a1;
    textIds[1] = R.id.appwidget_text_a2;
    textIds[2] = R.id.appwidget_text_a3;
    textIds[3] = R.id.appwidget_text_a4;
    for (int j = 0; j < size; j++)
    {
      if ((BlockItem)this.items.elementAt(j) == null)
        continue;
      Bundle bundle = new Bundle();
      bundle.putInt("blockid", R.layout.cstock_goods_group);
      bundle.putInt("goodsid", this.goodsId);
      bundle.putString("goodsname", ((BlockItem)this.items.elementAt(0)).text);
      bundle.putString("name", "stockwidget://goodsid=" + this.goodsId);
      Intent intent = new Intent(context, CDaoActivity.class);
      intent.setFlags(67108864); 
      intent.setAction("stockwidget://goodsid=" + this.goodsId);
      intent.putExtra("params", bundle);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 134217728);
      views.setOnClickPendingIntent(textIds[j], pendingIntent);
    }
  }

  public final void bindFixedTexts(RemoteViews views)
  {
    if ((views == null) || (this.items == null))
      return;
    int size = this.items.size();
    int[] textIds = new int[4];
    textIds[0] = R.id.appwidget_text_a1;
    textIds[1] = R.id.appwidget_text_a2;
    textIds[2] = R.id.appwidget_text_a3;
    textIds[3] = R.id.appwidget_text_a4;
    for (int j = 0; j < size; j++)
    {
      BlockItem item = (BlockItem)this.items.elementAt(j);
      if (item == null)
        continue;
      views.setTextViewText(textIds[j], item.getText());
      views.setTextColor(textIds[j], item.getColor());
    }
  }

  public final boolean hasBlankText()
  {
    // A goods id of 0 marks an unset group, which counts as blank.
    if (this.goodsId == 0)
      return true;

    int size = this.items == null ? 0 : this.items.size();
    for (int k = 0; k < size; k++) {
    	// Any single item with empty text makes the whole group blank.
    	if (((BlockItem)items.elementAt(k)).text.equals(""))
    		return true;
    }
    return false;
  }
}
