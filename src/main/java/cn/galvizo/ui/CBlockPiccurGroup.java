package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

import com.galvizo.ui.UrlConstants;

public class CBlockPiccurGroup extends CBlockEFlipper
{
	protected CBlockCurSets curSets;

	protected CBlockPicCur picCur;

	protected final static String tabTitle = UrlConstants.lhUrl;

	protected CBlockQuoteL2 quoteL2;

	protected CBlockBargain bargain = null;
	
	protected String[] tabNames = { "\u8d70\u52bf", "\u5206\u7b14"};
	
	/** 页眉标签被点击时另行通知的监听器，及随之选中的按钮（由宿主设置） */
	android.view.View.OnClickListener groupHandler = null;
	android.view.View groupButton = null;
	
	public CBlockPiccurGroup(Context context)
	{
		super(context);
	}
	
	public CBlockPiccurGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public final void loadData()
	{
		this.allowScroll = true;
		super.loadData();
	}
	
	// 数据更新
	// 参数: StockQuote对象
	@Override
	public final void onDataChanged(StockQuote quotedata)
	{
		boolean oldlocked = this.isLocked();
		
		// The new quote takes over hasLevels from the current one when both share a code, so a
		// refresh for the same stock keeps that flag.
		if ( quotedata != null && this.goodsInfo != null && quotedata.code == this.goodsInfo.code )
		{
			quotedata.hasLevels = this.goodsInfo.hasLevels;
		}
		super.onDataChanged(quotedata);
		
		boolean newlocked = this.isLocked();
		// The tabs are rebuilt on every data change because the locked state may have changed.
		layoutPages();
		
		// 锁定变化时回到第0页
		if ( oldlocked != newlocked )
		{
			this.showPage(0, false);
		}
	
	}
	
	@Override
	public final void onStop()
	{
		if(this.curSets != null)
			this.curSets.onStop();
	}
	
	@Override
	public final void updatePriceArea(StockQuote data)
	{
		super.updatePriceArea(data);
	}
	
	@Override
	protected final void layoutPages()
	{
		if ( subTitleBar == null )
		{
			subTitleBar = (CSubTitleBar) findView(R.id.e_curbtnsubtitle);
		}
		
		if ( subTitleBar != null )
		{
			
			subTitleBar.clearItems();
			subTitleBar.setPageSize(5);
			initMenuBar();
			// The tab list is reset to its fixed titles each time, after initMenuBar has run: each
			// names a page of the flipper (走势, 分笔, 资金, 十档).
			tabNames = new String[]{"\u8d70\u52bf","\u5206\u7b14","\u8d44\u91d1","\u5341\u6863"};
			for ( int i = 0; i < tabNames.length; i++ )
			{
				TextView view = createTitleView(tabNames[i], 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
				view.setOnClickListener(new GroupItemClickListener(this, i));
				subTitleBar.addItem(view);
			}
			subTitleBar.layoutItems();
			
			// If the shown index is beyond the tab count, it steps back by one, and only when
			// initMenuBar reports true.
			if ( this.displayedIndex >= this.tabNames.length )
			{
				if ( initMenuBar() )
				{
					this.displayedIndex -= 1;
				}
			}
			
			if ( this.displayedIndex >= 0 && this.displayedIndex < this.tabNames.length )
			{
				subTitleBar.selectIndex(this.displayedIndex);
			}
		}
	}
	
	@Override
	protected final void bindPages()
	{
		curSets = (CBlockCurSets) findView(R.id.c_flippercursets);
		
		if ( curSets != null )
		{
			// The parent block is shared with the session view before it builds its current view.
			curSets.parentBlock = parentBlock;
			curSets.getCurrentView2();
		}
		
		picCur = (CBlockPicCur) findView(R.id.c_flipperpiccurmoney);
		
		if ( picCur != null )
		{
			// The money curve page is shown without the curve line.
			picCur.showCurve = false;
		}

		quoteL2 = (CBlockQuoteL2) findView(R.id.c_flipperquotel2);//五档行情
		bargain = (CBlockBargain) this.findView(R.id.c_blockBargain);
		if (bargain != null) {
			bargain.onRefresh(false);
		}
		refreshPriceViews();
	}

	// 刷新页面内容
	// 参数: pageIndex 要滚动到的页面索引
	@Override
	public final void onPageChanged(int pageIndex)
	{
		boolean oldlocked = this.isLocked();
		
		super.onPageChanged(pageIndex);
		
		boolean newlocked = this.isLocked();
		layoutPages();
		
		// 锁定变化时回到第0页
		if ( oldlocked != newlocked )
		{
			this.showPage(0, false);
		}
	}
	
}
