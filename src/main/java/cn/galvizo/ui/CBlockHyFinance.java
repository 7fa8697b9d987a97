/*
 * Sets up a three-page flipper for finance views. layoutPages fills the subtitle bar with one
 * clickable title per tabTitles entry, and each listener carries its page index. bindPages finds
 * and initializes the finance list, picture and list pages.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;

public class CBlockHyFinance extends CBlockEFlipper {

	protected String tabTitles[] = { "理财列表", "个股图形", "个股列表" };
	protected CBlockFinanceList financeList = null;
	protected CBlockEsPicture pictureView = null;
	protected CBlockEsList esList = null;

	public CBlockHyFinance(Context context) {
		super(context);
	}

	public CBlockHyFinance(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected final void layoutPages() {

		// The bar is looked up once and reused; if the layout lacks it, no titles are built.
		if (this.subTitleBar == null) {
			this.subTitleBar = (CSubTitleBar) this
					.findView(R.id.cstock_system_group_subtitle);
		}

		if (this.subTitleBar == null) {
			return;
		}
		this.subTitleBar.clearItems();
		this.subTitleBar.setPageSize(5);

		for (int i = 0; i < tabTitles.length; i++) {
			int textSize = StockUtil.textSize;
			TextView view = createTitleView(tabTitles[i], 7, 7,
					R.attr.subtitle_style_oneZDPM_field);
			view.setTextColor(Color.WHITE);
			// The index i follows the order of tabTitles, so the titles must stay in page order.
			view.setOnClickListener(new FinanceTabClickListener(this, i));

			subTitleBar.addItem(view);
		}

		this.subTitleBar.layoutItems();

		this.updateTitle();
	}

	@Override
	protected final void bindPages() {

		// All three page views must exist in the layout; a missing id causes a
		// NullPointerException on initView.
		financeList = (CBlockFinanceList) this.findView(R.id.cstock_fin_list);
		financeList.initView();

		pictureView = (CBlockEsPicture) this.findView(R.id.cstock_fin_pict);
		pictureView.initView();

		esList = (CBlockEsList) this.findView(R.id.cstock_fin_eslis);
		esList.initView();
	}


}
