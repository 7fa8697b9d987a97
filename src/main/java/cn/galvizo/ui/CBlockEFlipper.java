/*
 * Hosts several child pages in a ViewFlipper and treats the shown one as currentView. Subclasses
 * build and bind the pages, and reloadAll then picks the page to show. Quote changes, page-index
 * changes, clear, pause and destroy go to every page through recursive walks, while load and
 * release go only to currentView. showPageWithOptions and selectPage switch pages in a fixed
 * order: pause the old page, record displayedIndex, switch the flipper, load if asked, then sync
 * the subTitleBar indicator.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

//viewflipper实现页眉模块,多个页面切换
public abstract class CBlockEFlipper extends CBlockGoods{
	/**
	 * Optional page indicator; updateIndicator selects on it only when it is non-null and the
	 * index is below its child count.
	 */
	public CSubTitleBar subTitleBar=null;
	/**
	 * Looked up lazily by R.id.e_flipper wherever it is still null, so every use checks it for
	 * null first.
	 */
	protected ViewFlipper flipper;		
	//当前子视图
	protected ViewGroup currentView=null;
	/**
	 * Last requested page index; initFlipperView reuses it after a rebuild, and copyFrom reads it
	 * from the source block.
	 */
	public int displayedIndex=0;
	
	public CBlockEFlipper(Context context) {
		super(context);
		// popupWindow belongs to the superclass; it is created only when the superclass
		// constructor left it null, so an existing window is kept and onDestroyView can always
		// dismiss it.
		if(popupWindow==null){
			popupWindow=new PopupWindow(context);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape8));
		}
	}
	
	/**
	 * Same popup setup as the single-argument constructor.
	 */
	public CBlockEFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(popupWindow==null){
			popupWindow=new PopupWindow(context);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape8));
		}
	}
	
	/**
	 * 子视图更新
	 */
	private void applyIndex(ViewGroup v,int index){
		// Recursion stops at the first CBlock on each branch, and non-ViewGroup children are
		// skipped; a block whose goodsInfo is null or whose code differs from index gets
		// loaded=false before onPageChanged.
		if(v==null) return;
		if(v instanceof CBlock){
			//子商行分块数据,上下文指向导航栏上下文
			if((((CBlock)v).goodsInfo==null) ||(((CBlock)v).goodsInfo.code!=index)){
				((CBlock)v).loaded=false;
			}			
			((CBlock)v).onPageChanged(index);
		}else{
			for(int i = 0,l=v.getChildCount();i<l;i++){
				View cv=v.getChildAt(i);
				if(cv instanceof ViewGroup){
					applyIndex((ViewGroup) cv,index);
				}
			}
		}
	}
	
	private void applyData(ViewGroup v, StockQuote hq) {
		// Same matching as applyIndex but against hq.code; hq must be non-null, which
		// onDataChanged ensures before calling.
		if(v==null)return;
		if(v instanceof CBlock){
			//子商行分块数据,上下文指向导航栏上下文
			if((((CBlock)v).goodsInfo==null) ||(((CBlock)v).goodsInfo.code!=hq.code)){
				((CBlock)v).loaded=false;
			}
			((CBlock)v).onDataChanged(hq);
		}else{
			for(int i = 0,l=v.getChildCount();i<l;i++){
				View cv=v.getChildAt(i);
				if(cv instanceof ViewGroup){
					applyData((ViewGroup) cv,hq);
				}
			}
		}
	}
	
	private void resetBlocks(ViewGroup v) {
		// Calls onRefresh(false) on each outermost block and does not descend further into it.
		if(v==null)return;
		if(v instanceof CBlock){
			((CBlock)v).onRefresh(false);
		}else{
			for(int i = 0,l=v.getChildCount();i<l;i++){
				View cv=v.getChildAt(i);
				if(cv instanceof ViewGroup){
					resetBlocks((ViewGroup) cv);
				}
			}
		}
	}

	
	/**
	 * 加载子控件数据
	 * @param v
	 */
	private void loadBlocks(ViewGroup v){
		// Stops at the first CBlock like applyIndex; a block nested inside another block is left
		// to its parent.
		if(v==null) return;
		if(v instanceof CBlock){
			if(v!=null) ((CBlock)v).loadData();
		}else{
			for(int i = 0,l=v.getChildCount();i<l;i++){
				View cv=v.getChildAt(i);
				if(cv instanceof ViewGroup){
					loadBlocks((ViewGroup) cv);
				}
			}
		}
	}
	
	/**
	 * 复位子控件
	 * @param v
	 */
	private void recycleBlocks(ViewGroup v){
		if(v==null) return;
		if(v instanceof CBlock){
			((CBlock)v).onRelease();
		}else{
			for(int i = 0,l=v.getChildCount();i<l;i++){
				View cv=v.getChildAt(i);
				if(cv instanceof ViewGroup){
					recycleBlocks((ViewGroup) cv);
				}
			}
		}
	}
	
	/**
	 * 暂停子控件
	 * @param v
	 */
	private void pauseBlocks(ViewGroup v){
		if(v==null) return;
		if(v instanceof CBlock){
			((CBlock)v).pauseContent();
		}else{
			for(int i = 0,l=v.getChildCount();i<l;i++){
				View cv=v.getChildAt(i);
				if(cv instanceof ViewGroup){
					pauseBlocks((ViewGroup) cv);
				}
			}
		}
	}
	
	/**
	 * 关闭子控件
	 * @param v
	 */
	private void closeBlocks(ViewGroup v){
		// Unlike the walks above, this one calls onDestroyView and still descends into the block's
		// children, so a nested block can be closed more than once.
		if(v==null) return;
		if(v instanceof CBlock){
			((CBlock)v).onDestroyView();
		}
		
		for(int i = 0,l=v.getChildCount();i<l;i++){
			View cv=v.getChildAt(i);
			if(cv instanceof ViewGroup){
				closeBlocks((ViewGroup) cv);
			}
		}
	}
	
	/**
	 * 清理子控件
	 * @param v
	 */
	protected void refreshBlocks(ViewGroup v){
		// Like closeBlocks, this calls clearViews and still descends, so nested blocks are cleared
		// as well.
		if(v==null) return;
		if(v instanceof CBlock){
			((CBlock)v).clearViews();
		}
		for(int i = 0,l=v.getChildCount();i<l;i++){
			View cv=v.getChildAt(i);
			if(cv instanceof ViewGroup){
				refreshBlocks((ViewGroup) cv);
			}
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		//布局,多个页面
		reloadAll();
	}
	
	/**
	 * Run by reloadAll before bindPages and before the flipper's current page is read.
	 */
	protected abstract void layoutPages();
	protected abstract void bindPages();

	/**
	 * 布局模块,绑定数据
	 */
	protected final void reloadAll(){
		// Order matters: pages must be laid out and bound before initFlipperView reads the
		// flipper's current child.
		layoutPages();
		bindPages();
		initFlipperView();
	}
	
	@Override
	public void onPageChanged(int index1) {
		//自控件分页,通知刷新数据
		super.onPageChanged(index1);
		if(flipper==null){
			flipper=(ViewFlipper)findViewById(R.id.e_flipper);
		}
		if(flipper!=null){
			for(int i=0;i<flipper.getChildCount();i++){
				View v=flipper.getChildAt(i);
				if(v instanceof ViewGroup){
					applyIndex((ViewGroup)v,index1);
				}
			}
		}
	}
	
	/*
	 * 初始化当前显示页并同步页眉指示
	 */
	protected final void initFlipperView() {
		if(flipper==null){
			flipper=(ViewFlipper)findView(R.id.e_flipper);
		}
		if(flipper!=null){
			// With index 0 the flipper's own current child is kept, reset and marked on the
			// indicator without pausing anything; otherwise, say displayedIndex 2, showPage(2,
			// false) restores that page without loading it.
			if(displayedIndex==0){
				currentView=(ViewGroup)flipper.getCurrentView();
				resetBlocks(currentView);
				updateIndicator(flipper.indexOfChild(currentView));
			}else{
				showPage(displayedIndex, false);
			}
		}
	}

	/**
	 * 显示内容在此 ，解析数据，填充内容
	 */
	@Override
	public void loadData(){
		// Only the shown page loads here; other pages load when shown with load set to true.
		loadBlocks(currentView);
	}
	
	@Override
	public void onDataChanged(StockQuote hq) {
		// A null quote is ignored, so neither the superclass nor any page is told.
		if (hq != null) {
			//1,关联
			super.onDataChanged(hq);
			//分页更新数据 
			if(flipper==null){
				flipper=(ViewFlipper)findViewById(R.id.e_flipper);
			}
			if(flipper!=null){
				for(int i=0;i<flipper.getChildCount();i++){
					View v=flipper.getChildAt(i);
					if(v instanceof ViewGroup){
						// 浅拷贝
						StockQuote hq1= new StockQuote(hq.code, hq.stockName);
						applyData((ViewGroup)v,hq1);
					}
				}
			}
		}
	}
	
	public void showPage(int index1,boolean load) {
		showPageWithOptions(index1, load, false);
	}
	
	/**
	 * 改变屏幕的主要逻辑均从此进入 
	 */
	public final void showPageWithOptions(int index1,boolean load,boolean smooth){
		//滑动越界
		if((flipper!=null)&&((index1<0)||(index1>=flipper.getChildCount()))) return;
		// The old page is paused before currentView is replaced, otherwise it would never get
		// pauseContent.
		pauseBlocks(currentView);
		
		displayedIndex=index1;
		if(flipper!=null){				
			//页面切换
			flipper.setDisplayedChild(index1);

			/**
			 * 切换完成后开始清除
			 */
			currentView=(ViewGroup)flipper.getCurrentView();
			// A smooth switch onto a web page drops its pending URL.
			if(smooth && (currentView instanceof CBlockBaseWebPage)){
				((CBlockBaseWebPage)currentView).clearPendingUrl();
			}
			
			if(load){
				//布局完毕，装载数据
				loadBlocks(currentView);
			}
			
			updateIndicator(index1);
		}
	}
	
	/**
	 * 刷新,重新布局
	 */
	@Override
	public void onRefresh(boolean fullRefresh) {
		// A full refresh also reruns initView; a partial one only rebuilds the pages and
		// asks for a new layout.
		if(fullRefresh){
			initView();
		}else{
			reloadAll();
			requestLayout();
		}
	}
	
	/**
	 * 清理内置view
	 */
	@Override
	public void clearViews() {
		super.clearViews();
		if(flipper!=null){
			for(int i=0;i<flipper.getChildCount();i++){
				View v=flipper.getChildAt(i);
				if(v instanceof ViewGroup){
					refreshBlocks((ViewGroup) v);
				}
			}
		}
	}

	/**
	 * Only the shown page is released; hidden pages keep their state.
	 */
	@Override
	public final void onRelease() {
		//复位当前页
		recycleBlocks(currentView);
	}
	
	@Override
	public boolean copyFrom(CBlock block) {		
		if(block instanceof CBlockEFlipper){
			// After the superclass copy, the source's page is shown without loading, the source's
			// quote code is pushed to all pages, and then the shown page copies the source's shown
			// page.
			if(super.copyFrom(block)){
				//源的显示页
				showPage(((CBlockEFlipper)block).displayedIndex,false);
				// This reads block.goodsInfo.code, so the source must have a quote once super.copyFrom
				// has succeeded.
				onPageChanged(((CBlockEFlipper)block).goodsInfo.code);
				if(flipper!=null){
					// Both shown pages must be CBlocks before one can copy the other.
					if(flipper.getCurrentView() instanceof CBlock && ((CBlockEFlipper)block).flipper.getCurrentView() instanceof CBlock){
						//源的显示页
						CBlock cb=(CBlock)((CBlockEFlipper)block).flipper.getCurrentView();
						((CBlock) flipper.getCurrentView()).copyFrom(cb);
					}
				}							
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the page tracked here, not ViewFlipper's getCurrentView; it is null until
	 * initFlipperView or a page switch sets it.
	 */
	public final ViewGroup getCurrentView2(){
		return currentView;
	}
	
	/**
	 * 新建页眉按钮：给定四边内边距与样式属性
	 */
	public final TextView createTitleButton(String text, int left, int top, int right, int bottom, int styleAttr){
		// styleAttr is passed as the default style attribute of the three-argument TextView
		// constructor.
		TextView view=new TextView(getContext(), null, styleAttr);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(left, top, right, bottom);
		return view;
	}
	
	protected void updateIndicator(int index){
		if(subTitleBar!=null&&index<subTitleBar.getChildCount()){
			subTitleBar.selectIndex(index);
		}
	}
	
	
	
	/**
	 * Same steps as showPage(index, true): out-of-range indexes are ignored, the old page is
	 * paused and the new one is loaded.
	 */
	public void selectPage(int index){
		//滑动越界
		if((flipper!=null)&&((index<0)||(index>=flipper.getChildCount()))) return;
		pauseBlocks(currentView);
		
		displayedIndex=index;
		if(flipper!=null){				
			//页面切换
			flipper.setDisplayedChild(index);
			currentView=(ViewGroup)flipper.getCurrentView();
			//布局完毕，装载数据
			loadBlocks(currentView);
			updateIndicator(index);
		}
	}
	
	@Override
	public void pauseContent() {
		super.pauseContent();
		// Unlike onRelease, this pauses every page, not just the shown one.
		if(flipper!=null)
		for (int i = 0; i < flipper.getChildCount(); i++) {
			View v = flipper.getChildAt(i);
			
			if (v instanceof ViewGroup) {
				pauseBlocks((ViewGroup) v);
			}
		}
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Every page is closed, then the popup created in the constructor is dismissed.
		if (flipper != null){
			for (int i = 0; i < flipper.getChildCount(); i++) {
				View v = flipper.getChildAt(i);
				
				if (v instanceof ViewGroup)
					closeBlocks((ViewGroup) v);
			}
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Key events go to the shown page when it is a block; otherwise the default view handling
	 * applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		//查找到显示的view
		if(currentView!=null && currentView instanceof CBlockGoods)
			return currentView.onKeyDown(keyCode, event);
		else if(currentView!=null && currentView instanceof CBlock)
			return currentView.onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}
}
