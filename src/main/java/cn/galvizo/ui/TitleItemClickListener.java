package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.hy.main.R;

import java.util.Iterator;
import java.util.Vector;

/**
 * Opens the detail view for a tapped row, either as a dialog (inside a stock page, goods
 * code not 0) or as full content.
 */
public final class TitleItemClickListener implements OnItemClickListener
{

	/**
	 * Binds to the title block that owns the rows; infoText, popupWindow and both data sources are
	 * read from it.
	 */
	protected TitleItemClickListener(CBlockInfoTitle titles) { title = titles; }

	public final void onItemClick(AdapterView parent, View v,int position, long id) {
		String text = null;
		NoticeEntry item = null;
		CategoryItem e = null;
		// Non-null cachedData selects the category path, where the detail is matched by row text;
		// otherwise the row position indexes goodsList directly.
		if (title.cachedData != null) {
			title.infoText = null;
			// Inside a stock page (code not 0) the detail opens in a dialog; otherwise it replaces the page content.
			if (title.goodsInfo.code != 0) {
				// 窗口模式
				title.infoText = new CBlockInfoText(title.getContext());
				// The detail is sized to fill its parent in both directions.
				LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				title.infoText.setLayoutParams(param);
				title.infoText.parentBlock = title;
				title.infoText.setOrientation(LinearLayout.VERTICAL);
				// An open popup is dismissed and then reset before the dialog appears.
				if (title.popupWindow != null) {
					if (title.popupWindow.isShowing()) {
						title.popupWindow.dismiss();
					}
					CBlockInfoTitle.resetPopup(title);
				}
				BlockViews.showAsDialog(title.infoText);
			} else {
				Vector<CategoryItem> items = (Vector<CategoryItem>)title.cachedData.get("title");
				if (items != null) {
					TextView v2 = (TextView)v.findViewById(R.id.r_row1);
					if (v2 != null) {
						text = v2.getText().toString();
					}
					Iterator<CategoryItem> iterator = items.iterator();
					while(iterator.hasNext()){
						CategoryItem category = iterator.next();
						// The text after the first 、 is matched, so "3、Rates" looks for "Rates";
						// without a 、, indexOf gives -1 and the whole text is used. The last
						// category whose title contains it wins, and e stays null when none does.
						if(category.getTitle().contains(text.substring(1+text.indexOf("、")))){
							e = category;
						}
					}
				}
				// The page-mode detail uses the net layout and is parented to the manager's
				// current block, not to this title.
				title.infoText = (CBlockInfoText) CBlockInfoTitle.createBlock(R.layout.cstock_infotext_net);
				title.infoText.setCurrentInfo(e);
				title.infoText.setCategory(title.currentRequest);
				title.infoText.parentBlock = CStockManager.instance.currentBlock;
			}
			// On this path, only a pager parent passes goodsList, the tapped position and
			// titleText to initItems.
			if (title.parentBlock instanceof CBlockPager) {
				String string = null;
				if (title.goodsInfo != null) {
					string = title.goodsInfo.stockName;
				}
				title.infoText.initItems(title.parentBlock, title.goodsList, position, title.titleText);
			}
			title.infoText.resetState();
			// The same goodsInfo.code test chose the detail's type above, so the dialog instance
			// is laid out in place and the page instance is shown and attached.
			if (title.goodsInfo.code != 0) {
				title.infoText.buildLayout(true);
			} else {
				CBlockInfoTitle.showBlock((ViewGroup)title.infoText);
				title.infoText.attachView(title.infoText);
			}

		} else if (position >= 0) {
			if (title.goodsList != null && position < title.goodsList.length) {
				item = title.goodsList[position];
				if (item != null) {
					title.infoText = null;
					if (title.goodsInfo.code != 0) {
						// 窗口模式
						title.infoText = new CBlockInfoText(title.getContext());
						final LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						title.infoText.setLayoutParams(param);
						title.infoText.setOrientation(LinearLayout.VERTICAL);
						if (title.popupWindow != null) {
							if (title.popupWindow.isShowing()) {
								title.popupWindow.dismiss();
							}
							CBlockInfoTitle.resetPopup(title);
						}
						BlockViews.showAsDialog(title.infoText);
					} else {
						// Page mode here uses the plain cstock_infotext layout rather than the net
						// one.
						title.infoText = (CBlockInfoText)CBlockInfoTitle.createBlock(R.layout.cstock_infotext);
					}
					// Both name branches make the same call; only the parent passed differs
					// between pager and non-pager.
					if (this.title.parentBlock instanceof CBlockPager) {
						if (this.title.goodsInfo != null && this.title.goodsInfo.stockName != null) {
							this.title.infoText.initItems(this.title.parentBlock, this.title.goodsList, position, this.title.titleText);
						} else {
							this.title.infoText.initItems(this.title.parentBlock, this.title.goodsList, position, this.title.titleText);
						}
					} else {
						this.title.infoText.initItems(CStockManager.instance.currentBlock, this.title.goodsList, position, this.title.titleText);
					}

					// The stock and the chosen item must be set before resetState and layout, which
					// read them.
					this.title.infoText.goodsInfo = this.title.goodsInfo;
					this.title.infoText.itemTitle = item.text;
					this.title.infoText.currentItem = item;
					this.title.infoText.resetState();
					// As on the category path, dialog mode builds the layout in place while page
					// mode shows and attaches the block.
					if (this.title.goodsInfo.code != 0) {
						this.title.infoText.buildLayout(true);
					} else {
						CBlockInfoTitle.showBlock((ViewGroup)this.title.infoText);
						this.title.infoText.attachView(this.title.infoText);
					}
				}
			}
		}
	}

	/**
	 * The owning title block; every field this listener reads or writes hangs off it.
	 */
	final CBlockInfoTitle title;

}
