/*
 * Row click handler for a CBlockInfoTitleZXG. It finds the tapped row's news category by the row's
 * text, then opens a CBlockInfoTextZXG page for that news and the block's current stock.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.hy.main.R;

import java.util.Iterator;
import java.util.Vector;

public final class TitleZxgItemClickListener implements OnItemClickListener
{

	protected TitleZxgItemClickListener(CBlockInfoTitleZXG titleZXG) { this.titleZxg = titleZXG; }

	public final void onItemClick(AdapterView parent, View v,int position, long id) {
		String text = null;
		CategoryItem e = null;
		// A null data map makes the tap do nothing.
		if (this.titleZxg.data != null) {
				this.titleZxg.infoText = null;
				Vector<CategoryItem> items = (Vector<CategoryItem>)this.titleZxg.data.get("title");
				if (items != null) {
					TextView v2 = (TextView)v.findViewById(R.id.r_row1);
					if (v2 != null) {
						text = v2.getText().toString();
					}
					Iterator<CategoryItem> iterator = items.iterator();
					while(iterator.hasNext()){
						CategoryItem category = iterator.next();
						// Text after the first 、 is matched, so "2、Rates" looks for "Rates"; the
						// last title that contains it wins, and e stays null without a match.
						if(category.getTitle().contains(text.substring(1+text.indexOf("、")))){
							e = category;
						}
					}
				}
				this.titleZxg.infoText = (CBlockInfoTextZXG)CBlockInfoTitleZXG.createBlock(R.layout.cstock_infotext_zxg);
				this.titleZxg.infoText.setNews(e);
				this.titleZxg.infoText.setStock(titleZxg.currentItem);
				this.titleZxg.infoText.parentBlock = CStockManager.instance.currentBlock;
				// The news and stock are set, and the title updated, before the block is shown.
				this.titleZxg.infoText.updateTitle();
				// 资讯界面
				CBlockInfoTitleZXG.showBlock((ViewGroup)this.titleZxg.infoText);
				this.titleZxg.infoText.attachView(this.titleZxg.infoText);
		}

	}

	final CBlockInfoTitleZXG titleZxg;

}
