/*
 * Grid adapter that shows the owner's pendingItems as cells with an icon above a label. Each item
 * is a HashMap whose item_id serves both as the value getItem returns and as a drawable resource
 * id, with item_name as the text and item_listener as an optional click handler.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;

import java.util.HashMap;

public final class GoodsItemAdapter extends BaseAdapter {
   final CBlockGoods owner;
   Context context = null;

   public GoodsItemAdapter(CBlockGoods owner, Context context) {
      this.owner = owner;
      this.context = context;
   }

   public final int getCount() {
      return this.owner.pendingItems.size();
   }

   public final Object getItem(int position) {
      return Integer.valueOf(((Integer)((HashMap)this.owner.pendingItems.get(position)).get("item_id")).intValue());
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      Object result;
      // Past the end of pendingItems, null is returned.
      if(position >= this.owner.pendingItems.size()) {
         result = null;
      } else {
         HashMap item = (HashMap)this.owner.pendingItems.get(position);
         TextView textView = new TextView(this.owner.getContext());
         int iconId = ((Integer)item.get("item_id")).intValue();
         // item_id must name a drawable resource, or getDrawable throws
         // Resources.NotFoundException.
         Drawable icon = this.context.getResources().getDrawable(iconId);
         // The icon goes in the top slot, above the text, at its intrinsic size.
         textView.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, icon, (Drawable)null, (Drawable)null);
         textView.setTextColor(StockUtil.textColor);
         textView.setGravity(Gravity.CENTER);
         // A fixed 13 sp size, unlike the tab adapters, which scale with StockUtil.fontSize.
         textView.setTextSize(13.0F);
         textView.setText((String)item.get("item_name"));
         Object listener = item.get("item_listener");
         if(listener != null) {
            textView.setOnClickListener((View.OnClickListener)listener);
         }

         result = textView;
      }

      return (View)result;
   }
}
