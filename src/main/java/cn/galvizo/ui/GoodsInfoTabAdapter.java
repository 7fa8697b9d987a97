/*
 * Grid adapter that renders the owner's gridItems as single-line tab labels, each item a HashMap
 * read by item_id, item_name and item_listener. The entry at owner.initialType gets the selected
 * colour; GoodsInfoTabClickListener updates initialType on a tap, so a later redraw keeps the
 * highlight.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.HashMap;

public final class GoodsInfoTabAdapter extends BaseAdapter {
   final CBlockGoodsInfo owner;
   Context context = null;

   public GoodsInfoTabAdapter(CBlockGoodsInfo owner, Context context) {
      this.owner = owner;
      this.context = context;
   }

   public final int getCount() {
      return this.owner.gridItems.size();
   }

   public final Object getItem(int position) {
      // A missing item_id makes the unboxing throw NullPointerException.
      return Integer.valueOf(((Integer)((HashMap)this.owner.gridItems.get(position)).get("item_id")).intValue());
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      Object result;
      // An index at or past the end of gridItems yields null, not a view.
      if(position >= this.owner.gridItems.size()) {
         result = null;
      } else {
         HashMap item = (HashMap)this.owner.gridItems.get(position);
         // Each call builds a fresh TextView; convertView is ignored.
         TextView textView = new TextView(this.owner.getContext());
         if(position == this.owner.initialType) {
            textView.setTextColor(StockUtil.selectedTextColor);
         } else {
            textView.setTextColor(StockUtil.textColor);
         }

         textView.setGravity(Gravity.CENTER);
         // Text is two below the shared font size; for example, 14 gives 12.
         textView.setTextSize((float)(StockUtil.fontSize - 2));
         textView.setMaxLines(1);
         textView.setPadding(2, 2, 2, 2);
         textView.setBackgroundResource(R.drawable.shape81);
         String name = (String)item.get("item_name");
         String html = "<u style=\"border-bottom:4px solid #000;\">" + name + "</u>";
         // Html.fromHtml converts the u tags into an underline span around the name.
         Spanned text = Html.fromHtml(html);
         textView.setText(text);
         Object listener = item.get("item_listener");
         // An item with no item_listener gets no click handler.
         if(listener != null) {
            textView.setOnClickListener((View.OnClickListener)listener);
         }

         result = textView;
      }

      return (View)result;
   }
}
