/*
 * Drives a flipper of chart pages: an intraday view and seven history charts, each history chart
 * given the period at the same index in pictureTypes. bindPages prepares all views once.
 * onDataChanged and onPageChanged then repeat one refresh sequence: refresh sub-blocks, titles,
 * loadData, reapply the displayed chart type, reset the history views, and set the pager lock
 * range. layoutPages fills the subtitle bar with eight tabs wired to LandPageSwitchClick. When the
 * displayed child is a CBlockGoods, its measured height sets the range the ymViewPager locks, and
 * layout changes recompute it.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.ymViewPager;
import cn.galvizo.model.StockQuote;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

public class CBlockPagerLand extends CBlockEFlipper{

	/**
	 * pictureIds and pictureTypes are parallel arrays of seven entries: view pictureIds[i] gets
	 * period pictureTypes[i]. Flipper child i + 1 is history page i, as restoreSelection and
	 * copyFrom both assume.
	 */
	static int[] pictureIds = new int[]{R.id.c_flipperpichis0,R.id.c_flipperpichis1,R.id.c_flipperpichis2,R.id.c_flipperpichis3,R.id.c_flipperpichis4,R.id.c_flipperpichis5,R.id.c_flipperpichis6};
	protected static byte[] pictureTypes = new byte[]{0,1,2,100,101,102,103};
	protected CBlockPicCur picCurView;
	protected CBlockPicHis[] picHisViews;
	
	/**
	 * Selection copied from another block in copyFrom.
	 */
	protected CBlockPicHis selectedHisView = null;
	protected byte selectedType = -1;
	protected int selectedIndex = -1;
	/**
	 * 上次的子页
	 */
	private int lastPicIndex = 0;
	/** 切换子页时通知 */
	View.OnClickListener switchListener = null;

	public CBlockPagerLand(Context c) {
		super(c);
	}
	
	public CBlockPagerLand(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	@Override
	public final void onResume() {

		// Only the displayed child is resumed, and only when it is a CBlock.
		ViewGroup group = getCurrentView2();
		if (group instanceof CBlock) {
			((CBlock) group).onResume();
		}
	}
	
	@Override
	protected final void refreshSubBlocks(int frameId)
	{
		// frameId is ignored; every sub-block is refreshed.
		refreshBlocks(this);
	}

	@Override
	public final void loadData(){
		super.loadData();
	}

    @Override
    public final void onDataChanged(StockQuote stockQuote) {
    	super.onDataChanged(stockQuote);
        // A non-negative code refreshes the sub-blocks and resets the intraday view before the
        // common sequence runs.
        if(stockQuote.code >= 0)
        {
        	final int index = stockQuote.code;
        	refreshBlocks(this);
        	// the intraday chart asks the new stock's 昨收 and name again
        	if (picCurView != null) {
        		picCurView.resetState();
        	}
        }
        updateTitles();
        loadData();
        // 刷新走势图
        restoreSelection();
        initHisViews();
        
        updatePagerHeight();
    }
    
    @Override
    public final boolean copyFrom(CBlock curBlock) {
        boolean result = false;
        if (curBlock instanceof CBlockPagerLand && curBlock != null) {
            result = super.copyFrom(curBlock);
            if (result) {
                selectedType = ((CBlockPagerLand)curBlock).selectedType;
                selectedIndex = ((CBlockPagerLand)curBlock).selectedIndex;
            }
        } else if (curBlock instanceof CBlockPicHis) {            
                // 判断当前是哪个选项的图
                byte pictureType = ((CBlockPicHis)curBlock).period;
                for (int i = 0; i < pictureTypes.length; ++i) {
                    if (pictureTypes[i] == pictureType) {
                        showPage(i + 1, true); // id为1, 2...
                    }
                }
                
                ViewGroup group = getCurrentView2();
                if (group instanceof CBlockPicHis) {
                    ((CBlockPicHis)group).copyFrom(curBlock);
                    selectedType = ((CBlockPicHis)curBlock).getChartType();
                    selectedIndex = ((CBlockPicHis)curBlock).getSubType();
                    selectedHisView = (CBlockPicHis)group;
                }
            }
        return result;
    }
    
    @Override
    public final float getLeftWidthRatio() {
    	final View view = getCurrentView2();
		if(view instanceof CBlockGoods) {
			// Returns a pixel width rather than a fraction. For example, measured height 500 gives
			// h = 200, and on a 1280px screen the result is 1080.
			final float fixedHeight = view.getMeasuredHeight();
			final float h = (int)(fixedHeight * 0.4);
			final int leftWidth = CStock.instance.getScreenWidth() - (int)h;  
			return leftWidth;
		}
		return super.getLeftWidthRatio();
    }
    
    @Override
    public final float getRightWidthRatio()
    {
    	final View view = getCurrentView2();
		if(view instanceof CBlockGoods) {
			// Pixel screen width, the right end of the same range.
			return CStock.instance.getScreenWidth() ;
		}
		return super.getRightWidthRatio();
    }
    
    @Override
	public final void onStop() {
		
	}
    
    private void restoreSelection() {
        // Runs only while a history page is shown, i.e. displayed child 1 to 7. The chart type of
        // the shown chart is then applied to all seven views. Each id must resolve to a view,
        // since results are used without a null check.
        if (flipper == null) return;
        int index = flipper.getDisplayedChild()  - 1;
        if (index >= 0 && index < pictureIds.length) {
            byte chartType = ((CBlockPicHis)findView(pictureIds[index])).getChartType(); //  历史图
            picHisViews = new CBlockPicHis[pictureIds.length];
            for (int i = 0; i < pictureIds.length; ++i) {
                picHisViews[i] = (CBlockPicHis)findView(pictureIds[i]);
                picHisViews[i].onRefresh(false);
                
                CBlockPicHis.callRefreshPicArea(picHisViews[i], chartType);
            }
        }
    }
    
    private void updateTitles() {
        // 确定图的标题
        TextView titleGoodName = (TextView) findView(R.id.titleGoodName);
        if (titleGoodName != null) 
        	titleGoodName.setText(goodsInfo.stockName);
        
        TextView titleGoodID = (TextView) findView(R.id.titleGoodID);
        // Non-stock goods get a two-line name and a hidden code; stocks get one line with the code
        // shown. Nothing changes when the code is 0 or less.
        if (goodsInfo != null && goodsInfo.code > 0){
			if(!goodsInfo.isStockType()){
				if (titleGoodName != null) titleGoodName.setMaxLines(2);
				if (titleGoodID != null) titleGoodID.setVisibility(View.GONE);
			}else{
				if (titleGoodName != null) titleGoodName.setMaxLines(1);
				if (titleGoodID != null) titleGoodID.setVisibility(View.VISIBLE);					
			}
		}
        if(titleGoodID != null) {
            // The code text is formatted through a QuoteCell built from the goods' code and last
            // close.
            QuoteCell t = new QuoteCell(paint);
            t.digits = 0;
            t.market = goodsInfo.code;
            t.threshold = goodsInfo.lastClose;
            t.type = -2; // 显示full code
            t.value = goodsInfo.code; //显示goodCode
            titleGoodID.setText(t.getText());
        }
    }
    
    public final void updatePagerHeight() {
        final View view = this.findView(R.id.pager);
        if (view instanceof ymViewPager) {
            final View prioView = getCurrentView2();
            if(prioView instanceof CBlockGoods)
            {
            	// Locks the pager from screen width minus 40% of the goods view height up to
            	// screen width, the same values getLeftWidthRatio and getRightWidthRatio return.
            	final float fixedHeight = prioView.getMeasuredHeight();
    			final float h = (int)(fixedHeight * 0.4);
            	final CBlockGoods p =(CBlockGoods)prioView ;
            	if(p != null)
            	{
            		((ymViewPager) view).setLockRange(CStock.instance.getScreenWidth() - (int)h, CStock.instance.getScreenWidth());
            	}
            }
        }
    }
    
    /**
     * 取得已记录的上次的子页
     * @return 返回上次的子页
     */
    public final int getLastPicIndex() {
        return lastPicIndex;
    }

    @Override
    public final void updatePriceArea(StockQuote stockQuote) {
        super.updatePriceArea(stockQuote);
    }
    /**
     * 布局Pager页
     */
    @Override
    protected final void layoutPages() {
        if(this.subTitleBar == null) {
            this.subTitleBar = (CSubTitleBar)this.findView(R.id.e_curbtnsubtitle);
        } 
        if (this.subTitleBar != null) {
            this.subTitleBar.clearItems();
            // Eight per page matches the eight labels below, so all tabs fit on one page.
            subTitleBar.setPageSize(8);
            int textAttrs = R.attr.subtitle_style_oneCBlockPager_field;

            String[] data = new String[]{"分时","日线","周线","月线","5分","15分","30分","60分"}; //8个

            for (int i = 0; i < data.length; ++i) {
                TextView tv = createTitleView(data[i], 3, 3, textAttrs);

                // Each tab's handler gets its label index: 0 for the first label, 7 for the last.
                tv.setOnClickListener(new LandPageSwitchClick(this, i));
                subTitleBar.addItem(tv);
            }
            subTitleBar.layoutItems();
        }
    }

    @Override
    protected final void bindPages()
    {
        updateTitles();
        picCurView = (CBlockPicCur)this.findView(R.id.c_flipperpiccur);
        if(picCurView != null){
        	picCurView.setCache(null);
        }
        picHisViews = new CBlockPicHis[pictureIds.length];
		for (int ii = 0; ii < pictureIds.length; ++ii) {
			picHisViews[ii] = (CBlockPicHis) findView(pictureIds[ii]);
			picHisViews[ii].onRefresh(false);
			
			final CBlockPicHis view =picHisViews[ii];
            final byte chartType = pictureTypes[ii];
            
            if (view != null) {
                // Reads goodsInfo from the manager's current block for every view, so that block
                // must exist when pages are bound.
                goodsInfo = CStockManager.instance.currentBlock.goodsInfo;
                view.setCache(null);
                
                //如果是锁定状态
        		if(isLocked()){
        			view.showIndicator(this, StockUtil.lockedChartType);  
        			view.chartMode = 1;
        		}
        		else{        			
        			view.showIndicator(this, StockUtil.chartType);            
        			view.chartMode = 1;
        		}

                view.onBeforeDraw();

                
                // period is set after onBeforeDraw and before resetState, the same order as
                // initHisViews.
                view.period = chartType;
                
                view.resetState();
            }
			
		}
		// Data is loaded only after every view has its period and state, then the lock range is
		// set.
		loadData();
		updatePagerHeight();
	}
	
	@Override
    public final void onPageChanged(int index) {
    	super.onPageChanged(index);
    	
        if(index >= 0)
        {
        	refreshBlocks(this);
        }
        updateTitles();
        loadData();
        // 刷新走势图
        restoreSelection();
        initHisViews();
        
        updatePagerHeight();
        
    }
	@Override
	public final void pauseContent(){
		super.pauseContent();
	}
	
	private void initHisViews() {
        // Rebuilds the array and reapplies each view's period on every refresh. Unlike bindPages,
        // it does not reset caches or indicators.
        picHisViews = new CBlockPicHis[pictureIds.length];
        for (int ii = 0; ii < pictureIds.length; ++ii) {
            picHisViews[ii] = (CBlockPicHis)findView(pictureIds[ii]);
            picHisViews[ii].onRefresh(false);
            picHisViews[ii].onBeforeDraw();
            picHisViews[ii].period = pictureTypes[ii];
            picHisViews[ii].resetState();
        }
    }

	@Override 
    protected void onLayout(boolean changed, int l, int t, int r, int b) { 
        super.onLayout(changed, l, t, r, b); 
        //布局改变时重新设置viewPager的锁定区间
        if(changed && getHeight()>0)
        { 
        	updatePagerHeight();
        }
    } 
}
