/*
 * Hosts the info radar group: a sub-title bar with one tab per entry in titles, plus pages found
 * in the layout by id. Those pages are two CBlockInfoTitle lists and a CBlockGoodsInfoNew switched
 * to its radar tab with type code "XXLD". bindPages looks the pages up and sets them up. copyFrom
 * copies each page's state from another group, looking a page up first if its field is still null.
 * The back key is offered to the current page first.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;

public class CBlockInfoGroup extends CBlockEFlipper {
	/**
	 * Tab labels; each tab's click listener receives its index, and titles[0] labels the single
	 * list page.
	 */
	protected final String[] titles = {
		"信息雷达",
	};

	/**
	 * These are filled from the layout by bindPages or copyFrom, and each stays null when its id
	 * is not in the layout.
	 */
	protected CBlockInfoTitle singleInfoTitle = null;
	protected CBlockInfoTitle mineInfoTitle = null;

	protected CBlockGoodsInfo goodsInfo = null;
	protected CBlockGoodsInfoNew goodsInfoNew = null;

	public CBlockInfoGroup(Context context) {
		super(context);
	}
	public CBlockInfoGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Copies page by page from the matching field of cb, and does so only after the type check and
	 * the base copy succeed.
	 */
	@Override
	public final boolean copyFrom(CBlock cb) {
		if(!(cb instanceof CBlockInfoGroup)) return false;
		if(!super.copyFrom(cb)) return false;

		if(this.singleInfoTitle == null)
			this.singleInfoTitle = (CBlockInfoTitle)findView(R.id.c_flipperinfosingle);
		if(this.singleInfoTitle != null)
			this.singleInfoTitle.copyFrom((CBlockInfoTitle)((CBlockInfoGroup)cb).singleInfoTitle);

		if(this.mineInfoTitle == null)
			this.mineInfoTitle = (CBlockInfoTitle)findView(R.id.c_flipperinfomine);
		if(this.mineInfoTitle != null)
			this.mineInfoTitle.copyFrom((CBlockInfoTitle)((CBlockInfoGroup)cb).mineInfoTitle);

		if(this.goodsInfoNew == null)
			this.goodsInfoNew = (CBlockGoodsInfoNew)findView(R.id.c_blockinfonew);
		if(this.goodsInfoNew != null)
			this.goodsInfoNew.copyFrom((CBlockGoodsInfoNew)((CBlockInfoGroup)cb).goodsInfoNew);

		return true;
	}

	/**
	 * The page size is fixed at 5 here, with one button per title.
	 */
	@Override
	protected final void layoutPages() {
		if(this.subTitleBar == null) this.subTitleBar = (CSubTitleBar)findView(R.id.e_infobtnsubtitle);
		if(this.subTitleBar == null) return;

		this.subTitleBar.clearItems();
		this.subTitleBar.setPageSize(5);

		for(int i=0;i<this.titles.length;i++)
		{
			TextView tv = createTitleView(this.titles[i], 3,
				3, R.attr.subtitle_style_oneCBlockPager_field);

			tv.setOnClickListener(new BlockGroupClickListener(this, i));

			this.subTitleBar.addItem(tv);
		}

		this.subTitleBar.layoutItems();
	}

	/**
	 * Each list page gets parentBlock, a label and a short code: 500 for the single list and 102
	 * for the other.
	 */
	@Override
	protected final void bindPages() {
		this.singleInfoTitle = (CBlockInfoTitle)findView(R.id.c_flipperinfosingle);
		if(this.singleInfoTitle != null)
		{
			this.singleInfoTitle.setOrientation(LinearLayout.VERTICAL);
			this.singleInfoTitle.showTitle = false;
			this.singleInfoTitle.setup(this.parentBlock, this.titles[0], (short) 500);
		}

		this.mineInfoTitle = (CBlockInfoTitle)findView(R.id.c_flipperinfomine);
		if(this.mineInfoTitle != null)
		{
			this.mineInfoTitle.setOrientation(LinearLayout.VERTICAL);
			this.mineInfoTitle.showTitle = false;
			this.mineInfoTitle.setup(this.parentBlock, this.titles[1], (short) 102);
		}

		this.goodsInfoNew = (CBlockGoodsInfoNew)findView(R.id.c_blockinfonew);
		if(this.goodsInfoNew != null)
		{
			this.goodsInfoNew.showRadarTab();
			this.goodsInfoNew.hideGrid();
			this.goodsInfoNew.typeCode = "XXLD";
		}
	}

	@Override
	public void loadData() {
		super.loadData();
		// The radar page rolls the notices in the frame's c_scroll (its initView); the frame is
		// found once the group is on screen, and again in each new frame (back, resume).
		if(this.goodsInfoNew != null && this.goodsInfoNew.scrollText != findView(R.id.c_scroll))
			this.goodsInfoNew.initView();
	}

	/**
	 * Back is handed to the current page first; the base handles it only if that page declines.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( (keyCode == KeyEvent.KEYCODE_BACK) && (this.getCurrentView2().onKeyDown(keyCode, event)) )
			return true;

		return super.onKeyDown(keyCode, event);
	}
}
